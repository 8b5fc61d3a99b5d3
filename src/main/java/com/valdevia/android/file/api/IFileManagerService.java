package com.valdevia.android.file.api;

import java.io.File;

/**
 * 文件目录管理
 */
public interface IFileManagerService {

    /** 应用外部目录下的子目录 (不存在时创建); name 为空时即外部目录本身 */
    File getExternalDir(String name);
}
