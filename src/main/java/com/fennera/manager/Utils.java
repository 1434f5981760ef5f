/*
 * Stateless helpers: dp/px conversion by display density, rounded to the nearest pixel, an
 * active-network check, and a device model prefix test.
 */
package com.fennera.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 화면 단위 변환, 네트워크 상태, 단말 모델 확인
 */
public class Utils {

    public static int convertDpToPx(Context context, int dp) {
        // For example, at density 2.75, 10 dp is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertpxTodp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static boolean isConnectNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * LG Optimus Vu (LG-F100S/L/K) 단말 여부
     */
    public static boolean isOptimusVUModel() {
        return Build.MODEL != null && Build.MODEL.startsWith("LG-F100");
    }
}
