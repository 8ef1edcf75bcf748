/*
 * Computes MD5 digests as lowercase hex: of a string in the platform default charset, of a file's
 * contents, or an 8-character slice of a string's UTF-8 digest. Failures in md5 and md5File, and
 * the checked exceptions of md5Short, are logged or printed and turn into null or an empty string
 * instead of being thrown.
 */
package com.allerex.quicktouch.inland.cache;

import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final String TAG = Md5Utils.class.getSimpleName();

    public static String md5(String source) {
        // A null source or a missing MD5 provider is caught below and returns null.
        String result = null;
        try {
            byte[] sourceBytes = source.getBytes();
            //index to hex digit
            char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(sourceBytes);
            byte[] toDigest = messageDigest.digest();
            char str[] = new char[16 * 2];//twice as long
            int k = 0;//index
            for (byte item : toDigest) {


                // The byte widens to an int with sign extension, so the mask keeps only the
                // nibble: byte 0xAB is -85, 0xFFFFFFAB >>> 4 is 0x0FFFFFFA, and & 0xf gives 10,
                // character 'a'; the low nibble gives 'b'.
                str[k++] = hexDigits[item >>> 4 & 0xf];// high 4 bits
                str[k++] = hexDigits[item & 0xf];// low 4 bits
            }

            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }

        return result;
    }


    public static String md5File(File file) {
        // Anything that is not an existing regular file hashes to an empty string rather than
        // null.
        if (!file.isFile() || !file.exists()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        String result = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bs = digest.digest();
            for (byte item : bs) {
                // Masking with 0xff stops sign extension, and the zero pad keeps two characters
                // per byte, e.g. 0x05 becomes "05", not "5".
                String currentByte = Integer.toHexString(item & 0xff);
                if (currentByte.length() == 1) {
                    currentByte = "0" + currentByte;
                }
                result += currentByte;

            }

        } catch (Exception e) {
            // Every call that can throw runs before the hex loop, so result is still empty when
            // this catch runs.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns hex characters 8 to 15 of the MD5 of the UTF-8 bytes of the string.
     */
    public static String md5Short(String string) {
        String result = null;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            return result;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        // Characters 8 to 15 correspond to digest bytes 4 to 7.
        result = hex.toString().toString().substring(8, 16);
        return result;
    }
}
