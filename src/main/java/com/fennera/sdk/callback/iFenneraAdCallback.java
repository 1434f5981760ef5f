/*
 * Declares a callback interface for ad-loading results, with a nested holder of integer result
 * codes where success is positive and every failure is negative.
 */
package com.fennera.sdk.callback;

import org.json.JSONObject;

public interface iFenneraAdCallback {

    public class FenneraAdResultType{
        /**
         * The private constructor keeps the holder from being instantiated, so it serves only as a
         * namespace for constants.
         */
        private FenneraAdResultType(){}

        public static final int FENNERA_SUCCESS_AD_LOADING               = 1;

        /**
         * All failure codes are distinct negatives, so a sign check separates them from success.
         */
        public static final int FENNERA_FAIL_NO_CAMPAIN_SCRIPT_DATA      = -111;
        public static final int FENNERA_FAIL_NO_AD_DATA                  = -222;
        public static final int FENNERA_FAIL_NO_SETTING_AD_TYPE          = -333;
        public static final int FENNERA_FAIL_INTRO_POPUP_DURATION        = -444;
        public static final int FENNERA_FAIL_INTRO_POPUP_UNAVAILABLE     = -555;
        public static final int FENNERA_FAIL_CLOSE_POPUP_UNAVAILABLE     = -666;
        public static final int FENNERA_FAIL_RECT_BANNER_UNAVAILABLE     = -777;
        public static final int FENNERA_FAIL_EXCEPTION_ERROR             = -888;
    }

    void onLoadedFenneraAdData(JSONObject objFenneraAd);

    void onLoadedFenneraAdInfo(String advertiserImpressionUrl, boolean isFenneraServer);

    /**
     * Carries the same server flag as the success callback.
     */
    void onFailedFenneraAdInfo(String url, int errorCode, boolean isFenneraServer);
}
