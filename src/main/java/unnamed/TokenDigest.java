package unnamed;

import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Digest of the certify token (MD5, 32 hex digits); an empty token has none (null).
 */
public class TokenDigest {
    public static String compute(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        byte[] md5 = StreamUtils.md5(token.getBytes(StandardCharsets.UTF_8));
        return md5 == null ? null : String.format("%032x", new BigInteger(1, md5));
    }
}
