/*
 * Tests the offline H5 package code. At start-up, WebOutlineManager installs a built-in package
 * into its cache directory. It marks the app version with a flag in prefStorage and records the
 * package version in OutlineRepository. buildOfflineResponse serves files from the unpacked
 * package, VersionComparator orders version strings, TarUtil and ZipExtractor unpack archives, and
 * WebViewDataDirInitializer handles the WebView data lock file. Tests that rerun the install use
 * runInit, which syncs with the manager's static lock instead of sleeping a fixed time.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebResourceResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Offline H5 packages: the built-in install from the start, serving, and unpacking. */
@RunWith(RobolectricTestRunner.class)
public class WebOutlineTest {
    static final String URL = "https://localhost/h5/index.html";

    /** Runs one initOutlineAsync to its end: it waits on the manager's lock, which the test holds until then. */
    static void runInit() throws Exception {
        // Because the test holds the lock first, the async init has to queue behind it. The first
        // loop waits until the queue grows, proving the init thread is waiting. Unlocking then
        // lets it run, and the last loop waits until no thread holds or waits for the lock.
        ReentrantLock lock = WebOutlineManager.lock;
        lock.lock();
        try {
            // Other threads may already be queued, so the count is taken before the start, to spot
            // one new waiter.
            int queued = lock.getQueueLength();
            WebOutlineManager.initOutlineAsync();
            while (lock.getQueueLength() <= queued) {
                Thread.sleep(10);
            }
        } finally {
            lock.unlock();
        }
        while (lock.isLocked() || lock.hasQueuedThreads()) {
            Thread.sleep(10);
        }
    }

    static String read(InputStream in) throws Exception {
        // The try closes the passed stream even when reading fails.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theStartInstallsTheBuiltInPackageOncePerVersion() throws Exception {
        // The start-up install runs by itself, so the test waits up to about 5 s (100 × 50 ms)
        // before touching its files.
        for (int i = 0; i < 100 && !WebOutlineManager.isVersionUpdated(); i++) {
            Thread.sleep(50);
        }
        assertTrue(WebOutlineManager.isVersionUpdated());
        String flag = "version_code_key_" + AppVersionProvider.getVersionCode();
        File cache = WebOutlineManager.getWebCacheDir();
        // From a clean slate, as on a fresh install.
        FileOps.delete(cache);
        cache.mkdirs();
        // Without the flag, the next init treats this app version as not yet handled.
        WebOutlineManager.prefStorage.remove(flag);
        runInit();

        File page = new File(cache, WebOutlineManager.toCacheKey(URL) + "/index.html");
        assertTrue(read(new FileInputStream(page)).contains("Offline page."));
        // No .tar file is left beside the unpacked folder after the install.
        assertFalse(new File(cache, WebOutlineManager.toCacheKey(URL) + ".tar").exists());
        assertTrue(WebOutlineManager.prefStorage.getBoolean(flag, false));
        assertEquals("1.0.0", OutlineRepository.getInstance().findByUrl(URL).getVersion());

        page.delete();
        // The flag is still set, so this init skips the install and the deleted page stays gone.
        runInit();
        assertFalse(page.exists());
        // A new app version installs only a built-in package newer than the one installed.
        WebOutlineManager.prefStorage.remove(flag);
        // The flag is cleared, but the installed 1.0.0 is not older than the built-in package, so
        // nothing is reinstalled.
        runInit();
        assertFalse(page.exists());
        // 0.9.10 is below 1.0.0 at the first part (0 < 1), so the next init reinstalls and records
        // 1.0.0 again.
        OutlineRepository.getInstance().addOrUpdate(new JSONObject().put("h5Id", 1).put("url", URL).put("version", "0.9.10"));
        WebOutlineManager.prefStorage.remove(flag);
        runInit();
        assertTrue(page.exists());
        assertEquals("1.0.0", OutlineRepository.getInstance().findByUrl(URL).getVersion());
    }

    @Test
    public void anOfflineRequestIsAnsweredFromThePackageWithItsMimeType() throws Exception {
        // Waits up to about 5 s for the task configs to load before installing and querying.
        for (int i = 0; i < 100 && WebOutlineManager.getTaskConfigs().isEmpty(); i++) {
            Thread.sleep(50);
        }
        runInit();
        OutlineTaskConfig config = WebOutlineManager.getTaskConfig(URL);
        WebResourceResponse response = WebOutlineManager.buildOfflineResponse(URL, URL, config);
        assertEquals("text/html", response.getMimeType());
        // The offline answer carries a wildcard CORS header.
        assertEquals("*", response.getResponseHeaders().get("access-control-allow-origin"));
        assertTrue(read(response.getData()).contains("Offline page."));

        // A null result means no offline answer: for a file missing from the package, for a URL on
        // another host, or when no task config matches.
        assertNull(WebOutlineManager.buildOfflineResponse(URL, "https://localhost/h5/missing.js", config));
        assertNull(WebOutlineManager.buildOfflineResponse(URL, "https://other.host/h5/index.html", config));
        assertNull(WebOutlineManager.getTaskConfig("https://localhost/h5/other.html"));
        assertEquals("application/javascript", WebOutlineManager.getMimeType("https://localhost/h5/a.js?v=1"));
        assertEquals("*/*", WebOutlineManager.getMimeType("https://localhost/h5/"));
    }

    @Test
    public void versionsCompareByNumberAndAnEmptyOneIsLowest() {
        // Parts compare as numbers, so 10 > 9 even though "1.10" sorts before "1.9" as text. The
        // second line shows that missing parts count as equal to zeros.
        assertTrue(VersionComparator.compare("1.10", "1.9") > 0);
        assertEquals(0, VersionComparator.compare("1.0", "1.0.0"));
        // The empty version ranks below any other, even 0.0.1.
        assertTrue(VersionComparator.compare("0.0.1", "") > 0);
        assertTrue(VersionComparator.compare("", "1") < 0);
    }

    @Test
    public void aTarGzUnpacksAndEntriesLeavingItsFolderAreSkipped() throws Exception {
        File dir = Files.createTempDirectory("tar").toFile();
        File tar = new File(dir, "pkg.tar.gz");
        try (InputStream in = getClass().getResourceAsStream("/web/pkg.tar.gz")) {
            Files.copy(in, tar.toPath());
        }
        new File(dir, "pkg").mkdirs();
        // A stale file in the target folder must be gone after extraction, so unpacking replaces
        // the folder's contents.
        new File(dir, "pkg/old.txt").createNewFile();

        // The archive unpacks into a folder named after it without the .tar.gz suffix.
        assertTrue(TarUtil.extractTarFile(tar));
        assertEquals("alpha", read(new FileInputStream(new File(dir, "pkg/a.txt"))));
        // The path sub/ plus 120 characters plus .txt exceeds the 100-byte name field of a basic
        // tar header, so long names must be read whole.
        assertEquals("beta".repeat(200), read(new FileInputStream(new File(dir, "pkg/sub/" + "b".repeat(120) + ".txt"))));
        assertFalse(new File(dir, "pkg/old.txt").exists());
        // Nothing may appear beside the temporary directory, which is where an entry whose path
        // leaves the package folder would land.
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        // A .tar.bz2 name is refused with false.
        assertFalse(TarUtil.extractTarFile(new File(dir, "x.tar.bz2")));
    }

    @Test
    public void aZipUnpacksUntilAnEntryWithDotDot() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry after ../x.txt is never written: extraction stops at the dot-dot entry
            // instead of skipping it.
            for (String name : new String[]{"a/b.txt", "../x.txt", "c.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File dir = Files.createTempDirectory("zip").toFile();
        File out = new File(dir, "out");
        ZipExtractor.extract(new ByteArrayInputStream(bytes.toByteArray()), out.getPath());

        assertArrayEquals("a/b.txt".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "a/b.txt").toPath()));
        assertFalse(new File(dir, "x.txt").exists());
        assertFalse(new File(out, "c.txt").exists());
    }

    @Test
    public void theStartKeepsAFreeWebViewLockAndRemovesAHeldOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File lock = new File(app.getDataDir(), "app_webview/webview_data.lock");
        lock.getParentFile().mkdirs();
        new FileOutputStream(lock).close();
        // create returns its own name; a lock file that no one holds is kept.
        assertEquals("WebViewDataDirInitializer", new WebViewDataDirInitializer().create(app));
        assertTrue(lock.isFile());

        // While the test holds an exclusive lock on the file, create deletes the file but keeps
        // its folder.
        try (RandomAccessFile raf = new RandomAccessFile(lock, "rw"); FileLock held = raf.getChannel().lock()) {
            new WebViewDataDirInitializer().create(app);
        }
        assertFalse(lock.exists());
        assertTrue(lock.getParentFile().isDirectory());
    }
}
