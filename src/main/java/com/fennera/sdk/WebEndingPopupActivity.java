/*
 * Shows an intro or ending popup whose content is a FenneraSDKWebView inside a RelativeLayout. The
 * mode comes from the KEY_MODE intent extra. The window has no title bar and a transparent
 * background, does not finish on an outside touch, and routes volume keys to the music stream. Its
 * decor view is hidden right after creation. Key.FENNERA_APP_LIFE_STATE is written true in
 * onCreate and onResume and false in onPause, so the stored flag follows whether this popup is in
 * the foreground.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

/**
 * 
 * 엔딩팝업
 *
 */
public class WebEndingPopupActivity extends Activity implements View.OnClickListener{

	public static final int MAX_BANNER_COUNT = 2;
	
	public static final String KEY_MODE = "WebViewActivity.KEY_MODE";
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	public static final int KEY_MODE_CLOSE_MIN = 2;
	
	private FenneraSDKWebView mWebView;
	
	/*********************************************************************************
	 * 
	 * ACTIVITY LIFE CYCLE FUNCTIONS
	 * 
	 *********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature must run before any content is set, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A missing extra gives intro mode; every other value, including KEY_MODE_CLOSE_MIN, takes
		// the ending branch.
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
	    
		RelativeLayout.LayoutParams lpCenter =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		lpCenter.width = 1;
		lpCenter.height = 1;
		
		String viewType;
		if(mode == KEY_MODE_INTRO){
			
			viewType = "Key.VIEW_TYPE_INTRO";
			
			// The padding is 40dp at the sides and 80dp at the top and bottom, which insets the
			// web content inside the popup.
			mWebView.setPadding(Utils.convertDpToPx(this, 40),
	    			Utils.convertDpToPx(this, 80),
	    			Utils.convertDpToPx(this, 40),
	    			Utils.convertDpToPx(this, 80));
			
		}else{
			// The stored Key.ENDING_POPUP_TYPE flag picks the full ending, which has no padding,
			// over the padded ending.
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
		
		// setType gets the activity, the chosen view type and the container before the web view is
		// added to it.
		mWebView.setType(this, viewType, mainLayout);

		mainLayout.addView(mWebView);
		mainLayout.setLayoutParams(lpCenter);
		setContentView(mainLayout);
		
		SpManager.setBoolean(getApplicationContext(),
				"Key.FENNERA_APP_LIFE_STATE", true);
		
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
		// Cleared before super.onPause, so the stored flag is false while the popup is not in the
		// foreground.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
		
	}
	
}
