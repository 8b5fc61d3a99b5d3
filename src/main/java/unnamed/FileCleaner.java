package unnamed;

/**
 * 删除文件或目录, 同 {@link FileUtils#delete}
 */
public class FileCleaner extends FileUtils {
}
