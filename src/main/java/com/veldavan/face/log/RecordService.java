/*
 * Singleton event log. recordEvent formats a pipe-separated line, prints it to logcat and buffers
 * it; flush then appends the buffered lines to a file under the app files directory. The records
 * list is the lock for both the buffer and the cached logFile. resetLogFilePath clears that cache,
 * so the next flush picks a file from the current channel.
 */
package com.veldavan.face.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import com.valdevia.global.AMapAppGlobal;

import unnamed.VerifyConfig;

/**
 * 认证埋点日志: 每条记录 ("级别|事件|键|值...") 写入 logcat 并缓存, flush 时追加到
 * files/dtf/log/<渠道>.log。NEED_FILE_LOG 为 true 时每条记录立即写入文件。
 */
public class RecordService {
    public static final boolean NEED_FILE_LOG = false;
    public static final int FLUSH_COUNT = 50;
    public static final RecordService instance = new RecordService();

    public final List<String> records = new ArrayList<>();
    public File logFile;

    public static RecordService getInstance() {
        return instance;
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public void recordEvent(int level, String event, String... keyValues) {
        // With no key-values the array is empty, not null, so recordEvent(2, "start") yields
        // "2|start|" with a trailing separator.
        String line = level + "|" + event + (keyValues == null ? "" : "|" + TextUtils.join("|", keyValues));
        // Levels 4 and above print as warnings, lower ones as debug.
        Log.println(level >= 4 ? Log.WARN : Log.DEBUG, "RecordService", line);
        synchronized (records) {
            records.add(line);
        }
        // With NEED_FILE_LOG false, this writes only once FLUSH_COUNT lines are buffered.
        flush(NEED_FILE_LOG);
    }

    public void recordException(Throwable t) {
        recordEvent(4, "exception", "errMsg", getStackTraceString(t));
    }

    /**
     * force 时立即写入, 否则攒够 FLUSH_COUNT 条再写。没有 Context 时记录留在缓存中。
     */
    public void flush(boolean force) {
        List<String> lines;
        File file;
        synchronized (records) {
            file = logFile();
            if (file == null || records.isEmpty() || (!force && records.size() < FLUSH_COUNT)) {
                return;
            }
            // The buffer is copied and cleared under the lock and written outside it, so recording
            // can go on during file I/O. Lines that fail to write are not put back in the buffer.
            lines = new ArrayList<>(records);
            records.clear();
        }
        try (Writer writer = new FileWriter(file, true)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.w("RecordService", e);
        }
    }

    /**
     * 渠道变更后, 下次写入时按新渠道重新确定日志文件。
     */
    public void resetLogFilePath() {
        synchronized (records) {
            logFile = null;
        }
    }

    public File logFile() {
        Context context = AMapAppGlobal.getApplication();
        // Returns null until the application Context exists; after that the file is chosen once
        // and cached until resetLogFilePath.
        if (logFile == null && context != null) {
            File dir = new File(context.getFilesDir(), "dtf/log");
            dir.mkdirs();
            logFile = new File(dir, VerifyConfig.getInstance().channel + ".log");
        }
        return logFile;
    }
}
