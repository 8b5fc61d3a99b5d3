package unnamed;

import android.os.Handler;

/**
 * 注册 {@link ResetReceiver} 的宿主: 运行时由 handler 处理消息 1
 */
public class ReceiverHost {
    public volatile boolean running;
    public Handler handler;

    public static boolean isRunning(ReceiverHost host) {
        return host != null && host.running;
    }
}
