package com.fennera.sdk.api;

/**
 * Plain field holder with no validation; every field stays null until assigned.
 */
public class AdBannerWebAPIJson {

    public String introUrl;         //인트로 이미지
    public String bannerUrl;        //직사각 이미지
    public String endingUrl;        //종료 이미지
    public String domain;           //리다이렉트 도메인
    public String rfUrl;            //리다이렉트 url

    public String us;               //리다이렉트 파라미터 us.

    public String s;
    public String u;
    public String shopUrl;
    public String bntype;
    public String b_s;
    public String i_s;
    public String fullEndingUrl;    //전면 이미지



}
