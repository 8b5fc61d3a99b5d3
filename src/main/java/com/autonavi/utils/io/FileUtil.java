/*
 * Static deletion helpers. Both methods make the same FileOps.delete call.
 */
package com.autonavi.utils.io;

import java.io.File;

import unnamed.FileOps;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean delete(File file) {
        return FileOps.delete(file);
    }

    /** 删除整个目录 (连同其内容) */
    public static boolean deleteFolder(File dir) {
        return FileOps.delete(dir);
    }
}
