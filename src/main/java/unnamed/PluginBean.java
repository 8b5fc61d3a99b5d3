/*
 * Holds one plugin's settings and persists them as a single text record under the app's files
 * directory. serialize joins the eight fields with "###" and remaps each character through the iu
 * arrays, and saveToFile hands that text to fb.a. load passes a stream over the file to fb.a, and
 * parse undoes the character mapping and splits the fields again. isUpToDate compares name,
 * version, an md5 pair chosen by soBit, and whether path exists. isVersionMatch compares the app's
 * version name with amapVer.
 */
package unnamed;

import android.text.TextUtils;

import com.amap.api.services.location.fb;
import com.amap.api.services.location.iu;
import com.amap.api.services.location.w2;
import com.amap.api.services.location.wd;
import com.autonavi.amap.app.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

public class PluginBean implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Prefix tested against the installed versionName in isVersionMatch; an empty value never
     * matches.
     */
    public String amapVer = "";
    public boolean enable;
    public String md5 = "";
    public String name = "";
    public boolean outerService;
    public String path = "";
    /**
     * Chooses which half of an "x;y" md5 pair matchesSoBit compares: "so_32" picks the first half,
     * "so_64" the second, and any other value matches nothing.
     */
    public String soBit = "";
    public String version = "";

    /**
     * Returns a new default PluginBean, never null, when the file is missing, reading fails, the
     * content is empty, parse returns null, or any exception occurs.
     */
    public static PluginBean load(String str) {
        PluginBean parse = null;
        try {
            File file = new File(AMapAppGlobal.getApplication().getFilesDir().getAbsolutePath(), str);
            if (file.exists()) {
                String content;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    content = fb.a(fileInputStream);
                } catch (IOException unused) {
                    content = null;
                } finally {
                    // Closes the stream in finally even when reading failed; errors from close are
                    // ignored.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (Throwable unused) {
                        }
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    parse = parse(content);
                }
            }
        } catch (Exception unused) {
        }
        return parse == null ? new PluginBean() : parse;
    }

    /**
     * Returns null for null or empty input, for decoded text that is empty, for fewer than seven
     * fields, or for any exception.
     */
    public static PluginBean parse(String str) {
        try {
            // Maps each character back through the iu substitution tables.
            String deCountText;
            if (str == null || str.length() == 0) {
                deCountText = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    char charAt = str.charAt(i);
                    int index = -1;
                    // Scans the 66 entries of iu.b for the character and, on a hit, emits iu.a at
                    // the same index; characters not found pass through unchanged.
                    for (int j = 0; j < 66; j++) {
                        if (charAt == iu.b[j]) {
                            index = j;
                            break;
                        }
                    }
                    if (index >= 0) {
                        builder.append(iu.a[index]);
                    } else {
                        builder.append(charAt);
                    }
                }
                deCountText = builder.toString();
            }
            PluginBean pluginBean = null;
            if (!TextUtils.isEmpty(deCountText)) {
                // String.split drops trailing empty strings. If both soBit and amapVer are empty,
                // the text ends "path######" and splits into six parts, so parse returns null.
                String[] split = deCountText.split("###");
                // Fields are positional: outerService, enable, name, version, md5, path, soBit,
                // then an optional amapVer. Boolean.parseBoolean yields false for any text other
                // than "true", ignoring case.
                if (split.length >= 7) {
                    PluginBean pluginBean2 = new PluginBean();
                    pluginBean2.outerService = Boolean.parseBoolean(split[0]);
                    pluginBean2.enable = Boolean.parseBoolean(split[1]);
                    pluginBean2.name = split[2];
                    pluginBean2.version = split[3];
                    pluginBean2.md5 = split[4];
                    pluginBean2.path = split[5];
                    pluginBean2.soBit = split[6];
                    pluginBean = pluginBean2;
                }
                if (split.length >= 8) {
                    pluginBean.amapVer = split[7];
                }
                return pluginBean;
            }
            return null;
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Resets every field to the value a freshly constructed bean has.
     */
    public void clear() {
        this.outerService = false;
        this.enable = false;
        this.name = "";
        this.version = "";
        this.md5 = "";
        this.path = "";
        this.soBit = "";
        this.amapVer = "";
    }

    /**
     * True only when both values are non-empty and equal; two empty values do not count as a
     * match.
     */
    public final boolean equalsIfNotEmpty(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str.equals(str2);
    }

    /**
     * str split on ';' must give exactly two parts. With str "a;b", soBit "so_32" matches when
     * str2 is "a", and "so_64" matches when str2 is "b".
     */
    public final boolean matchesSoBit(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || !str.contains(";")) {
            return false;
        }
        String[] split = str.split(";");
        if (split != null && split.length == 2) {
            if ("so_32".equals(this.soBit) && split[0].equals(str2)) {
                return true;
            }
            if ("so_64".equals(this.soBit) && split[1].equals(str2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes fields in the order parse reads them, with amapVer last; booleans appear as "true" or
     * "false", which parse reads back with Boolean.parseBoolean.
     */
    public final String serialize() {
        String str = new StringBuilder(50).append(this.outerService).append("###").append(this.enable).append("###").append(this.name).append("###").append(this.version).append("###").append(this.md5).append("###").append(this.path).append("###").append(this.soBit).append("###").append(this.amapVer).toString();
        // Maps each character through the iu substitution tables.
        if (str == null || str.length() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            int index = -1;
            // Looks the character up in iu.a and emits iu.b at the same index, the reverse of the
            // lookup in parse; characters outside the 66 entries pass through.
            for (int j = 0; j < 66; j++) {
                if (charAt == iu.a[j]) {
                    index = j;
                    break;
                }
            }
            if (index >= 0) {
                builder.append(iu.b[index]);
            } else {
                builder.append(charAt);
            }
        }
        return builder.toString();
    }

    /**
     * The argument's md5 supplies the "x;y" pair, while this bean's md5 is the single value and
     * this bean's soBit picks the half. The check also requires this bean's path to name a file
     * that exists.
     */
    public boolean isUpToDate(PluginBean pluginBean) {
        if (pluginBean == null) {
            return false;
        }
        return equalsIfNotEmpty(pluginBean.name, this.name) && equalsIfNotEmpty(pluginBean.version, this.version) && matchesSoBit(pluginBean.md5, this.md5) && !TextUtils.isEmpty(this.path) && new File(this.path).exists();
    }

    /**
     * Matches by prefix: versionName "12.3.4" matches amapVer "12.3". An empty versionName or
     * amapVer, or any exception, gives false.
     */
    public boolean isVersionMatch() {
        boolean matched = false;
        try {
            String str = AMapAppGlobal.getApplication().getPackageManager().getPackageInfo(AMapAppGlobal.getApplication().getPackageName(), 0).versionName;
            if (w2.a) {
                w2.a();
            }
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(this.amapVer)) {
                return false;
            }
            if (str.startsWith(this.amapVer)) {
                matched = true;
            }
            return matched;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Passes the serialized text and a file under the app's files directory to fb.a; any exception
     * is swallowed, so a failed save is silent.
     */
    public void saveToFile(String str) {
        try {
            fb.a(serialize(), new File(AMapAppGlobal.getApplication().getFilesDir().getAbsolutePath(), str));
        } catch (Exception unused) {
        }
    }

    /**
     * Wraps string fields in single quotes; wd.a receives the builder so far, amapVer and the
     * closing text.
     */
    @Override
    public String toString() {
        return wd.a(new StringBuilder("PluginBean{outerService=").append(this.outerService).append(", enable=").append(this.enable).append(", name='").append(this.name).append("', version='").append(this.version).append("', md5='").append(this.md5).append("', path='").append(this.path).append("', soBit='").append(this.soBit).append("', amapVer='"), this.amapVer, "'}");
    }
}
