package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 长度检查输入流，确保读取到的数据不少于预期长度
 * <p>
 * 在读取数据时会累计已读取的字节数，当读到流末尾时
 * 如果未达到预期长度，会抛出异常提示数据不完整。
 */
public final class LengthLimitedInputStream extends FilterInputStream {

    /**
     * Only a shortfall is detected; bytes beyond this length are passed through without error.
     */
    public final long expectedLength;  // 预期数据长度
    public int bytesRead;              // 已读取字节数

    public LengthLimitedInputStream(@NonNull InputStream in, long length) {
        super(in);
        this.expectedLength = length;
    }

    /**
     * 创建长度检查输入流
     *
     * @param in     原始输入流
     * @param length 预期数据长度
     * @return 封装后的输入流
     */
    @NonNull
    public static InputStream wrap(@NonNull InputStream in, long length) {
        return new LengthLimitedInputStream(in, length);
    }

    /**
     * 返回预期剩余字节数与原始流可读字节数中的较大者
     *
     * @return 可读字节数
     * @throws IOException 如果发生I/O错误
     */
    @Override
    public synchronized int available() throws IOException {
        int available = (int) Math.max(expectedLength - bytesRead, in.available());
        return available;
    }

    /**
     * 处理字节读取结果，更新已读取字节计数
     *
     * @param count 本次读取的字节数（-1表示EOF）
     * @return 原样返回读取结果
     * @throws IOException 数据读取不完整时抛出
     */
    public final int onBytesRead(int count) throws IOException {
        // The check runs only when the wrapped stream reports EOF. With expectedLength 100,
        // reading 60 bytes and then hitting EOF throws with "read: 60". A read returning 0 adds
        // nothing.
        if (count < 0) {
            // 检查数据是否完整读取
            long remaining = expectedLength - bytesRead;
            if (remaining > 0) {
                throw new IOException("Failed to read all expected data"
                        + ", expected: " + expectedLength
                        + ", but read: " + bytesRead);
            }
        } else {
            bytesRead += count;
        }
        return count;
    }

    /**
     * 读取单个字节（同步方法）
     *
     * @return 字节值（0-255）或-1表示EOF
     * @throws IOException 发生I/O错误
     */
    @Override
    public synchronized int read() throws IOException {
        // One byte counts as 1, and EOF is passed on as -1 so the length check runs.
        int value = super.read();
        onBytesRead(value >= 0 ? 1 : -1);
        return value;
    }

    /**
     * 读取字节数组
     * @param buffer 目标数组
     * @return 实际读取的字节数
     * @throws IOException 如果数据读取不完整
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        // Goes through the counting overload, so each read is counted exactly once.
        return read(buffer, 0, buffer.length);
    }

    /**
     * 读取字节到指定缓冲区（同步方法）
     * @param buffer 目标数组
     * @param offset 起始偏移量
     * @param length 最大读取长度
     * @return 实际读取的字节数
     * @throws IOException 如果数据读取不完整
     */
    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int bytes = super.read(buffer, offset, length);
        onBytesRead(bytes);
        return bytes;
    }
}
