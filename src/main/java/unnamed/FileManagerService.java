/*
 * Returns a named folder under the app's external files directory, or under the internal files
 * directory when there is no external one, and creates it before returning. A null name returns
 * the root itself.
 */
package unnamed;

import android.content.Context;

import com.valdevia.android.file.api.IFileManagerService;

import java.io.File;

/**
 * 文件目录: 应用外部文件目录 (没有时为内部文件目录) 下的子目录
 */
public class FileManagerService implements IFileManagerService {
    private final Context context;

    public FileManagerService(Context context) {
        this.context = context;
    }

    @Override
    public File getExternalDir(String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = name == null ? root : new File(root, name);
        FileOps.mkdirs(dir);
        return dir;
    }
}
