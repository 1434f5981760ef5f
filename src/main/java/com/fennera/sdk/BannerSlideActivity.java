/*
 * Shows ad products as swipeable pages in a dialog-themed window that stays hidden until a banner
 * result is known. onCreate wires the buttons, reads the intro or close mode from the intent, and
 * asks TargetingUtils.onLogic for a product. Its callback calls onConnect, which either requests a
 * banner list through AdAsyncTask or shows a single page whose content comes from the database.
 * The static fields mResultList, mPageTotal and mScriptFlag are shared with the nested fragment,
 * which reads them when it builds each page, so they must be set before the adapter is recreated.
 * Page dots are rebuilt from mPageTotal, and onConnectViewCountAPI sends a view count for each
 * selected page until that page's flag records a success.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.DateManager;
import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.ResourceManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 팝업 배너를 슬라이드 형태로 보여주기 위한 클래스.
 */
public class BannerSlideActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Intent extra that holds the popup mode; getIntExtra falls back to KEY_MODE_INTRO when the
	 * extra is missing.
	 */
	public static final String KEY_MODE 	 	    			= "PopupActivity.KEY_MODE";
	public static final int    KEY_MODE_INTRO                	= 0;
	public static final int    KEY_MODE_CLOSE 					= 1;
	
	/**
	 * Used in three places: as the number of banners requested, as the offscreen page limit, and
	 * as the threshold below which the page dots are hidden.
	 */
	public static final int MAX_BANNER_COUNT 					= 2;

	private ViewPager mViewPager 								= null;
	private AdAsyncTask mADAsyncTask 							= null;
	
	/**
	 * Static handle to the running instance. onDestroy clears it only while it still points at
	 * that same instance, so a newer instance keeps its own reference.
	 */
	public  static Activity sActivity 							= null;
	/**
	 * Static so that the static fragment class can read the product for its page index. It is
	 * filled by the banner response or by onExceptionErrorDefence, and emptied in onDestroy.
	 */
	public  static ArrayList<ProductModel> mResultList 			= null;	// 배너 연결에 의해 사용
	
	/**
	 * Page count that the adapter reports and the number of dots drawn. It starts at 1 and, being
	 * static, keeps its last value across instances.
	 */
	private static int mPageTotal 								= 1;	// 팝업 창 갯수
	/**
	 * Static copy of the targeting callback's flag. Fragments read it to choose between
	 * list-backed content and content loaded from the database.
	 */
	private static boolean mScriptFlag							= false;
	
	private SectionsPagerAdapter mSectionsPagerAdapter			= null;
	/**
	 * One entry per product in mResultList, set to true only after that product's view count
	 * succeeds. It stays null until the first banner response.
	 */
	private Boolean[] mCheckViewCountFlags 						= null;
	/**
	 * Taken from the intent mode. Any mode value other than the two known ones leaves it at 0,
	 * which equals KEY_MODE_INTRO.
	 */
	private int mCurrentPopupMode 								= 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window is created with the dialog
		// style.
		setTheme(R.style.Dialog);
		/**
		 * 음량 조절 키는 미디어 음량을 조절함.
		 */
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	// The window background is fully transparent, so only the dialog content is drawn.
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fennera_activity_popup);
        
        /** 배너가 확인될 때까지 전체 뷰를 숨김 **/
        getWindow().getDecorView().setVisibility(View.GONE);
        
        // Published as soon as the activity is created, before any banner request starts.
        sActivity = this;
        
		// Create the adapter that will return a fragment for each of the
		// primary sections of the app.
		if (mSectionsPagerAdapter == null) {
			// This first adapter reports the current static mPageTotal. It is replaced once a
			// banner response or the single-page path sets the real count.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		}
		
        ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);
		/** 버튼 클릭 리스너 연결.	 */
		btnClose.setOnClickListener( 
		new OnClickListener() {
			public void onClick(View v) {
				BannerSlideActivity.this.finish();
			}
		});
		
		// Checking the box stores today's date and closes the popup. Unchecking writes nothing, so
		// an earlier stored date remains.
		CheckBox cbClose = (CheckBox)findViewById(R.id.checkbox);
		
		cbClose.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean state)  {
				if(state) {
					SpManager.setString(getApplicationContext(), "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
					BannerSlideActivity.this.finish();
				}
			}
		});
		
		// Set up the ViewPager with the sections adapter.
		try {
			// Pager setup is wrapped in a try block; an exception here is logged and onCreate goes
			// on to build the dots, the buttons and the targeting request.
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			/**
			 * ViewPager 페이지 미리 로딩 설정.
			 */
			mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT);
			/** 옵티머스VU는 배너 사이즈 변경 **/
			if(Utils.isOptimusVUModel()) {
				try{
					ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();
					// On that device model the pager height is forced to 380 dp. If this fails,
					// the layout's own height is kept.
					viewPagerParam.height = Utils.convertDpToPx(getApplicationContext(), 380);
					mViewPager.setLayoutParams(viewPagerParam);
				} catch (Exception e) {
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageSelected(int position) {
					// Each selection tries to send a view count. The call returns early for an
					// index past the list or for a product whose count already succeeded.
					onConnectViewCountAPI(position);
					setCurrentPageIcon( position );
				}
			});
			
		} catch (Exception e) {
			LogPrint.e("onCreate() Exception!", e);
		}
		
		// The dots are built from whatever mPageTotal holds now. They are rebuilt again after the
		// banner response changes it.
		initPageIcon();
		setCurrentPageIcon( 0 );
		/** Activity Life Cycle 변수 등록 */
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
        
        Button btnOK = (Button)findViewById(R.id.btn_ok);
		/** 버튼 클릭 리스너 연결.	 */
        btnOK.setOnClickListener(
		new OnClickListener() {
			public void onClick(View v) {
				// Only the OK button sets RESULT_OK. Every other way of closing leaves Android's
				// default result, RESULT_CANCELED.
				setResult(RESULT_OK);
				BannerSlideActivity.this.finish();
			}
		});
		
        Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		/** 버튼 클릭 리스너 연결.	 */
		btnCancel.setOnClickListener(
		new OnClickListener() {
			public void onClick(View v) {
				BannerSlideActivity.this.finish();
			}
		});

		// checkbox : 인트로 팝업일 경우만 보이고, 그 외는 숨김 처리.
		RelativeLayout sectionTodayClose = (RelativeLayout)findViewById(R.id.section_today_close);
		RelativeLayout sectionCloseButton = (RelativeLayout)findViewById(R.id.section_close_button);
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);
        
		// The mode decides which footer is shown. Intro shows the today-close section, close shows
		// the close-button section, and an unknown value changes neither.
		switch (getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO)) {
		case KEY_MODE_INTRO:
			mCurrentPopupMode = KEY_MODE_INTRO;
			
			// In intro mode the checkbox is visible only when this stored boolean is true;
			// otherwise it is gone.
			if(SpManager.getBoolean(getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY")) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			sectionTodayClose.setVisibility(View.VISIBLE);
			sectionCloseButton.setVisibility(View.GONE);
			break;
		case KEY_MODE_CLOSE:
			mCurrentPopupMode = KEY_MODE_CLOSE;
        	
        	sectionTodayClose.setVisibility(View.GONE);
        	sectionCloseButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
        
        // The callback first shows the intro image with a zero-length fade-in and then starts
        // onConnect. If either throws, the error is logged and the window stays hidden.
        TargetingUtils.onLogic(getApplicationContext(), new TargetingUtils.OnCallbackTargetingLogicListener() {
			
			@Override
			public void onResponse(ProductModel modelProduct, boolean isScriptFlag) {
				try {
					onChangedLodingPhoto(BannerSlideActivity.this, true);
					onConnect(modelProduct, isScriptFlag);
				} catch(Exception e) {
					LogPrint.e("onLogic() Exception!", e);
				}
			}
		});
    }
    
    @Override
	protected void onDestroy() {
    	
		// The shared list is emptied and dropped so that a later instance does not start from
		// these products.
		if (mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}
		
		// Only a task that is still running is cancelled; a reference to a finished task is left
		// as it is.
		if (mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mADAsyncTask.cancel(true);
			mADAsyncTask = null;
		}
		
		if (mViewPager != null) {
			// Releases the view resources held under the pager before the activity is destroyed.
			ResourceManager.recursiveRecycle(mViewPager);
		}
		
		mSectionsPagerAdapter = null;
		// Compared by identity so that a newer instance, already stored in sActivity, is not
		// cleared by an older one being destroyed.
		if(sActivity == this) sActivity = null;
		super.onDestroy();
	}

    @Override
    protected void onResume() {
    	/** Activity Life Cycle 변수 */
    	SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}
    
    @Override
	protected void onPause() {
    	/** Activity Life Cycle 변수 */
    	SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		// The life-state flag is false while paused and set back to true in onResume and onCreate.
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Static so the fragment can call it with getActivity(). The context is cast to Activity, and
	 * a null context returns at once. If true, the image fades in; if false, it fades out.
	 */
	static void onChangedLodingPhoto(Context context, boolean mode) throws Exception {
		
		if (context == null) return;
		
		AlphaAnimation aniAlphaIn = new AlphaAnimation(0, 1);
		AlphaAnimation aniAlphaOut = new AlphaAnimation(1, 0);
		// 1000 * 0 gives 0 ms, so the fade-in reaches full opacity at once. The fade-out takes
		// 1000 * 1, which is 1000 ms.
		aniAlphaIn.setDuration(1000 * 0);
		// fillAfter keeps the final alpha, so a faded-out image stays invisible even though its
		// visibility is VISIBLE.
		aniAlphaIn.setFillAfter(true);
		aniAlphaOut.setDuration(1000 * 1);
		aniAlphaOut.setFillAfter(true);
		
		// 인트로 사진.
		ImageView ivIntro = (ImageView)((Activity)context).findViewById(R.id.intro_image);
		
		if(ivIntro != null) {
			ivIntro.setVisibility(View.VISIBLE);
			if(mode) {
				ivIntro.setAnimation( aniAlphaIn );
			} else {
				ivIntro.setAnimation( aniAlphaOut );
			}
		}
	}
    
    /** Class 간 통신에 의해 사용 **/
    private void onConnect(final ProductModel modelProduct, final boolean isScriptFlag) throws Exception {
		// Stored in the static field before branching, because the banner callback and the
		// fragments read this copy later.
		mScriptFlag = isScriptFlag;
		LogPrint.d("팝업배너: 서버 연결 시작.");
		if(!isScriptFlag) {	// 일반 배너 보여야 할 때
			// ADAsyncTask 객체 생성, 사용, Cancel 처리
			if (mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				mADAsyncTask.cancel(true);
			}
			
			AdMcInfo adMcInfo = null;
			// Intro mode loads campaign info of type "c" and close mode loads type "e"; any other
			// mode leaves adMcInfo null.
			if(mCurrentPopupMode == KEY_MODE_INTRO) {	// 인트로 팝업일 때, 캠페인 정보 가져오기 위함.
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 인트로 팝업(250x250)이니 'c' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
			} else if(mCurrentPopupMode == KEY_MODE_CLOSE) {	// 종료 팝업일 때, 캠페인 정보 가져오기 위함.
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 종료 팝업(250x250)이니 'e' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			}
			
			// Without campaign info nothing is requested, and the still hidden window finishes.
			if(adMcInfo == null) {
				LogPrint.d("PopupActivity :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");
				finish();
				return; // 조건 미달 시 리턴
			}
			int mc, us;
			String imgType;
			try {
				mc = adMcInfo.getMc();
				us = adMcInfo.getUs();
				imgType = adMcInfo.getImgType();
				LogPrint.d("PopupActivity", "onConnect() :: mc - " + mc);
				LogPrint.d("PopupActivity", "onConnect() :: us - " + us);
				LogPrint.d("PopupActivity", "onConnect() :: imgType - " + imgType);
				mADAsyncTask = new AdAsyncTask(getApplicationContext());
				// Requests up to MAX_BANNER_COUNT banners, passing an empty string plus the
				// campaign's mc, us and image type. The pager is rebuilt inside the callback.
				mADAsyncTask.connectBannerInfo(modelProduct, "", MAX_BANNER_COUNT	// 공통 부분
											, mc, us, imgType 	// 연결에 필요한 매개변수들
											, new AdAsyncTask.OnCallbackBannerListener() {
					
					@Override
					public void onResponse(ArrayList<ProductModel> resultList, String siteCode, boolean stateFlag) {
						// When stateFlag is false the activity finishes, but the list handling
						// below still runs on the finishing activity.
						if(stateFlag) { // 배너가 있다고 확인했을 경우에만 전체 뷰를 보임.
							BannerSlideActivity.this.getWindow().getDecorView().setVisibility(View.VISIBLE);
						} else {
							BannerSlideActivity.this.getWindow().getDecorView().setVisibility(View.GONE);
							BannerSlideActivity.this.finish();
						}
						try {
							// A null or empty list calls onExceptionErrorDefence, which assigns
							// mResultList in its own callback. The lines below then use whatever
							// mResultList holds at this moment, and if it is null, the exception
							// that follows is caught and logged.
							if (resultList != null && resultList.size() != 0) {
								mResultList = resultList;	
							} else {
								LogPrint.d("팝업배너: 데이터 없음");
								onExceptionErrorDefence();
							}
							if(mScriptFlag) {
								// mScriptFlag is read at response time. When it is false, the page
								// count equals the list size, so two products give two pages.
								mPageTotal = mResultList.size() + 1;
							} else {
								mPageTotal = mResultList.size();
							}
		
							// Dots are shown only for two or more pages. For example, one product
							// gives 1 < 2, so the dot row is hidden.
							if(mPageTotal < MAX_BANNER_COUNT) {
								setSectionPageVisible(false);
							} else {
								setSectionPageVisible(true);
							}
							
							// A fresh adapter is set so that the pager queries the updated
							// mPageTotal.
							mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
							mViewPager.setAdapter(mSectionsPagerAdapter);
							
							// The dots are rebuilt for the new page count and the first one is
							// highlighted, matching the pager, which starts on page 0.
							initPageIcon();
							setCurrentPageIcon( 0 );
							
							// Flags are sized to the shown list and reset to false on each
							// response, so each product's view count is sent at most once per
							// load.
							mCheckViewCountFlags = new Boolean[ mResultList.size() ];
							Arrays.fill( mCheckViewCountFlags, false );
							// The first page is counted here because setting an adapter does not
							// pass page 0 through onPageSelected.
							onConnectViewCountAPI( 0 );
							LogPrint.d("팝업배너: 노출 완료! ----------------------------------------------");							
						} catch(Exception e) {
							LogPrint.e("connectBannerInfo() Exception!", e);
						}
					}
				});
			} catch (Exception e) {
				LogPrint.e("onConnect() Exception!", e);
			}
		} else {
			LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
			// The single-page path shows the window at once, without a server request. The
			// fragment itself handles content and counting, so the dots are hidden.
			mPageTotal = 1;
			getWindow().getDecorView().setVisibility(View.VISIBLE);
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
			// Detaching the old adapter first makes the pager drop its current pages before the
			// new adapter is attached.
			mViewPager.setAdapter(null);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			setSectionPageVisible(false);
		}
	}
    
    /**
     * Shows or hides the dot row. On that device model it first moves the row to a 270 dp top
     * margin; this needs RelativeLayout parameters, and the cast's failure is caught.
     */
    private void setSectionPageVisible(boolean mode) {
    	LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
    	/** 옵티머스VU는 배너 사이즈 변경 **/
		if(Utils.isOptimusVUModel()) {
			try{
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) sectionPageIcon.getLayoutParams();
				layoutParam.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
				sectionPageIcon.setLayoutParams(layoutParam);
			} catch (Exception e) {
				LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
			}
		}
		if(mode) {
			sectionPageIcon.setVisibility(View.VISIBLE);
		} else {
			sectionPageIcon.setVisibility(View.GONE);
		}
    }
    
    /**
     * Removes every dot and adds one per page, with size and left margin taken from dimension
     * resources. If mPageTotal is 0 the row is left empty, and an exception part way through
     * leaves the dots built so far.
     */
    private void initPageIcon() {
    	
		try	{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
			
			// 정리
			sectionPageIcon.removeAllViews();
			ImageView ivPageIcon = null;

			for(int i=0; i < mPageTotal; i++)
			{
				ivPageIcon = new ImageView(getApplicationContext());
				ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
				
				int size 	= getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int margin 	= getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
				p.leftMargin = margin;
				ivPageIcon.setLayoutParams(p);
				
				// Appending at the current child count keeps the dots in page order, so child i
				// stands for page i.
				sectionPageIcon.addView(ivPageIcon, sectionPageIcon.getChildCount());
			}	
		}
		catch(Exception e)	{
			LogPrint.e("initPageIcon() Exception!", e);
		}
	}
    
    /**
     * Marks the dot at index yellow and all others white. An index outside the row leaves every
     * dot white.
     */
    private void setCurrentPageIcon(int index) {
		
		try
		{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
			
			for(int i=0; i < sectionPageIcon.getChildCount(); i++)
			{
				ImageView ivPageIcon = (ImageView)sectionPageIcon.getChildAt(i);

				if(index == i)
				{
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_yellow);
				}
				else
				{
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
				}
			}
		}
		catch(Exception e)
		{
			LogPrint.e("setCurrentPageIcon() Exception!", e);
		}
	}
    
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the primary sections of the app.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.KEY_INDEX, position);
			args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The static mPageTotal is read every time the pager asks, so it has to be set before
			// a new adapter is attached.
			return mPageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}
	
	/** fennera_activity_popup_child Fragment 객체 */
	public static class DummySectionFragment extends Fragment {
		public static final String KEY_INDEX 			= "DummySectionFragment.KEY_INDEX";
		public static final String KEY_POPUP_TYPE 		= "DummySectionFragment.KEY_POPUP_TYPE";
		
		/**
		 * Read from the arguments in onCreateView. It decides whether clicks and counts use type
		 * "c" or "e".
		 */
		int mCurrentPopupType;
		/**
		 * Belongs to each fragment instance, so the frequency is updated at most once for each
		 * instance, even if its view is created again.
		 */
		private boolean mCheckFrequencyChecked = false; // 빈도수 체크 및 업데이트 여부
		
		public DummySectionFragment() {}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
			
			View rootView = null;

			// Two loaders are used: the photo loader carries the size listener, and the logo
			// loader displays images without one.
			final ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
			final ImageLoader logoLoader = new ImageLoader(getActivity().getApplicationContext());
			imageLoader.setPhotoSizeFixed(false);
			logoLoader.setPhotoSizeFixed(false);
			DBAdapter adapter;
			try{
				adapter = new DBAdapter(getActivity());
				// The page position given by the adapter, used to index mResultList and to detect
				// the first page.
				final int index = getArguments().getInt(KEY_INDEX);
				mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);
				LogPrint.d("DummySectionFragment", "mCurrentPopupType - " + mCurrentPopupType);
				rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container, false);
				
							
				/** 옵티머스VU는 배너 사이즈 변경 **/
				if(Utils.isOptimusVUModel()) {
					try{
						ViewGroup parentPhotoGroup = (ViewGroup) rootView.findViewById(R.id.section_photo_ad);
						ViewGroup.LayoutParams photoGroupParams = parentPhotoGroup.getLayoutParams();
						photoGroupParams.height = Utils.convertDpToPx(getActivity().getApplicationContext(), 300);
						parentPhotoGroup.setLayoutParams(photoGroupParams);
					} catch (Exception e) {
						LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
					}
				}
				
				final ImageView ivADPhoto = (ImageView)rootView.findViewById(R.id.photo_ad);
				final ImageView ivADLogo = (ImageView)rootView.findViewById(R.id.photo_logo);
				final TextView tvTitle = (TextView)rootView.findViewById(R.id.text_title);
				final TextView tvPrice = (TextView)rootView.findViewById(R.id.text_price);
				ivADLogo.setVisibility(View.GONE);
				
				// 사진 비율에 따라 사진 영역 크기 조절.
				imageLoader.setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
					
					@Override
					public void onCallback(final ImageView imageView, boolean stateFlag, String imgUrl, String imgPath, 
							final int width, final int height) {
						if(stateFlag) {
							// 사진 너비 및 높이 비교.
							final int size = height - width;
							final Handler mHandler = new Handler (Looper.getMainLooper()) ;

							// Posted to the main looper after a 500 ms delay, so the view changes
							// run on the UI thread, where getWidth() reports the laid-out width.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try{
										// Only the first page fades out the intro image, once its
										// photo has loaded.
										if(index == 0) {onChangedLodingPhoto(getActivity(), false);}
										
										if(imageView != null) {
											// Height minus width below 10 px counts as square, and
											// so does any wider image. For example, 295x300 gives
											// 5 (square), while 200x300 gives 100 (not square).
											// Square photos get width x width params and may show
											// the logo.
											if(size < 10) {	// 사진 비율 - 정사각
												if(Utils.isOptimusVUModel()) {
													LogPrint.d("해상도 관련 로고 제거해야 하는 디바이스", "Build.MODEL - " + Build.MODEL);
													ivADLogo.setVisibility(View.GONE);
												} else {
													ivADLogo.setVisibility(View.VISIBLE);
												}
												// Replaces the view's parameters with new
												// RelativeLayout parameters of width by width, which
												// drops any layout rules the view had before.
												imageView.setLayoutParams(
														new RelativeLayout.LayoutParams(imageView.getWidth(), imageView.getWidth()));
											}
										} 
										
									} catch(Exception e) {
										LogPrint.e("onCallback() Exception!", e);
									}
								}
							}, 500);
							
						}
					}
				});

				// In list mode, an index past the end of mResultList throws; the exception is
				// caught and the page keeps its layout defaults.
				if(!mScriptFlag) {
					if(mResultList != null && mResultList.size() > 0)
					{
						try{
							final ProductModel model = mResultList.get(index);
							// When the price is "" or "0", the content is shown in the title on up
							// to two centered lines and the price is hidden. For example, a price
							// of "0" shows the content with no price.
							if(!"".equals(model.getPrice()) && !"0".equals( model.getPrice() )) {
								tvTitle.setText(model.getTitle());
								tvPrice.setText( TargetingUtils.replacePrice(model.getPrice()));
							} else {
								tvTitle.setText(model.getContent());
								tvTitle.setSingleLine(false);
								tvTitle.setEllipsize(TextUtils.TruncateAt.END);
								tvTitle.setMaxLines(2);
								tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
								tvPrice.setVisibility(View.GONE);	
							}
							// An empty photo URL skips loading, and the layout's default image
							// stays.
							if(!"".equals(model.getBannerPhotoURL())) {
								imageLoader.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);
							}
							
							LogPrint.d("getLogoPhotoURL", model.getLogoPhotoURL());
							/** 로고 - 옵티머스VU 모델은 제외 **/
							if(!Utils.isOptimusVUModel()) {
								// The logo uses the second logo URL if it is set; otherwise it
								// uses the database icon found by the product URL, and loads
								// nothing if that is empty.
								if(!"".equals(model.getLogoPhotoURL2())) {
									logoLoader.onDisplayImage(model.getLogoPhotoURL2(), ivADLogo);
								} else {
									String urlLogo = adapter.getAdIcon(model.getUrl());
									if(!"".equals(urlLogo)) {
										logoLoader.onDisplayImage(urlLogo, ivADLogo);
									}
								}
							}
							// A tap opens the product with the script flag false and the "c" or
							// "e" type, then finishes the host activity.
							ivADPhoto.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									LogPrint.d("DummySectionFragment","ivADPhoto :: onClick() - (!mScriptFlag) :: (mResultList != null && mResultList.size() > 0)");
									String adImgType = (mCurrentPopupType == KEY_MODE_INTRO)
											? "c"
											: "e"; 
									LogPrint.d("DummySectionFragment","ivADPhoto :: onClick() - (!mScriptFlag) : adImgType - " + adImgType);
									TargetingUtils.onWebSiteOpen(
											getActivity(), model, false
													,
													adImgType
													);
									getActivity().finish();
								}
							});
							
						} catch(Exception e) {
							LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e);
						} catch(OutOfMemoryError e) {
							LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
						}
					}
				} else {
					// In script mode every page shows the first database product, whatever its
					// index. An empty list throws into the outer catch, which returns the already
					// inflated view without its content.
					ArrayList<ProductModel> listProduct 
						= adapter.getProductTargetingInfoList(); 
					
					final ProductModel modelProduct = listProduct.get(0);
					
					String urlLogo = adapter.getAdIcon(modelProduct.getUrl());
					tvTitle.setText(modelProduct.getTitle());	
					if(!"".equals(modelProduct.getPrice()) && !"0".equals( modelProduct.getPrice() )) {
						tvPrice.setText( TargetingUtils.replacePrice(modelProduct.getPrice()));
						tvPrice.setVisibility(View.VISIBLE);
					} else {
						tvPrice.setVisibility(View.GONE);
					}
					
					LogPrint.d("urlLogo", urlLogo);
					if(!"".equals(modelProduct.getBannerPhotoURL())) {
						imageLoader.onDisplayImage(modelProduct.getBannerPhotoURL(), ivADPhoto);
					}
					/** 로고 - 옵티머스VU 모델은 제외 **/
					if(!Utils.isOptimusVUModel() && !"".equals(urlLogo)) {
						logoLoader.onDisplayImage(urlLogo, ivADLogo);
					}
					
					// The database is closed once the logo lookup is done. The click listener
					// below uses only the product already loaded.
					adapter.close();
					adapter = null;
					
					ivADPhoto.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogPrint.d("DummySectionFragment","ivADPhoto :: onClick() - (mScriptFlag)");
							String adImgType = (mCurrentPopupType == KEY_MODE_INTRO)
									? "c"
									: "e"; 
							LogPrint.d("DummySectionFragment","ivADPhoto :: onClick() - (mScriptFlag) : adImgType - " + adImgType);
							// Same as the list-mode click, but passes true for the script flag.
							TargetingUtils.onWebSiteOpen(
									getActivity(), modelProduct, true
									, adImgType
									);
							getActivity().finish();
						}
					});
					// 리타게팅 스크립트 없는 상품은 별도의 노출 카운트 API 연결.
					if("".equals(modelProduct.getPcode())) {
						LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");
						AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(getActivity().getApplicationContext()
								, (mCurrentPopupType == KEY_MODE_INTRO)
								? "c" 
								: "e");
						LogPrint.d("DummySectionFragment","스크립트 없는 상품 : adMcInfo MC - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
						LogPrint.d("DummySectionFragment","스크립트 없는 상품 : adMcInfo US - " + (adMcInfo != null ? adMcInfo.getUs() : ""));
						LogPrint.d("DummySectionFragment","스크립트 없는 상품 : adMcInfo ImageType - " + (adMcInfo != null ? adMcInfo.getImgType() : ""));
						LogPrint.d("DummySectionFragment","스크립트 없는 상품 : modelProduct UID - " + (modelProduct != null ? modelProduct.getId() : ""));
						LogPrint.d("DummySectionFragment","스크립트 없는 상품 : modelProduct SITECODE - " + (modelProduct != null ? modelProduct.getSiteCode() : ""));
						// 빈도수 체크 및 업데이트 - 스크립트 없는 상품 리타겟팅하는 경우, 노출 카운트 API 쏘는 동시에 처리.
						if (modelProduct != null && index == 0 && !mCheckFrequencyChecked) {
							mCheckFrequencyChecked = true;
							FrequencyCheck fc = new FrequencyCheck(getActivity());
							String gubun = modelProduct.getGubun();
							fc.updateFrequency(gubun);
						}
						// The view count of type "V" is sent only when campaign info exists for
						// the current mode.
						if(adMcInfo != null) {
							AdAsyncTask adAsyncTask = new AdAsyncTask(getActivity());
							adAsyncTask.connectClickOrViewCount(modelProduct,
									adMcInfo.getMc(), "V");
						}
					} else {
						LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");
					}
				}
			} catch(Exception e) {
				// Any failure, such as missing arguments or a database error, is logged, and the
				// view is returned as far as it was built. If inflation itself failed, that view
				// is null.
				LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
			}
			return rootView;
		}
	}
	
	/**
	 * Fallback used when the banner list is empty. It asks TargetingUtils for a product without a
	 * script and puts it in mResultList; it does not rebuild the pager itself.
	 */
	private void onExceptionErrorDefence()
	{
		LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");
		/** 스크립트 없는 배너 노출 시도. **/
		TargetingUtils.onExceptionErrorDefence(getApplicationContext(), new TargetingUtils.OnCallbackExceptionErrorDefanceListener() {
			
			@Override
			public void onResponse(ProductModel modelProduct) {
				// A new list is always assigned, so a null product leaves mResultList empty rather
				// than null.
				mResultList = new ArrayList<ProductModel>();
				if (modelProduct != null) {
					try {
						mResultList.add(modelProduct);
					} catch(Exception e) {
						LogPrint.d("팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
						LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
					}
				} else {
					LogPrint.d("팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함.");
				}
			}
		});
	}
	
	/**
	 *	노출 카운트 API 연결
	 * 
	 * @param index 노출 카운트를 올릴 상품의 index 값.
	 */
	private void onConnectViewCountAPI(final int index) {
		// Sends a view count for the product at index. It returns without sending when the list is
		// null, the index is past the list, the product's count has already succeeded, or no
		// campaign info exists for the mode.
		LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");
		try {
			if (mResultList == null) { 
				LogPrint.d("팝업배너: ResultList NULL임");
				return; 	
			}	
			// In script mode the page count can be one more than the list size, and that last
			// index stops here.
			if (mResultList.size() <= index ) {
				LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
				LogPrint.d("팝업배너: 리스트 사이즈", mResultList.size());
				LogPrint.d("팝업배너: index", index);
				return;
			}
			
			// 이미 viewCount를 올린 상품은 더이상 API연결을 하지 않기 위함.
			if(mCheckViewCountFlags[index]) {
				LogPrint.d("팝업배너: [" + index + "] 번 상품은 이미 viewCount 올렸음.");
				return;
			}
			
			AdMcInfo adMcInfo = null;
			// Close mode uses type "e" and intro mode uses "c"; any other mode leaves adMcInfo
			// null and nothing is sent.
			if(mCurrentPopupMode == KEY_MODE_CLOSE) {	// 종료 팝업일 때, 캠페인 정보 가져오기 위함.
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			} else if(mCurrentPopupMode == KEY_MODE_INTRO) {	// 인트로 팝업일 때, 캠페인 정보 가져오기 위함.
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
			}
			
			if(adMcInfo != null) {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");
				final ProductModel model = mResultList.get(index);
				LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + (model != null ? model.getId() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + (model != null ? model.getSiteCode() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + (model != null ? model.getGubun() : ""));
				// 빈도수 체크 및 업데이트 - 스크립트 있는 상품 리타겟팅하는 경우, 노출 카운트 API 쏘는 동시에 처리.
				FrequencyCheck fc = new FrequencyCheck(this);
				try {
					// Frequency is updated for index 0 on each attempt. If a count fails and page
					// 0 is selected again, the update runs again.
					if(model != null && index == 0) {
						String gubun = model.getGubun();
						fc.updateFrequency(gubun);
					}
				}catch(Exception e) { LogPrint.e("onInit() :: onReceive() Exception!", e);}
				AdAsyncTask adAsyncTask = new AdAsyncTask(this);
				// The third argument is true only for index 0, so only the main product is flagged
				// this way.
				adAsyncTask.connectViewCountDirect(model, adMcInfo.getMc()
												, (index == 0)	// 메인 상품에만 카운트 처리
												, new AdAsyncTask.OnCallbackViewCountDirectListener() {
					@Override
					public void onResponse(boolean stateFlag) {
						if(stateFlag) {	// 성공!
							LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 완료.");
							// The flag is written by index into the array that exists when the
							// response arrives; a later banner response replaces that array with a
							// new one.
							mCheckViewCountFlags[index] = true;
						} else {	// 실패!
							LogPrint.d("팝업배너: [" + index + "] 번 상품 ViewCount 실패");
						}
					}
				});
			} else {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
			}
		} catch(Exception e) {
			LogPrint.e("onConnectViewCountAPI() Exception!", e);
		}
	}

}
