/*
 * Forwards a recording flag to MainActivity.setRecordingMode, so callers switch the activity's
 * recording mode with one static call.
 */
package unnamed;

import com.renvibex.videorecorder.MainActivity;
import com.renvibex.videorecorder.widget.OperationLayout;

public class VideoUiHelper {

    public static void applyRecordingState(boolean recording, MainActivity activity, OperationLayout operationLayout) {
        if (recording) {
            activity.setRecordingMode(true);
        } else {
            activity.setRecordingMode(false);
        }
    }
}
