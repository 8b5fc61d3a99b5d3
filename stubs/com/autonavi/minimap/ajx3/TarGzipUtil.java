package com.autonavi.minimap.ajx3;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the AJX3 engine's tar.gz helper, handed on to commons-compress: extracts every
 * entry into the directory, skipping entries that would land outside it.
 */
public class TarGzipUtil {

    public static void unTarGzipFile(File file, String dir) throws IOException {
        File base = new File(dir).getCanonicalFile();
        try (TarArchiveInputStream in = new TarArchiveInputStream(
                new GZIPInputStream(new BufferedInputStream(new FileInputStream(file))))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                File out = new File(base, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(base.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
