/*
 * Writes short samples or UTF-8 text to a file under a directory and returns the file's path, or
 * "" if the write fails. deleteFile removes a path through FileOps.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 决策数据文件: 写入后返回路径, 失败时返回 ""
 */
public class DataFileUtils {

    /** 16-bit little-endian samples. */
    public static String writeShorts(short[] data, String dir, String name) {
        // Each short takes two bytes, low byte first; for example, {1, -2} is written as bytes 01
        // 00 FE FF.
        ByteBuffer buffer = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The short view keeps the buffer's little-endian order and writes into the same backing
        // array that array() returns.
        buffer.asShortBuffer().put(data);
        return write(buffer.array(), dir, name);
    }

    public static String writeString(String text, String dir, String name) {
        return write(text.getBytes(StandardCharsets.UTF_8), dir, name);
    }

    public static void deleteFile(String path) {
        FileOps.delete(new File(path));
    }

    private static String write(byte[] bytes, String dir, String name) {
        File file = new File(dir, name);
        // Parent directories are created first, so a name with subfolders also works.
        FileOps.mkdirs(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            // The path is returned only once the bytes are written. A failure while opening,
            // writing or closing the stream gives "".
            return file.getPath();
        } catch (Exception e) {
            return "";
        }
    }
}
