package com.fennera.sdk.api;

/**
 * Flags and the version arrive as strings, so callers compare text rather than booleans or
 * numbers. Any field missing from the response stays null.
 */
public class AppInfoAPIJson {
    /**
     * 작업 결과값
     */
    public String result;

    /**
     * 쇼핑몰 회원
     */
    public String parsname;
    /**
     * 광고 여부
     */
    public String advertiseflg;
    /**
     * 리타겟팅 여부
     */
    public String retargetflg;
    /**
     * 홈 URL
     */
    public String LINK_HOME;
    /**
     * 장바구니 URL
     */
    public String LINK_CART;
    /**
     * 마이페이지 URL
     */
    public String LINK_MYPAGE;
    /**
     * 배송조회 URL (단일)
     */
    public String LINK_DELIVERY;
    /**
     * 배송조회 URL (복수)
     */
    public String LINK_DELIVERY_MULTI;
    /**
     * 고객센터
     */
    public String HELP_DESK_TEL;
    /**
     * 바로가기 링크 URL
     */
    public String SHORT_CUT_LINK_URL;
    /**
     * 위치
     */
    public String Position_flg;
    /**
     * 페이스북 URL
     */
    public String LINK_FACEBOOK;
    /**
     * 블로그
     */
    public String LINK_BLOG;
    /**
     * 인트로 이미지
     */
    public String intro_img;
    /**
     * 어플 버전 정보
     */
    public String appVer;
}
