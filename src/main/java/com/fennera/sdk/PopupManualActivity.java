/*
 * Shows a dialog-styled ad popup: a ViewPager with one page per advertised product, a row of page
 * dots, and either an intro-mode or a close-mode button area chosen by an intent extra. onCreate
 * reads the ad data or script flag from the intent extras and fills the static product list, page
 * total and script flag. It then rebuilds the pager adapter, and each page's static fragment reads
 * those same statics to draw the title, price, photo and logo, and opens the product site on tap.
 * Page selection reports a view count at most once per product. The lifecycle methods write an
 * app-life-state preference: true on create and resume, false on pause.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.fennera.sdk.callback.AdDataForCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog activity hosting the product pager; mResultList, mPageTotal and mScriptFlag are static so
 * the static fragment class below can read them without holding an activity reference.
 */
public class PopupManualActivity extends FragmentActivity implements View.OnClickListener {

	///////////////////////////////////////////////////////////////////////////////////////////////
	//  ***************************************** 변수 정의 ***************************************
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 최대 배너 카운트
	public static final int MAX_BANNER_COUNT = 2;

	/**
	 * Intent extra name whose int value picks the button layout and the "c"/"e" ad type; a missing
	 * extra defaults to intro mode.
	 */
	public static final String KEY_MODE = "PopupManualActivity.KEY_MODE";
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;

	// 현재 Activity
	public static Activity sActivity;
	// AD 리절트 리스트
	public static ArrayList<ProductModel> mResultList;
	// ViewPager
	private ViewPager mViewPager;
	// 페이지 탭 갯수
	private static int mPageTotal = 1;
	// SectionsPagerAdapter
	private SectionsPagerAdapter mSectionsPagerAdapter;
	// 스크립트 플래그 구분자
	private static boolean mScriptFlag = false;
	// ADAsyncTask
	private AdAsyncTask mADAsyncTask;
	// ViewCount 노출 완료 플래그 변수
	private Boolean[] mCheckViewCountFlags;
	// 현재 팝업 모드
	private int mCurrentPopupMode = KEY_MODE_INTRO;

	///////////////////////////////////////////////////////////////////////////////////////////////
	//  ***************************************** 기본 메소드 처리 ********************************
	///////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme, volume stream and transparent background are set before super.onCreate so the
		// window is built with the dialog look.
		setTheme(R.style.Dialog);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fennera_activity_popup);
		// Static handle to the live popup; onDestroy clears it only if it still points at this
		// instance.
		sActivity = this;

		// A fresh instance always has a null adapter here, but the static mPageTotal may still
		// hold the page count left by an earlier popup until it is reset below.
		if(mSectionsPagerAdapter == null){
			// 각 섹션의 프래그먼트를 리턴하는 SectionsPagerAdapter를 만듭니다.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		}

		// X 닫기 버튼
		ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 오늘하루 안보기... 일경우...
		CheckBox cbClose = (CheckBox)findViewById(R.id.checkbox);
		// Checking the box stores today's date under the close-popup key and closes at once;
		// unchecking does nothing.
		cbClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean state) {
				if(state){
					// 모비온 팝업 체크 DATE 세팅
					SpManager.setString(getApplicationContext(), "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
					finish();
				}
			}
		});

		try{
			// ViewPager를 설정합니다.
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			// Keeps up to two pages on each side of the current one alive, so a two- or
			// three-product popup keeps its pages and their loaded images while the user swipes.
			mViewPager.setOffscreenPageLimit(MAX_BANNER_COUNT);
			// 옵티머스뷰 모델 높이 수정
			if(Utils.isOptimusVUModel()){
				try {
					ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();
					viewPagerParam.height = Utils.convertDpToPx(getApplicationContext(), 380);
					mViewPager.setLayoutParams(viewPagerParam);
				}catch (Exception e){
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
					onConnectViewCountAPI(position);
					setCurrentPageIcon(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}catch (Exception e){
			LogPrint.e("onCreate() Exception!", e);
		}

		// Dots are built from the current mPageTotal before the ad data is read; the list path
		// rebuilds them once the real count is known.
		initPageIcon();
		setCurrentPageIcon(0);

		// Marks the app as in the foreground; onPause sets this back to false.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);

		// 확인 버튼
		Button btnOK = (Button)findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// OK returns RESULT_OK; Cancel and the X button finish without setting a result,
				// so the caller sees the default RESULT_CANCELED.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});

		// 취소 버튼
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout sectionTodayClose = (RelativeLayout)findViewById(R.id.section_today_close);
		RelativeLayout sectionCloseButton = (RelativeLayout)findViewById(R.id.section_close_button);
		// 오늘하루 안보기... 일경우...
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);

		// 인트로 팝업, 닫기 팝업 구분에 의해서 OK, Cancel 버튼 처리
		switch (getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO)) {
			// Intro mode shows the today-close section, and shows its checkbox only if the stored
			// visibility flag is true.
			case KEY_MODE_INTRO: // 인트로 팝업
				mCurrentPopupMode = KEY_MODE_INTRO;
				// 인트로 팝업 X, 오늘 하루 안보기 체크 박스 노출 처리
				if(SpManager.getBoolean(getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY")){
					checkBox.setVisibility(View.VISIBLE);
				}else{
					checkBox.setVisibility(View.GONE);
				}
				sectionTodayClose.setVisibility(View.VISIBLE);
				sectionCloseButton.setVisibility(View.GONE);
				break;
			// Close mode swaps in the close-button section; any other mode value keeps the intro
			// default and leaves both sections as the layout defines them.
			case KEY_MODE_CLOSE: // 닫기 팝업
				mCurrentPopupMode = KEY_MODE_CLOSE;
				sectionTodayClose.setVisibility(View.GONE);
				sectionCloseButton.setVisibility(View.VISIBLE);
				break;
		}

		// 인텐트 가져오기
		Intent fenneraAdIntent = getIntent();
		if(fenneraAdIntent != null) {
			Bundle bundle = fenneraAdIntent.getExtras();
			// 광고 데이터가 존재하지 않기 때문에...

			if (bundle == null) {
				// No extras means nothing to show, so the popup reports RESULT_OK and closes
				// before any pager content is set.
				LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Bundle is Null!)");
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}

			// 모비온 데이터
			AdDataForCallback fenneraAdData = bundle.getParcelable("Key.FENNERA_POPUP_AD_DATA_KEY");
			// 스크립트 데이터 존재 여부
			boolean isScript = bundle.getBoolean("script");

			// Closes only when there is neither parcelable ad data nor a true "script" extra; a
			// null ad object with the flag set continues on the script path.
			if (fenneraAdData == null && !isScript) {
				LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (AdDataForCallback is Null!)");
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}

			// 로딩 화면
			try {
				// Shows the loading image fully opaque at once; the fragment for page 0 fades it
				// out after its photo loads.
				onChangedLodingPhoto(PopupManualActivity.this, true);

				// When the parcelable ad data exists, its own script flag wins over the bundle's
				// "script" boolean.
				if(fenneraAdData != null){
					// 스크립트 데이터 존재 여부
					mScriptFlag = fenneraAdData.isScript();
				}else{
					mScriptFlag = isScript;
				}

				// 플래그 조건문
				if (!mScriptFlag) {
					//상품(그리드) - 스크립트 없는 상태에서 상품 노출
					try{
						// List path: the products come from the parcelable ad data, and each
						// becomes one pager page.
						ArrayList<ProductModel> list = fenneraAdData.getAdProductModelList();
						// 광고 리절트 리스트가 null 이거나 사이즈가 0일 경우는 백업처리 진행한다.
						if (list == null || list.size() == 0) {
							// An empty or null list starts the fallback lookup, whose callback
							// replaces the static mResultList.
							LogPrint.d("PopupManualActivity", "팝업배너: 데이터 없음");
							// 예외 발생으로 방어처리 - 스크립트 없는 광고 노출 API
							onExceptionErrorDefence();
						} else {
							mResultList = list;
						}

						if (mScriptFlag) {
							mPageTotal = mResultList.size() + 1;
						} else {
							// One page per product, so three products give mPageTotal 3, three
							// dots and three fragments.
							mPageTotal = mResultList.size();
						}

						// 페이지가 1개 일경우 아이콘 표시안함
						if (mPageTotal < MAX_BANNER_COUNT) {
							// With fewer than MAX_BANNER_COUNT pages the dot row is hidden; for
							// example, one product hides it and two products show it.
							setSectionPageVisible(false);
						} else {
							setSectionPageVisible(true);
						}

						// A new adapter is set so the pager calls getCount again and picks up the
						// new mPageTotal; the dots are rebuilt to match and page 0 is highlighted.
						mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
						mViewPager.setAdapter(mSectionsPagerAdapter);
						initPageIcon();
						setCurrentPageIcon(0);

						// ViewCount API 1회 호출 플래그 처리
						mCheckViewCountFlags = new Boolean[mResultList.size()];
						// A new Boolean[] holds nulls, and the flag check in onConnectViewCountAPI
						// unboxes them, so every entry is set to false first.
						Arrays.fill(mCheckViewCountFlags, false);

						// Setting the adapter does not fire onPageSelected for the first page, so
						// page 0 is counted here.
						onConnectViewCountAPI(0);

						LogPrint.d("PopupManualActivity", "팝업배너: 노출 완료! ----------------------------------------------");

					}catch (Exception e){
						// Any failure while filling the pager closes the popup with RESULT_OK
						// rather than showing a half-built page.
						LogPrint.e("onCreate() ViewPager 데이터 세팅 예외 발생! - PopupManualActivity 종료!", e);
						setResult(Activity.RESULT_OK);
						finish();
					}

				} else {
					// Script path: exactly one page, whose product the fragment reads from the
					// local database instead of mResultList.
					LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
					// 스크립트 있는 상품 정보 처리
					mPageTotal = 1;

					mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
					// Detaching the old adapter first makes the pager drop its current fragments
					// before the new adapter supplies the single page.
					mViewPager.setAdapter(null);
					mViewPager.setAdapter(mSectionsPagerAdapter);
					setSectionPageVisible(false);
				}
			}catch (Exception e){
				LogPrint.e("onCreate() onChangedLodingPhoto() 예외 발생! - PopupManualActivity 종료!", e);
				setResult(Activity.RESULT_OK);
				finish();
			}

		}else{
			LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Intent is Null!)");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// The list is static and shared with the fragments, so it is emptied and dropped when the
		// popup goes away.
		if(mResultList != null){
			mResultList.clear();
			mResultList = null;
		}

		if(mADAsyncTask != null && mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
			mADAsyncTask.cancel(true);
			mADAsyncTask = null;
		}

		if(mViewPager != null){
			// Recycles the pager's whole view tree so the banner images are released with the
			// activity.
			ResourceManager.recursiveRecycle(mViewPager);
		}

		mSectionsPagerAdapter = null;
		// The check keeps a newer popup that has already taken over sActivity from being cleared
		// by this older instance.
		if(sActivity == this) sActivity = null;

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		// Mirrors onPause: the preference reads true while this popup is in front.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}


	//////////////////////////////////////////////////////////////////////////////////////////////
	//  ***************************************** 커스텀 함수 **************************************
	//////////////////////////////////////////////////////////////////////////////////////////////
	// 인트로 화면 - 로딩 화면
	private static void onChangedLodingPhoto(Context context, boolean state) throws Exception{
		// With no context the loading image is left untouched.
		if(context == null){
			return;
		}

		AlphaAnimation aniAlphaIn = new AlphaAnimation(0.0f,1.0f);
		AlphaAnimation aniAlphaOut = new AlphaAnimation(1.0f,0.0f);

		// A zero-length fade-in that keeps its final state shows the image fully opaque
		// immediately.
		aniAlphaIn.setDuration(0);
		aniAlphaIn.setFillAfter(true);

		// The fade-out runs over one second and, through fillAfter, stays fully transparent
		// afterwards even though the view remains VISIBLE.
		aniAlphaOut.setDuration(1000);
		aniAlphaOut.setFillAfter(true);

		// The context must be an Activity, because of the cast.
		ImageView ivIntro = (ImageView)((Activity)context).findViewById(R.id.intro_image);

		// Layouts without the intro image are skipped; the view is made visible in both states so
		// the animation has something to draw.
		if(ivIntro != null){
			ivIntro.setVisibility(View.VISIBLE);
			if (state) ivIntro.setAnimation(aniAlphaIn);
			else ivIntro.setAnimation(aniAlphaOut);
		}

	}

	// 페이지 아이콘 영역 노출 설정
	private void setSectionPageVisible(boolean visible){
		LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);

		// 옵티머스뷰 모델처리 추가
		if(Utils.isOptimusVUModel()){
			try {
				RelativeLayout.LayoutParams iconLayoutParam = (RelativeLayout.LayoutParams)sectionPageIcon.getLayoutParams();
				iconLayoutParam.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
				sectionPageIcon.setLayoutParams(iconLayoutParam);
			}catch (Exception e){
				LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
			}
		}

		if(visible){
			sectionPageIcon.setVisibility(View.VISIBLE);
		}else{
			sectionPageIcon.setVisibility(View.GONE);
		}
	}

	// 초기 페이지 아이콘 표시 설정하기
	private void initPageIcon(){
		// removeAllViews keeps repeated calls from stacking dots; for example, mPageTotal 3
		// produces exactly three white dots, each sized and left-margined from the dimension
		// resources.
		try{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
			sectionPageIcon.removeAllViews();
			ImageView ivPageIcon = null;
			for(int i = 0; i < mPageTotal; i++){
				ivPageIcon = new ImageView(getApplicationContext());
				ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);

				int size = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int margin = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);

				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
				p.leftMargin = margin;
				ivPageIcon.setLayoutParams(p);

				// Appending at the current child count keeps dot order equal to page order, which
				// setCurrentPageIcon relies on.
				sectionPageIcon.addView(ivPageIcon, sectionPageIcon.getChildCount());
			}
		}catch (Exception e){
			LogPrint.e("initPageIcon() Exception!", e);
		}
	}

	// 현재 페이지 아이콘 표시 및 설정 설정하기
	private void setCurrentPageIcon(int index){
		// Paints only the dot at the given index yellow and all others white; for example, index 1
		// with three dots gives white, yellow, white, and an index past the end leaves all dots
		// white.
		try{
			LinearLayout sectionPageIcon = (LinearLayout)findViewById(R.id.section_page_icon);
			for(int i = 0; i < sectionPageIcon.getChildCount(); i++){
				ImageView ivPageIcon = (ImageView)sectionPageIcon.getChildAt(i);
				if(index == i){
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_yellow);
				}else {
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
				}

			}
		}catch (Exception e){
			LogPrint.e("setCurrentPageIcon() Exception!", e);
		}
	}

	/**
	 *  뷰 카운트 API 호출하기 (상품별 1회)
	 */
	private void onConnectViewCountAPI(final int index){

		// Counts a view for a product at most once per popup; the flag is set only in the network
		// callback on success, so a failed count is tried again the next time that page is
		// selected.
		LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");

		try{

			// On the script path the list is not filled, so no per-page count happens here.
			if(mResultList == null){
				LogPrint.d("팝업배너: ResultList NULL임");
				return;
			}

			// Guards against pages without a matching product; for example, index 2 with a
			// two-item list returns here.
			if(mResultList.size() <= index){
				LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
				LogPrint.d("팝업배너: 리스트 사이즈", mResultList.size());
				LogPrint.d("팝업배너: index", index);
				return;
			}

			// 체크 플래그 처리
			if(mCheckViewCountFlags[index]){
				// 콜백 결과가 정상인 경우에만 플래그 변경 처리
				LogPrint.d("팝업배너: ["+index+"] 번 상품은 이미 viewCount 올렸음.");
				return;
			}

			AdMcInfo adMcInfo = null;

			// Close mode asks for the "e" campaign info and intro mode for "c"; a null result
			// means no count is sent.
			if(mCurrentPopupMode == KEY_MODE_CLOSE){
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			}else if(mCurrentPopupMode == KEY_MODE_INTRO){
				adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");
			}

			if(adMcInfo != null){
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");

				// The product may still be null, which the log lines and the frequency step allow
				// for.
				ProductModel model = mResultList.get(index);

				// 로그 처리
				LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + (adMcInfo != null ?adMcInfo.getMc() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + (model != null ? model.getId() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + (model != null ? model.getSiteCode() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + (model != null ? model.getGubun() : ""));

				// 빈도 체크 - 카운트 처리
				FrequencyCheck fc = new FrequencyCheck(PopupManualActivity.this);
				try {
					if(model != null){
						// Only the first product updates the frequency counter, keyed by its gubun
						// value; the update is in its own try so a failure there still lets the
						// count request go out.
						if(index == 0){
							String gubun = model.getGubun();
							fc.updateFrequency(gubun);
						}
					}
				}catch (Exception e){
					LogPrint.e("onInit() :: onReceive() Exception!", e);
				}

				AdAsyncTask adAsyncTask = new AdAsyncTask(PopupManualActivity.this);
				// The boolean argument is true only for the first page; the callback marks the
				// product as counted only when stateFlag is true.
				adAsyncTask.connectViewCountDirect(model, adMcInfo.getMc(), index == 0, new AdAsyncTask.OnCallbackViewCountDirectListener() {
					@Override
					public void onResponse(boolean stateFlag) {
						// 정상적으로 완료처리 되었다면..
						if(stateFlag){
							LogPrint.d("팝업배너: ["+index+"] 번 상품 ViewCount 완료.");
							mCheckViewCountFlags[index] = true;
						}else{
							LogPrint.d("팝업배너: ["+index+"] 번 상품 ViewCount 실패");
						}
					}
				});

			}else{
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
			}

		}catch (Exception e){
			LogPrint.e("onConnectViewCountAPI() Exception!", e);
		}

	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	//  ***************************************** 어댑터 정의 ***************************************
	///////////////////////////////////////////////////////////////////////////////////////////////

	// 페이지별 프래그먼트를 생성하는 어댑터
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Plain FragmentPagerAdapter over the activity's support fragment manager; it reads the
		 * outer activity's page total and popup mode.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page gets its index and the popup mode in its arguments, because the static
		 * fragment cannot read the activity's instance fields and the arguments survive fragment
		 * re-creation.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem은 position번째 페이지에 해당하는 프래그먼트를 인스턴스화한다.
			// 여기에서는 페이지 번호로 Fragment를 위치시킨다.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			args.putInt(DummySectionFragment.KEY_INDEX, position);
			args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Reads the static mPageTotal at call time, which is why onCreate builds a new adapter
		 * after changing it.
		 */
		@Override
		public int getCount() {
			// 모든 페이지에 대해 'mPageTotal' 개의 총 페이지를 보여준다.
			return mPageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// 페이지 타이틀 없음
			return null;
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////////////
	//  ***************************************** 프래그먼트 ****************************************
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static class DummySectionFragment extends Fragment {

		/**
		 * Argument key for the page index, used to pick the product from mResultList.
		 */
		public static final String KEY_INDEX = "DummySectionFragment.KEY_INDEX";
		/**
		 * Argument key for the popup mode, later turned into the "c" or "e" ad type on click.
		 */
		public static final String KEY_POPUP_TYPE = "DummySectionFragment.KEY_POPUP_TYPE";

		/**
		 * Popup mode copied from the arguments, read by the click listeners.
		 */
		private int mCurrentPopupType;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = null;

			// Image Loader - 각각 프래그먼트에 선언
			final ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
			final ImageLoader logoLoader = new ImageLoader(getActivity().getApplicationContext());
			imageLoader.setPhotoSizeFixed(false);
			logoLoader.setPhotoSizeFixed(false);

			try{
				// DB 어댑터
				DBAdapter adapter = new DBAdapter(getActivity());
				// 페이지 번호
				final int index = getArguments().getInt(KEY_INDEX);

				mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);
				LogPrint.d("DummySectionFragment", "mCurrentPopupType - " + mCurrentPopupType);

				// 프래그먼트 레이아웃 생성
				rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container, false);

				// 옵티머스뷰 모델처리 추가
				if(Utils.isOptimusVUModel()){
					// On that device model the photo area is fixed at 300dp high.
					try {
						ViewGroup parentPhotoGroup = (ViewGroup)rootView.findViewById(R.id.section_photo_ad);
						ViewGroup.LayoutParams photoGroupParams = parentPhotoGroup.getLayoutParams();
						photoGroupParams.height = Utils.convertDpToPx(getActivity().getApplicationContext(), 300);
						parentPhotoGroup.setLayoutParams(photoGroupParams);
					}catch (Exception e){
						LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
					}
				}

				ImageView ivADPhoto = (ImageView)rootView.findViewById(R.id.photo_ad);
				final ImageView ivADLogo = (ImageView)rootView.findViewById(R.id.photo_logo);
				TextView tvTitle = (TextView)rootView.findViewById(R.id.text_title);
				TextView tvPrice = (TextView)rootView.findViewById(R.id.text_price);


				// 로고 숨김 처리
				ivADLogo.setVisibility(View.GONE);

				// 이미지 로딩 완료 시 로고 노출 및 사진 비율 처리
				imageLoader.setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
					// On a successful load, size is height minus width; for example, a 400-wide,
					// 300-high image gives -100, which is below 10, so the logo shows and the view
					// is squared, while a 300-wide, 500-high image gives 200 and is left as is.
					@Override public void onCallback(final ImageView imageView, final boolean stateFlag, String url, String path, final int width, final int height) {
						if(stateFlag){
							// 이미지 가로, 세로 체크
							final int size = height - width;

							// 핸들러 사용
							Handler handler = new Handler(Looper.getMainLooper());
							// The work is posted to the main thread with a 500 ms delay, so it
							// runs on the UI thread after the view has been laid out and getWidth
							// returns a real size.
							handler.postDelayed(new Runnable() {
								@Override public void run() {

									try {
										// Only the first page clears the loading image, so it
										// fades once per popup rather than once per page.
										if(index == 0){
											// 로딩프레임레이아웃 사라짐 설정
											onChangedLodingPhoto(getActivity(), false);
										}

										if(imageView != null){

											if(size < 10){
												// 예외처리
												if(Utils.isOptimusVUModel()){
													LogPrint.d("해상도 관련 로고 제거해야 하는 디바이스", "Build.MODEL - " + Build.MODEL);
													ivADLogo.setVisibility(View.GONE);
												}else{
													ivADLogo.setVisibility(View.VISIBLE);
												}
												// Sets the height equal to the current width, making
												// a square photo; this assumes the photo's parent is
												// a RelativeLayout.
												imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageView.getWidth(), imageView.getWidth()));
											}
										}
									}catch (Exception e){
										LogPrint.e("onCallback() Exception!", e);
									}
								}
							}, 500);
						}
					}
				});


				// List mode reads the static product list; script mode reads the targeting product
				// from the database.
				if(!mScriptFlag){
					// 그리드 처리
					if(mResultList != null && mResultList.size() > 0){

						try{
							final ProductModel model = mResultList.get(index);

							// A price of "" or "0" shows the content text over up to two centered
							// lines and hides the price; any other price shows the title plus the
							// formatted price.
							if("".equals(model.getPrice()) || "0".equals(model.getPrice())){
								tvTitle.setText(model.getContent());
								tvTitle.setSingleLine(false);
								tvTitle.setEllipsize(TextUtils.TruncateAt.END);
								tvTitle.setMaxLines(2);
								tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
								tvPrice.setVisibility(View.GONE);
							}else{
								tvTitle.setText(model.getTitle());
								tvPrice.setText(TargetingUtils.replacePrice(model.getPrice()));
							}

							// 썸네일 이미지 설정
							if(!"".equals(model.getBannerPhotoURL())){
								// An empty banner URL leaves the photo view blank and no load
								// callback fires, so the loading image is not faded by this page.
								imageLoader.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);
							}

							LogPrint.d("getLogoPhotoURL", model.getLogoPhotoURL());

							// 옵티머스뷰 모델처리 추가
							if(!Utils.isOptimusVUModel()){
								// 빅배너, 그리드 처리 URL 차이
								if(!"".equals(model.getLogoPhotoURL2())){
									// Prefers the product's second logo URL; otherwise it looks up
									// an icon by the product URL in the database, and loads
									// nothing if that lookup returns "".
									logoLoader.onDisplayImage(model.getLogoPhotoURL2(), ivADLogo);
								}else{
									String urlLogo = adapter.getAdIcon(model.getUrl());
									if(!"".equals(urlLogo)){
										logoLoader.onDisplayImage(urlLogo, ivADLogo);
									}
								}
							}



							// ivADPhoto 처리
							ivADPhoto.setOnClickListener(new View.OnClickListener() {
								// Tapping the photo opens the product site with the non-script
								// flag and the mode's ad type, then closes the popup.
								@Override public void onClick(View v) {
									LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (!mScriptFlag) :: (mResultList != null && mResultList.size() > 0)");

									String adImgType = mCurrentPopupType == KEY_MODE_INTRO ? "c" : "e";
									LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (!mScriptFlag) : adImgType - " + adImgType);

									TargetingUtils.onWebSiteOpen(getActivity(), model, false, adImgType);
									getActivity().finish();
								}
							});
						}catch (Exception e){
							LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e);
						}catch(OutOfMemoryError e){
							LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
						}

					}
				} else {
					// 상품 타게팅, 리타게팅 처리
					ArrayList<ProductModel> listProduct = adapter.getProductTargetingInfoList();
					// Uses the first targeting product from the database; an empty list throws
					// here, and the outer catch logs it and returns the inflated but unfilled
					// view.
					final ProductModel modelProduct = listProduct.get(0);
					final String urlLogo = adapter.getAdIcon(modelProduct.getUrl());

					// 텍스트 세팅
					tvTitle.setText(modelProduct.getTitle());

					// The price is shown only when it is neither "" nor "0"; otherwise its row is
					// hidden.
					if(!"".equals(modelProduct.getPrice()) && !"0".equals(modelProduct.getPrice())){
						tvPrice.setText(TargetingUtils.replacePrice(modelProduct.getPrice()));
						tvPrice.setVisibility(View.VISIBLE);
					}else{
						tvPrice.setVisibility(View.GONE);
					}

					// 로고 이미지 교체
					LogPrint.d("urlLogo", urlLogo);

					if(!"".equals(modelProduct.getBannerPhotoURL())){
						imageLoader.onDisplayImage(modelProduct.getBannerPhotoURL(), ivADPhoto);
					}

					// 배너
					if(!Utils.isOptimusVUModel()){
						if(!"".equals(urlLogo)) logoLoader.onDisplayImage(urlLogo, ivADLogo);
					}

					// The database adapter is closed after its last use on this path; the click
					// listener captures only the product and the logo URL.
					adapter.close();
					adapter = null;

					// ivADPhoto 처리
					ivADPhoto.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (mScriptFlag)");
							String adImgType = mCurrentPopupType == KEY_MODE_INTRO ? "c" : "e";
							LogPrint.d("DummySectionFragment", "ivADPhoto :: onClick() - (mScriptFlag) : adImgType - " + adImgType);
							// Same click flow as list mode, but it passes true to mark the product
							// as a script-path product.
							TargetingUtils.onWebSiteOpen(getActivity(), modelProduct, true, adImgType);
							getActivity().finish();
						}
					});

					// 스크립트 없는 상품 광고 노출 시
					if("".equals(modelProduct.getPcode())){

						// A product with an empty pcode gets its view count sent from here, as a
						// "V" request, with the frequency updated first for page 0 only.
						LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");

						AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(getActivity().getApplicationContext(), mCurrentPopupType == KEY_MODE_INTRO ? "c" : "e");

						// 로그 처리
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo MC - " + (adMcInfo != null ?adMcInfo.getMc() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo US - " + (adMcInfo != null ?adMcInfo.getUs() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo ImageType - " + (adMcInfo != null ?adMcInfo.getImgType() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct UID - " + (modelProduct != null ?modelProduct.getId() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct SITECODE - " + (modelProduct != null ?modelProduct.getSiteCode() : ""));

						// 빈도 체크 - 카운트 처리
						if(modelProduct != null){
							if(index == 0){
								FrequencyCheck fc = new FrequencyCheck(getActivity());
								String gubun = modelProduct.getGubun();
								fc.updateFrequency(gubun);
							}
						}
						// 스크립트 없는 상품 노출 카운트 API 연결
						if(adMcInfo != null) {
							AdAsyncTask adAsyncTask = new AdAsyncTask(getActivity());
							adAsyncTask.connectClickOrViewCount(modelProduct, adMcInfo.getMc(), "V");
						}
					}else{
						// A product with a pcode skips the separate view-count request.
						LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");
					}
				}
			}catch (Exception e){
				// Any failure while building the page is logged, and the view, which may be partly
				// filled or null if inflation failed, is still returned.
				LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
			}

			return rootView;
		}
	}


	// 예외 발생으로 방어처리 - 스크립트 없는 광고 노출 API
	private void onExceptionErrorDefence() {
		// Fallback used when the ad data carried no products; it asks the targeting utilities for
		// a single no-script product.
		LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");

		TargetingUtils.onExceptionErrorDefence(getApplicationContext(), new TargetingUtils.OnCallbackExceptionErrorDefanceListener() {
			@Override
			public void onResponse(ProductModel model) {
				// The callback replaces the static list with a new one holding the returned model,
				// or leaves it empty when no model comes back.
				mResultList = new ArrayList<>();
				if(model != null){
					try{
						mResultList.add(model);
					}catch (Exception e){
						LogPrint.d("팝업배너: 스크립트 없는 광고 노출중 예외 발생. 광고 노출 안함.");
						LogPrint.e("onExceptionErrorDefence() OutOfMemoryError!", e);
					}
				}else{
					LogPrint.d("팝업배너: 스크립트 없는 광고도 없음. 배너 노출 안함.");
				}
			}
		});
	}

}
