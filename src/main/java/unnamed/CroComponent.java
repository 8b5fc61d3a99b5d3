/*
 * The dependencies a host supplies to CroManager: logger, device storage, labels, location, user
 * info and audio recorder.
 */
package unnamed;

/**
 * CroManager 的宿主依赖
 */
public interface CroComponent {

    CroLogger getLogger();

    DeviceInfo getDeviceInfo();

    Labeled getLabeled();

    LocationInfo getLocationInfo();

    UserInfo getUserInfo();

    AudioRecorder2 getAudioRecorder();
}
