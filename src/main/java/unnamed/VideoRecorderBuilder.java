/*
 * Collects recorder options into a SelectionConfig and launches the recorder's MainActivity from
 * the host's fragment or activity. Each setter writes straight into that config and returns the
 * builder for chaining, so all of them must run before startRecording. startRecording checks that
 * at least one of the album, camera or recorder sources is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvibex.videorecorder.MainActivity;
import com.renvibex.videorecorder.R;

import java.util.Set;

/**
 * 用于构建我们的媒体选择器配置，并设置所需的结果回调。
 */
public final class VideoRecorderBuilder {
    public final RecorderHost host;
    public final SelectionConfig settings;

    public VideoRecorderBuilder(RecorderHost fragment, @NonNull Set<RecorderListener> filterSet) {
        this.host=fragment;
        this.settings = SelectionConfig.obtainCleanInstance();
        settings.setFilterSet(filterSet);
    }

    /**
     * 开启视频录制
     *
     * @param mediaStore mediaStore
     * @return VideoRecorderBuilder
     */
    public VideoRecorderBuilder setRecorderSetting(@Nullable RecorderSetting mediaStore) {
        settings.mediaStore = mediaStore;
        return this;
    }

    /**
     * 开启相机
     *
     * @param selectionListener cameraSetting
     * @return VideoRecorderBuilder
     */
    public VideoRecorderBuilder setCameraSetting(CameraSetting selectionListener) {
        // The camera setting is kept in selectionListener, the field startRecording counts as the
        // camera source.
        settings.selectionListener = selectionListener;
        return this;
    }

    /**
     * @param mediaListener mediaListener
     * @return VideoRecorderBuilder
     */
    public VideoRecorderBuilder setAlbumSetting(AlbumSetting mediaListener) {
        // The album setting is kept in cropStrategy, the field startRecording checks for it.
        settings.cropStrategy = mediaListener;
        return this;
    }

    /**
     * requestCode is a config field that startRecording checks before the recorder setting may
     * count. It is not the request code passed to startActivityForResult.
     */
    public VideoRecorderBuilder setSizeLimits(int screenOrientation, int gridSpan, int requestCode) {
        settings.screenOrientation = screenOrientation;
        settings.gridSpan = gridSpan;
        settings.requestCode = requestCode;
        return this;
    }

    /**
     * 启动
     *
     * @param maxFileSize maxFileSize
     */
    public void startRecording(int maxFileSize) {
        // A host with no activity ends the call silently, before any validation.
        Activity activity = host.getActivity();

        if (activity == null) {
            return;
        }
        // count is the number of usable sources. With both album and camera set it is 2, and the
        // recorder setting is not considered.
        int count = 0;
        if (settings.cropStrategy != null) {
            count = count + 1;
        }
        if (settings.selectionListener != null) {
            count = count + 1;
        }
        // The recorder setting counts only when no other source is set and requestCode > 0.
        // Otherwise the limit message is shown and the check below still throws.
        if (settings.mediaStore != null && count <= 0) {
            if (settings.requestCode > 0) {
                count = count + 1;
            } else {
                if (settings.imageEngine != null) {
                    // The imageEngine shows the message when one is set; otherwise a long Toast
                    // uses the application context.
                    settings.imageEngine.showMessage("录音已经达到上限");
                } else {
                    Toast.makeText(activity.getApplicationContext(), "录音已经达到上限", Toast.LENGTH_LONG).show();
                }
            }
        }
        if (count <= 0) {
            throw new IllegalStateException("必须在这三项 albumSetting、cameraSetting、recorderSetting设置其中一项 ");
        }
        Intent intent = new Intent(activity, MainActivity.class);
        Fragment fragment = host.getFragment();
        if (fragment != null) {
            // maxFileSize is passed as the request code, so the result comes back to
            // onActivityResult with that value.
            fragment.startActivityForResult(intent, maxFileSize);
        } else {
            activity.startActivityForResult(intent, maxFileSize);
            // The custom open animation applies only on the activity path; the fragment path never
            // overrides the transition.
            if (settings.previewEnabled) {
                activity.overridePendingTransition(R.anim.activity_open, 0);
            }
        }
    }
}
