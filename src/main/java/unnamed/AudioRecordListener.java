package unnamed;

import com.valdevia.android.record.api.AudioRecordLifecycleCallback;

/**
 * 录音开始/结束监听 (参数为订单 id), 即录音服务的生命周期回调
 */
public interface AudioRecordListener extends AudioRecordLifecycleCallback {
}
