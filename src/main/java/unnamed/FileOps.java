/*
 * Static helpers that create files and directories and delete whole trees; the other file
 * utilities delegate to them.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * 文件与目录的创建、删除
 */
public class FileOps {

    /** 创建文件 (连同缺少的父目录); 已存在时不变 */
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file returns true untouched; otherwise the result is whether createNewFile
        // made it.
        return file.exists() || file.createNewFile();
    }

    public static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(File dir) {
        return mkdirs(dir);
    }

    /** 删除文件或整个目录 */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only directories recurse. Children go first
        // because a directory that still holds entries cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }
}
