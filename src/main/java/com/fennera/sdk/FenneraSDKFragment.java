package com.fennera.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

/**
 * FragmentActivity counterpart of FenneraSDKActivity. It has the same forwarding, but lacks
 * getFenneraSDK(Context), and onRestart finishes the screen.
 */
public class FenneraSDKFragment extends FragmentActivity {

    private FenneraSDK mFenneraSDK;

    private static FenneraSDKFragment instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this; /*초기화*/
        mFenneraSDK = new FenneraSDK(this);

    }

    /**
     * A bare instance built here never runs onCreate. Its mFenneraSDK stays null until getFenneraSDK
     * is called.
     */
    public static FenneraSDKFragment getInstance() {

        if ( instance == null )
            instance = new FenneraSDKFragment();
        return instance;
    }

    /* getFenneraSDK 함수는 외부에서 접근하여 FenneraSDK class의 함수를 이용할때 필요함. */
    public FenneraSDK getFenneraSDK() {
        if ( mFenneraSDK == null )
            mFenneraSDK = new FenneraSDK(this);

        return mFenneraSDK;
    }


    /**
     * Intro Popup의 '오늘은 그만보기' 버튼 표시 여부
     * @param visibility 표시 여부
     */
    public void setIntroPopupTodayClosedVisibility(boolean visibility) {
    	// Without a FenneraSDK these setters do nothing, and the value is not kept for later.
    	if ( mFenneraSDK != null )
    		mFenneraSDK.setIntroPopupTodayClosedVisibility(visibility);
    }

	/**
	 * Ending Popup 을 배경이 꽉차게끔 늘릴지 여부
	 * */
	public void setFullEndingPopupVisibility(boolean visibility){
		if(mFenneraSDK != null)
			mFenneraSDK.setFullEndingPopupVisibility(visibility);
	}

	/**
	 * Intro Popup 광고의 유무
	 * */
	public void setIntroPopupVisibility(boolean visibility){
		if(mFenneraSDK != null)
			mFenneraSDK.setIntroPopupVisibility(visibility);
	}

	/**
	 * Ending Popup 광고의 유무
	 * */
	public void setEndingPopupVisibility(boolean visibility){
		if(mFenneraSDK != null)
			mFenneraSDK.setEndingPopupVisibility(visibility);
	}

	/**
	 * Ending Popup 불투명도 설정
	 * */
	public void setEndingPopupAlpha(float alpha){
		if(mFenneraSDK != null)
			mFenneraSDK.setEndingPopupAlpha(alpha);
	}

	/**
	 * Log 유무
	 * @param enabled
     */
	public void setFenneraSDKLog(boolean enabled){
		if(mFenneraSDK != null)
			mFenneraSDK.setLog(enabled);
	}

	/**
	 * Ending Popup Cancelable
	 * */
	public void setEndingCancelable(boolean cancelable) {
		if ( mFenneraSDK != null )
			mFenneraSDK.setEndingCancelable(cancelable);
	}

	@Override
	protected void onRestart() {
		// The flag is cleared before finish(), so it only ever closes one restart.
		if(SpManager.getBrowserSendReciever(this)){
			SpManager.setBrowserSendReciever(this, false);
			finish();
		}
		super.onRestart();
	}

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

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A true result from the SDK consumes the key before default handling.
		if ( mFenneraSDK.onKeyDown(keyCode, event) )
			return true;
		else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogPrint.d("requestCode", requestCode);
		LogPrint.d("resultCode", resultCode);
		mFenneraSDK.onActivityResult( requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * FenneraSDK 가 사용할 context 를 다시 설정해주는 함수
	 * */
	public void setChildContext(Context _context){
		mFenneraSDK.setChildContext(_context);
	}
}
