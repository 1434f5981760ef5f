package com.fennera.sdk.api;

/**
 * 베너 정보
 */
public class BannerInfoAPIJson {
    /**
     * 상태
     */
    public String result;

    /**
     * 베너
     */
    public String data;
}
