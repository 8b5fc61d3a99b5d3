/*
 * Holds picker and recorder settings in one process-wide instance, reached through getInstance and
 * created by Holder. obtainCleanInstance resets that shared instance in place and returns it, so
 * every holder of the reference sees the defaults. getFilterSet picks a filter set by an int key,
 * preferring sets held by CameraConfig or AppConfig over the shared instance's own set.
 */
package unnamed;

import androidx.annotation.StyleRes;

import com.renvibex.videorecorder.R;

import java.util.Set;

public class SelectionConfig{
    /**
     * 应用主题
     */
    @StyleRes
    public int themeResId;
    public int selectionMode;
    public Set<RecorderListener> filterSet;
    public CaptureConfig captureConfig;
    /**
     * -1 is the unset value for orientation, grid span and request code, and resetToDefaults
     * restores it.
     */
    public int screenOrientation = -1;
    public int gridSpan = -1;
    public int requestCode = -1;
    public ErrorCallback imageEngine;
    public FilterStrategy filterStrategy;
    public boolean autoRotate;
    public boolean previewEnabled;
    public CameraSetting selectionListener;
    public MediaListener mediaListener;
    public RecorderSetting mediaStore;
    public AlbumSetting cropStrategy;
    public AlbumSetting thumbnailStrategy;
    public AlbumSetting previewStrategy;
    public AlbumSetting pickerStrategy;

    public SelectionConfig() {
    }

    public static SelectionConfig getInstance() {
        return Holder.get();
    }

    /**
     * 获取重置为默认配置的全局配置实例
     *
     * @return 全局配置实例
     */
    public static SelectionConfig obtainCleanInstance() {
        SelectionConfig selectionConfig = SelectionConfig.getInstance();
        selectionConfig.resetToDefaults();
        return selectionConfig;
    }

    /**
     * 重置为默认配置
     */
    public final void resetToDefaults() {
        // Only the fields assigned here are reset; captureConfig, imageEngine, mediaListener and
        // mediaStore keep whatever they held.
        selectionListener = null;
        filterSet = null;
        selectionMode = 0;
        // 默认样式
        themeResId = R.style.AppTheme_Blue;
        screenOrientation = -1;
        gridSpan = -1;
        requestCode = -1;
        cropStrategy = null;
        thumbnailStrategy = null;
        previewStrategy = null;
        pickerStrategy = null;
        autoRotate = true;
        // A new DefaultFilterStrategy is created on every reset.
        filterStrategy=new DefaultFilterStrategy();
        previewEnabled = true;

    }

    public void setFilterSet(Set<RecorderListener> filterSet) {
        this.filterSet = filterSet;
    }

    public Set<RecorderListener> getFilterSet(int orientation) {
        switch (orientation) {
            case 0:
                // Keys 0 and 1 fall back to the singleton's filterSet, not this object's; any
                // other key returns this object's own filterSet.
                if (CameraConfig.getInstance().selectedModes != null) {
                    return CameraConfig.getInstance().selectedModes;
                }
                return SelectionConfig.getInstance().filterSet;

            case 1:
                if (AppConfig.getInstance().filterSet != null) {
                    return AppConfig.getInstance().filterSet;
                }
                return SelectionConfig.getInstance().filterSet;

        }
        return filterSet;

    }

    public static final class Holder {
        /**
         * The nested holder class delays creating the instance until get is first called, and
         * class initialization runs that creation once.
         */
        public static final SelectionConfig instance = new SelectionConfig();

        public static SelectionConfig get() {
            return instance;
        }
    }
}
