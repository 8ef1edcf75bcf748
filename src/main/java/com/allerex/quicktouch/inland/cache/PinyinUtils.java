/*
 * Converts text into pinyin letters in two ways. getInitials maps each character to one initial by
 * encoding it in GB2312 and finding which of 26 code ranges the code falls in. The static block
 * builds those ranges once from initialChars into codeBoundaries, and getInitial with getGbCode
 * does the per-character lookup. toPinyin instead asks pinyin4j for the readings of each common
 * CJK ideograph, keeps the first one and strips its tone digits. The other helpers test a string's
 * first character, pick its first character that differs from a resource string, or delete
 * punctuation by regex.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.Logger;

import java.util.regex.PatternSyntaxException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Maps characters to pinyin initials through GB2312 code ranges, and to full pinyin through the
 * pinyin4j tables.
 */
public final class PinyinUtils {
    /**
     * Twenty-seven marker characters: one per letter plus one closing entry. Only their GB2312
     * codes are used, through codeBoundaries.
     */
    private static char[] initialChars;
    /**
     * Lowercase result letters; letters[i] pairs with the range that starts at codeBoundaries[i].
     */
    private static char[] letters;
    /**
     * GB2312 codes of initialChars, filled once in the static block; entry 26 is the inclusive
     * upper end of the last range.
     */
    private static int[] codeBoundaries;

    static {
        initialChars = new char[]{'\u554a', '\u82ad', '\u64e6', '\u642d', '\u86fe', '\u53d1', '\u5676', '\u54c8', '\u54c8', '\u51fb', '\u5580', '\u5783', '\u5988', '\u62ff', '\u54e6', '\u556a', '\u671f', '\u7136', '\u6492', '\u584c', '\u584c', '\u584c', '\u6316', '\u6614', '\u538b', '\u531d', '\u5ea7'};
        letters = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
        // This must finish before any getInitial call, because getInitial compares against these
        // entries; equal neighbouring entries are allowed and handled there.
        codeBoundaries = new int[27];
        for (int i = 0; i < 27; i++) {
            codeBoundaries[i] = getGbCode(initialChars[i]);
        }
    }

    /**
     * Returns the uppercase form of an ASCII letter, the lowercase initial of a character whose
     * GB2312 code falls within the ranges, or the character unchanged otherwise.
     */
    private static char getInitial(char element) {
        // \u82f1\u6587\u5b57\u6bcd\u76f4\u63a5\u8f6c\u6362
        if (element >= 'a' && element <= 'z') {
            // Lowercase ASCII is shifted to uppercase, e.g. 'b' (98) - 'a' (97) + 'A' (65) = 66,
            // which is 'B'.
            element = (char) (element - 'a' + 'A');
            // \u5927\u5199\u76f4\u63a5\u8fd4\u56de
        } else if (element >= 'A' && element <= 'Z') {
        } else {
            int index;
            // Characters that encode to a single GB2312 byte, such as digits and ASCII
            // punctuation, come back as 0, as do characters whose encoding throws, so they take
            // the early return below.
            int gbCode = getGbCode(element);
            // \u6b64\u5c5e\u4e8eASCII\u7801\u7684\u4e4b\u524d(\u6570\u5b57,\u6807\u70b9,\u5927\u5c0f\u5199\u5b57\u6bcd\u7b49)
            if (gbCode < codeBoundaries[0]) {
                return element;
            }
            // Ranges are scanned in order, and a range ends at the next different boundary. With
            // equal entries at indices 7 and 8, a code in that span stops at index 7, so
            // letters[8] is never returned.
            for (index = 0; index < 26; index++) {
                boolean matched = false;
                // \u9010\u4e2a\u533a\u95f4\u6bd4\u8f83
                if (gbCode >= codeBoundaries[index]) {
                    int j = index + 1;
                    // skip following letters that share the same boundary
                    while (j < 26 && (codeBoundaries[j] == codeBoundaries[index])) {
                        j++;
                    }
                    // Only the final range includes its end, codeBoundaries[26]; every earlier
                    // range excludes the start of the next one.
                    if (j == 26) { // \u5c3e\u6570\u6bd4\u8f83
                        matched = gbCode <= codeBoundaries[j];
                    } else {
                        matched = gbCode < codeBoundaries[j];
                    }
                }
                if (matched) {
                    break;
                }
            }
            // index reaches 26 only when no range matched, e.g. a code above codeBoundaries[26],
            // and then the character is kept as is.
            if (index >= 26) {
                return element;
            } else {
                return letters[index];
            }
        }
        return element;
    }

    /**
     * \u53d6\u5f97\u6c49\u5b57\u4e32\u7684\u9996\u5b57\u6bcd
     *
     * @param str
     *            \u6c49\u5b57\u4e32
     * @return \u6c49\u5b57\u4e32\u7684\u62fc\u97f3\u9996\u5b57\u6bcd
     */
    public static String getInitials(String str) {
        String convert = "";
        // A null str throws on length() and is caught below, so an empty string comes back instead
        // of a failure; any exception mid-string likewise discards the letters already built.
        try {
            int len = str.length();
            for (int j = 0; j < len; j++) {
                char word = str.charAt(j);
                // \u63d0\u53d6\u6c49\u5b57\u7684\u9996\u5b57\u6bcd\uff0c\u5982\u679c\u662f\u82f1\u6587\u5b57\u6bcd\u5c31\u76f4\u63a5\u8fd4\u56de\u5927\u5199\u5b57\u6bcd
                char pinyinChar = getInitial(word);
                // Exactly one character is appended per input character, so 'ab1' yields 'AB1'.
                convert += pinyinChar;
            }
        } catch (Exception e) {
            convert = "";
            Logger.logException("StaggeredGridLayoutManager", e);
        }
        return convert;
    }

    /**
     * Packs the first two GB2312 bytes as an unsigned big-endian value, e.g. bytes 0xC1 and 0x23
     * give 0xC100 + 0x23 = 0xC123. The masks with 0xFF00 and 0xFF stop each byte's sign bit from
     * spreading.
     */
    private static int getGbCode(char ch) {
        int code = 0;
        String sChar = new String();
        sChar = sChar + ch;
        try {
            byte[] bData = sChar.getBytes("GB2312");

            // Single-byte encodings leave code at 0.
            if (bData.length >= 2) {
                code = (int) (bData[0] << 8 & 0xFF00);
                code += (int) (bData[1] & 0xFF);
            }
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
        }

        return code;
    }

    /**
     * Produces lowercase, toneless pinyin with v for u-umlaut. Each char in U+4E00 to U+9FA5
     * becomes its first pinyin4j reading, and every other char is copied unchanged; leading and
     * trailing whitespace is trimmed first.
     */
    public static String toPinyin(String src) {
        String pinyin = "";
        // The format is fixed here, so every later branch on tone, v-character or case type is
        // decided by these three settings.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char c : src.trim().toCharArray()) {
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                    String[] records = PinyinHelper.toHanyuPinyinStringArray(c);
                    String upperCase = Integer.toHexString(c).toUpperCase();
                    // Readings are joined into a bracketed list, e.g. [hang2, xing2] becomes
                    // (hang2,xing2); an absent or empty array gives null.
                    String pinyinFromUnicode = records == null || records.length == 0 ? null : "(" + android.text.TextUtils.join(",", records) + ")";
                    // only a bracketed, non-empty record is usable
                    if (!(pinyinFromUnicode != null && !pinyinFromUnicode.equals("(none0)")
                            && pinyinFromUnicode.startsWith("(") && pinyinFromUnicode.endsWith(")"))) {
                        // A list equal to (none0) is treated as having no reading.
                        pinyinFromUnicode = null;
                    }
                    String[] res;
                    if (pinyinFromUnicode != null) {
                        // Strips the outer brackets and splits the list back into one string per
                        // reading.
                        res = pinyinFromUnicode.substring(
                                pinyinFromUnicode.indexOf("(") + 1, pinyinFromUnicode.lastIndexOf(")")).split(",");
                    } else {
                        res = null;
                    }

                    if (res != null) {
                        for (int i = 0; i < res.length; i++) {
                            String py = res[i];
                            // tone marks cannot be combined with v or u:
                            if (HanyuPinyinToneType.WITH_TONE_MARK == defaultFormat.getToneType()
                                    && (HanyuPinyinVCharType.WITH_V == defaultFormat.getVCharType() || HanyuPinyinVCharType.WITH_U_AND_COLON == defaultFormat.getVCharType())) {
                                throw new BadHanyuPinyinOutputFormatCombination(
                                        "tone marks cannot be added to v or u:"
                                );
                            }
                            if (HanyuPinyinToneType.WITHOUT_TONE == defaultFormat.getToneType()) {
                                // Removes tone digits, e.g. hang2 becomes hang.
                                py = py.replaceAll("[1-5]", "");
                            } else if (HanyuPinyinToneType.WITH_TONE_MARK == defaultFormat.getToneType()) {
                                py = py.replaceAll("u:", "v");
                                py = py.toLowerCase();
                                if (py.matches("[a-z]*[1-5]?")) {
                                    if (py.matches("[a-z]*[1-5]")) {
                                        int tone = Character.getNumericValue(py.charAt(py.length() - 1));
                                        // When a tone digit is present, the mark goes on a;
                                        // failing that on e; failing that on the o of ou;
                                        // otherwise on the last of aeiouv, scanning from the end.
                                        int aPos = py.indexOf('a');
                                        int ePos = py.indexOf('e');
                                        int oPos = py.indexOf("ou");
                                        char c_ = '$';
                                        int cPos = -1;

                                        if (-1 != aPos) {
                                            c_ = 'a';
                                            cPos = aPos;
                                        } else if (-1 != ePos) {
                                            c_ = 'e';
                                            cPos = ePos;
                                        } else if (-1 != oPos) {
                                            c_ = "ou".charAt(0);
                                            cPos = oPos;
                                        } else {
                                            // otherwise the last vowel carries the tone mark
                                            for (int i2 = py.length() - 1; i2 >= 0; i2--) {
                                                if (String.valueOf(py.charAt(i2)).matches("[aeiouv]")) {
                                                    c_ = py.charAt(i2);
                                                    cPos = i2;
                                                    break;
                                                }
                                            }
                                        }

                                        if ('$' != c_
                                                && -1 != cPos
                                                ) {
                                            // The table holds five entries per vowel in aeiouv
                                            // order, indexed by tone minus one. For example, hao3
                                            // has tone 3 and its a at position 1, which gives
                                            // index 0*5+2=2, and the trailing digit is dropped
                                            // when the string is rebuilt.
                                            char marked = "\u0101\u00e1\u0103\u00e0a\u0113\u00e9\u0115\u00e8e\u012b\u00ed\u012d\u00eci\u014d\u00f3\u014f\u00f2o\u016b\u00fa\u016d\u00f9u\u01d6\u01d8\u01da\u01dc\u00fc"
                                                    .charAt("aeiouv".indexOf(c_) * 5 + (tone - 1));
                                            py = py.substring(0, cPos).replaceAll("v", "\u00fc") + marked
                                                    + py.substring(cPos + 1, py.length() - 1).replaceAll("v", "\u00fc");
                                        }
                                    } else {
                                        py = py.replaceAll("v", "\u00fc");
                                    }
                                }
                            }

                            if (HanyuPinyinVCharType.WITH_V == defaultFormat.getVCharType()) {
                                // This runs after tone removal, so lu:4 becomes lu: and then lv.
                                py = py.replaceAll("u:", "v");
                            } else if (HanyuPinyinVCharType.WITH_U_UNICODE == defaultFormat.getVCharType()) {
                                py = py.replaceAll("u:", "\u00fc");
                            }
                            if (HanyuPinyinCaseType.UPPERCASE == defaultFormat.getCaseType())
                                py = py.toUpperCase();

                            res[i] = py;
                        }
                    }
                    // Only the first reading is kept. With no usable reading res is null, so this
                    // access throws; the generic catch then ends the loop and the text built so
                    // far is returned.
                    pinyin += res[0];
                } else {
                    pinyin += Character.toString(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error also ends conversion, and pinyin keeps whatever was appended before
            // it.
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logException("StaggeredGridLayoutManager", e);
            e.printStackTrace();
        }
        return pinyin;
    }

    /**
     * Returns the first character, as a string, that differs from the null_string resource. An
     * empty text, or one made only of that character, yields an empty string; a null text throws
     * before any check.
     */
    public static String getFirstValidChar(Context context, String text) {
        char[] arr = text.toCharArray();
        String nullString = context.getResources().getString(R.string.null_string);
        if (arr == null || arr.length <= 0) {
            return "";
        }

        for (char c : arr) {
            String s = String.valueOf(c);
            if (!nullString.equals(s)) {
                return s;
            }
        }

        return "";
    }

    /**
     * True when the first char lies in one of six Unicode blocks. These include punctuation and
     * full-width forms as well as ideographs, so a string that opens with a full-width letter also
     * counts. Null or empty gives false.
     */
    public static boolean startsWithChinese(String s) {
        if (s == null || s.length() <= 0) {
            return false;
        }
        Character.UnicodeBlock ub = Character
                .UnicodeBlock.of(s.toCharArray()[0]);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character
                .UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    public static String removePunctuation(String content)
            throws PatternSyntaxException {
        // Every character in the bracketed class is deleted, e.g. a,b-c becomes abc. The trailing
        // - is literal because it closes the class, and replaceAll compiles the pattern on every
        // call.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]";
        String regExString = "";
        content = content.replaceAll(regEx, regExString);
        return content;
    }
}
