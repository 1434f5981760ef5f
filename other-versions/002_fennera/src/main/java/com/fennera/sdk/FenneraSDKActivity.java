package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

/**
 * Hosts a FenneraSDK and forwards lifecycle, key and activity-result events to it.
 */
public class FenneraSDKActivity extends Activity {

    private static FenneraSDKActivity instance;
    private FenneraSDK mFenneraSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogPrint.d("Fennera SDK Run");
        super.onCreate(savedInstanceState);
        // Set before the SDK is built, so getInstance() already returns this activity while
        // FenneraSDK is constructed.
        instance = this;
        mFenneraSDK = new FenneraSDK(this);
    }

    /**
     * With no created activity, this calls the constructor directly; the framework never starts
     * that object, so onCreate does not run and mFenneraSDK stays null until getFenneraSDK builds it.
     * onDestroy clears instance when it still holds the destroyed activity.
     */
    public static FenneraSDKActivity getInstance() {
        if (instance == null) {
            instance = new FenneraSDKActivity();
        }
        return instance;
    }

    public FenneraSDK getFenneraSDK() {
        if (mFenneraSDK == null) {
            mFenneraSDK = new FenneraSDK(this);
        }
        return mFenneraSDK;
    }

    /**
     * The context is used only when no SDK exists yet; after that it is ignored.
     */
    public FenneraSDK getFenneraSDK(Context context) {
        if (mFenneraSDK == null) {
            mFenneraSDK = new FenneraSDK(context);
        }
        return mFenneraSDK;
    }

    @Override
    protected void onRestart() {
        // Resets the browser flag before the framework's restart handling.
        if (SpManager.getBrowserSendReciever(this)) {
            SpManager.setBrowserSendReciever(this, false);

        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * These setters do nothing while mFenneraSDK is null, that is, before onCreate or getFenneraSDK.
     */
    public void setIntroPopupTodayClosedVisibility(boolean visibility) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setIntroPopupTodayClosedVisibility(visibility);
        }
    }

    public void setFullEndingPopupVisibility(boolean _type) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setFullEndingPopupVisibility(_type);
        }
    }


    public void setIntroPopupVisibility(boolean _type) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setIntroPopupVisibility(_type);
        }
    }

    public void setEndingPopupVisibility(boolean _type) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setEndingPopupVisibility(_type);
        }
    }

    public void setEndingPopupAlpha(float _val) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setEndingPopupAlpha(_val);
        }
    }

    public void setFenneraSDKLog(boolean _is) {
        if (mFenneraSDK != null) {
            mFenneraSDK.setLog(_is);
        }
    }

    /**
     * Does not call super, so nothing is written to outState, including view hierarchy state.
     */
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The lifecycle forwards below have no null check and rely on mFenneraSDK being set in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFenneraSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFenneraSDK.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFenneraSDK.onDestroy();
        if (instance == this) instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees the key first; when it returns true the event is consumed and the default
        // handling is skipped.
        if (mFenneraSDK.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogPrint.d("requestCode", requestCode);
        LogPrint.d("resultCode", resultCode);
        // The SDK receives the result before Activity's own handling.
        mFenneraSDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setChildContext(android.content.Context context){
        mFenneraSDK.setChildContext(context);
    }

}
