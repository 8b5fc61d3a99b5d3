/*
 * Joins root and child through java.io.File, which treats a null child as an empty one.
 */
package unnamed;

import java.io.File;

/**
 * 路径拼接
 */
public class PathUtils2 {

    public static String join(String root, String child) {
        return new File(root, child == null ? "" : child).getPath();
    }
}
