/*
 * Shows the intro popup, or an ending popup, as a FenneraSDKWebView inside a RelativeLayout, with
 * the mode taken from the KEY_MODE intent extra. The window setup matches the ending popup: no
 * title bar, transparent background, no finish on an outside touch, volume on the music stream,
 * and the decor view hidden after creation. In intro mode the container starts INVISIBLE.
 * Key.FENNERA_APP_LIFE_STATE is set true on create and resume and false on pause. Key events never
 * reach this activity's own handlers.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

/**
 * 
 * 인트로팝업
 *
 */
public class WebPopupActivity extends Activity implements View.OnClickListener{

	public static final int MAX_BANNER_COUNT = 2;
	
	public static final String KEY_MODE = "WebViewActivity.KEY_MODE";
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	
	private FenneraSDKWebView mWebView;
	
	/*********************************************************************************
	 * 
	 * ACTIVITY LIFE CYCLE FUNCTIONS
	 * 
	 *********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With the extra missing, the mode defaults to intro; any non-zero value selects an ending
		// view type.
		int mode = getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO);
		
		setFinishOnTouchOutside(false);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setVisibility(View.GONE);
				
		mWebView = new FenneraSDKWebView(this);
		
		RelativeLayout mainLayout = new RelativeLayout(this);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    display.getMetrics(metrics);
	    
	    
		String viewType;
		if(mode == KEY_MODE_INTRO){
			
			viewType = "Key.VIEW_TYPE_INTRO";
			
			// Insets the web view by 40dp at the sides and 80dp at the top and bottom.
			mWebView.setPadding(Utils.convertDpToPx(this, 40),
	    			Utils.convertDpToPx(this, 80),
	    			Utils.convertDpToPx(this, 40),
	    			Utils.convertDpToPx(this, 80));
			
			// INVISIBLE still lays the container out; nothing in this class makes it visible, and
			// setType is the only call that receives it besides setContentView.
			mainLayout.setVisibility(View.INVISIBLE);
			
		}else{
			// The stored flag chooses the full ending, which has no padding, over the padded
			// ending.
			if(SpManager.getBoolean(getApplicationContext(), "Key.ENDING_POPUP_TYPE")){
				viewType = "Key.VIEW_TYPE_FULL_ENDING";
			}else{
				viewType = "Key.VIEW_TYPE_ENDING";
				
				mWebView.setPadding(Utils.convertDpToPx(this, 40),
		    			Utils.convertDpToPx(this, 80),
		    			Utils.convertDpToPx(this, 40),
		    			Utils.convertDpToPx(this, 80));
				
			}	
		}
		
		mWebView.setType(this, viewType, mainLayout);
		
		mainLayout.addView(mWebView);
		setContentView(mainLayout);
		
		// Marks the app life state as active as soon as the popup is built, before onResume writes
		// it again.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		// Written false before super.onPause, so the stored flag drops as soon as the popup leaves
		// the foreground.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
		
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super means the activity and its views never handle any
		// key, so onKeyDown and onBackPressed do not run here.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Touch events, unlike key events, are dispatched normally.
		return super.dispatchTouchEvent(ev);
	}
}
