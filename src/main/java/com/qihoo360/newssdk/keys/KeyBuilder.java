/*
 * Builds string keys from integers, each zero-padded to eight digits and joined in argument order,
 * optionally followed by a suffix.
 */
package com.qihoo360.newssdk.keys;

public final class KeyBuilder {

    // Each number is zero-padded to eight digits.
    public static String buildKey(int da, int id) {
        // For example, da 12 and id 345 give 0000001200000345. Numbers longer than eight digits
        // are not cut, so the key width then grows.
        return String.format("%08d%08d", da, id);
    }

    public static String buildKey(int da, int id, String suffix) {
        return String.format("%08d%08d%s", da, id, suffix);
    }

    public static String buildKey(int da, int id, int index, String suffix) {
        return String.format("%08d%08d%08d%s", da, id, index, suffix);
    }

    public static String buildSuffixKey(int da, int id, String suffix) {
        return String.format("%08d%08d%s", da, id, suffix);
    }
}
