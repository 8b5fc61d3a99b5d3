/*
 * Wraps Android resource lookups so they tolerate a null context. Each getter falls back to
 * getContext, catches any Throwable, records it through RecordService as a "ResourceError" event,
 * and returns a neutral default: 0, an empty array, an empty string or a new Configuration. The
 * class also holds a replaceable color-name table. It also cleans up the cached verification
 * video, gated by two static index fields and VerifyConfig flags.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;

import com.veldavan.face.log.RecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ResourceUtils {
    /**
     * Public and mutable, and setColorNames may swap in any map, including null, which
     * getColorByName treats as having no entries.
     */
    public static Map<String, Integer> colorNames = new HashMap<>();
    /**
     * Compared with the index passed to deleteVideoFiles. It starts at 1, while previousIndex
     * starts at Java's default of 0.
     */
    public static int currentIndex = 1;
    public static int previousIndex;

    public static float getDimension2(Context context, int dimenId) {
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            try {
                return context.getResources().getDimension(dimenId);
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        // Returned when there is no context or the lookup threw, so callers cannot tell a failure
        // from a real zero dimension.
        return 0.0f;
    }

    public static Configuration getConfiguration2(Context context) {
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            try {
                return context.getResources().getConfiguration();
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        // A fresh Configuration is returned on failure, so callers never receive null.
        return new Configuration();
    }

    public static void deleteVideoFiles(int index) {
        Context context = getContext();
        if (context != null) {
            ArrayList<String> files = new ArrayList<>();
            files.add("toyger_verify_video.mp4");
            // The cached video is deleted only when force check is off or the indexes match. For
            // example, with force check on, currentIndex 1 and index 2, this block is skipped.
            if (!VerifyConfig.getInstance().isForceCheck() || currentIndex == index) {
                File videoFile = new File(context.getCacheDir() + "/Phontinus", "toyger_verify_video.mp4");
                String thisDeleteState = "notPresent";
                if (videoFile.exists()) {
                    thisDeleteState = videoFile.delete() ? "success" : "fail";
                }
                // The delete outcome ("notPresent", "success" or "fail") is logged only when
                // previousIndex matches, force check is off and the scene is enabled.
                if (previousIndex == index && !VerifyConfig.getInstance().isForceCheck() && VerifyConfig.getInstance().isSceneEnabled()) {
                    RecordService.getInstance().recordEvent(2, "deleteVideoFile", "state", thisDeleteState);
                }
            }
            // These cleanup calls run whenever a context exists, whatever the gate above decided.
            FileUtil2.deleteFilesIn(new File(context.getCacheDir(), "Phontinus"), files);
            FileUtil2.deleteFile(context.getFilesDir().getAbsolutePath() + File.separator + "toyger_verify_video.zip");
            FileUtil2.deleteFile(context.getFilesDir().getAbsolutePath() + File.separator + "toyger_verify_video.mp4");
        }
    }

    public static void setColorNames(Map<String, Integer> map) {
        colorNames = map;
    }

    public static boolean isHexColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        // Requires "#" followed by exactly 6 or 8 hex digits. "#FF0000" and "#80FF0000" match;
        // "#F00" and "FF0000" do not.
        return Pattern.compile("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$").matcher(color).matches();
    }

    public static int getColorByName(String name) {
        Map<String, Integer> map = colorNames;
        if (map == null || !map.containsKey(name)) {
            // -1 marks a missing name. It is the same int as 0xFFFFFFFF, so an entry mapped to
            // opaque white returns the same value.
            return -1;
        }
        return colorNames.get(name).intValue();
    }

    /**
     * Tries the hex string first and falls back to the color resource when the string is empty or
     * fails to parse. For example, "#zz" throws, is recorded, and then defaultResId is used.
     */
    public static int parseColor(Context context, String hexColor, int defaultResId) {
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                return Color.parseColor(hexColor);
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        return getColor2(context, defaultResId);
    }

    public static int getColor2(Context context, int resId) {
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            try {
                return context.getResources().getColor(resId);
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        // 0 is fully transparent as an ARGB color.
        return 0;
    }

    public static String[] getStringArray2(Context context, int resId) {
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            try {
                return context.getResources().getStringArray(resId);
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        return new String[0];
    }

    // Prefers the current live activity, falls back to the application context
    public static Context getContext() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // A finishing or destroyed activity is skipped so resources are not read through it. The
        // app context may itself be null, which every getter here checks.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return VerifyConfig.getInstance().getAppContext();
        }
        return activity;
    }

    public static String getString2(Context context, int resId) {
        if (context == null) {
            context = getContext();
        }
        if (context != null) {
            try {
                return context.getResources().getString(resId);
            } catch (Throwable t) {
                RecordService.getInstance().recordEvent(4, "ResourceError", "exception", RecordService.getStackTraceString(t));
            }
        }
        // An empty string is returned when there is no context or the lookup failed.
        return "";
    }
}
