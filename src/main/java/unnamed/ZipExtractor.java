/*
 * Extracts a zip stream into a target directory, writing each file entry and creating each
 * directory entry in turn. Each entry name is checked for a parent-directory segment, and its
 * resolved path must stay inside the target. Extraction stops without an exception at the first
 * entry that fails either check.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 将 zip 流解压到目标目录
 */
public final class ZipExtractor {
    private static final String ZIP_END = "../";
    private static final String SEPARATOR = File.separator;

    public static void extract(InputStream inputStream, String targetPath) throws Exception {
        File pathFile = new File(targetPath);
        CheckedInputStream checksum = new CheckedInputStream(inputStream, new CRC32());
        ZipInputStream zis = new ZipInputStream(checksum);
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            String name = ze.getName();
            if (TextUtils.isEmpty(name) || name.contains(ZIP_END)) {
                // Breaking instead of skipping leaves every entry after a rejected one
                // unextracted.
                break;
            }
            String result = com.amap.api.services.a.wd.a(
                    new StringBuilder().append(pathFile.getPath()), SEPARATOR, name);
            File fileOrDir = new File(result);
            if (!isInside(pathFile, fileOrDir)) {
                break;
            }
            File parentDir = fileOrDir.getParentFile();
            // mkdirParents first creates each missing ancestor, so mkdir here only has to add the
            // last level.
            if (!parentDir.exists()) {
                mkdirParents(parentDir);
                parentDir.mkdir();
            }
            if (!ze.isDirectory()) {
                // An existing file is overwritten, and the entry is copied in 1024-byte chunks
                // until read returns -1.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileOrDir));
                byte[] data = new byte[1024];
                int size = 0;
                while ((size = zis.read(data, 0, data.length)) != -1) {
                    bos.write(data, 0, size);
                }
                bos.close();
            } else {
                fileOrDir.mkdirs();
            }
            zis.closeEntry();
        }
        zis.close();
        checksum.close();
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops sibling names from matching: with base /data/out,
        // /data/outside/a fails while /data/out/a passes.
        String prefix = basePath.endsWith(SEPARATOR) ? basePath : basePath + SEPARATOR;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    public static void mkdirParents(File parentDir) {
        // Recurses upward to the nearest existing ancestor, then creates directories on the way
        // back down, outermost first.
        File pathParent = parentDir.getParentFile();
        if (!pathParent.exists()) {
            mkdirParents(pathParent);
            pathParent.mkdir();
        }
    }
}
