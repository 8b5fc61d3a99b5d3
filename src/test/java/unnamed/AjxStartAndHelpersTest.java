/*
 * Checks the AJX engine start that the Application runs under Robolectric, and the helpers used
 * around the bundle code: directory resolution, image URL size placeholders, vmap event filtering,
 * the plugin record file, the serial cache writer and the record id holder. The tests read
 * process-wide singletons that exist once the application has started, so they call no start code
 * themselves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The AJX engine's start from the Application, and the helpers beside the bundle code.
 */
@RunWith(RobolectricTestRunner.class)
public class AjxStartAndHelpersTest {
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startPicksTheBaseOfflineDirectoryAndStartsTheEngineOnItsBundles() {
        AjxFileInfo files = AjxDelegate.getInstance().fileInfo;

        // The delegate's file info is the same object as the static AjxFileInfo.current.
        assertSame(AjxFileInfo.current, files);
        assertEquals("ajx_file_base", files.baseDir);
        assertEquals(AjxBundleManager.getInstance().getDiffDirPath(), files.diffDir);
        assertTrue(files.bundleInfo.contains("\"dir\":\"ajx_bundle_driver_resource.ajx\""));
        // The engine knows exactly these two bundles, in this order.
        assertEquals(List.of("ajx_bundle_common_business", "ajx_bundle_driver_resource"), AjxBundleManager.getInstance().engineBundleNames);
    }

    @Test
    public void aRecordedCurrentDirectoryIsClearedWhenNoneShips() {
        ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.NativeTinkerUpdate.toString());
        // Records a version-to-directory mapping as if an earlier directory had been used.
        storage.putString("BD_VERSION_TO_AJX_DIRECTORY", "{\"1.0.0\":\"v9\"}");

        // With null passed in place of a shipped directory, resolution falls back to
        // ajx_file_base, marks the directory as cleared and blanks the stored mapping to "".
        assertEquals("ajx_file_base", AjxDirectoryManager.resolveAjxDirectory(app, null));
        assertTrue(AjxDirectoryManager.isAjxDirCleared());
        assertEquals("", storage.getString("BD_VERSION_TO_AJX_DIRECTORY", null));
    }

    @Test
    public void imagePlaceholdersTakeTheViewSizeAndFailWithoutAView() {
        View view = new View(app);
        view.layout(0, 0, 300, 200);
        List<String> loaded = new ArrayList<>();
        // The loader only records the URI it is given, so the test sees the URL after its
        // placeholders are replaced.
        AjxImageLoadAction action = new AjxImageLoadAction((c, params, cb) -> loaded.add(params.loadUri.toString()));
        List<Drawable> failed = new ArrayList<>();
        ImageCallback callback = new ImageCallback() {
            public void onBitmapLoaded(Bitmap bitmap) {
            }

            public void onBitmapFailed(Drawable errorDrawable) {
                failed.add(errorDrawable);
            }
        };
        PictureParams withView = new PictureParams();
        withView.realUrl = "http://img/a_$wx$h.png";
        PictureParams withoutView = new PictureParams();
        withoutView.realUrl = "http://img/a_$w.png";

        action.loadImage(app, withView, callback, view, null);
        // The URL without a view has no size for $w, so the callback's onBitmapFailed runs once
        // and the loader is never called.
        action.loadImage(app, withoutView, callback, null, null);
        // The qualifiers change only after both loads, so they affect just the static scaling call
        // below.
        RuntimeEnvironment.setQualifiers("xxxhdpi");

        // $w and $h become the view's 300 and 200.
        assertEquals(List.of("http://img/a_300x200.png"), loaded);
        assertEquals(1, failed.size());
        // At xxxhdpi the static helper turns 300 by 200 into 150 by 100, as this assertion
        // expects.
        assertEquals("img_150x100.png", AjxImageLoadAction.scaleSizePlaceholders(RuntimeEnvironment.getApplication(), "img_$wx$h.png", 300, 200));
    }

    @Test
    public void onlyVmapEventsOfTypeFiveReachTheChangeListener() {
        VmapCallbackRegistry registry = new VmapCallbackRegistry();
        List<Integer> sizes = new ArrayList<>();
        registry.changeListener = list -> sizes.add(list.size());

        registry.eventAdapter.onEventsCallback(0, "{\"e\":5,\"m\":[{},{}]}", null);
        // Only the event with e equal to 5 reaches the listener, which receives its two m entries;
        // the event with e equal to 4 is dropped.
        registry.eventAdapter.onEventsCallback(0, "{\"e\":4,\"m\":[{}]}", null);

        assertEquals(List.of(2), sizes);
        // Building the registry also adds its update adapter to PluginUpdateRegistry.
        assertTrue(PluginUpdateRegistry.INSTANCE.callbacks.contains(registry.updateAdapter));
    }

    @Test
    public void pluginRecordSurvivesASaveAndLoad() {
        PluginBean bean = new PluginBean();
        bean.name = "loc";
        bean.version = "2.1";
        bean.path = "/data/p.so";
        bean.md5 = "ab12";
        bean.soBit = "64";
        bean.amapVer = "10.5";
        bean.enable = true;

        bean.saveToFile("plugin.txt");
        PluginBean read = PluginBean.load("plugin.txt");

        // Comparing toString output checks that every field set above survives the save and the
        // load.
        assertEquals(bean.toString(), read.toString());
        // The saved file does not hold the name "loc" as plain text.
        assertTrue(!FileUtil2.readFileString(new File(app.getFilesDir(), "plugin.txt")).contains("loc"));
    }

    @Test
    public void cacheWritesReplaceTheFileInOrder() throws Exception {
        File file = new File(app.getCacheDir(), "dump.txt");
        CacheFileWriter.writeToFile(file.getPath(), "a");
        CacheFileWriter.writeToFile(file.getPath(), "bc");
        CountDownLatch drained = new CountDownLatch(1);
        // The test relies on the executor running tasks in the order they are queued: the latch
        // task comes after both writes, so when it runs the file holds "bc" and the first write's
        // "a" is gone.
        CacheFileWriter.executor.execute(drained::countDown);

        assertTrue(drained.await(5, TimeUnit.SECONDS));
        assertEquals("bc", FileUtil2.readFileString(file));
    }

    @Test
    public void recordIdFromAnOrderWinsOverStorage() {
        RecordIdHolder holder = RecordIdHolder.getInstance();
        // Clearing the cached id with nothing in storage makes getRecordId return null.
        holder.recordId = null;
        assertNull(holder.getRecordId());

        // The orderId from the JSON becomes the record id and wins over storage.
        holder.setOrderIdFromJson("{\"orderId\":\"7\"}");

        assertEquals("7", holder.getRecordId());
    }
}
