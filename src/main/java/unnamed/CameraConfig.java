/*
 * Holds one process-wide set of camera UI settings (icon resource ids, counts, timings and a
 * file-size limit), reached through a holder-class singleton that the JVM creates on first access,
 * and checks whether the current mode filter permits flash-off or flash-auto.
 */
package unnamed;

import com.renvibex.videorecorder.R;

import java.util.Set;

public class CameraConfig {
    public Set<RecorderListener> selectedModes;
    public int cameraIcon = R.drawable.ic_camera; //切换摄像头图标
    public int flashOnIcon = R.drawable.ic_flash_on; //开启闪光灯
    public int flashOffIcon = R.drawable.ic_flash_off; //关闭闪光灯
    public int flashAutoIcon = R.drawable.ic_flash_auto; //自动闪光灯

    public int maxCount = 10;
    public int delayMs = 1500;

    public int intervalMs = 1000;
    public int durationMs = 2000;
    public int maxFileSize = 1600000;


    public static final class InstanceHolder {
        public static final CameraConfig instance = new CameraConfig();

        public static CameraConfig getInstance() {
            return instance;
        }
    }

    public static CameraConfig getInstance() {
        return CameraConfig.InstanceHolder.getInstance();
    }

    /**
     * Returns the same shared instance as getInstance, not a new object: it only resets it, so any
     * other holder of the singleton sees the reset values too.
     */
    public static CameraConfig newInstance() {
        CameraConfig config = getInstance();
        config.resetDefaults();
        return config;
    }

    /**
     * Restores only the icons, maxCount, delayMs and selectedModes; intervalMs, durationMs and
     * maxFileSize keep whatever value was last set.
     */
    public final void resetDefaults() {
        selectedModes = null;
        cameraIcon = R.drawable.ic_camera;
        flashOnIcon = R.drawable.ic_flash_on;
        flashOffIcon = R.drawable.ic_flash_off;
        flashAutoIcon = R.drawable.ic_flash_auto;
        maxCount = 10;
        delayMs = 1500;
    }

    public boolean supportsFlashOff() {
        // containsAll is true when every mode in filter set 1 is flash-off capable, and also when
        // that set is empty.
        return RecorderListener.flashOffModes().containsAll(SelectionConfig.getInstance().getFilterSet(1));
    }

    public boolean supportsFlashAuto() {
        return RecorderListener.flashAutoModes().containsAll(SelectionConfig.getInstance().getFilterSet(1));
    }
}
