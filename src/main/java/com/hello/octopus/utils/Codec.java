/*
 * Computes the MD5 digest of a string and renders it as lower-case hexadecimal.
 */
package com.hello.octopus.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Codec {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String hexMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte to 0-255, and %02x pads it to two digits,
                // so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since the Java platform requires MD5
            // and UTF-8 to be present.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
