package com.autonavi.utils.lang;

/**
 * 数值与字节的转换
 */
public class ConvertUtil {

    /** 低 16 位, 大端序 (高字节在前) */
    public static byte[] convertShort(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
