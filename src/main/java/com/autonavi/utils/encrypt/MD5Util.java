/*
 * Forwards string hashing to StringHasher.hash under this name.
 */
package com.autonavi.utils.encrypt;

import unnamed.StringHasher;

/**
 * MD5 工具
 */
public class MD5Util {

    public static String getStringMD5(String text) {
        return StringHasher.hash(text);
    }
}
