/*
 * File helpers that pass deletion and directory creation on to FileOps and add a recursive size
 * count.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean delete(File file) {
        return FileOps.delete(file);
    }

    public static boolean deleteDir(File dir) {
        return FileOps.delete(dir);
    }

    /** 创建文件所在的目录 (连同缺少的上级目录) */
    public static boolean mkdirs(File file) {
        // A file with no parent, such as a bare relative name, needs no directory and counts as
        // success.
        File parent = file.getParentFile();
        return parent == null || FileOps.mkdirs(parent);
    }

    /** 文件或目录 (递归) 的字节数; 不存在时为 0 */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A null listing marks a plain file, whose length is used. A directory sums its children:
        // files of 10 and 20 bytes in a subfolder give 30.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
