/*
 * Robolectric tests of two toast paths: IToastService taken from ServiceLocator, and the map's
 * ToastHelper. Both paths must show text in the text_toast view and cancel the previous toast when
 * a new one is shown. Each test idles the main looper after showing a toast and before reading
 * ShadowToast's latest toast, and latestText reads the text out of that toast's view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.bundle.utils.ui.ToastHelper;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.toast.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Toasts show their text in the common toast layout, and each one replaces the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastsTest {

    /**
     * Reads the text from the toast's own view through the text_toast id, so the check holds only
     * when the common layout is used.
     */
    private static String latestText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    @Test
    public void toastServiceShowsTheTextAndCancelsThePreviousToast() {
        IToastService toasts = ServiceLocator.get(IToastService.class);
        toasts.showToast("first");
        // The latest toast is read only after the main looper has idled.
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        assertEquals("first", latestText());
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());

        toasts.showLongToast("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", latestText());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The earlier toast must be cancelled once the later one is shown.
        assertTrue(shadowOf(first).isCancelled());

        // No idle follows cancel(), so the latest toast must already be cancelled when the call
        // returns.
        toasts.cancel();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void mapToastHelperShowsAtTheBottomAndReplacesTheLastOne() {
        ToastHelper.showToast("a");
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        ToastHelper.showToast("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", latestText());
        // Gravity is compared as the combined BOTTOM | CENTER_HORIZONTAL flags.
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        assertTrue(shadowOf(first).isCancelled());
        // Only the replaced toast is cancelled; the newest stays up.
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }
}
