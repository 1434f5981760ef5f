/*
 * Plain holder for a product parse result; the fields keep their Java defaults, false and null,
 * until filled, so data may be null.
 */
package com.fennera.sdk.api;

/**
 * 상품정보 파싱 결과
 */
public class ProductParsingJson {

    /**
     * 작업 결과값
     */
    public boolean result;

    /**
     * 파싱된 상품정보
     */
    public Data data;

    public static class Data {
        public String price;
        public String photoURL;
        public String title;
        public String goodsCode;
        public String productURL;
        public String category;
    }
}
