package com.fennera.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * SDK 팝업 Activity
 *
 */

public class PopupManualActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These static fields are read by DummySectionFragment, a static nested class with no
	 * reference to this activity. They outlive any one instance, so each popup overwrites them in
	 * onCreate and onDestroy clears mResultList.
	 */
	public static Activity sActivity = null;
	public static final int KEY_MODE_INTRO = 0;
	public static final int KEY_MODE_CLOSE = 1;
	public static final int MAX_BANNER_COUNT = 2;
	public static final String KEY_MODE = "PopupManualActivity.KEY_MODE";
	public static ArrayList<ProductModel> mResultList = null;  // 기본배너 - 광고 데이터

	private ViewPager mViewPager;
	private AdAsyncTask mADAsyncTask;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * Holds one flag per product in the list. A flag turns true only after a successful response,
	 * so a failed view count is sent again the next time that page is selected.
	 */
	private Boolean[] mCheckViewCountFlags; // 각 광고 Viewcount API 호출 1회 보장
	private int mCurrentPopupMode = KEY_MODE_INTRO;
	private static int mPageTotal = 1;  // 전체 페이지 수
	private static boolean mScriptFlag = false; // 기본배너 스크립트 상품, 일반상품 구분 위한 Flag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, so the window is built with the dialog
		// style before any content view is attached.
		setTheme(R.style.Dialog); //스타일 적용
		setVolumeControlStream(AudioManager.STREAM_MUSIC); //볼륨버튼 조종
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //다이얼로그 전체 백그라운드 투명화
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fennera_activity_popup); //자신이 사용할 다이얼로그 UI
        sActivity = PopupManualActivity.this;

        if(mSectionsPagerAdapter == null) {
            // Create the adapter that will return a fragment for each of the
            // primary sections of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        }

        // 닫기 버튼 클릭
		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});

		// 체크박스 하루동안 닫기
		CheckBox cbClose = (CheckBox) findViewById(R.id.checkbox);
		cbClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checking the box stores the current date under this key, then closes the
					// popup. Unchecking stores nothing.
					SpManager.setString(getApplicationContext(), "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate()); // 팝업닫기 체크버튼 한 날짜
					finish();
				}
			}
		});

		// SectionsPagerAdapter
		try {
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			// Keeps up to two pages on each side of the current one alive. A swipe back to them
			// does not recreate the fragment and rerun its onCreateView.
			mViewPager.setOffscreenPageLimit(2); //스와이프시 최대이웃할페이지 수

			// 옵티머스뷰 대응 : 팝업 Height 조정
			if(Utils.isOptimusVUModel()) {
				try {
					ViewGroup.LayoutParams viewPagerParam = mViewPager.getLayoutParams();
					viewPagerParam.height = Utils.convertDpToPx(getApplicationContext(), 380);
					mViewPager.setLayoutParams(viewPagerParam);
				} catch(Exception e) {
					LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 영역 높이 조절 Exception 발생!", e);
				}
			}

			/**
			 * ViewPager 화면전환을 감지할 Listener
			 * @function onPageSelected : 새로운 페이지가 선택되었을 때
			 */
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override public void onPageSelected(int position) {
					// 배너 새로운 페이지 선택되었을 때 (각 광고별 ViewCount API 호출)
					onConnectViewCountAPI(position);

					// 현재 페이지 아이콘 변경
					setCurrentPageIcon(position);
				}

				@Override public void onPageScrollStateChanged(int state) {}
			});
		} catch(Exception e) { LogPrint.e("onCreate() Exception!", e); }

		// 페이지 아이콘 초기화
		initPageIcon();

		// 페이지 아이콘 설정 - 첫번째 페이지
		setCurrentPageIcon(0);

		// The life-state flag is true while the popup is in the foreground and false once it
		// pauses. Banner clicks set it to true again before leaving.
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);

		// 확인 버튼 클릭
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		// 취소 버튼 클릭
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 체크박스 하루동안 닫기, 닫기버튼 배지
		RelativeLayout sectionTodayClose = (RelativeLayout) findViewById(R.id.section_today_close);
		RelativeLayout sectionCloseButton = (RelativeLayout) findViewById(R.id.section_close_button);
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);

		// 호출 타입 - INTRO, EXIT
		int callType = getIntent().getIntExtra(KEY_MODE, KEY_MODE_INTRO);

		// callType 처리 및 '하루동안 닫기' 체크박스 설정
		switch(callType) {
			// INTRO
			case KEY_MODE_INTRO :
				mCurrentPopupMode = KEY_MODE_INTRO;

				// In intro mode the one-day close checkbox appears only when this preference is
				// true. The section around it is shown either way.
				if(SpManager.getBoolean(getApplicationContext(), "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY"))
					checkBox.setVisibility(View.VISIBLE);
				else
					checkBox.setVisibility(View.GONE);

				sectionTodayClose.setVisibility(View.VISIBLE);
				sectionCloseButton.setVisibility(View.GONE);
				break;

			// EXIT
			case KEY_MODE_CLOSE :
				mCurrentPopupMode = KEY_MODE_CLOSE;

                sectionTodayClose.setVisibility(View.GONE);
                sectionCloseButton.setVisibility(View.VISIBLE);
				break;
		}

		// 광고 데이터 및 스크립트 유무 변수
		AdDataForCallback fenneraAdData = null;
		boolean isScript = false;
		
		// Intent 데이터 처리
		Intent fenneraAdIntent = getIntent();
        if(fenneraAdIntent != null) {
        	
        	// Intent에서 fenneraAdData 추출
            Bundle bundle = fenneraAdIntent.getExtras();
            if (bundle == null) {
            	LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Bundle is Null!)");
            	setResult(RESULT_OK);
		    	finish();
		    	return;
            }
            
            // AdData
            fenneraAdData = (AdDataForCallback) bundle.getParcelable("Key.FENNERA_POPUP_AD_DATA_KEY");

            // isScript - script Flag
            isScript = bundle.getBoolean("script");
            
            // With the script extra set, the popup continues even without ad data.
            if ( fenneraAdData == null && !isScript ) {
            	LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (AdDataForCallback is Null!)");
            	setResult(RESULT_OK);
		    	finish();
		    	return;
            }

			// 광고 데이터 처리
			try {
				// Loading Photo
				onChangedLodingPhoto(this, true);
				// The script flag comes from the ad data when it is present, otherwise from the
				// "script" bundle extra. The fragments read it to choose their data source: the
				// passed list or the product DB.
				if(fenneraAdData != null)
					mScriptFlag = fenneraAdData.isScript();
				else
					mScriptFlag = isScript;

				// 스크립트 없는 상품 데이터 처리
				if(!mScriptFlag) {
					// Any exception in this block closes the popup with RESULT_OK rather than
					// showing it half set up.
					try {
						// 상품 정보 리스트
						ArrayList<ProductModel> list = fenneraAdData.getAdProductModelList();
						// An empty or null list does not stop the code here.
						// onExceptionErrorDefence replaces mResultList through a callback, and the
						// size read below comes from whatever mResultList holds at that point.
						if(list == null || list.size() == 0) {
							LogPrint.d("PopupManualActivity", "팝업배너: 데이터 없음");
							onExceptionErrorDefence();
						} else {
							mResultList = list;
						}

						if(mScriptFlag)
							mPageTotal = mResultList.size() + 1;
						else
							mPageTotal = mResultList.size();

						// 페이지수가 2개 미만은 하단 페이지 아이콘 숨김
						if (mPageTotal < 2) {
							setSectionPageVisible(false);
						} else {
                            setSectionPageVisible(true);
                        }

						// SectionsPagerAdapter
						mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

						// Set up the ViewPager with the sections adapter.
						mViewPager.setAdapter(mSectionsPagerAdapter);

						// 페이지 아이콘 초기화
						initPageIcon();

						// 페이지 아이콘 설정 - 첫번째 페이지
						setCurrentPageIcon(0);

						// 광고 데이터 Viewcount API 호출위해 플래그 추가
						mCheckViewCountFlags = new Boolean[mResultList.size()];
						// Arrays.fill is needed because a new Boolean[] holds nulls, and unboxing
						// null in onConnectViewCountAPI would throw.
						Arrays.fill(mCheckViewCountFlags, false);

						// 배너 처음 노출시 Viewcount API 호출
						onConnectViewCountAPI(0);
						LogPrint.d("PopupManualActivity", "팝업배너: 노출 완료! ----------------------------------------------");
					} catch (Exception e) {
						LogPrint.e("onCreate() ViewPager 데이터 세팅 예외 발생! - PopupManualActivity 종료!", e);
						setResult(RESULT_OK);
				    	finish();
					}
				}

				// 스크립트 있는 배너 처리
				else {
					LogPrint.d("팝업배너: 스크립트 없는 상품 정보 노출");
					// This path always shows one page, built from the product DB.
					mPageTotal = 1;

					// SectionsPagerAdapter
					mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

					// Set up the ViewPager with the sections adapter.
					mViewPager.setAdapter(null);
					mViewPager.setAdapter(mSectionsPagerAdapter);

					// 하단 page 아이콘 숨김
					setSectionPageVisible(false);
				}
			} catch(Exception e) {
				LogPrint.e("onCreate() onChangedLodingPhoto() 예외 발생! - PopupManualActivity 종료!", e);
				setResult(RESULT_OK);
		    	finish();
            }
        } else {
        	LogPrint.d("PopupManualActivity", "광고 데이터가 존재하지 않기 때문에 종료합니다. (Intent is Null!)");
        	setResult(RESULT_OK);
	    	finish();
		    return;
        }
	}

	@Override
	protected void onDestroy() {
		// 리스트 clear
		if(mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}

		// 네트워크 작업 취소
		if(mADAsyncTask != null) {
			// Only a task still running is cancelled, and cancel(true) may interrupt its thread.
			if(mADAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				mADAsyncTask.cancel(true);
				mADAsyncTask = null;
			}
		}

		// 리소스 해제
		if(mViewPager != null)
			ResourceManager.recursiveRecycle(mViewPager);

		// Adapter 해제
		mSectionsPagerAdapter = null;
		if(sActivity == this) sActivity = null;

		// super.onDestroy runs last, so the views are still attached while they are recycled.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

    @Override
	protected void onResume() {
        SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SpManager.setBoolean(getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
		super.onPause();
	}

	/**
	 * 팝업 리소스 페이드인,아웃 동작 Method
	 *
	 * @param context - Activity
	 * @param Open - 페이드인 동작여부
	 */
	static void onChangedLodingPhoto(Context context, boolean Open) throws Exception {
		// The context must be an Activity, because it is cast to look up the intro image.
		if (context == null)
			return;

		AlphaAnimation aniAlphaIn = new AlphaAnimation(0, 1);
		AlphaAnimation aniAlphaOut = new AlphaAnimation(1, 0);
		// A zero-length fade-in with fillAfter shows the image at full alpha at once. The fade-out
		// runs for 1000 ms and keeps alpha 0 when done.
		aniAlphaIn.setDuration(0);
		aniAlphaIn.setFillAfter(true);
		aniAlphaOut.setDuration(1000);
		aniAlphaOut.setFillAfter(true);

		ImageView ivIntro = (ImageView) ((Activity) context).findViewById(R.id.intro_image);

		// The loading photo is shown, then faded in or out.
		if (ivIntro != null) {
			ivIntro.setVisibility(View.VISIBLE);
			if (Open) {
				ivIntro.setAnimation(aniAlphaIn);
			} else {
				ivIntro.setAnimation(aniAlphaOut);
			}
		}
	}

	/**
	 * 상품 정보 고정형 배너 - 썸네일 페이지 아이콘 영역의 visibility 변경 method
	 *
	 * @param visible - 상품 정보 고정형 배너 스크립트용과 일반 템플릿 이미지용과 구분
	 */
	private void setSectionPageVisible(boolean visible) {
		// 옵티머스뷰V1 바텀위치 조절
		LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
		if(Utils.isOptimusVUModel()) {
			try {
				RelativeLayout.LayoutParams sectionPageIconParams = (RelativeLayout.LayoutParams) sectionPageIcon.getLayoutParams();
				// On that model the page indicator is pushed 270 dp down from the top of its
				// parent, matching the 380 dp pager height set in onCreate.
				sectionPageIconParams.topMargin = Utils.convertDpToPx(getApplicationContext(), 270);
				sectionPageIcon.setLayoutParams(sectionPageIconParams);
			} catch(Exception e) {
				LogPrint.e("옵티머스뷰 모델 - 뷰 페이저 인디케이터 마진 높이 조절 Exception 발생!", e);
			}
		}

		if(visible) sectionPageIcon.setVisibility(View.VISIBLE);
		else        sectionPageIcon.setVisibility(View.GONE);
	}

	/**
	 * 기본형 배너(상품 정보 고정형 배너, 템플릿 이미지 배너) - 썸네일 페이지 아이콘 초기화 method
	 */
	private void initPageIcon() {
		try {
			// 페이지 아이콘 영역 초기화
			LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
			// Old icons are removed first, so calling this again after mPageTotal changes does not
			// add duplicates.
			sectionPageIcon.removeAllViews();

			ImageView ivPageIcon = null;
			// One circle is added per page, e.g. mPageTotal 3 gives three circles, each iconSize
			// square with leftMargin before it.
			for(int i = 0; i < mPageTotal; i++) {
				ivPageIcon = new ImageView(getApplicationContext());
				ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
				int iconSize = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_size);
				int leftMargin = getResources().getDimensionPixelSize(R.dimen.popup_banner_page_icon_left_margin);
				LinearLayout.LayoutParams ivPageIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				ivPageIconParams.leftMargin = leftMargin;
				ivPageIcon.setLayoutParams(ivPageIconParams);
				sectionPageIcon.addView(ivPageIcon, sectionPageIcon.getChildCount());
			}
		} catch(Exception e) { LogPrint.e("initPageIcon() Exception!", e); }
	}

	/**
	 * 기본형 배너(상품 정보 고정형 배너, 템플릿 이미지 배너) - 현재 페이지 아이콘 백그라운드 drawable 변경 method
	 * 
	 * @param selectedPage - 현재 노출 페이지 (ex: 0, 1, 2 등의 숫자)
	 */
	private void setCurrentPageIcon(int selectedPage) {
		try {
			// 모든 페이지 아이콘들 drawable 변경
			LinearLayout sectionPageIcon = (LinearLayout) findViewById(R.id.section_page_icon);
			// Only the selected index turns yellow. An index outside the child count leaves every
			// circle white.
			for(int i = 0; i < sectionPageIcon.getChildCount(); i++) {
				ImageView ivPageIcon = (ImageView) sectionPageIcon.getChildAt(i);
				if(selectedPage == i)
					ivPageIcon.setBackgroundResource(R.drawable.paging_circle_yellow);
				else ivPageIcon.setBackgroundResource(R.drawable.paging_circle_white);
			}
		} catch(Exception e) { LogPrint.e("setCurrentPageIcon() Exception!", e); }
	}

	/**
	 * 기본형 배너(상품 정보 고정형 배너, 템플릿 이미지 배너) - 광고 노출 시 Viewcount 호출 연결 Method
	 *
	 * @param position - 현재 페이지 position
	 */
	private void onConnectViewCountAPI(final int position) {
		LogPrint.d("팝업배너: onConnectViewCountAPI() 호출");
		
		try {
			// 상품 정보 리스트 검사
			if(mResultList == null) {
				LogPrint.d("팝업배너: ResultList NULL임");
				return;
			}
			// Positions past the end of the list are ignored. This covers pages that have no
			// product behind them.
			if(mResultList.size() <= position){
				LogPrint.d("팝업배너: ResultList 사이즈보다 index가 큼");
				LogPrint.d("팝업배너: 리스트 사이즈", mResultList.size());
				LogPrint.d("팝업배너: index", position);
				return;
			}

			// Viewcount API 호출 여부 검사
			if(mCheckViewCountFlags[position]) {
				LogPrint.d("팝업배너: [" + position + "] 번 상품은 이미 viewCount 올렸음.");
				return;
			}

			AdMcInfo adMcInfo = null;
			// The code passed to getAdMcScriptInfo depends on the popup mode. Any other mode
			// leaves adMcInfo null, and no count is sent.
			if(mCurrentPopupMode == KEY_MODE_CLOSE) adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "e");
			else if(mCurrentPopupMode == KEY_MODE_INTRO) adMcInfo = TargetingUtils.getAdMcScriptInfo(getApplicationContext(), "c");

			// 스크립트 API 데이터가 존재하는 경우에만 뷰카운트 API 호출함.
			if(adMcInfo != null) {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재함!");

				// 현재 position에 해당하는 productModel 셋팅
				final ProductModel model = mResultList.get(position);

				// 디버깅 로그
				LogPrint.d("onConnectViewCountAPI()", "adMcInfo.getMc() - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getId() - " + (model != null ? model.getId() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getSiteCode() - " + (model != null ? model.getSiteCode() : ""));
				LogPrint.d("onConnectViewCountAPI()", "model.getGubun() - " + (model != null ? model.getGubun() : ""));

                // Frequency API 업데이트 호출
                FrequencyCheck fc = new FrequencyCheck(PopupManualActivity.this);

                try {
                    // The frequency is updated only for the first page, so swiping to later pages
                    // does not count again.
                    if(model != null && position == 0) {
                        String gubun = model.getGubun();
                        fc.updateFrequency(gubun);
                    }
                } catch(Exception e) {
                    LogPrint.e("onInit() :: onReceive() Exception!", e);
                }

				// 스크립트 있는 상품 데이터들 Viewcount API 연결
				AdAsyncTask adAsyncTask = new AdAsyncTask(this);
				// position == 0 tells the task whether this is the first page shown.
				adAsyncTask.connectViewCountDirect(model, adMcInfo.getMc(), position == 0, new AdAsyncTask.OnCallbackViewCountDirectListener() {
					@Override
                    public void onResponse(boolean flag) {
                        if(flag) {
                            LogPrint.d("팝업배너: [" + position + "] 번 상품 ViewCount 완료.");
                            // The flag is set only when the response arrives. Selecting the same
                            // page again before then starts a second request for it.
                            mCheckViewCountFlags[position] = true;
                        } else {
                            LogPrint.d("팝업배너: [" + position + "] 번 상품 ViewCount 실패");
                        }
                    }
                });
            } else {
				LogPrint.d("onConnectViewCountAPI()", "팝업 :: 캠페인 - 스크립트 API 데이터 존재하지 않음!");
			}
        } catch(Exception e) { LogPrint.e("onConnectViewCountAPI() Exception!", e); }
	}

	/**
	 * 하단 page Indicator, 상단 ViewPager 데이터 세팅 Adapter
	 *
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 페이지 번호와 팝업 타입을 인자로 DummySectionFragment 생성
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			// getItem runs only when the FragmentManager has no fragment for the position. Index
			// and mode go in the arguments so a recreated fragment gets them back without the
			// activity.
			args.putInt(DummySectionFragment.KEY_INDEX, position);
			args.putInt(DummySectionFragment.KEY_POPUP_TYPE, mCurrentPopupMode);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count is read live from the static field. A change reaches the pager only when
			// an adapter is set again, as onCreate does.
			return mPageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	/**
	 * Exception 발생 시 스크립트 없는 상품 광고 노출 시도.
	 *
	 */
	private void onExceptionErrorDefence() {
		LogPrint.d("팝업배너: 예외 발생하여 스크립트 없는 광고 노출 시도.");
		TargetingUtils.onExceptionErrorDefence(getApplicationContext(), new TargetingUtils.OnCallbackExceptionErrorDefanceListener() {
			@Override
			public void onResponse(ProductModel model) {
				// The list is replaced even when no model arrives, so it ends up empty rather than
				// null in that case.
				mResultList = new ArrayList<>();
				if(model != null) {
					try {
						mResultList.add(model);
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
	 * 팝업 광고 한 페이지를 표시하는 Fragment
	 */
	public static class DummySectionFragment extends Fragment {
		public static final String KEY_INDEX = "DummySectionFragment.KEY_INDEX";
		public static final String KEY_POPUP_TYPE = "DummySectionFragment.KEY_POPUP_TYPE";

		int mCurrentPopupType;

		public DummySectionFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = null;
			
			// 광고 이미지 - ImageLoader
			final ImageLoader imageLoader = new ImageLoader(getActivity().getApplicationContext());
			final ImageLoader logoLoader = new ImageLoader(getActivity().getApplicationContext());
			// 이미지 너비 고정 사용안함
			imageLoader.setPhotoSizeFixed(false);
			logoLoader.setPhotoSizeFixed(false);

			try {
				DBAdapter db = new DBAdapter(getActivity());
				// position of SectionFragment
		        final int index = getArguments().getInt(KEY_INDEX);
		        mCurrentPopupType = getArguments().getInt(KEY_POPUP_TYPE);
		        LogPrint.d("DummySectionFragment", "mCurrentPopupType - " + mCurrentPopupType);

		        rootView = inflater.inflate(R.layout.fennera_activity_popup_child, container, false);

				// 옵티머스뷰 대응 : 사진 영역 Height 조정
				if(Utils.isOptimusVUModel()) {
					try {
						// Parent ViewGroup
						ViewGroup parentPhotoGroup = (ViewGroup) rootView.findViewById(R.id.section_photo_ad);
						ViewGroup.LayoutParams photoGroupParams = parentPhotoGroup.getLayoutParams();
						photoGroupParams.height = Utils.convertDpToPx(getActivity().getApplicationContext(), 300);
						parentPhotoGroup.setLayoutParams(photoGroupParams);
					} catch(Exception e) {
						LogPrint.e("옵티머스뷰 모델 - 사진영역 높이 조절 Exception 발생!", e);
					}
				}

		        // 광고 사진 하나당 하나의 ImageView만 설정
		        ImageView ivADPhoto = (ImageView) rootView.findViewById(R.id.photo_ad);
		        ImageView ivADLogo = (ImageView) rootView.findViewById(R.id.photo_logo);
		        TextView tvTitle = (TextView) rootView.findViewById(R.id.text_title);
		        TextView tvPrice = (TextView) rootView.findViewById(R.id.text_price);

				ivADLogo.setVisibility(View.GONE);

				imageLoader.setOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
					@Override
					public void onImageLoaderListener(Bitmap bitmap) {
						// 로고영역 사용안함.
					}
				});

		        // 스크립트 없는 광고 데이터의 경우
		        if(mScriptFlag == false) {
		        	// With no products, the page is returned with its views unfilled and no click
		        	// handler.
		        	if(mResultList == null || mResultList.size() <= 0) return rootView;

			        // 광고 데이터 처리
		    		try {
		    			// index comes from the pager position, so it must stay below the list
		    			// size, as getCount keeps it when it equals the list size.
		    			final ProductModel model = mResultList.get(index);
		    			
			    		// 제목 및 가격
			    		if("".equals(model.getPrice()) || "0".equals(model.getPrice())) {
			    			tvTitle.setText(model.getContent());
			    			tvTitle.setSingleLine(false);
			    			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			    			tvTitle.setMaxLines(2);
			    			tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			    			tvPrice.setVisibility(View.GONE);
			    		} else {
			    			tvTitle.setText(model.getTitle());
			    			tvPrice.setText(TargetingUtils.replacePrice(model.getPrice()));
			    		}
			    		
			    		// 광고 이미지
			    		if("".equals(model.getBannerPhotoURL()) == false)
			    			imageLoader.onDisplayImage(model.getBannerPhotoURL(), ivADPhoto);

			    		// 광고주 로고 이미지
			    		LogPrint.d("getLogoPhotoURL", model.getLogoPhotoURL());
						// That model shows no logo. On others the second logo URL is used first,
						// then the icon stored in the DB for the product URL.
						if(!Utils.isOptimusVUModel()) {
							if ("".equals(model.getLogoPhotoURL2()) == false)
								logoLoader.onDisplayImage(model.getLogoPhotoURL2(), ivADLogo);
							else {
								String urlLogo = db.getAdIcon(model.getUrl());
								if ("".equals(urlLogo) == false)
									logoLoader.onDisplayImage(urlLogo, ivADLogo);
							}
						}

						// 배너 OnClick Event
			    		ivADPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SpManager.setBoolean(getActivity().getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
								// A click marks the app as active, runs the ad action, and closes
								// the popup with RESULT_OK.
								TargetingUtils.onActionDirectByAd(getActivity(), model, FenneraBanner.AdType.TYPE_POPUP);
								getActivity().setResult(RESULT_OK);
								getActivity().finish();
							}
						});

					} catch (Exception e) {
						LogPrint.e("DummySectionFragment :: onCreateView() Exception!", e);
					}
		    		catch (OutOfMemoryError e) {
		    			LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
		    		}
		        } else {
		        	// 스크립트 없는 데이터가 있는 경우
		        	
		        	// 상품 정보 DB 읽기
					ArrayList<ProductModel> listProduct = db.getProductTargetingInfoList();
			        
		        	// ProductModel
		        	final ProductModel modelProduct = listProduct.get(0);
		        	// 광고주 로고 이미지 - logo URL
			        String urlLogo = db.getAdIcon(modelProduct.getUrl());
			        
					// 제목 및 가격
					tvTitle.setText(modelProduct.getTitle());
					if("".equals(modelProduct.getPrice()) || "0".equals(modelProduct.getPrice())) {
						tvPrice.setVisibility(View.GONE);
					} else {
						tvPrice.setText(TargetingUtils.replacePrice(modelProduct.getPrice()));
						tvPrice.setVisibility(View.VISIBLE);
					}
					
					// 광고 이미지
					LogPrint.d("urlLogo", urlLogo);
					if("".equals(modelProduct.getBannerPhotoURL()) == false)
						imageLoader.onDisplayImage(modelProduct.getBannerPhotoURL(), ivADPhoto);
					
					// 광고주 로고 이미지
					if(!Utils.isOptimusVUModel()) {
						if ("".equals(urlLogo) == false)
							logoLoader.onDisplayImage(urlLogo, ivADLogo);
					}
					
					// The DB is closed only on this path.
					db.close();
					db = null;
			        
					// 배너 OnClick Event
					ivADPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SpManager.setBoolean(getActivity().getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
							TargetingUtils.onActionDirectByAd(getActivity(), modelProduct, FenneraBanner.AdType.TYPE_POPUP);
							getActivity().setResult(RESULT_OK);
							getActivity().finish();
						}
					});

					// 스크립트 없는 배너 Viewcount API 호출
					if("".equals(modelProduct.getPcode())) {
						LogPrint.d("팝업배너: 스크립트 없는 상품 리타게팅 노출 카운트 API 연결");

						AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(getActivity().getApplicationContext(), mCurrentPopupType == KEY_MODE_INTRO ? "c" : "e");

						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo MC - " + (adMcInfo != null ? adMcInfo.getMc() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo US - " + (adMcInfo != null ? adMcInfo.getUs() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : adMcInfo ImageType - " + (adMcInfo != null ? adMcInfo.getImgType() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct UID - " + (modelProduct != null ? modelProduct.getId() : ""));
						LogPrint.d("DummySectionFragment", "스크립트 없는 상품 : modelProduct SITECODE - " + (modelProduct != null ? modelProduct.getSiteCode() : ""));

                        // Frequency API 업데이트 호출
                        if(modelProduct != null && index == 0) {
                            FrequencyCheck fc = new FrequencyCheck(getActivity());
                            String gubun = modelProduct.getGubun();
                            fc.updateFrequency(gubun);
                        }

						if(adMcInfo != null) {
							AdAsyncTask adAsyncTask = new AdAsyncTask(getActivity());
							adAsyncTask.connectClickOrViewCount(modelProduct, adMcInfo.getMc(), "V");
						}
					} else {
						LogPrint.d("팝업배너: 스크립트 있는 상품 리타게팅임으로 별도로 노출 카운튼 API는 콜 안함.");
					}
				}
			}
			catch (Exception e) {
				// Any exception while building the page is logged and the view built so far is
				// returned, which may still be null.
				LogPrint.e("DummySectionFragment :: onCreateView() OutOfMemoryError!", e);
			}

			return rootView;
		}
	}
}
