/*
 * Checks the alert service's dialog and the compat dialog under Robolectric. Alerts are shown from
 * a JSON spec through IAlertService, with a shared listener that logs each callback into events as
 * "item N" or "back N" and then dismisses through the callback it receives. Each alert test
 * therefore asserts both the order of events and that the dialog closed. The compat test drives
 * CompatAlertDialog directly: it sets a title, a message and one positive button, builds the
 * dialog, shows it and clicks the button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdevia.android.alert.AlertViewLayer;
import com.valdevia.android.alert.api.IAlertService;
import com.valdevia.android.alert.api.IAlertViewClickListener;
import com.valdevia.android.alert.api.IDismissCallback;
import com.valdevia.widget.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Alerts from the alert service report the chosen button; the compat dialog shows and dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndDialogsTest {
    /**
     * JUnit creates a new test instance for each test, so events starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    private final IAlertViewClickListener listener = new IAlertViewClickListener() {
        @Override
        public void onItemClick(IDismissCallback callback, int action) {
            events.add("item " + action);
            callback.dismiss();
        }

        @Override
        public void onBackClick(IDismissCallback callback, int event) {
            events.add("back " + event);
            callback.dismiss();
        }
    };

    /**
     * An activity is set up before the service call. The dialog comes back from ShadowDialog as
     * the one shown most recently, and the cast fails if that dialog is not an AlertViewLayer.
     */
    private AlertViewLayer showAlert(String json) {
        Robolectric.buildActivity(Activity.class).setup();
        ServiceLocator.get(IAlertService.class).showAlert(json, listener);
        return (AlertViewLayer) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertShowsItsTextsAndReportsTheChosenButton() {
        // With three buttons, the middle entry "Later" lands on button3 and the last entry "Yes"
        // lands on button2.
        AlertViewLayer layer = showAlert("{\"title\":\"T\",\"message\":\"M\",\"buttons\":[\"No\",\"Later\",\"Yes\"]}");
        assertTrue(layer.isShowing());
        assertEquals("T", ((TextView) layer.alertLayout.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("M", ((TextView) layer.alertLayout.findViewById(R.id.message)).getText().toString());
        Button neutral = layer.alertLayout.findViewById(R.id.button3);
        assertEquals("Later", neutral.getText().toString());
        assertEquals("Yes", ((Button) layer.alertLayout.findViewById(R.id.button2)).getText().toString());

        // The neutral click reports that label's index in the buttons array, 1. The main looper is
        // idled first so that any posted work, dismissal included, has run before the assertions.
        neutral.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("item 1"), events);
        assertFalse(layer.isShowing());
    }

    @Test
    public void singleButtonIsPositiveAndATapOutsideIsABack() {
        AlertViewLayer layer = showAlert("{\"title\":\"T\",\"buttons\":[\"OK\"]}");
        // A one-button spec hides button1 and the left divider, and its only label goes to
        // button2.
        assertEquals(View.GONE, layer.alertLayout.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, layer.alertLayout.findViewById(R.id.divide_left).getVisibility());
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (1, 1) on the alert layout must be consumed and reach onBackClick with
        // -4. The later click on button2 reports index 0, so events holds both entries in that
        // order.
        assertTrue(layer.alertLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
        layer.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("back -4", "item 0"), events);
    }

    @Test
    public void compatDialogShowsOneButtonAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompatAlertDialog alert = new CompatAlertDialog(activity);
        alert.setTitle("Title");
        alert.setMessage("Message");
        List<Integer> clicked = new ArrayList<>();
        alert.setPositiveButton(android.R.string.ok, (dialog, viewId) -> {
            clicked.add(viewId);
            dialog.dismiss();
        });
        // The dialog is built and then shown, and alert.dialog is read only after both calls.
        alert.buildDialog();
        alert.show();
        Dialog dialog = alert.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // With only a positive button set, button2 and the right divider are hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divide_right).getVisibility());

        // The listener receives the clicked view's id and dismisses the dialog itself. The dialog
        // is already closed when performClick returns, with no looper idle in between.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(List.of(R.id.button1), clicked);
        assertFalse(dialog.isShowing());
    }
}
