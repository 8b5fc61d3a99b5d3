/*
 * Gives a list its item count and item views; notifyDataSetChanged runs whatever observer is set
 * and does nothing when none is.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表适配器: 列表 (SimpleList) 向它要项数与每项的视图; 数据变化时通知所在的列表重建
 */
public abstract class BaseRecyclerAdapter {
    /**
     * Null until a list installs itself, and while null, change notifications are dropped.
     */
    public Runnable observer;

    public abstract int getItemCount();

    public abstract View getItemView(ViewGroup parent, int position);

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    /** 一项视图的持有者 */
    public static class RecyclerHolderBase {
        public final View itemView;

        public RecyclerHolderBase(View itemView) {
            this.itemView = itemView;
        }
    }
}
