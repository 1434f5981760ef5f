package com.fennera.sdk.callback;

/**
 * Ad types are one-letter string codes; "z" stands for no ad type.
 */
public class FenneraAdType {
    private FenneraAdType() {}

    public static final String AD_MOBILE_NOTHING_TYPE = "z";

    public static final String AD_MOBILE_BANNER_TYPE = "a";

    // 진입 팝업 네모 형태 광고
    public static final String AD_MOBILE_INTRO_POPUP_SMALL_SQUARE_TYPE = "c";

    // 종료 팝업 네모 형태 광고
    public static final String AD_MOBILE_ENDING_POPUP_SMALL_SQUARE_TYPE = "e";
}
