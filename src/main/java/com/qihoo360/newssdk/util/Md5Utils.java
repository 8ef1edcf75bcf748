/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or null if hashing throws, for
 * example on a null input.
 */
package com.qihoo360.newssdk.util;

import java.security.MessageDigest;

final public class Md5Utils {
    public static String md5(String password) {
        StringBuilder realpassword = new StringBuilder();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte[] b = md.digest();
            for (int offset = 0, bLen = b.length; offset < bLen; offset++) {
                // Bytes are signed, so negatives are shifted into 0 to 255, and values below 16
                // get a leading zero. For example, -1 becomes "ff" and 5 becomes "05".
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    realpassword.append("0");
                realpassword.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            realpassword = null;
        }
        return realpassword == null ? null : realpassword.toString();
    }
}
