/*
 * Unpacks .tar and .tar.gz archives into a directory with TarInputStream. It drops each entry's
 * first path segment and skips entries whose path would land outside the output directory.
 * extractTarFile derives the output folder from the archive name, deletes that folder if present,
 * then calls extractTarTo. extractTarTo creates the folder through makeDirs and writes each file
 * entry in 2048-byte chunks.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.utils.io.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class TarUtil {
    // 解压tar文件到同目录下去掉.tar后缀的文件夹，文件夹已存在则先删除
    public static boolean extractTarFile(File file) {
        File dir = file.getParentFile();
        // Cuts the name at the first ".tar", so data.tar.gz gives the folder data. A name without
        // ".tar" makes indexOf return -1 and substring throw.
        File outputDir = new File(dir, file.getName().substring(0, file.getName().indexOf(".tar")));
        if (outputDir.exists()) {
            FileUtil2.deleteRecursively(outputDir.getAbsolutePath());
        }

        return extractTarTo(file, outputDir.getAbsolutePath());
    }

    //确保目录存在，如果不存在创建目录
    public static boolean makeDirs(String path, String dir) {
        if (path == null || path.length() == 0)
            return false;

        StringBuilder sb = new StringBuilder(path);

        String tmpDir = null;
        if (dir != null) {
            tmpDir = dir.trim();
        }
        if (!TextUtils.isEmpty(tmpDir)) {
            sb.append(File.separator);
            sb.append(tmpDir);
        }

        File tmpFile = new File(sb.toString());
        // True only when the directory was just created; a path that already exists yields false.
        if (tmpFile.exists() == false) {
            return tmpFile.mkdirs();
        }

        return false;
    }

    /**
     * 解压tar或tar.gz文件
     *
     * @param file_src  解压文件
     * @param out_path 输出目录
     */
    public static boolean extractTarTo(File file_src, String out_path) {
        TarInputStream tin = null;
        try {
            if (file_src.getAbsolutePath().endsWith(".tar.gz")) {
                tin = new TarInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(file_src))), 2048);
            } else if (file_src.getAbsolutePath().endsWith(".tar")) {
                tin = new TarInputStream(new BufferedInputStream(new FileInputStream(file_src)), 2048);
            }

            // Any other extension leaves tin null, and the method returns false without touching
            // out_path.
            if (tin != null) {
                // Because makeDirs returns false for an existing path, extraction aborts when
                // out_path is already there. extractTarFile deletes it beforehand.
                if (makeDirs(out_path, null) == false) {
                    return false;
                }
                // Canonical form resolves links and "..", so isInsideDir compares against the real
                // location.
                File baseDir = new File(out_path).getCanonicalFile();

                TarEntry file = null;
                while ((file = tin.getNextEntry()) != null) {
                    String name = file.getName();
                    // 去掉最外层目录
                    int in = name.indexOf("/");
                    // For example, pkg/res/a.png becomes res/a.png. A name with no slash gives in
                    // = -1 and stays whole.
                    name = name.substring(in + 1);

                    if (file.isDirectory()) {
                        if (!isInsideDir(baseDir, new File(out_path + File.separator + name.trim()))) {
                            continue;
                        }
                        makeDirs(out_path, name);
                        continue;
                    }

                    File local_file = new File(out_path + File.separator + name);
                    if (!isInsideDir(baseDir, local_file)) {
                        continue;
                    }
                    // Parents are created as needed. The false result for a parent that already
                    // exists is ignored.
                    makeDirs(local_file.getParent() + File.separator, null);

                    // Reads until tin.read returns -1 for the current entry. A failed write is
                    // logged and extraction moves on to the next entry.
                    try (OutputStream out_stream = new FileOutputStream(local_file)) {
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        while ((len = tin.read(buffer)) != -1) {
                            out_stream.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            IOUtil.closeQuietly(tin);
        }
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getPath();
        // Only the target is canonicalized, so out/../x resolves to a sibling of out. baseDir must
        // already be canonical.
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /out2 from matching the base /out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
