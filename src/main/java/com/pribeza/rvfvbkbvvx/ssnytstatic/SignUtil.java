/*
 * Hashes bytes with MD5 and writes each of the 16 digest bytes as two lower-case hex digits,
 * giving a 32-character string.
 */
package com.pribeza.rvfvbkbvvx.ssnytstatic;

import java.security.MessageDigest;

public class SignUtil {

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String sign(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
