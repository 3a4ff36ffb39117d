/*
 * Turns each Chinese character in a string into the lowercase initial of its pinyin. It looks up
 * the character's GB2312 code among the start codes of each initial's block, which works because
 * first-level characters are ordered by pinyin. The start codes are computed once, in the
 * singleton's constructor.
 */
package com.galsadex.mworkstation.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音：按 GB2312 一级汉字（按拼音排序）的编码区间得到每个汉字的拼音首字母，用于字母索引和排序
 */
public class CharacterParser {
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /**
     * LETTERS 中每个首字母在一级汉字里的第一个字，最后的“座”是一级汉字的最后一个字
     */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座";
    private static final CharacterParser INSTANCE = new CharacterParser();
    /**
     * mCodes[i] is the GB2312 code of FIRST_CHARS' i-th character; the extra last entry only
     * closes the range.
     */
    private final int[] mCodes = new int[FIRST_CHARS.length()];

    private CharacterParser() {
        for (int i = 0; i < mCodes.length; i++) {
            mCodes[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * 每个一级汉字换成其拼音首字母（小写），其它字符（字母、数字、二级汉字等）原样保留，
     * 如 "北京301医院" 得 "bj301yy"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (char c : chs.toCharArray()) {
            int code = gbCode(c);
            // Scanning down from the last letter finds the largest start code not above this code.
            // For example, a code between mCodes[1] and mCodes[2] stops at i = 1, giving 'b', and
            // the range's last character stops at i = 22, giving 'z'. The scan ends by i = 0
            // because code >= mCodes[0].
            int i = LETTERS.length() - 1;
            if (code >= mCodes[0] && code <= mCodes[LETTERS.length()]) {
                while (code < mCodes[i]) {
                    i--;
                }
                c = LETTERS.charAt(i);
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // The two bytes combine big-endian into one code. A character that does not encode to two
        // bytes gets 0 and, like any code outside the range, is kept unchanged.
        return bytes.length == 2 ? (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff) : 0;
    }
}
