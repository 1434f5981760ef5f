/*
 * Checks that a string consists only of digits, Latin letters, Hangul jamo or syllables, and
 * whitespace.
 */
package com.fennera.manager;

import java.util.regex.Pattern;

/**
 * 문자열 패턴 검사
 */
public class Patterns {

    private static final Pattern NUM_ENG_HANGUL = Pattern.compile("^[0-9a-zA-Z\\u3131-\\u318E\\uAC00-\\uD7A3\\s]+$");

    /**
     * 숫자, 영문, 한글(과 공백)로만 이루어진 문자열인지 확인한다.
     */
    public static boolean checkNumEngHangulUnicode(String str) {
        // Null gives false, and so does the empty string, because + needs at least one character.
        return str != null && NUM_ENG_HANGUL.matcher(str).matches();
    }
}
