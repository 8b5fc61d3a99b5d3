/*
 * Writes a string to a file on one background worker thread, so writes queue up and run one at a
 * time in the order they were submitted. The caller returns at once and any failure is only
 * logged.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AjxInspector 缓存内容写入文件工具
 */
public class CacheFileWriter {

    /**
     * One core and one maximum thread over an unbounded LinkedBlockingQueue, so queued writes
     * never run in parallel and none is rejected for lack of room.
     */
    public static final Executor executor;

    static {
        String path = FileUtil2.getCacheRootPath() + "/ajxhttpcache";
        executor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        new HashMap<>();
        new HashMap<>();
        new HashSet<>();
        new ArrayList<>();
    }

    public static void writeToFile(final String filePath, final String data) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                FileOutputStream out = null;
                try {
                    File file = new File(filePath);
                    boolean succeed = true;
                    if (!file.exists()) {
                        succeed = file.createNewFile();
                    }
                    // A failed createNewFile is logged, but the write is still attempted below.
                    if (!succeed) {
                        ErrorLogger.logError("AjxInspector", "create new file fail");
                    }

                    // FileOutputStream opens without append, so an existing file's contents are
                    // replaced by data.
                    out = new FileOutputStream(file);
                    // getBytes() with no argument encodes with the platform default charset.
                    byte[] buf = data.getBytes();
                    out.write(buf);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                } finally {
                    // Runs after both success and exception, so the stream is released either way.
                    IoUtils.closeQuietly(out);
                }
            }
        });
    }
}
