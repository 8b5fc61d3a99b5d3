/*
 * Every public logging method funnels into write. write wraps a level, type, timestamp and data
 * object into one JSON record, prints it with Log.i and appends it to the log file as a UTF-8
 * line. write is synchronized, so lines from this instance never interleave. Its true or false
 * result is what actionEventOnline and onlineAlarm pass to their callbacks.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.valdevia.android.alc.api.IAlcService;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * ALC 日志: 每条记录写入 android.util.Log, 并以一行 JSON 追加到 files/alc/alc.log 等待上报
 */
public class AlcService implements IAlcService {
    public static final String TAG = "ALC";

    private final File logFile;

    public AlcService(Context context) {
        // Only the path is built here; write creates the directory.
        logFile = new File(new File(context.getFilesDir(), "alc"), "alc.log");
    }

    public File getLogFile() {
        return logFile;
    }

    @Override
    public void addALCLog(String type, Map<String, String> params) {
        // A null params map becomes an empty data object.
        write("log", type, params == null ? new JSONObject() : new JSONObject(params));
    }

    @Override
    public void addALCLog(String type, String msg) {
        write("log", type, object("msg", msg));
    }

    @Override
    public void addALCPerformance(String type, String key, String value) {
        write("performance", type, object(key, value));
    }

    @Override
    public void debug(String tag, String key, String msg) {
        write("debug", tag, object(key, msg));
    }

    @Override
    public void fatal(String tag, String key, String msg) {
        write("fatal", tag, object(key, msg));
    }

    @Override
    public void actionEventOnline(String page, String event, JSONObject params, Callback callback) {
        JSONObject data = object("event", event);
        putQuietly(data, "params", params);
        boolean written = write("action", page, data);
        if (callback != null) {
            callback.onResult(written);
        }
    }

    @Override
    public void onlineAlarm(String type, JSONObject params, Callback callback) {
        boolean written = write("alarm", type, params == null ? new JSONObject() : params);
        if (callback != null) {
            callback.onResult(written);
        }
    }

    private synchronized boolean write(String level, String type, JSONObject data) {
        JSONObject record = object("level", level);
        putQuietly(record, "type", type);
        putQuietly(record, "time", System.currentTimeMillis());
        putQuietly(record, "data", data);
        String line = record.toString();
        Log.i(TAG, line);
        // The directory is created on every write, so a deleted folder is recreated.
        FileOps.mkdirs(logFile.getParentFile());
        // Append mode keeps earlier lines; an IOException is logged and returns false instead of
        // being thrown.
        try (OutputStream out = new FileOutputStream(logFile, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            return false;
        }
    }

    /**
     * Example: object("k", "m") gives {"k":"m"}, and the full record becomes
     * {"level":"debug","type":"t","time":…,"data":{"k":"m"}}.
     */
    private static JSONObject object(String key, Object value) {
        JSONObject object = new JSONObject();
        putQuietly(object, key, value);
        return object;
    }

    private static void putQuietly(JSONObject object, String key, Object value) {
        // A null key makes put throw; the exception is swallowed here and the field is left out. A
        // null value removes the key instead.
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
