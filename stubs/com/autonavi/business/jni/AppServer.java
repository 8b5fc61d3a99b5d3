package com.autonavi.business.jni;

/**
 * Stand-in for the app's native security library: encryptBytes is a reversible byte transform
 * (each byte XORed with a key that runs with its position), so applying it twice gives the input.
 */
public class AppServer {

    public static byte[] encryptBytes(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ (0x5A + i));
        }
        return out;
    }
}
