/*
 * Wraps SharedPreferences with a fresh lookup on each call. Every access goes through the
 * application context when there is one, so activity contexts resolve to the same files. Getters
 * read only the default file and return fixed defaults: an empty string, false, 0 or -1f. The
 * overloads that take a name only write. Every setter calls commit, which writes synchronously
 * before returning.
 */
package com.fennera.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 매니저.
 * 기본 형태는 앱 패키지명의 파일 하나를 쓰고, name 인자 형태는 그 이름의 파일을 쓴다.
 * name 이 앱 패키지명이면 두 형태가 같은 파일에서 만난다.
 */
public class SpManager {

    private static final String KEY_BROWSER_SEND_RECIEVER = "Key.FENNERA_BROWSER_SEND_RECIEVER";

    /**
     * Falls back to the given context when getApplicationContext returns null.
     */
    private static SharedPreferences getPreferences(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return getPreferences(app, app.getPackageName());
    }

    private static SharedPreferences getPreferences(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * No getter takes a name, so a value written under another name cannot be read back through
     * this class.
     */
    public static void setString(Context context, String name, String key, String value) {
        getPreferences(context, name).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void setBoolean(Context context, String name, String key, boolean value) {
        getPreferences(context, name).edit().putBoolean(key, value).commit();
    }

    public static int getInteger(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void setInteger(Context context, String name, String key, int value) {
        getPreferences(context, name).edit().putInt(key, value).commit();
    }

    /**
     * 저장된 값이 없으면 -1 을 돌려준다.
     */
    public static float getFloat(Context context, String key) {
        return getPreferences(context).getFloat(key, -1f);
    }

    /**
     * There is no default-file setFloat, so getFloat finds a value only when name is the package
     * name.
     */
    public static void setFloat(Context context, String name, String key, float value) {
        getPreferences(context, name).edit().putFloat(key, value).commit();
    }

    /**
     * Read from the default file; false when it was never set.
     */
    public static boolean getBrowserSendReciever(Context context) {
        return getBoolean(context, KEY_BROWSER_SEND_RECIEVER);
    }

    public static void setBrowserSendReciever(Context context, boolean value) {
        setBoolean(context, KEY_BROWSER_SEND_RECIEVER, value);
    }
}
