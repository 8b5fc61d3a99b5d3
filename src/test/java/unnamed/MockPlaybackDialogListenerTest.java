/*
 * Drives MockPlaybackDialogListener through the positive button of a real AlertDialog on a
 * Robolectric activity. The listener is expected to read the start time from the Long tag of the
 * mock_playback_time view inside the anchor layout, and the path from a selected track. While no
 * track is selected, the dialog must stay open and show a toast. Once one is selected, path and
 * time go to the seek callback and the dialog closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sharetrip.solution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MockPlaybackDialogListenerTest {

    @Test
    public void okStaysOpenWithoutTrackAndSeeksTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        View time = new View(activity);
        time.setId(R.id.mock_playback_time);
        // The seek below is expected as path@5000, so the start time is taken from this tag.
        time.setTag(5000L);
        anchor.addView(time);
        ArrayList<MockPlaybackHelper.Track> tracks = new ArrayList<>();
        MockPlaybackHelper.Track track = new MockPlaybackHelper.Track();
        track.path = "/sdcard/trip.log";
        tracks.add(track);
        List<String> seeks = new ArrayList<>();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton("OK", new MockPlaybackDialogListener(tracks, anchor,
                        (path, startTime) -> seeks.add(path + "@" + startTime)))
                .create();
        dialog.show();

        // No track is selected yet, so the dialog must stay showing and nothing is seeked. The
        // toast text is read from the text_toast view inside the toast's custom layout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(seeks.isEmpty());
        assertEquals("未选择有效的文件！", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.valdevia.toast.core.R.id.text_toast)).getText().toString());

        // Selecting the only track is enough for the next click to seek and dismiss.
        track.selected = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[/sdcard/trip.log@5000]", seeks.toString());
    }
}
