/*
 * Hashes a string's UTF-8 bytes with MD5 and prints the 16 digest bytes as 32 hex characters. %02x
 * prints a byte's unsigned value, so -1 becomes ff. Any failure, including a null input, is
 * rethrown as IllegalStateException.
 */
package com.eltator.gamesdk.net.utilss;

import java.security.MessageDigest;

public class MD5 {

    /** The lowercase hex MD5 of the string's UTF-8 bytes. */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
