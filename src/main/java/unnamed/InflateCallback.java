/*
 * Inflates a layout on a Handler's thread and hands the result to a renderer. Each message must
 * carry a ViewHolder as its obj, or the cast in handleMessage fails. The holder supplies the
 * layout id, the parent container and the renderer to notify.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.autonavi.common.utils.DebugConstant;

/**
 * 背景填充回调
 */
public final class InflateCallback implements Handler.Callback {

    /**
     * 布局填充器
     */
    public final LayoutInflaterHolder inflater;

    /**
     * 构造函数
     * @param inflater 布局填充器
     */
    public InflateCallback(LayoutInflaterHolder inflater) {
        this.inflater = inflater;
    }

    /**
     * 经典消息回调
     * @param msg 消息
     * @return 始终为 true
     */
    @Override
    public final boolean handleMessage(Message msg) {
        ViewHolder viewHolder = (ViewHolder) msg.obj;
        // A view that is already set is reused and not inflated again. If inflation throws, the
        // view stays null, and the renderer is still called, with null.
        if (viewHolder.view == null) {
            try {
                // 布局填充器填充
                viewHolder.view = inflater.layoutInflater.inflate(viewHolder.flags, viewHolder.container, false);
            } catch (Throwable e) {
                // 堆栈信息
                if (DebugConstant.DEBUG) {
                    Log.getStackTraceString(e);
                }
            }
        }
        viewHolder.renderer.onInflateFinished(viewHolder.view, viewHolder.flags, viewHolder.container);
        return true;
    }
}
