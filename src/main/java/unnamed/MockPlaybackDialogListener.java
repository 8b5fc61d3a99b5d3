/*
 * Handles a click on a mock-playback dialog button by taking the first selected track, reading a
 * start time from a tagged view and passing both to the playback listener. Closing is first
 * blocked through reflection, so a click with nothing selected shows a toast and leaves the dialog
 * open. Only a successful pick restores the showing flag and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.amap.bundle.utils.ui.ToastHelper;
import com.sharetrip.solution.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 对话框按钮点击事件
 */
public final class MockPlaybackDialogListener implements DialogInterface.OnClickListener {

    public final List<MockPlaybackHelper.Track> items;
    public final View anchorView;
    public final MockPlaybackHelper.PlaybackListener listener;

    public MockPlaybackDialogListener(
            ArrayList<MockPlaybackHelper.Track> items, View anchorView,
            MockPlaybackHelper.PlaybackListener listener) {
        this.items = items;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 禁用dialog关闭
        setShowing(dialog, false);

        MockPlaybackHelper.Track selectedItem = null;
        for (MockPlaybackHelper.Track item : items) {
            if (item.selected) {
                selectedItem = item;
                break;
            }
        }

        long startTime = 0;
        // The anchor must contain this view, and a tag, when set, must be a Long or the cast
        // throws; with no tag the start time stays 0.
        View checkView = anchorView.findViewById(R.id.mock_playback_time);
        if (checkView.getTag() != null) {
            startTime = (long) checkView.getTag();
        }

        if (selectedItem == null) {
            ToastHelper.showToast("未选择有效的文件！");
            return;
        }

        if (listener != null) {
            listener.onPlaybackSeek(selectedItem.path, startTime);
        }

        setShowing(dialog, true);
        dialog.dismiss();
    }

    // Dialog.dismiss does nothing while mShowing is false, so the button's own dismiss is skipped
    // until it is set back.
    private static void setShowing(DialogInterface dialog, boolean showing) {
        try {
            // Reads the field from the dialog class's direct superclass; any failure is only
            // printed, and onClick carries on.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
