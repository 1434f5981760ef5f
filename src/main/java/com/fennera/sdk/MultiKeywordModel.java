/*
 * Mutable holder pairing a keyword with a count; they start as null and 0, and the setters do no
 * checks.
 */
package com.fennera.sdk;

/**
 * 키워드와 그 키워드가 나온 횟수
 */
public class MultiKeywordModel {

    private String keyword;
    private int count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
