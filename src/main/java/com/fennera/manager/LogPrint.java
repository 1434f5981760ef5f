/*
 * Sends SDK logging to android.util.Log behind one static switch that starts off. Every method
 * except debug checks the switch, so nothing else is logged until setLogPrint(true). Methods
 * without a tag use "FenneraSDK", and the int, long and boolean overloads convert the value to
 * text and reuse the tagged string version.
 */
package com.fennera.manager;

import android.util.Log;

/**
 * SDK 로그 출력. FenneraSDK.setLog 로 켜고 끈다.
 */
public class LogPrint {
    private static final String TAG = "FenneraSDK";
    private static boolean mLogPrint = false;

    public static void setLogPrint(boolean enabled) {
        mLogPrint = enabled;
    }

    public static void d(String msg) {
        if (mLogPrint) Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (mLogPrint) Log.d(tag, msg);
    }

    public static void d(String tag, int msg) {
        d(tag, String.valueOf(msg));
    }

    public static void d(String tag, long msg) {
        d(tag, String.valueOf(msg));
    }

    public static void d(String tag, boolean msg) {
        d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (mLogPrint) Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        if (mLogPrint) Log.e(TAG, msg, e);
    }

    public static void v(String msg) {
        if (mLogPrint) Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (mLogPrint) Log.v(tag, msg);
    }

    /**
     * 로그 스위치와 상관없이 출력한다.
     */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Goes through d, so the separator also obeys the switch.
     */
    public static void line() {
        d("--------------------------------------------------");
    }
}
