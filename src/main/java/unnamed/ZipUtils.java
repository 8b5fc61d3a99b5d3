/*
 * Writes each non-directory file under a root directory into one zip, walking subdirectories
 * depth-first; zip opens and closes the output stream while add recurses, extending the "/"-joined
 * entry prefix by one directory at each level.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把目录下的文件 (含子目录) 压缩成 zip, 条目为相对路径
 */
public class ZipUtils {

    public static void zip(String srcDir, String zipPath) throws IOException {
        File root = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, root, "");
        }
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a listable directory, so a bad srcDir fails here
        // with an IOException.
        if (files == null) {
            throw new IOException("not a directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                add(out, file, prefix + file.getName() + "/");
            } else {
                // A file b.txt in subdirectory a becomes entry "a/b.txt"; empty directories get no
                // entry at all.
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }
}
