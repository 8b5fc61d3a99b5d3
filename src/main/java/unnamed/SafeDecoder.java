/*
 * Decodes a whole byte array through ByteDecoder and reports many failures as a null result
 * instead of an exception.
 */
package unnamed;

import com.autonavi.minimap.HostKeep;

import java.io.IOException;

/**
 *  需要安全的bytearray解码时使用
 */
@HostKeep
public class SafeDecoder {
    /**
     * A null buffer fails at buffer.length and returns null through the outer catch. An
     * IOException also ends in null when ByteDecoder.$assertionsOff is set.
     */
    public static String decodeSafely(byte[] buffer) {
        String data = null;
        try {
            try {
                data = ByteDecoder.decodeBytes(buffer, buffer.length);
            } catch (IOException e) {
                if (!ByteDecoder.$assertionsOff) {
                    throw new AssertionError(e.getMessage());
                }
            }

            if (ByteDecoder.$assertionsOff || data != null) {
                return data;
            }
            throw new AssertionError();
        } catch (Exception e) {
            return null;
        }
    }
}
