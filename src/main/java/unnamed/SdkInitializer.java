package unnamed;

import android.content.Context;

/**
 * 安全 SDK 不做 ASR (云控关闭或未开启 openASR) 时的状态通知: 宿主据此自行初始化依赖的服务
 */
public abstract class SdkInitializer {

    public abstract void initialize(Context context);

    public void reportState(Context context) {
        initialize(context);
    }
}
