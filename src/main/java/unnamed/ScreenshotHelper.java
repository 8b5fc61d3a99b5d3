/*
 * Captures the activity's root view as a JPEG in the screenshots directory provided by
 * IFileManagerService. The listener receives the file URI as JSON under imgFilePath, or an empty
 * string on failure.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.util.SnapshotUtil;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.screenshot.api.IScreenshotListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class ScreenshotHelper {
    public final File screenshotDir;

    public ScreenshotHelper(ActivityCallback activityCallback) {
        this.screenshotDir = ((IFileManagerService)ServiceLocator.getService(IFileManagerService.class)).getExternalDir("screenshots");
    }

    public File takeScreenshot(@NonNull Activity activity, @NonNull IScreenshotListener screenshotListener) {
        // Checked on every call, so the directory is recreated if it has been removed.
        if (!screenshotDir.exists())
            screenshotDir.mkdirs();
        Bitmap snapShotByView = SnapshotUtil.getSnapShotByView(activity.getWindow().getDecorView().getRootView());
        // The name is fixed, so each capture overwrites the previous one.
        File tempFile = new File(screenshotDir, "snapShot.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            // JPEG quality 90 out of 100.
            snapShotByView.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            JSONObject retJson = new JSONObject();
            retJson.put("imgFilePath", "file://" + tempFile.getAbsolutePath());
            screenshotListener.onScreenshot(retJson.toString());
        } catch (Throwable e1) {
            // On failure drop the partial file and report an empty result
            FileUtils.delete(tempFile);
            screenshotListener.onScreenshot("");
        } finally {
            // Runs on both the success and the failure path; fos may still be null if opening the
            // file failed.
            FileUtils.closeQuietly(fos);
        }
        // Returned even after a failure, when the file has already been deleted.
        return tempFile;
    }
}
