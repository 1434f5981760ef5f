/*
 * Shows a translucent ad popup in intro or close mode, chosen by the KEY_MODE intent extra, and
 * keeps the window hidden until there is content to show. onCreate wires the buttons and
 * ViewPager, then TargetingUtils.onLogic hands a product to onConnect. onConnect either fetches up
 * to MAX_BANNER_COUNT banners through AdAsyncTask, or, when the callback reports a script, shows
 * one page built from the local product table. The static fields mResultList, mScriptFlag and
 * mPageTotal are shared with SectionsPagerAdapter and DummySectionFragment, so they are set before
 * a new adapter is attached. Selecting a page moves the dot indicator and sends a view-count
 * request at most once per banner index.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class PopupActivity extends FragmentActivity implements OnClickListener{

	/**
	 * Constant 
	 */
	public static final int MAX_BANNER_COUNT = 2;
	/**
	 * Values read from the KEY_MODE extra; any other value falls to the switch's default, which
	 * keeps mode 0 but skips the section visibility setup.
	 */
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	public static final String KEY_MODE = "PopupActivity.KEY_MODE";

	/**
	 * Field
	 */
	private ViewPager mViewPager;
	/**
	 * Banner fetch task; onConnect and onDestroy cancel it only while its status is RUNNING.
	 */
	private AdAsyncTask mADAsyncTask;
	private SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * Static pointer to the most recently created instance; onDestroy clears it only if it still
	 * points to that instance, so a newer popup keeps its reference.
	 */
	public static Activity sActivity;
	/**
	 * Static so the page fragments can read banners by page index; replaced by the banner callback
	 * or by onExceptionErrorDefence, and cleared and nulled in onDestroy.
	 */
	public static ArrayList<ProductModel> mResultList;

	/**
	 * 보여질페이지 카운트
	 */
	private static int mPageTotal = 1;

	/**
	 * TargetingUtils.onLogic()에서 전달된 스크립트 플래그
	 */
	private static boolean mScriptFlag = false;

	/**
	 * Viewcount호출 체크 용도
	 */
	private Boolean[] mCheckViewCountFlags;

	/**
	 * 팝업 모드 (0 : 인트로, 1 : 종료)
	 */
	private int mCurrentPopupMode = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the dialog style applies to
		// this window.
		setTheme(R.style.Dialog);
		// Hardware volume keys adjust the music stream while the popup is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fennera_activity_popup);
		// The window stays hidden while loading; a successful banner callback or the script
		// product page makes it visible, and a failed callback or missing campaign info finishes
		// without it ever being shown.
		this.getWindow().getDecorView().setVisibility(View.GONE);

		sActivity = this;

		/* Fragment들을 보여주는 Pager adapter*/
		if (mSectionsPagerAdapter == null) {
			// The first adapter reports the current static mPageTotal, which starts at 1 and is
			// not reset when a new popup opens; it is replaced once data arrives.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		}

		ImageButton btnClose =(ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});

		/* 닫기 */
		CheckBox cbClose = (CheckBox)findViewById(R.id.checkbox);
		// Checking the box stores DateManager's current date under the close-popup key and closes;
		// unchecking stores nothing.
		cbClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean state) {
				if(state){
					SpManager.setString(getApplicationContext(),"Key.FENNERA_CHECK_CLOSE_POPUP_DATE",DateManager.getDate());
					finish();
				}
			}
		});

		try{
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			// Keeps up to MAX_BANNER_COUNT pages on each side alive, so a two-banner pager never
			// recreates its fragments.
			mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT);

			// ViewPager 영역 높이 조절 (옵티머스 VU 모델일 경우에만.)
			if(Utils.isOptimusVUModel()) {
				try {
					android.view.ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();
					// Fixes the pager height at 380 dp, only when Utils.isOptimusVUModel() is
					// true; a failure is logged and the layout height is kept.
					viewPagerParam.height = Utils.convertDpToPx( getApplicationContext(), 380 );
					mViewPager.setLayoutParams(viewPagerParam);
				} catch(Exception e) {
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}

			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Only fires on a change of page, so page 0 is never reported here; the banner
					// callback requests its view count directly.
					onConnectViewCountAPI(position);
					setCurrentPageIcon(position);
				}
				public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
				}
				public void onPageScrollStateChanged(int state){
				}
			});
		}catch(Exception e){
			LogPrint.e("onCreate() Exception!", e);
		}

		// Builds one dot per mPageTotal and highlights the first before any data exists; both are
		// rebuilt after the banners arrive.
		initPageIcon();
		setCurrentPageIcon(0);

		/* 어플리케이션 LifeStay 상태 체크. */
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);

		/* popup Btn */
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// activity 결과값 OK를 설정한다.
				setResult(RESULT_OK);          
				finish();
			}
		});

		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});

		RelativeLayout sectionTodayClose = (RelativeLayout)findViewById(R.id.section_today_close);
		RelativeLayout sectionCloseButton = (RelativeLayout)findViewById(R.id.section_close_button);
		// Same view id as cbClose, so this is the same checkbox and its date-saving listener still
		// applies.
		CheckBox cbTodayClose = (CheckBox)findViewById(R.id.checkbox);
		
		// Intro mode shows the today-close section and shows the checkbox only when the stored
		// preference is true; close mode shows only the close-button section.
		switch (getIntent().getIntExtra(KEY_MODE,KEY_MODE_INTRO))
		{
		default:
			break;
		case KEY_MODE_INTRO:
			mCurrentPopupMode = 0; // 인트로 팝업 - 저장된 설정에 따라 오늘은 그만보기 버튼 노출.
			if(SpManager.getBoolean( getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY" ))
				cbTodayClose.setVisibility(View.VISIBLE);
			else
				cbTodayClose.setVisibility(View.GONE);
			sectionTodayClose.setVisibility(View.VISIBLE);
			sectionCloseButton.setVisibility(View.GONE);
			
			break;
		case KEY_MODE_CLOSE:
			mCurrentPopupMode = 1; // 종료팝업 시작 - 무조건 그만보기 버튼 안 보여짐.
			
			sectionTodayClose.setVisibility(View.GONE);
			sectionCloseButton.setVisibility(View.VISIBLE);
			break;
		}
		
		// The callback shows the loading image and then connects; an exception from either is
		// logged and leaves the window hidden.
		TargetingUtils.onLogic(getApplicationContext(), new TargetingUtils.OnCallbackTargetingLogicListener() {
			@Override
			public void onResponse(ProductModel productModel, boolean isScriptAvailable) {
				try
				{
					onChangedLodingPhoto( PopupActivity.this, true );
					onConnect( productModel, isScriptAvailable );
					
				}catch(Exception e)
				{
					LogPrint.e("onLogic() Exception!", e );
				}
			} 
		});

	}

	@Override
	protected void onDestroy() {
		// The list is static, so it is emptied and nulled here to keep a later popup from seeing
		// these banners.
		if(mResultList != null)
		{
			mResultList.clear();
			mResultList = null;
		}
		
		if(mADAsyncTask != null &&
				mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING )
		{
			// Cancelling with interruption stops an unfinished banner request from calling back
			// into this finished activity.
			mADAsyncTask.cancel(true);
			mADAsyncTask = null;
		}
		
		if(mViewPager != null)
		{
			// Recycles the pager's view tree through ResourceManager before the activity goes
			// away.
			ResourceManager.recursiveRecycle(mViewPager);
		}

		mSectionsPagerAdapter = null;
		if(sActivity == this) sActivity = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		// The life-state flag is true while the popup is resumed and false while paused; onCreate
		// sets it to true as well.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}

	/**
	 * Loding화면제어.
	 * 
	 * @param cancel_Flag true : 페이드 인, false : 페이드 아웃
	 */
	static void onChangedLodingPhoto(Context cx, boolean cancel_Flag) throws Exception {
		// cx must be an Activity because it is cast to find the intro image; null returns without
		// any change.
		if(cx == null) {
			return;
		}

		// Fade-in has zero duration, so the image is fully opaque at once, while fade-out runs
		// 1000 ms; fillAfter keeps the final alpha after either ends.
		AlphaAnimation aniAlphaIn = new AlphaAnimation(0, 1); 
		AlphaAnimation aniAlphaOut = new AlphaAnimation(1, 0);
		aniAlphaIn.setDuration(0);
		aniAlphaIn.setFillAfter(true);
		aniAlphaOut.setDuration(1000);
		aniAlphaOut.setFillAfter(true);

		ImageView ivIntro = (ImageView) ((Activity)cx).findViewById(R.id.intro_image);
		
		if(ivIntro != null) {
			ivIntro.setVisibility(View.VISIBLE);
			if(cancel_Flag) {
				ivIntro.setAnimation(aniAlphaIn);
			} else {
				ivIntro.setAnimation(aniAlphaOut);
			}
		}
	}

	private void onConnect(ProductModel modelProduct ,boolean isScriptAvailability) throws Exception
	{
		// Stored statically because fragments created later by the adapter read it to pick their
		// layout path.
		mScriptFlag = isScriptAvailability;
		LogPrint.d( "팝업배너: 서버 연결 시작." );

		if(isScriptAvailability == false) {

			// A still-running earlier fetch is cancelled so only the newest request can fill
			// mResultList.
			if(mADAsyncTask != null &&
					mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING )
			{
				mADAsyncTask.cancel(true);
			}
			
			AdMcInfo adMcInfo = null;
			// Mode 0 looks up campaign info with type "c" and mode 1 with "e"; any other mode
			// leaves adMcInfo null, which finishes the popup below.
			if(mCurrentPopupMode == 0) {
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 인트로 팝업(250x250)이니 'c' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo( this.getApplicationContext(), "c" );
			} else if(mCurrentPopupMode == 1){
				LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 종료 팝업(250x250)이니 'e' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo( this.getApplicationContext(), "e" );
			}
			
			// Without campaign info there is nothing to show, so the hidden popup finishes.
			if(adMcInfo == null) {
				LogPrint.d("PopupActivity :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");
				finish();
				return;
			}
			
			try
			{
				int mc = adMcInfo.getMc();
				int us = adMcInfo.getUs();
				String imgType = adMcInfo.getImgType();
				
				LogPrint.d("PopupActivity", "onConnect() :: mc - " + mc );
				LogPrint.d("PopupActivity", "onConnect() :: us - " + us );
				LogPrint.d("PopupActivity", "onConnect() :: imgType - " + imgType );
				
				mADAsyncTask = new AdAsyncTask(getApplicationContext());

				// Requests banners for this product with the campaign's mc, us and image type,
				// capped at MAX_BANNER_COUNT.
				mADAsyncTask
				.connectBannerInfo(
						modelProduct, 
						"",  
						MAX_BANNER_COUNT, //banner "max" count
						mc, 
						us,
						imgType,
						new AdAsyncTask.OnCallbackBannerListener() {
							@Override
							public void onResponse(ArrayList<ProductModel> aList, String gubun, boolean stateFlag) {
								// A successful response makes the hidden window visible; a failed
								// one hides it and finishes.
								if( stateFlag )
									getWindow().getDecorView().setVisibility(View.VISIBLE);
								else
								{
									getWindow().getDecorView().setVisibility(View.GONE);
									finish();
								}

									
								try {
									// A non-empty list becomes the shared page data; otherwise
									// onExceptionErrorDefence asks TargetingUtils for a
									// replacement product and puts its result into mResultList
									// from its own callback.
									if(aList != null && aList.size() != 0)
									{
										mResultList = aList;
									}
									else{
										LogPrint.d( "팝업배너: 데이터 없음" );
										onExceptionErrorDefence();
									}

									// 스크립트 플래그가 있으면 페이지 수 +1.
									if(mScriptFlag) mPageTotal = mResultList.size()+1;
									else mPageTotal = mResultList.size();

									// mScriptFlag is false in this branch, so the page count
									// equals the banner count: two banners give two pages and
									// visible dots, one banner gives one page and hidden dots.
									if(mPageTotal < 2)
										setSectionPageVisible(false);
									else setSectionPageVisible(true);

									// A fresh adapter is attached so the pager rereads getCount
									// from the new mPageTotal and builds pages from the new list.
									mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
									mViewPager.setAdapter(mSectionsPagerAdapter);

									initPageIcon();
									setCurrentPageIcon(0);

									// ViewCount 호출 여부 체크 배열 생성.
									mCheckViewCountFlags = new Boolean[mResultList.size()];
									Arrays.fill(mCheckViewCountFlags, false);

									/* ViewCount API 호출. */
									onConnectViewCountAPI(0);

									LogPrint.d( "팝업배너: 노출 완료! ----------------------------------------------" );
								} catch (Exception e) {
									LogPrint.e("connectBannerInfo() Exception!", e);
								}
							}
						}
						);
			}catch(Exception e)
			{
				LogPrint.e("onConnect() Exception!", e);
			}
		}else{
			LogPrint.d( "팝업배너: 스크립트 없는 상품 정보 노출" );
			
			// Script mode shows a single page; the adapter is set to null first so the pager drops
			// its old pages before the new adapter builds page 0.
			mPageTotal = 1;
			getWindow().getDecorView().setVisibility(View.VISIBLE);
			
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(null);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			setSectionPageVisible(false);
		}
	}

	/**
	 * PageIcon영역 노출/숨김 설정
	 * @param visible
	 */
	private void setSectionPageVisible(boolean visible)
	{
		// Shows or hides the dot row; when Utils.isOptimusVUModel() is true it also sets the row's
		// top margin to 270 dp.
		LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
		// Page Icon 영역 마진 설정 (옵티머스 VU 모델일 경우에만.)
      if(Utils.isOptimusVUModel()) {
         try {
            RelativeLayout.LayoutParams viewPageIcon = (RelativeLayout.LayoutParams)sectionPageIcon.getLayoutParams();
            viewPageIcon.topMargin = Utils.convertDpToPx( getApplicationContext(), 270 );
            sectionPageIcon.setLayoutParams(viewPageIcon);
         } catch(Exception e) {
            LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
         }
      }

		if(visible)
			sectionPageIcon.setVisibility(View.VISIBLE);
		else
			sectionPageIcon.setVisibility(View.GONE);
	}

	/**
	 * Page Icon Initialize.
	 */
	private void initPageIcon()
	{
		try{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);

			// Clearing first lets this run again after the page count changes without stacking old
			// dots.
			sectionPageIcon.removeAllViews();

			ImageView iv = null;
			// Adds mPageTotal white dots, each with the size and left margin from the popup_banner
			// dimensions.
			for(int i = 0; i < mPageTotal; i++)
			{
				iv = new ImageView(getApplicationContext());
				iv.setBackgroundResource(R.drawable.paging_circle_white);
				int size = this.getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int margin = this.getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
				android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
				p.leftMargin = margin;
				iv.setLayoutParams(p);

				sectionPageIcon.addView(iv, sectionPageIcon.getChildCount());
			}
		}catch(Exception e){
			LogPrint.e("initPageIcon() Exception!", e);
		}
	}

	/**
	 * Page Icon 변경 - 현재 선택된 페이지 Index에 해당하는 Icon을 노란색으로 변경. 
	 * @param index
	 */
	private void setCurrentPageIcon(int index)
	{
		try{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);

			// Highlights only the dot whose position equals index; an index past the last dot
			// leaves every dot white.
			for(int i = 0; i < sectionPageIcon.getChildCount(); i++)
			{
				ImageView ivPageIcon = (ImageView)sectionPageIcon.getChildAt(i);
				if(index == i)
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_yellow);
				else
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
			}
		}catch(Exception e){
			LogPrint.e("setCurrentPageIcon() Exception!", e);
		}
	}

	/**
	 * View Count API 연결
	 * @param index
	 */
	private void onConnectViewCountAPI(final int index)
	{
		LogPrint.d( "팝업배너: onConnectViewCountAPI() 호출" );

		try{
			// Returns early with no list, with an index past the list (for example a page that has
			// no banner), or for a banner already counted.
			if(mResultList == null)
			{
				LogPrint.d( "팝업배너: ResultList NULL임" );
				return;
			}	
			else if(mResultList.size() <= index)
			{
				LogPrint.d( "팝업배너: ResultList 사이즈보다 index가 큼" );
				LogPrint.d( "팝업배너: 리스트 사이즈", mResultList.size() );
				LogPrint.d( "팝업배너: index", index );
				return;
			} 
			else if(mCheckViewCountFlags[index]) 
			{
				LogPrint.d( "팝업배너: [" + index + "] 번 상품은 이미 viewCount 올렸음." );
				return;
			}
			
			AdMcInfo adMcInfo = null;

			// Campaign info is looked up by popup mode, type "e" for close and "c" for intro;
			// without it no count is sent.
			if(mCurrentPopupMode == 1) adMcInfo = TargetingUtils.getAdMcScriptInfo( this.getApplicationContext(), "e" );
			else if(mCurrentPopupMode == 0) adMcInfo = TargetingUtils.getAdMcScriptInfo( this.getApplicationContext(), "c" );
			
			// 스크립트 정보와 캠페인 정보가 있을 경우에만 ViewCount API 호출.
			if(adMcInfo != null) {
				LogPrint.d( "onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");

				final ProductModel model = mResultList.get(index);
				
				LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + (model != null ? model.getId() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + (model != null ? model.getSiteCode() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + (model != null ? model.getGubun() : ""));
				
				FrequencyCheck fc = new FrequencyCheck(PopupActivity.this);
				
				try {
					// Frequency is updated from the product's gubun only for the first page, and
					// only when the list entry is not null.
					if(model != null && index == 0) {
						String gubun = model.getGubun();
	
						fc.updateFrequency(gubun);
					}
				}catch( Exception e ){
					LogPrint.e("onInit() :: onReceive() Exception!", e);
				}
				
				AdAsyncTask adAsyncTask = new AdAsyncTask(PopupActivity.this);
				// The boolean argument is true only for index 0, the same page that updates the
				// frequency.
				adAsyncTask.connectViewCountDirect( model, adMcInfo.getMc(), index == 0 ? true:false,
						new AdAsyncTask.OnCallbackViewCountDirectListener()
						{
							@Override
							public void onResponse(boolean stateFlag) {
								if( stateFlag )
								{
									LogPrint.d( "팝업배너: [" + index + "] 번 상품 ViewCount 완료." );
									// The flag is set only on success, so a failed count is
									// retried when the page is selected again.
									mCheckViewCountFlags[index] = true;
								}
								else
								{
									LogPrint.d( "팝업배너: [" + index + "] 번 상품 ViewCount 실패" );
								}
							}
						});
			} else {
				LogPrint.d( "onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
			}
		}catch(Exception e) {
			LogPrint.e("onConnectViewCountAPI() Exception!", e);
		}
	}

	/**
	 * Each page gets its position and the popup mode as fragment arguments; the page count comes
	 * from the static mPageTotal.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment fragment = new DummySectionFragment();

			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.KEY_INDEX, position);
			args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			return mPageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Pages have no titles; the dot row is the only page indicator.
			return null;
		}
	}

	/**
	 * A static nested class with an empty constructor, so the fragment framework can recreate it;
	 * its data comes only from its arguments and the activity's static fields.
	 */
	public static class DummySectionFragment extends Fragment{
		public static final String KEY_INDEX = "DummySectionFragment.KEY_INDEX";
		public static final String KEY_POPUP_TYPE = "DummySectionFragment.KEY_POPUP_TYPE";
		int mCurrentPopupType;
		/**
		 * Per-instance guard so the script-mode frequency update runs once for this fragment.
		 */
		private boolean mCheckFrequencyChecked = false;
		
		public DummySectionFragment() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
			View rootView = null;
			// Separate loaders for the banner photo and the logo; neither is fixed to a preset
			// photo size.
			ImageLoader imageLoader = new ImageLoader( getActivity().getApplicationContext() );
			ImageLoader logoLoader = new ImageLoader( getActivity().getApplicationContext() );
			
			imageLoader.setPhotoSizeFixed( false );
			logoLoader.setPhotoSizeFixed( false );
			
			try {

                DBAdapter adapter = new DBAdapter( getActivity() );

				final int index = getArguments().getInt(KEY_INDEX);
				mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);

				LogPrint.d( "DummySectionFragment", "mCurrentPopupType - " + mCurrentPopupType);

				rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container,false);

                // 상단 사진영역 높이 설정 (옵티머스 VU 모델일 경우에만.)
                if(Utils.isOptimusVUModel()) {
                   try {
                      ViewGroup sectionPhotoAd = (ViewGroup)rootView.findViewById(R.id.section_photo_ad);
                      android.view.ViewGroup.LayoutParams viewPhotoAd=  sectionPhotoAd.getLayoutParams();
                      // Fixes the photo area at 300 dp, only when Utils.isOptimusVUModel() is
                      // true.
                      viewPhotoAd.height = Utils.convertDpToPx( getActivity().getApplicationContext(), 300 );
                      sectionPhotoAd.setLayoutParams(viewPhotoAd);
                   } catch(Exception e) {
                      LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
                   }
                }

				final ImageView ivADPhoto = (ImageView) rootView.findViewById(R.id.photo_ad);
				final ImageView ivADLogo = (ImageView) rootView.findViewById(R.id.photo_logo);
				TextView tvTitle = (TextView) rootView.findViewById(R.id.text_title);
				TextView tvPrice = (TextView)rootView.findViewById(R.id.text_price);

                // The logo stays hidden until a loaded bitmap is resized and set on it.
                ivADLogo.setVisibility(View.GONE);

				// ImageLoader Callback 재정의.
				imageLoader
				.setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
					@Override
					public void onImageLoad(Bitmap bmp, ImageView iv) {
						if(bmp != null && iv != null) {
							LogPrint.d( "DummySectionFragment :: onImageLoad() Call index - " + index + " Height - " + iv.getHeight() );

							// 스크립트가 존재하지 않을 경우 이미지 비율 맞추기.
							if(!PopupActivity.mScriptFlag) {
								if(!Utils.isOptimusVUModel()) {
									if(iv != ivADLogo) {
										// 이미지의 가로 사이즈 구하기.
										int width = bmp.getWidth();
										
										if(width > 0) {
											int height = bmp.getHeight();
											
											// Scales the height to keep the aspect ratio at the
											// banner width: a 500x250 bitmap gets half of
											// Constant.POPUP_BANNER_WIDTH_SIZE, and a zero-width
											// bitmap falls back to the width value itself.
											height = (int) (((float)height / (float)width) * (float)Constant.POPUP_BANNER_WIDTH_SIZE);
											iv.getLayoutParams().height = height;	
										} else iv.getLayoutParams().height = Constant.POPUP_BANNER_WIDTH_SIZE;
									}
								}
							}

							if(!Utils.isOptimusVUModel()) {
								if (iv == ivADLogo) {
									// Logo bitmaps are resized to Config.PHOTO_LOGO_IMAGE_SIZE
									// before display; a null result leaves the logo hidden.
									iv.setMinimumHeight(Config.PHOTO_LOGO_IMAGE_SIZE);

									bmp = ResourceManager.onImageResize( getActivity().getApplicationContext(), bmp, Config.PHOTO_LOGO_IMAGE_SIZE);

									if (bmp != null) {
										iv.setImageBitmap(bmp);
										iv.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				});

				if(!PopupActivity.mScriptFlag) {
					if(PopupActivity.mResultList != null && PopupActivity.mResultList.size() > 0) {
						try {
							final ProductModel model = PopupActivity.mResultList.get(index);
							// An empty or "0" price hides the price and shows the content text
							// instead, up to two centered lines ending in an ellipsis.
							if(!"".equals(model.getPrice()) && !"0".equals(model.getPrice())) {
								tvTitle.setText(model.getTitle());
								tvPrice.setText( TargetingUtils.replacePrice(model.getPrice()) );
							} else {
								tvTitle.setText(model.getContent());
								tvTitle.setSingleLine(false);
								tvTitle.setEllipsize(TextUtils.TruncateAt.END);
								tvTitle.setMaxLines(2);
								tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
								tvPrice.setVisibility(View.GONE);
							}

                            if(!"".equals(model.getBannerPhotoURL())) {
                                imageLoader.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);
                            }

                            LogPrint.d("getLogoPhotoURL", model.getLogoPhotoURL());

                            if(!Utils.isOptimusVUModel()) {
                                // Uses the second logo URL when present, otherwise the ad icon
                                // stored in DBAdapter for the product URL; an empty result loads
                                // no logo.
                                if(!"".equals(model.getLogoPhotoURL2())) {
                                    logoLoader.onDisplayImage(model.getLogoPhotoURL2(), ivADLogo);
                                } else {
                                    String urlLogo = adapter.getAdIcon(model.getUrl());

                                    if(!"".equals(urlLogo)) {
                                        logoLoader.onDisplayImage(urlLogo, ivADLogo);
                                    }
                                }
                            }

							// A photo tap opens the product URL through TargetingUtils with the
							// cookie-use action type.
							ivADPhoto.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									TargetingUtils
									.onClickADWebEvent(
											getActivity(),
											model,
											model.getUrl(),
											Config.ACTION_TYPE_COOKIE_USE);
								}
							});
						}catch (java.lang.Exception e){
							LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e );
						}
						catch (OutOfMemoryError e) {
							LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e );
						}
					}
				}
				else
				{
					// Script mode reads the first stored targeting product; if the list is empty,
					// get(0) throws, the outer catch logs it and the inflated but unfilled view is
					// still returned.
					ArrayList<ProductModel> listProduct = adapter.getProductTargetingInfoList();
					final ProductModel modelProduct = listProduct.get(0);
					String urlLogo = adapter.getAdIcon(modelProduct.getUrl());

					tvTitle.setText(modelProduct.getTitle());
					if(!"".equals(modelProduct.getPrice()) && !"0".equals(modelProduct.getPrice())) {
						tvPrice.setText( TargetingUtils.replacePrice(modelProduct.getPrice()) );
						tvPrice.setVisibility(View.VISIBLE);
					} else tvPrice.setVisibility(View.GONE);

                    LogPrint.d("urlLogo", urlLogo);

                    if(!"".equals(modelProduct.getBannerPhotoURL())) {
                        imageLoader.onDisplayImage( modelProduct.getBannerPhotoURL(), ivADPhoto);
                    }

                    if(!Utils.isOptimusVUModel()) {
                        if(!"".equals(urlLogo)) {
                            logoLoader.onDisplayImage( urlLogo, ivADLogo);
                        }
                    }

                    // The database adapter is closed once its reads finish; the click listener
                    // uses only the captured product.
                    adapter.close();
                    adapter = null;

					ivADPhoto.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {

							if(modelProduct != null){
								TargetingUtils
								.onClickADWebEvent(
										getActivity(), 
										modelProduct, 
										modelProduct.getUrl(), 
										Config.ACTION_TYPE_COOKIE_USE);
							}	
						}
					});

					/* pcode가 없는 상품의 리타게팅일 경우 노출 카운트 API 호출 */
					if("".equals(modelProduct.getPcode())) {
						LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");

						// Intro mode (0) uses type "c" and every other mode "e" for the campaign
						// lookup.
						AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(getActivity().getApplicationContext(), (mCurrentPopupType == 0 ? "c" : "e"));

						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo MC - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo US - " + (adMcInfo != null ? adMcInfo.getUs() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo ImageType - " + (adMcInfo != null ? adMcInfo.getImgType() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct UID - " + (modelProduct != null ? modelProduct.getId() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct SITECODE - " + (modelProduct != null ? modelProduct.getSiteCode() : ""));
						
						// Only page 0 updates the frequency, once per fragment instance, by the
						// product's gubun.
						if(modelProduct != null && index == 0 && !mCheckFrequencyChecked) {
							mCheckFrequencyChecked = true;
							
							FrequencyCheck fc = new FrequencyCheck(getActivity());
							String gubun = modelProduct.getGubun();

							fc.updateFrequency(gubun);
						}
						
						if(adMcInfo != null) {
							AdAsyncTask adAsyncTask = new AdAsyncTask(getActivity());
							// Sends a "V" count with the campaign mc; without campaign info
							// nothing is sent.
							adAsyncTask.connectClickOrViewCount(modelProduct, adMcInfo.getMc(),"V");
						}
					} else {
						LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운틼 API는 콜 안함.");
					}
				}
			}
			catch (Exception e) {

				LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e );

			}
			return rootView;
		}
	}

	/**
	 * 배너 데이터가 없을 경우 스크립트 없는 광고로 대체하는 오류 방어 처리 Method.
	 */
	private void onExceptionErrorDefence() {
		LogPrint.d( "팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도." );

		TargetingUtils
		.onExceptionErrorDefence(
				getApplicationContext(), 
				new TargetingUtils.OnCallbackExceptionErrorDefanceListener()
		{
			@Override
			public void onResponse(ProductModel modelProduct) {
				// A new list is always assigned, so mResultList ends up with either the one
				// returned product or no items.
				mResultList = new ArrayList<ProductModel>();

				if(modelProduct != null)
				{
					try
					{
						mResultList.add(modelProduct);
					}
					catch ( java.lang.Exception e){
						LogPrint.d( "팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
						LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
					}
				}
				else { LogPrint.d( "팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함." ); }
			} 
		});
	} 

}
