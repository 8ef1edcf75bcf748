/*
 * Hashes a string with SHA-1 and returns the digest as 40 lowercase hex characters, or an empty
 * string if the runtime has no SHA-1 provider.
 */
package com.qihoo360.newssdk.auth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {
    public static String sha1Hex(String content) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(content.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops a byte of -1 from sign-extending to ffffffff; a byte
                // below 16, such as 0x0a giving "a", gets a leading 0 so each byte yields two
                // characters.
                String str = Integer.toHexString(0xFF & bytes[i]);
                if (str.length() < 2)
                    hex.append(0);
                hex.append(str);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
