/*
 * Static helpers that read a whole stream as bytes or UTF-8 text, pull the imdomain parameter from
 * a URL string, compute an MD5 digest and its base-36 name, and check for a GIF signature.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 流操作相关工具集
 */
public final class StreamUtils {
   /**
     * 将所有数据从流中读取到byte数组中
     *
     * @param inputStream 要读取的流
     * @return 输入流中包含的数据
     */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Reads in 4096-byte chunks until read returns -1; the stream is left open for the caller.
        while (-1 != (length = inputStream.read(buffer))) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /** 读取流中的全部文本 (UTF-8) */
    public static String readString(InputStream inputStream) throws IOException {
        return new String(readAll(inputStream), StandardCharsets.UTF_8);
    }

    public static String extractImDomain(String url) {
        // Takes the value after the first "imdomain=" up to the next "&" or the end:
        // "x?imdomain=a.b&k=1" gives "a.b". Returns "" when the key is absent.
        int start = url.indexOf("imdomain=");
        String domain = "";
        if (start != -1) {
            start += "imdomain=".length();
            int end = url.indexOf("&", start);
            domain = url.substring(start, end == -1 ? url.length() : end);
        }
        return domain;
    }

    /**
     * get MD5 String
     */
    public static String md5ToBase36(String str) {
        byte[] byteFileName = md5(str.getBytes());
        // 解决有负号导致无法创建文件问题
        BigInteger md5BigInt = new BigInteger(byteFileName).abs();
        return md5BigInt.toString(Character.MAX_RADIX);
    }

    public static byte[] md5(byte[] data) {
        byte[] md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            md5 = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable, the error is logged and null is returned.
            Logger.e("getMD5", e.getMessage());
        }
        return md5;
    }

    /**
     * 检查文件流是否为 gif
     */
    @TargetApi(VERSION_CODES.KITKAT)
    public static boolean isGifStream(InputStream is) throws IOException {
        byte[] signature = new byte[6];
        // Consumes up to six bytes, and a short read returns false. A match needs "GIF" followed
        // by version "87a" or "89a".
        int lengthRead = is.read(signature, 0, 6);
        return lengthRead == 6 && "GIF".equals(new String(signature, 0, 3, StandardCharsets.US_ASCII))
                && ("87a".equals(new String(signature, 3, 3)) || "89a".equals(new String(signature, 3, 3)));
    }
}
