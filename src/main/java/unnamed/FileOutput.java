/*
 * Buffered file sink for a recording. open creates any missing parent folders and opens the
 * stream, write appends a byte range, and close flushes and releases it. open must come before
 * write, since out is null until then.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The file a recording is written to; open makes its folder.
 */
public class FileOutput {

    private final String path;
    private OutputStream out;

    public FileOutput(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void open() throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        out = new BufferedOutputStream(new FileOutputStream(file));
    }

    public void write(byte[] data, int length) throws IOException {
        out.write(data, 0, length);
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
            // Clearing out makes a second close do nothing.
            out = null;
        }
    }
}
