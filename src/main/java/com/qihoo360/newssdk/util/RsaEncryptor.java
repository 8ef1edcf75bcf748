/*
 * Encrypts UTF-8 text, or decrypts Base64 text, by running RSA/ECB/PKCS1Padding block by block
 * with a public key built from Base64 DER. Both directions share publicKey and the block loop in
 * run, differing only in cipher mode and block size.
 */
package com.qihoo360.newssdk.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA (PKCS#1) with a Base64 X.509 public key, in 117/128-byte blocks for a 1024-bit key.
 * Ciphertext travels as Base64. Any failure gives null.
 */
public final class RsaEncryptor {
    private static PublicKey publicKey(String b64Key) throws Exception {
        // The key must be the Base64 of an X.509 SubjectPublicKeyInfo structure. Bad Base64 or a
        // bad structure throws, which the callers turn into null.
        byte[] der = Base64.decode(b64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    private static byte[] run(Cipher cipher, byte[] in, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block goes through doFinal on its own and the outputs are joined. For example, 300
        // plaintext bytes become blocks of 117, 117 and 66 bytes, giving 3 × 128 = 384 ciphertext
        // bytes. Empty input writes nothing.
        for (int i = 0; i < in.length; i += block) {
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }

    public static String encrypt(String plain, String b64Key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey(b64Key));
            return Base64.encodeToString(run(cipher, plain.getBytes("UTF-8"), 117), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String b64Cipher, String b64Key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey(b64Key));
            // The ciphertext is cut into 128-byte blocks, so its length must match the output of
            // encrypt.
            return new String(run(cipher, Base64.decode(b64Cipher, Base64.DEFAULT), 128), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
