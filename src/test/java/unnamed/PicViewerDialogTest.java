/*
 * Writes real PNG files to a temporary folder and opens PicViewerDialog over them at start
 * position 2. The test checks that the title follows paging, that the menu shows the footer, and
 * that delete reports path then position. Each delete shrinks the pages and title and hides the
 * footer again. Deletes within a second are throttled through lastDeleteTime. Deleting the last
 * picture dismisses the dialog and drops it from DialogTracker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture viewer pages through local pictures and deletes the one in view.
 */
@RunWith(RobolectricTestRunner.class)
public class PicViewerDialogTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<String> pictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named p0.png, p1.png and so on, so index i in the returned list is picture
            // i.
            File file = folder.newFile("p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 4x4 bitmap is stored as a real PNG so the viewer has something decodable. PNG
                // is lossless, so the quality of 100 has no effect.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    @Test
    public void pagesThroughPicturesAndDeletesTheOneInView() throws Exception {
        ArrayList<String> paths = pictures(3);
        List<String> deleted = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicViewerDialog dialog = new PicViewerDialog(activity, paths, new PicViewerDialog.DeleteListener() {
            @Override
            public void onPositionDeleted(int position) {
                deleted.add("position " + position);
            }

            @Override
            public void onPathDeleted(String path) {
                deleted.add(path);
            }
        }, 2);
        dialog.show();
        assertEquals("2/3", dialog.titleText.getText().toString());
        assertEquals(1, dialog.viewPager.getCurrentItem());
        assertEquals(3, dialog.viewPager.getChildCount());

        dialog.viewPager.setCurrentItem(2);
        assertEquals("3/3", dialog.titleText.getText().toString());

        dialog.menuButton.performClick();
        assertEquals(View.VISIBLE, dialog.footerLayout.getVisibility());
        dialog.deleteButton.performClick();
        // The path callback comes before the position callback, and the position is the 0-based
        // index 2.
        assertEquals(List.of(paths.get(2), "position 2"), deleted);
        assertEquals("2/2", dialog.titleText.getText().toString());
        // After the delete, the pager sits on the new last picture, index 1, so the title reads
        // "2/2".
        assertEquals(2, dialog.viewPager.getChildCount());
        assertEquals(View.GONE, dialog.footerLayout.getVisibility());
        // The list passed in still holds three paths, so deleting does not shrink the caller's
        // list.
        assertEquals(3, paths.size());

        // A second delete within a second is ignored; once allowed, the last pictures go and the viewer closes.
        dialog.deleteButton.performClick();
        assertEquals(2, deleted.size());
        // Setting lastDeleteTime to 0 lifts the one-second throttle so the next click is honoured.
        dialog.lastDeleteTime = 0;
        dialog.deleteButton.performClick();
        dialog.lastDeleteTime = 0;
        dialog.deleteButton.performClick();
        // Each delete leaves the view on the last remaining picture, so paths go out in the order
        // 2, 1, 0.
        assertEquals(List.of(paths.get(2), "position 2", paths.get(1), "position 1", paths.get(0), "position 0"), deleted);
        assertFalse(dialog.isShowing());
        // Dismissing on the final delete also removes the dialog from DialogTracker's showing set.
        assertTrue(DialogTracker.getInstance().getShowingDialogs().isEmpty());
    }
}
