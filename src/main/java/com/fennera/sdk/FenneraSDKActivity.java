package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

/**
 * Host activity that owns one FenneraSDK and forwards lifecycle, key and activity-result events to
 * it.
 */
public class FenneraSDKActivity extends Activity {

    private FenneraSDK mFenneraSDK;

    private static FenneraSDKActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogPrint.d("Fennera SDK Run");
        super.onCreate(savedInstanceState);

        instance = this; /*초기화*/
        mFenneraSDK = new FenneraSDK(this);

    }

    /**
     * Returns the activity stored by the latest onCreate. If there is none, a bare instance is
     * built that never ran onCreate, so its mFenneraSDK is null until getFenneraSDK is called.
     */
    public static FenneraSDKActivity getInstance() {

        if ( instance == null )
            instance = new FenneraSDKActivity();
        return instance;
    }

    /* getFenneraSDK 함수는 외부에서 접근하여 FenneraSDK class의 함수를 이용할때 필요함. */
    public FenneraSDK getFenneraSDK() {
        if ( mFenneraSDK == null )
            mFenneraSDK = new FenneraSDK(this);

        return mFenneraSDK;
    }

    /**
     * The context is used only when no FenneraSDK exists yet. Otherwise it is ignored.
     */
    public FenneraSDK getFenneraSDK(Context context){
        if ( mFenneraSDK == null )
        mFenneraSDK = new FenneraSDK(context);

        return mFenneraSDK;
    }

    @Override
    protected void onRestart() {
        // The flag is cleared so it acts once. This activity keeps running, unlike
        // FenneraSDKFragment, which finishes here.
        if(SpManager.getBrowserSendReciever(this)){
            SpManager.setBrowserSendReciever(this, false);
        }
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Intro Popup의 '오늘은 그만보기' 버튼 표시 여부
     * @param visibility 표시 여부
     */
    public void setIntroPopupTodayClosedVisibility(boolean visibility) {
    	// Before onCreate or getFenneraSDK runs, this and the setters below do nothing.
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

		// The SDK sees every key first. Returning true consumes the key and skips default
		// handling.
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
		// The SDK handles the result before the superclass does.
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
