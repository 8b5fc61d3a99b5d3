package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/**
 * Where recordings without a given path go: the app's files folder, under "record".
 */
public class AudioFileNames {

    private static File dir;

    public static void init() {
        dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "record");
        dir.mkdirs();
    }

    /** The path of a recording named name, without extension. */
    public static String toFileName(String name) {
        return new File(dir, name).getPath();
    }
}
