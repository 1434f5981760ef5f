/*
 * Int constants telling intro popups (0) from close popups (1).
 */
package com.fennera.sdk.callback;

public class FenneraAdPopupType {
    /**
     * The private constructor blocks instances, so only the constants are used.
     */
    private FenneraAdPopupType() {}

    public static final int FENNERA_POPUP_INTRO = 0;
    public static final int FENNERA_POPUP_CLOSE = 1;
}
