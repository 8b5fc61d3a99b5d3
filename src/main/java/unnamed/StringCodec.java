/*
 * Serializes a string as a length prefix followed by its UTF-8 bytes.
 */
package unnamed;

import com.autonavi.utils.lang.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    /** 把字符串编码成：长度 + UTF-8字节流 */
    public static byte[] encodeLengthPrefixed(final String s) {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            //String->byte[]。UTF-8 是 Unicode 的“可变长度字符编码”
            final byte[] str = s.getBytes(StandardCharsets.UTF_8);
            
            // The prefix is the UTF-8 byte count, not the character count: "é" gives 2.
            out.write(ConvertUtil.convertShort(str.length));
            out.write(str);//填入：字符串
            return out.toByteArray();
        }
        catch (final Exception e) {
            // Any failure, including a null string, returns a one-byte array instead of throwing.
            return new byte[1];
        }
    }
}
