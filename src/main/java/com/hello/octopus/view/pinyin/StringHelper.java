package com.hello.octopus.view.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text, for index letters and sort keys. Characters without a pinyin reading
 * are kept as they are.
 */
public class StringHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * First pinyin letter of each character, upper case: "北京" gives "BJ", "Tom" gives "TOM".
     * Never empty: null or empty input gives "#".
     */
    public static String getPinYinHeaderChar(String str) {
        if (str == null || str.length() == 0) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String pinyin = toPinyin(str.charAt(i));
            sb.append(pinyin != null ? pinyin.charAt(0) : str.charAt(i));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Full pinyin without tones, lower case: "北京" gives "beijing"; other characters stay.
     */
    public static String getPingYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String pinyin = toPinyin(str.charAt(i));
            if (pinyin != null) {
                sb.append(pinyin);
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    /** The first reading of c, or null when c has none. */
    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
