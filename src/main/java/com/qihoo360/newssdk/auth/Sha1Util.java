package com.qihoo360.newssdk.auth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {
    public static String sha1Hex(String content) {
        try {
            MessageDigest localMessageDigest = MessageDigest
                    .getInstance("SHA-1");
            localMessageDigest.update(content.getBytes());
            byte[] arrayOfByte = localMessageDigest.digest();
            StringBuffer localStringBuffer = new StringBuffer();
            for (int i = 0; i < arrayOfByte.length; i++) {
                String str = Integer.toHexString(0xFF & arrayOfByte[i]);
                if (str.length() < 2)
                    localStringBuffer.append(0);
                localStringBuffer.append(str);
            }
            String result = localStringBuffer.toString();
            return result;
        } catch (NoSuchAlgorithmException localException) {
            localException.printStackTrace();
        }
        return "";
    }
}
