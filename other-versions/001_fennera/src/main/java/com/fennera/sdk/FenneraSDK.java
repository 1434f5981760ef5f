package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.AdCallbackResult;
import com.fennera.sdk.callback.AdDataForCallback;
import com.fennera.sdk.callback.iFenneraAdCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FENNERA <BR>
 * 서비스 접속 포인트 
 */
public class FenneraSDK {
	//광고 이벤트 콜백
	private iFenneraAdCallback mIFenneraAdCallback = null;
	//수동 or 자동 상태
	private boolean isManualProccess = false;
	//종료 이벤트에 필요한 광고 정보를 저장한다.
	private AdDataForCallback mAdDataForCallback = null;
	//팝업 활성화를 강제로 종료시킨다.
	private boolean mIsByPassEndingPopup = false;
	//Cookie WebView
	private WebView mContentsWebView;
	private CookieSyncManager mCookieSyncManager;
	//intro popup Dialog
	private Dialog mIntroPopupDialog;
	//intro webView
	private FenneraSDKWebView intro_webview;
	//target Dialog
	private Dialog mTargetDialog;
	//target webView
	private WebView mTagetWebview;
	//ending popup Dialog
	private Dialog mEndingPopupDialog;
	//ending webview
	private FenneraSDKWebView ending_webview;
	//ending popup 활성화 여부
	private boolean isShowEndingPopup;
	//팝업 윈도우 속성
	private WindowManager.LayoutParams hideEndpopupParams;

	//volley request queue
	private RequestQueue mRequestQueue;

	//sidemenu type
	public final static int SIDE_MENU_LEFT = 0;
	public final static int SIDE_MENU_RIGHT = 1;
	//사이드 메뉴를 관리하는 슬라이딩 레이어
	private SlidingLayer mSlidingLayer;

	private Context mContext;
	private ImageView mBtnContents;
	private Context mChildContext;

	//CALLBACK REQUEST CODE
	private static final int REQUEST_CODE_CLOSE_POPUP = 12342;
	private static final int OFF_SET_ID = 14421;

	//광고 콜백 이벤트 수신
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				LogPrint.d("FenneraSDK", "onReceive() 호출!");
				// Only the ad callback action is handled. The listener is called only when the
				// sender flagged manual mode and a callback is set.
				if(intent != null && intent.getAction().equals("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT")) {
					LogPrint.d("FenneraSDK", "mReceiver :: BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");

					//수동 인지 확인
					boolean isManualMode = intent.getExtras().getBoolean("Key.FENNERA_BANNER_AD_MANUAL_MODE", false);
					//데이터
					AdCallbackResult adCallbackResult = intent.getExtras().getParcelable("Key.FENNERA_BROADCAST_AD_CALLBACK");

					LogPrint.d("FenneraSDK", "mReceiver :: isManualMode - " + isManualMode);
					if(isManualMode && mIFenneraAdCallback != null) {
						LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is NOT Null!");

						if(adCallbackResult != null) {
							boolean isSuccess = adCallbackResult.isSuccess();
							String adType = adCallbackResult.getAdType();
							int resCode = adCallbackResult.getResCode();
							boolean isScriptType = adCallbackResult.isScript();

							LogPrint.d("FenneraSDK", "mReceiver :: isSuccess - " + isSuccess);
							LogPrint.d("FenneraSDK", "mReceiver :: adType - " + adType);
							LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + resCode);
							LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + isScriptType);

							//리스너에 결과 콜백 성공, 실패 여부 전달
							if(isSuccess) {
								mIFenneraAdCallback.onLoadedFenneraAdInfo(adType, isScriptType);	 //성공
							} else {
								mIFenneraAdCallback.onFailedFenneraAdInfo(adType, resCode, isScriptType); //실패
							}
						} else {
							LogPrint.d("FenneraSDK", "mReceiver :: AdCallbackResult DATA is Null!");
							LogPrint.debug("mReceiver :: adCallbackResult data is null");
							//리스너에 결과 콜백 성공, 실패 여부 전달
							mIFenneraAdCallback.onFailedFenneraAdInfo("z", -222, false); // null 데이터
						}

					} else {
						LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is Null!");
					}
				}
			} catch(Exception e) {
				LogPrint.e("FenneraSDK :: onReceive() 예외 발생!", e);
			}
		}
	};

	private int mIntroPopupDelayed = 0;


	public FenneraSDK(Context context) {
		mContext = context;
		setChildContext(context);

		onCreate();
	}

	public FenneraSDK(Context context, int introPopupDelayed) {
		mContext = context;
		setChildContext(context);
		mIntroPopupDelayed = introPopupDelayed;

		onCreate();
	}

	public FenneraSDK(Context context, iFenneraAdCallback pIFenneraAdCallback) {
		mContext = context;
		setChildContext(context);
		// Manual mode is on exactly when a callback is supplied.
		isManualProccess = (pIFenneraAdCallback != null) ? true : false;
		mIFenneraAdCallback = pIFenneraAdCallback;

		onCreate();
	}

	public void onCreate() {
		try {

			mRequestQueue = Volley.newRequestQueue(mContext);
			mContentsWebView = new WebView(mContext);

			mCookieSyncManager = CookieSyncManager.createInstance(mContext);
			mCookieSyncManager.sync();

			// This starts a chain: app info, then the retargeting pattern, then the parameter
			// pattern. Only the first step gates the rest on success.
			onConnectParsingServerURL();

			//앱 최초 설치 여부 판별
			boolean isFirstAppInstall = SpManager.getBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL");
			// First-run defaults are intro popup off, rect banner on and ending popup on. They are
			// written before onConnectAdBannerWebAPI(), because on a same-day start that method
			// reads them synchronously through onConnectCheckOpenType().
			if(!isFirstAppInstall) {
				LogPrint.d("앱 최초 설치시 초기화 작업");
				SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", false);
				SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_RECT", true);
				SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", true);

				SpManager.setBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL", true);
			}

			//광고 모비톡: 캠페인 스크립트(서버 연결)
			onConnectCampaignScriptAPI();
			onConnectAdBannerWebAPI();

			//app 고유 아이디 생성
			initAppUniqueCode();

			//Alarm Release(혹시 이전 등록 알람이 있는지 체크)
			releaseAlarm(mContext);
			//Alarm 적용
			setAlarm(10);

			onAttachCallbackReceiver(); //BroadcastReceiver 등록

		} catch(Exception e) {
			LogPrint.e("onCreate() Exception!", e);
		}

	}
	
	/** ********************************************************************************************************* */
	// SDK 환경설정 영역
	/** ********************************************************************************************************* */
	//interval millis time Set
	public void setRectBannerRefreshDelayed(int delayMillis) { SpManager.setInteger(mChildContext, "Key.RECT_BANNER_REFRESH_DELAY_MILLIS", delayMillis); }
	//intro popup get today closed set
	public void setIntroPopupTodayClosedVisibility(boolean visibility) { SpManager.setBoolean(mChildContext, "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY", visibility);  }
	//ending popup set
	public void setFullEndingPopupVisibility(boolean visibility) { 
		SpManager.getBoolean(mChildContext, "Key.ENDING_POPUP_TYPE");
		SpManager.setBoolean(mChildContext, "Key.ENDING_POPUP_TYPE", visibility);
	}
	
	public void setIntroPopupVisibility(boolean visibility) { SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", visibility); }
	
	public void setEndingPopupVisibility(boolean visibility) { 
		SpManager.getBoolean(mChildContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
		SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", visibility);
	}
	
	//광고 모비톡: 캠페인 / 스크립트 API 테이블에 저장
	private void onConnectCampaignScriptAPI() {
		LogPrint.d("캠페인 / 스크립트 API 연결");
		AdAsyncTask adAsyncTask = new AdAsyncTask(mContext);
		adAsyncTask.connectMcAdTypeList(new com.fennera.sdk.AdAsyncTask.OnCallbackMcAdInfoList() {
			@Override
			public void onResponse(ArrayList<AdMcInfo> pMcAdTypeInfoList) {
				if(pMcAdTypeInfoList != null && pMcAdTypeInfoList.size() > 0) {

					DBAdapter dbAdapter = null;
					try {
						dbAdapter = new DBAdapter(mContext);

						LogPrint.d("캠페인/스크립트 리스트 저장 시작!");
						for(AdMcInfo adMcInfo : pMcAdTypeInfoList) {
							LogPrint.d("mc", adMcInfo.getMc());
							LogPrint.d("us", adMcInfo.getUs());
							LogPrint.d("ImgType", adMcInfo.getImgType());

							dbAdapter.insertMcAdInfoList(adMcInfo.getMc(), adMcInfo.getUs(), adMcInfo.getImgType());
						}
						LogPrint.d("캠페인/스크립트 리스트 저장 끝!");

					} catch(Exception e) {
						LogPrint.e("onConnectCampaignScriptAPI() Exception!", e);
					} finally {
						if(dbAdapter != null) {
							dbAdapter.close();
							dbAdapter = null;
						}
					}

				} else {
					LogPrint.d("캠페인/스크립트 리스트가 존재하지 않습니다.");
					LogPrint.debug("캠페인/스크립트 리스트가 존재하지 않습니다.");
				}
			}
		});
	}

	private void onConnectAdBannerWebAPI() {
		// 일일 1회 API 호출. 저장된 날짜와 다를 경우 신규 업데이트
		String today = DateManager.getDate();
		String saveDate = SpManager.getString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE");
		LogPrint.d("onStartCommand()", "saveDate: " + saveDate);
		// The URL list is fetched at most once per calendar day. The save date is written only
		// after every required field has parsed, so a failed or partial response is retried on the
		// next onCreate().
		if( "".equals(saveDate) || !today.equals(saveDate) ) {
			String url = "http://www.sdk-host.example/apps/sdkUrls.jsp?id=" + SpManager.getString(mContext, "com.fennera.sdk.MediaCode");

			LogPrint.d("onConnectAdBannerWebAPI 호출");
			AdAsyncTask adAsyncTask = new AdAsyncTask(mContext);
			adAsyncTask.connectAdBannerWebAPI(url, new com.fennera.sdk.AdAsyncTask.OnCallbackDefaultObjectListener() {
				@Override
				public void onResponse(boolean result, Object _obj) {
					if(result){
						try {
							LogPrint.d("onConnectAdBannerWebAPI 호출성공");
							JSONObject obj = new JSONObject(_obj.toString());

							SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_SHOP", obj.getString("shopUrl"));
							SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_ENDING", obj.getString("endingUrl"));
							SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_FULL_ENDING", obj.getString("fullEndingUrl"));
							SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_RF", obj.getString("rfUrl"));
							// introUrl and bannerUrl are optional. A missing shopUrl, endingUrl,
							// fullEndingUrl, rfUrl, u, us, s, bntype or domain throws
							// JSONException, which leaves earlier writes in place and skips the
							// date and onConnectCheckOpenType().
							if ( !obj.isNull("introUrl") ) SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_INTRO", obj.getString("introUrl"));
							if ( !obj.isNull("bannerUrl") ) SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_BANNER", obj.getString("bannerUrl"));


							SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE", obj.getString("u"));
							SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE", obj.getString("us"));
							SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE", obj.getString("s"));
							SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE", obj.getString("bntype"));
							SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN", obj.getString("domain"));

							SpManager.setString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE", DateManager.getDate());
                            onConnectCheckOpenType();
						} catch(JSONException e) {
							LogPrint.d("onConnectAdBannerWebAPI", "onConnectAdBannerWebAPI data failed");
							e.printStackTrace();
						}
					}
				}
			});
			
		} else {
			LogPrint.d("금일 url 업데이트는 완료됨.");
            onConnectCheckOpenType();
		}
	}

	public void onConnectFenneraAdData(final Context pContext, int _adCount, int _srCount) {

		String DOMAIN = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN");
		String M_U = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE");
		String M_US = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE");
		String M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE");
		String BTN_TYPE = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE");
		String url = DOMAIN + "/servlet/adbnMobileBanner?from=&u=" + M_U + "&us="+M_US+"&s="+M_S+"&bntype="+BTN_TYPE+"&cntad="+_adCount+"&cntsr="+_srCount;

		// Until onConnectAdBannerWebAPI() has stored the API domain, this re-runs itself every 500
		// ms on a Timer thread, with no retry limit. The URL is rebuilt from the stored values on
		// each attempt.
		if(TextUtils.isEmpty(DOMAIN)) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					onConnectFenneraAdData(pContext, _adCount, _srCount);
				}
			}, 500);
		} else {
			getFenneraAdList(url);
		}
	}

	public void onConnectFenneraAdData(final Context pContext, int _adCount) {

		String DOMAIN = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN");
		String M_U = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE");
		String M_US = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE");
		String M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE");
		String BTN_TYPE = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE");
		// This overload sends the same count as both cntad and cntsr.
		String url = DOMAIN + "/servlet/adbnMobileBanner?from=&u=" + M_U + "&us="+M_US+"&s="+M_S+"&bntype="+BTN_TYPE+"&cntad="+_adCount+"&cntsr="+_adCount;

		if(TextUtils.isEmpty(DOMAIN)) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					onConnectFenneraAdData(pContext, _adCount);
				}
			}, 500);
		} else {
			getFenneraAdList(url);
		}
	}

	private void onConnectCheckOpenType() {
		LogPrint.d("배너 온오프 판별!");

		//팝업형 인트로 화면 표시 유무
		boolean isOpenPopupIntro = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO");
		if(isOpenPopupIntro) {
			openIntroPopup();
		}

        // The init-banner event goes through LocalBroadcastManager, so only receivers registered
        // there get it. The ad callback and rect events use Context.sendBroadcast instead.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //콜백용 브로드캐스트 인텐트
                Intent intent = new Intent("Key.BROADCAST_INIT_BANNER");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }, 500);

		//종료형 팝업 광고 체크
		boolean isOpenPopupClose = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
	}

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// 파싱 URL 정보 받아오기 로직
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void onConnectParsingServerURL() {
		AdAsyncTask adAsyncTask = new AdAsyncTask(mContext);
		adAsyncTask.connectAppInfo("1012", new com.fennera.sdk.AdAsyncTask.OnCallbackDefaultObjectListener() {
			@Override
			public void onResponse(boolean result, Object obj) {
				if(result && obj != null && obj instanceof String) {
					String pURL = (String) obj;
					LogPrint.d("파싱서버 url 저장 성공", pURL);
					SpManager.setString(mContext, "parsname", pURL);
					// The pattern requests run only after the parsing server URL has been saved
					// under "parsname".
					onConnectRetargetingParsingPattern();
				} else {
					LogPrint.d("파싱서버 url 저장 실패");
				}
			}
		});
	}

	private void onConnectRetargetingParsingPattern() {
		AdAsyncTask adAsyncTask = new AdAsyncTask(mContext);
		adAsyncTask.connectRetargetingURLAndPattern(new com.fennera.sdk.AdAsyncTask.OnCallbackParsingRetargetingPattern() {
			@Override
			public void onResponse(boolean pResult) {
				LogPrint.d("connectRetargetingURLAndPattern()", "pResult : " + pResult);
				onConnectParameterParsingPattern();
			}
		});
	}

	private void onConnectParameterParsingPattern() {
		AdAsyncTask adAsyncTask = new AdAsyncTask(mContext);
		adAsyncTask.connectParameterParsingPattern(new com.fennera.sdk.AdAsyncTask.OnCallbackParsingParameterPattern() {
			@Override
			public void onResponse(boolean pResult) {
				LogPrint.d("connectParameterParsingPattern()", "pResult : " + pResult);
			}
		});
	}

	/***
	 * 인트로 팝업광고 오픈
	 * - 금일 광고를 닫지 않았고 인트로 광고 판별 값이 온일 경우
	 * - 네트워크가 연결되어 있고 인트로 URL 이 있을 때 지연 후 팝업을 호출함
	 */
	private void openIntroPopup() {
		// Data prepared for a manual popup is cleared, so an intro open never reuses stale ad
		// data.
		mAdDataForCallback = null; //초기화 해줌
		
		String date = DateManager.getDate();
        if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
            // If the popup was closed "for today", the stored close date equals today and nothing
            // is shown.
            if( !date.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE")) ) {
                if(Utils.isConnectNetwork(mContext)) {
					if(!TextUtils.isEmpty(SpManager.getString(mContext, "Key.VIEW_TYPE_INTRO"))) {
		                new Handler().postDelayed(new Runnable() {

		                    @Override
		                    public void run() {
		                		try {
		                			// The intro setting is checked again after the delay because
		                			// it may have been switched off while waiting.
		                			if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
		                                IntroPopupInit();
		                			} else {
		                				LogPrint.d("인트로 팝업 설정 => 사용안함 상태임.");
		                			}
		                        } catch(Exception e) {
		                            LogPrint.e("openIntroPopup() Exception!", e);
		                        }
		                    }
		                }, mIntroPopupDelayed);
                    }
                }
            }

        } else {
			LogPrint.d("인트로 팝업 설정 => 사용안함 상태임.");
		}
	}

	public void setChildContext(Context context) {
		mChildContext = context;

		//mediacode setting
		String mediaCode = CommonUtils.getMetaData(context, "com.fennera.sdk.MediaCode");
		LogPrint.d("Child Meta data code", mediaCode);
		// A missing com.fennera.sdk.MediaCode meta-data entry throws here. The constructors call
		// this outside any try, so construction fails.
		if (!StringManager.isNullEmpty(mediaCode)) {
			SpManager.setString(context.getApplicationContext(),
                    "com.fennera.sdk.MediaCode", String.valueOf(mediaCode));

			// app package name save
			// 앱 패키지명 저장
			if ("".equals(SpManager.getString(context.getApplicationContext(), "Key.FENNERA_CHILD_PACKAGE_NAME"))) {
				// The package name is stored only on the first call. Later contexts do not
				// overwrite it.
				SpManager.setString(context.getApplicationContext(),
                        "Key.FENNERA_CHILD_PACKAGE_NAME", context.getPackageName());
			}
		} else {
			throw new IllegalArgumentException("FenneraSDK No media Code");
		}
	}

	/******************************************************************************
	 * - 기본동작
	 ******************************************************************************/
	
	//앱 라이프 사이클 상태값 설정(실행 중 or 백그라운드)
	public void onResume() {
		try {
			//SharedPreference 앱 실행 플래그 값 설정
			SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
			
			mCookieSyncManager.startSync();
			setCookieData();
			
		} catch(Exception e) {
			LogPrint.e("onResume() 예외 발생!", e);
		}
	}

	public void onPause() {
		try {
			SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
			mCookieSyncManager.stopSync();
		} catch(Exception e) {
			LogPrint.e("onPause() 예외 발생!", e);
		}
	}

	public void onDestroy() {
		try {
			if(PopupActivity.sActivity != null) {
				PopupActivity.sActivity.finish();
			}
			onDetachCallbackReceiver();

			//팝업 활성화를 강제 해제 시도한다.
			mIsByPassEndingPopup = false;

			mAdDataForCallback = null;
		} catch(Exception e) {
			LogPrint.e("onDestroy() 예외 발생!", e);
		}
	}
	
	//백 버튼 처리
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// When the menu is open and the back button has been pressed, hide the menu.
			if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(true);
				return true;
			}

			if( keyCode == KeyEvent.KEYCODE_BACK){

				if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
					//종료 팝업 체크 로직
					mAdDataForCallback = null;
					//수동모드로 직접 호출한 상태가 아닐 경우에만 종료형 팝업을 호출한다.
					if(isManualProccess && !mIsByPassEndingPopup) {
						// In manual mode the back key only starts loading ending-popup data and is
						// consumed, unless forceTerminateClosePopup() has set the bypass flag.
						// That flag is cleared only in onDestroy().
						onConnectPopupManualAdData(mContext, 1);
						return true; //엔딩팝업을 호출할 경우이므로 명시적으로 true 를 반환
					}

					if(Utils.isConnectNetwork(mContext)) {
						if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
							ShowHideEndingPopup();
							return true;
						} else {
							if (mEndingPopupDialog != null) {
								ending_webview = null;
								mEndingPopupDialog.dismiss();
								mEndingPopupDialog = null;
							}
						}

					}

				} else {
					LogPrint.d("클로즈팝업 설정 => 사용안함 상태임.");
				}
				// Returning false lets the host activity handle back normally.
				return false;
			} 

			return false;
		} catch(Exception e) {
			LogPrint.e("onKeyDown() 예외 발생!", e);
			return false;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			LogPrint.d("requestCode", requestCode);
			LogPrint.d("resultCode", resultCode);
			
			// Results other than RESULT_OK are ignored. An OK result from the ending popup
			// finishes the host, which requires mContext to be an Activity.
			if(resultCode != Activity.RESULT_OK) {
				return;
			}
			
			switch(requestCode) {
				case REQUEST_CODE_CLOSE_POPUP: // 클로즈 팝업
					((Activity)mContext).finish();
					break;
	
			}
		} catch(Exception e) {
			LogPrint.e("onActivityResult() 예외 발생!", e);
		}
	}
	
	//app unique code create
	@SuppressLint("WrongViewCast")
	private void initAppUniqueCode() {
		try {
			LogPrint.d("Call initAppUniqueCode");
			String uCode = SpManager.getString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE");
			// The 32-character code is generated once and kept. The app info row is inserted or
			// updated with it on every start.
			if("".equals(uCode)) {
				uCode = StringManager.getRandomString(32);
				SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE", uCode);
			}
			
			//App Table Save
			DBAdapter dbAdapter = null;
			try {
				dbAdapter = new DBAdapter(mContext.getApplicationContext());
				if(dbAdapter.isAppInfoNone()) {
					LogPrint.d("앱정보 없음");
					dbAdapter.insertAppInfo(uCode);
				} else {
					LogPrint.d("앱정보 있음");
					dbAdapter.updateAppInfo(uCode);
				}

				LogPrint.d("App Unique Code", uCode);

			} catch(Exception e) {
				LogPrint.e("setContentsButtonMargin() DB Call Exception!", e);
			} finally {
				if(dbAdapter != null) {
					dbAdapter.close();
					dbAdapter = null;
				}
			}
			

		} catch(Exception e) {
			LogPrint.e("setContentsButtonMargin() 예외 발생!", e);
		}
		
	}
	
	/***
	 * DB의 타게팅 정보를 조회한다.
	 * @param context
	 */
	private void onPrintTargetingInfoList(Context context) {
		LogPrint.d("CALL onPrintTargetingInfoList()");
		DBAdapter adapter = new DBAdapter(context.getApplicationContext()); 
		adapter.getProductTargetingInfoList();
		adapter.close();
		adapter = null;
		
	}
	
	//지정한 초 후부터 하루 간격으로 반복되는 알람을 등록한다.
	protected void setAlarm(int pDelayStartSecond) {
		try {
			LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx setAlarm()");
			
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, pDelayStartSecond);
			AlarmManager alarmManager = (AlarmManager)mChildContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(mChildContext, ReBootReceiver.class);
			intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
			// setAlarm() and releaseAlarm() build the same action, receiver and request code 0, so
			// cancel() matches the alarm set here.
			PendingIntent pIntent = PendingIntent.getBroadcast(mChildContext, 0, intent, 0);
			//알람 등록 시작
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
		} catch(Exception e) {
			LogPrint.e("setAlarm() Exception!", e);
		}

	}
	
	protected static void releaseAlarm(final Context context) {
		try {
			LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx releaseAlarm()");
			//다중 호출 방지를 잠시 막아줌.(10초 있다가 다시 살림)
			SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", true);
			
			//등록 해제
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, ReBootReceiver.class);
			intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			//먼저 등록했던 PendingIntent를 AlarmManager에서 제거해준다.
			alarmManager.cancel(pIntent);
			
			//RESTART_EVENT_BLOCK_FLAG 변경
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", false);
				}
			}, 10 * 1000);//10초 후에 해제한다.
		} catch(Exception e) {
			LogPrint.e("releaseAlarm() Exception!", e);
		}

	}

	/** ********************************************************************************************************* */
	/**
	 * SDK OPEN
	 */
	/** ********************************************************************************************************* */

	/**
	 * 네이티브 배너를 오픈한다.
	 */
	public void showFenneraRectBannerAd(boolean pIsScriptTypeAd) {
		LogPrint.d("FenneraSDK", "showFenneraRectBannerAd() was called!");
		try {
			//시스템 콜백
			Intent intent = new Intent("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT");
			intent.putExtra("Key.FENNERA_BROADCAST_AD_SCRIPT_FLAG", pIsScriptTypeAd);
			mContext.sendBroadcast(intent);
		} catch(Exception e) {
			LogPrint.e("showFenneraAd() 예외 발생!", e);
		}
	}

	/**
	 * 엔딩팝업 처리를 건너뛰고 강제로 종료한다.
	 */
	public void forceTerminateClosePopup() {
		try {
			// The bypass flag must be set before onBackPressed() so that the resulting back
			// handling skips the manual ending popup.
			mAdDataForCallback = null;
			//엔딩팝업 처리를 가로채고 있는 플래그 값(강제 종료를 위한 값이다.)
			mIsByPassEndingPopup = true;
			((Activity)mContext).onBackPressed();
		} catch(Exception e) {
			LogPrint.e("showFenneraAd() 예외 발생!", e);
		}
		//데이터 사용안함으로 설정한다.
		mAdDataForCallback = null;
	}
	
	/**
	 * 광고 모비톡 팝업 광고 오픈
	 * @param pIsScriptTypeAd
	 * @param pPopupAdType (0:인트로, 1:종료)
	 */
	public void showFenneraPopupAd(boolean pIsScriptTypeAd, int pPopupAdType) {
		LogPrint.d("FenneraSDK", "showFenneraPopupAd() was called!");
		
		try {
			if(pPopupAdType == 0) {
				LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_INTRO");
				
				String date = DateManager.getDate();

				if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
		            if( !date.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE")) ) {
		            	LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 노출시도!");
		            	
		            	//close receive popup
		    			if(PopupManualActivity.sActivity != null) {
		    				PopupManualActivity.sActivity.finish();
		    			}
		            	IntroPopupInit();

		            } else { //오늘은 인트로 팝업을 노출시키지 않음.
		            	LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 설정 (오늘 그만 보기) 비활성화됨!");
		            	LogPrint.debug("showFenneraPopupAd() :: 인트로 팝업 설정 (오늘 그만 보기) 비활성화됨!");
		            	if(mIFenneraAdCallback != null) {
							// -444 is reported when the intro was closed for today, and -555 when
							// intro is switched off.
							mIFenneraAdCallback.onFailedFenneraAdInfo("c", -444, pIsScriptTypeAd);
						}
		            }

				} else {
					LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 설정 비활성화됨!");
					LogPrint.debug("showFenneraPopupAd() :: 인트로 팝업 설정 비활성화됨!");
					if(mIFenneraAdCallback != null) {						
						mIFenneraAdCallback.onFailedFenneraAdInfo("c", -555, pIsScriptTypeAd);
					}
				}

			} else if(pPopupAdType == 1) { //종료형 팝업
				LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_CLOSE");

				if(SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
					LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 종료 후(엔딩) 팝업 노출 시도!");

					Intent intent = new Intent(mContext, PopupManualActivity.class);
					intent.putExtra("PopupManualActivity.KEY_MODE", 1);
					intent.putExtra("Key.FENNERA_POPUP_AD_DATA_KEY", mAdDataForCallback);
					boolean isScript = true;
					// With no prepared ad data, the ending popup is opened as a script type.
					if(mAdDataForCallback != null) {
						isScript = mAdDataForCallback.isScript();
					}
					intent.putExtra("script", isScript);
					((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_CLOSE_POPUP);
				} else {
					LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 종료 후(엔딩) 팝업 설정 비활성화됨!");
					LogPrint.debug("showFenneraPopupAd() :: 종료 후(엔딩) 팝업 설정 비활성화됨!");
		            if(mIFenneraAdCallback != null) {
		            	mIFenneraAdCallback.onFailedFenneraAdInfo("e", -666, pIsScriptTypeAd);
		            }
				}
			}
		} catch(Exception e) {
			LogPrint.e("showFenneraPopupAd() 예외 발생!", e);
			
            if(mIFenneraAdCallback != null) {
            	mAdDataForCallback = null;
            	
            	// An exception while opening is reported as -888, with type "e" for ending and "c"
            	// otherwise.
            	String adType = (pPopupAdType == 1) ? "e" : "c";
            	mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
            }
		}
		
	}
	
	/***
	 * 광고 콜백을 BroadcastReceiver 형태로 전송한다.
	 * @param pAdType - 광고 타입(rect:a, intro:c, ending:e)
	 */
	public static final void sendFenneraAdToBroadcastReceiver(Context pContext, boolean pIsSuccess, String pAdType, boolean pIsManualProccess, int pResCode, boolean isScript) {
		LogPrint.d("FenneraSDK", "sendFenneraAdToBroadcastReceiver() 호출!");
		try {
			//시스템 콜백
			Intent intent = new Intent("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
			//데이터 등록
			AdCallbackResult adCallbackResult = new AdCallbackResult(pIsSuccess, pResCode, pAdType, isScript);
			intent.putExtra("Key.FENNERA_BROADCAST_AD_CALLBACK", adCallbackResult);
			
			intent.putExtra("Key.FENNERA_BANNER_AD_MANUAL_MODE", pIsManualProccess);
			pContext.sendBroadcast(intent);
		} catch( Exception e) {
			LogPrint.e("sendFenneraAdToBroadcastReceiver() 예외 발생!", e);
		}
		
	}
	
	/***
	 * 광고 모비톡: 광고 콜백 리시버 등록
	 */
	private void onAttachCallbackReceiver() {
		LogPrint.d("onAttachCallbackReceiver() 호출!");
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");

			// This registers on the context itself, matching sendFenneraAdToBroadcastReceiver(),
			// which uses Context.sendBroadcast.
			mContext.registerReceiver(mReceiver, intentFilter);
		} catch(Exception e) {
			LogPrint.e("onAttachCallbackReceiver() 예외 발생!", e);
		}
	}
	
	/***
	 * 광고 모비톡: 광고 콜백 리시버 해제 및 콜백 제거
	 */
	private void onDetachCallbackReceiver() {
		LogPrint.d("onDetachCallbackReceiver() 호출!");
		try {
			// If the receiver is not registered, this throws and removeIFenneraAdCallback() below is
			// skipped.
			mContext.unregisterReceiver(mReceiver);
			
			removeIFenneraAdCallback();
			
		} catch(Exception e) {
			LogPrint.e("onDetachCallbackReceiver() 예외 발생!", e);
		}
	}

	/***
	 * 광고 모비톡: 수동옵션을 사용하는지 확인하는 메서드
	 * @return boolean 값(true:사용, false:사용안함)
	 */
	public boolean isManualProccess() {
		return isManualProccess;
	}

	/***
	 * 광고 모비톡: 수동옵션 사용 설정
	 * @param pIsManualProccess (true:사용, false:사용안함)
	 */
	public void setManualProccess(boolean pIsManualProccess) {
		isManualProccess = pIsManualProccess;
	}

	public void setEndingPopupAlpha(float alpha) {
		String packageName = SpManager.getString(mContext, "Key.FENNERA_CHILD_PACKAGE_NAME");
		// The alpha is stored under the host package name saved by setChildContext().
		SpManager.setFloat(mContext, packageName, "Key.ENDING_POPPUP_DIM_ALPHA", alpha);
	}

	public void removeIFenneraAdCallback() {
		mIFenneraAdCallback = null;
		mAdDataForCallback = null;
	}

	public void setIFenneraAdCallback(iFenneraAdCallback pFenneraAdCallback) {
		mIFenneraAdCallback = pFenneraAdCallback;
	}

	
	/** ********************************************************************************************************* */
	// 광고 모비톡: 팝업 광고
	/** ********************************************************************************************************* */
	
	/***
	 * 수동 호출로 팝업 광고를 Context에서 서버에 연결하고 데이터를 준비한다.
	 * @param pContext
	 * @param pPopUpMode
	 */
	@SuppressWarnings("deprecation")
	private void onConnectPopupManualAdData(final Context pContext, final int pPopUpMode) {

		TargetingUtils.onLogic(pContext.getApplicationContext(), new TargetingUtils.OnCallbackTargetingLogicListener() {
			@Override
			public void onResponse(ProductModel model, boolean scriptFlag) {
				try {
					LogPrint.v("onConnectPopupManualAdData - pcode : " + model.getPcode());
					LogPrint.v("onConnectPopupManualAdData - id : " + model.getId());
					LogPrint.v("onConnectPopupManualAdData - targetingkeyword : " + model.getKeyword());
					LogPrint.v("onConnectPopupManualAdData - targetingURL : " + model.getUrl());
					LogPrint.v("onConnectPopupManualAdData - pSiteCode : " + model.getSiteCode());
					LogPrint.v("onConnectPopupManualAdData - scriptFlag : " + scriptFlag);
					LogPrint.v("onConnectPopupManualAdData - pPopUpMode : " + pPopUpMode);

					//모비톡 팝업 데이터 로드
					onConnectFenneraPopupAdData(pContext.getApplicationContext(), model, 1, scriptFlag, pPopUpMode);
				} catch(Exception e) {
					LogPrint.e("onLogic() Exception!", e);

					mAdDataForCallback = null;
					if(mIFenneraAdCallback != null) {
						String adType = (pPopUpMode == 1) ? "e" : "c";
						mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
					}

				}
			}
		});

	}

	/***
	 * 서버에 연결하여 팝업 광고를 가져온다.
	 * @param pContext
	 * @param bannerType
	 */
	private void onConnectFenneraPopupAdData(final Context pContext, ProductModel model, final int bannerType, final boolean scriptFlag, final int pPopupType) throws Exception {
		LogPrint.d("팝업배너: 서버 연결 시작. - onConnectFenneraPopupAdData()");
		LogPrint.debug("팝업배너: 서버 연결 시작. - onConnectFenneraPopupAdData()");
		// Popup type 1 maps to ad type "e". Every other value maps to "c".
		final String pAdType = (pPopupType == 1) ? "e" : "c";
		LogPrint.d("onConnectFenneraPopupAdData()", "pAdType - " + pAdType);

		if(!scriptFlag) {
			LogPrint.d("onConnectFenneraPopupAdData() :: 팝업배너: 스크립트 있는 상품 정보 노출");
			
			AdMcInfo adMcInfo = null;
			if( pPopupType == 0 ) {
				LogPrint.d("onConnectFenneraPopupAdData() - DB에서 캠페인/스크립트 정보를 로딩한다. - 인트로 팝업(250x250)이니 'c' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(pContext.getApplicationContext(), "c");
			} else if( pPopupType == 1 ) {
				LogPrint.d("onConnectFenneraPopupAdData() - DB에서 캠페인/스크립트 정보를 로딩한다. - 종료 팝업(250x250)이니 'e' 타입이다!");
				adMcInfo = TargetingUtils.getAdMcScriptInfo(pContext.getApplicationContext(), "e");
			}


			// Without campaign info stored for this type, a -111 failure is sent and no request is
			// made.
			if(adMcInfo == null) {
				LogPrint.d("onConnectFenneraPopupAdData() - FenneraSDK :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");
				LogPrint.debug("onConnectFenneraPopupAdData() - FenneraSDK :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");

				if(mIFenneraAdCallback != null) {
					mIFenneraAdCallback.onFailedFenneraAdInfo(pAdType, -111, scriptFlag);
				}
				
				return;
			}
			
			try {
				//전면 광고 배너 정보 출력
				int mc = adMcInfo.getMc();
				int us = adMcInfo.getUs();
				String imgType = adMcInfo.getImgType();
				LogPrint.d("FenneraSDK", "onConnectFenneraPopupAdData() :: mc - " + mc);
				LogPrint.d("FenneraSDK", "onConnectFenneraPopupAdData() :: us - " + us);
				LogPrint.d("FenneraSDK", "onConnectFenneraPopupAdData() :: imgType - " + imgType);

				// API 초기화(Context 전송)
				AdAsyncTask adAsyncTask = new AdAsyncTask(pContext.getApplicationContext());
				// 팝업 데이터 연결
				adAsyncTask.connectBannerInfo(model, "", 2, mc, us, imgType, new AdAsyncTask.OnCallbackBannerListener() {
					
					@Override
					public void onResponse(ArrayList<ProductModel> list, String gubun, boolean isScript) {
						try {

							if(list != null && list.size() > 0) {
								LogPrint.d("팝업배너: 데이터 있음");
								LogPrint.debug("팝업배너: 데이터 있음");

								// The loaded list is kept so that a later showFenneraPopupAd(..., 1)
								// can pass it to PopupManualActivity.
								mAdDataForCallback = new AdDataForCallback(scriptFlag, list, gubun);

								if(mIFenneraAdCallback != null) {
									mIFenneraAdCallback.onLoadedFenneraAdInfo(pAdType, scriptFlag);
								}

							} else {
								LogPrint.d("팝업배너: 데이터 없음");
								LogPrint.debug("팝업배너: 데이터 없음");

								mAdDataForCallback = null;
								if(mIFenneraAdCallback != null) {
									mIFenneraAdCallback.onFailedFenneraAdInfo(pAdType, -222, scriptFlag);
								}
							}
							
							LogPrint.d("팝업배너: 노출 완료! ----------------------------------------------");

						} catch(Exception e) {
							LogPrint.e("connectBannerInfo() Exception!", e);

							mAdDataForCallback = null;
							if(mIFenneraAdCallback != null) {
								if(mIFenneraAdCallback != null) {
									String adType = (pPopupType == 1) ? "e" : "c";
							    	mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
								}
							}

						}
					}
				});

			} catch(Exception e) {
				LogPrint.e("onConnectFenneraPopupAdData() Exception!", e);
				
				mAdDataForCallback = null;
				if(mIFenneraAdCallback != null) {
					String adType = (pPopupType == 1) ? "e" : "c";
					mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
				}
			}
			
		} else {

			LogPrint.d("onConnectFenneraPopupAdData() :: 팝업배너: 스크립트 없는 상품 정보 노출");
			
			//현재 아이디가 존재하는 타겟팅 정보가 있을 경우 콜백 인터페이스를 통해서 실행 판단 여부를 전달한다.
			boolean isRemainNonScriptAd = false;
			DBAdapter adapter = null;
			try {
				adapter = new DBAdapter(pContext.getApplicationContext());
				// This branch makes no request. It only reports whether product targeting rows
				// exist.
				isRemainNonScriptAd = adapter.isProductTargetingInfo();
			} catch(Exception e) { 
				LogPrint.e("onConnectFenneraPopupAdData() :: DB - Load data Exception!", e);
			} finally {
				if(adapter != null) {
					adapter.close();
					adapter = null;
				}
			}

			if(mIFenneraAdCallback != null ) {

				if(isRemainNonScriptAd) {
					LogPrint.debug("상품 타겟팅 정보가 존재");
					mIFenneraAdCallback.onLoadedFenneraAdInfo(pAdType, scriptFlag);
				} else {
					LogPrint.debug("상품 타겟팅 정보가 존재하지 않음");
					mIFenneraAdCallback.onFailedFenneraAdInfo(pAdType, -222, scriptFlag);
				}

			} else {
				LogPrint.debug("IFenneraAdCallback이 등록되어 있지 않음");
			}
		}
	}

	public void getFenneraAdList(String url) {

		StringRequest postRequest = new StringRequest(Request.Method.GET, url,
				new com.android.volley.Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						// response
						LogPrint.d("Response", response);

						try {
							if (mIFenneraAdCallback != null) {
								// The body must parse as JSON. On a parse error it is only printed
								// and no callback is made.
								mIFenneraAdCallback.onLoadedFenneraAdData(SpManager.getString(mContext, "Key.FENNERA_API_DOMAIN"), new JSONObject(response));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new com.android.volley.Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						if (mIFenneraAdCallback != null) {
							// On a network error the error text is passed in the ad type position
							// with code -1.
							mIFenneraAdCallback.onFailedFenneraAdInfo(error.toString(), -1, false);
						}
						LogPrint.d("ERROR","error => "+error.toString());
					}
				}
		) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String>  params = new HashMap<String, String>();

				String cookie = "";
				try {
					CookieManager cookieManager = CookieManager.getInstance();
					// The Cookie header carries WebView cookies for the stored shop URL. If the
					// lookup throws, an empty value is sent.
					cookie = cookieManager.getCookie(SpManager.getString(mContext, "Key.VIEW_TYPE_SHOP"));

				} catch (Exception e) {

				}

				params.put("Cookie", cookie);
				return params;
			}
		};


		mRequestQueue.add(postRequest);
	}

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// 인트로 로직
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/***
	 * 인트로 팝업 다이얼로그를 생성하고 웹뷰에 인트로 광고 URL 을 로딩한다.
	 * 로딩이 완료되면 다이얼로그를 표시한다.
	 */
	/* 관련레이아웃 - layout/fennera_intro_popup.xml */
	@SuppressWarnings("deprecation")
	private void IntroPopupInit()
	{
		try
		{
			// No intro popup is built unless the RF URL has been stored, even though the page
			// loaded is the intro URL.
			if(TextUtils.isEmpty(SpManager.getString(mContext, "Key.VIEW_TYPE_RF"))) 
				return;
			
			//이미 팝업이 뜨는박스가 있는경우 제거한다.
			if (mIntroPopupDialog != null) {
				//기존 웹뷰 참조를 해제한다.
				intro_webview = null;
				mIntroPopupDialog.dismiss();
				mIntroPopupDialog = null;
			}

			// The soft key estimate is computed here but not used for the intro popup.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);

			mIntroPopupDialog = new Dialog(mContext, 16973836) {

				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					// This returns false without calling super, so the dialog itself handles no
					// key event.
					return false;
				}

				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
				        return super.dispatchTouchEvent(ev);
				}
				
			};

			mIntroPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog is shown first so its window exists. It is configured 100 ms later and
			// then hidden. onLoadingCompleted() shows it again once the intro page has loaded.
			mIntroPopupDialog.show();
			
			//팝업 리스너
			final OnPopupCallbackListener listener = new OnPopupCallbackListener() {
				@Override
				public void onCancle() {
					if (mIntroPopupDialog != null) {
						//기존 웹뷰 참조를 해제한다.
						intro_webview = null;
						mIntroPopupDialog.dismiss();
						mIntroPopupDialog = null;
					}
				}
				
				@Override
				public void onTodayVisible() {
		            // "Today" closing stores today's date. Both openIntroPopup() and
		            // showFenneraPopupAd() compare against it.
		            SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
					if (mIntroPopupDialog != null) {
						//기존 웹뷰 참조를 해제한다.
						intro_webview = null;
						mIntroPopupDialog.dismiss();
						mIntroPopupDialog = null;
					}
				}

				@Override
				public void onLoadingCompleted() {
					if ( mIntroPopupDialog != null )  {
						mIntroPopupDialog.show();
					}
				}
			};


			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					
		    		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		        	lp.copyFrom(mIntroPopupDialog.getWindow().getAttributes());
		        	lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
		        	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					mIntroPopupDialog.getWindow().setAttributes(lp);
					mIntroPopupDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					mIntroPopupDialog.getWindow()
							.clearFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					mIntroPopupDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
		        	//현재 윈도우 속성을 보관한다.
		        	hideEndpopupParams = new WindowManager.LayoutParams();
					// The window attributes are kept after the full-screen flags are set and put
					// back after setContentView(), so the content keeps that layout.
					hideEndpopupParams = mIntroPopupDialog.getWindow().getAttributes();
		    		
		    		mIntroPopupDialog.setContentView(R.layout.fennera_intro_popup);
					intro_webview = (FenneraSDKWebView) mIntroPopupDialog.findViewById(R.id.webview);
					intro_webview.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_INTRO"), listener);

					mIntroPopupDialog.setCancelable(false);
					mIntroPopupDialog.getWindow().setAttributes(hideEndpopupParams);
					mIntroPopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					mIntroPopupDialog.hide();

					mIntroPopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return ((Activity)mContext).dispatchKeyEvent(event);  
						}
					});
				}
			}, 100);
		}
		catch (Exception e)
		{
			Log.e("IntroPopupInit", e.toString());
		}
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// 종료형 팝업광고 로직
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/***
	 * 종료형 팝업 다이얼로그를 생성하고 레이아웃과 웹뷰를 준비한다.
	 */
	/* 관련레이아웃 - layout/fennera_ending_popup.xml, fennera_fullending_popup.xml(전면광고) */
	@SuppressWarnings("deprecation")
	private void EndingPopupInit()
	{
		try
		{			
			//이미 팝업이 뜨는박스가 있는경우 제거한다.
			if (mEndingPopupDialog != null) {
				//기존 웹뷰 참조를 해제한다.
				ending_webview = null;
				mEndingPopupDialog.dismiss();
				mEndingPopupDialog = null;
			}

	        int popupStyle = 0;
			// Theme 0 makes Dialog use the context's default dialog theme.
			mEndingPopupDialog = new Dialog(mContext, popupStyle) {

				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					return false;
				}

				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
				        return super.dispatchTouchEvent(ev);
				}



			};

			mEndingPopupDialog.show();


	        new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

		    		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		        	lp.copyFrom(mEndingPopupDialog.getWindow().getAttributes());
		        	lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
		        	lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					mEndingPopupDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		        	//현재 윈도우 속성을 보관한다.
		        	hideEndpopupParams = new WindowManager.LayoutParams();
					// The current attributes are captured before the match-parent params are
					// applied, and they are restored after the content view is set.
					hideEndpopupParams = mEndingPopupDialog.getWindow().getAttributes();
					mEndingPopupDialog.getWindow().setAttributes(lp);

					//전면광고
					if (SpManager.getBoolean(mContext, "Key.ENDING_POPUP_TYPE")) {
						mEndingPopupDialog.setContentView(R.layout.fennera_fullending_popup);
						ending_webview = (FenneraSDKWebView) mEndingPopupDialog.findViewById(R.id.webview);

						RelativeLayout barLayout = (RelativeLayout)mEndingPopupDialog.findViewById(R.id.bar_layout);
						RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
						barParams.setMargins(0, getStatusBarHeight(), 0, 0);
						barLayout.setLayoutParams(barParams);
					} else { //제한광고
						mEndingPopupDialog.setContentView(R.layout.fennera_ending_popup);
						ending_webview = (FenneraSDKWebView) mEndingPopupDialog.findViewById(R.id.webview);
					}

					mEndingPopupDialog.setCancelable(false);
					mEndingPopupDialog.getWindow().setAttributes(hideEndpopupParams);
					mEndingPopupDialog.hide();

					mEndingPopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return ((Activity)mContext).dispatchKeyEvent(event);
						}
					});
				}
			}, 100);
		}
		catch (Exception e)
		{
			Log.e("EndingPopupInit", e.toString());
		}
	}
	
	//popup listner
	OnPopupCallbackListener popupListener = new OnPopupCallbackListener() {
		@Override
		public void onCancle() {
		}
		
		@Override
		public void onTodayVisible() {
			//엔딩 팝업을 다시 표시
			ShowHideEndingPopup();
		}

		@Override
		public void onLoadingCompleted() {}
	};


	private void ShowHideEndingPopup() {
		try {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int softKeyHeight = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
			hideEndpopupParams = new WindowManager.LayoutParams();
				
			//전면광고
			if (SpManager.getBoolean(mContext, "Key.ENDING_POPUP_TYPE")) {
				hideEndpopupParams.width = dm.widthPixels;
				hideEndpopupParams.height = dm.heightPixels;
				FullEndingPopupDialog dialog = new FullEndingPopupDialog(mContext);
				// The page gets the usable height in dp: screen height minus status bar minus the
				// close bar. For example, 1920 - 72 - 150 = 1698 px, which is then converted. The
				// stored URL is expected to already hold a query string, since "&w=" is appended.
				dialog.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_FULL_ENDING") + "&w=" + Utils.convertpxTodp(mContext, dm.widthPixels) + "&h=" + Utils.convertpxTodp(mContext, dm.heightPixels - getStatusBarHeight() - (int)mContext.getResources().getDimension(R.dimen.popup_banner_fullending_close_height)), popupListener);
				
			} else { //제한광고
				// The limited popup is 60 dp narrower and 150 dp shorter than the screen, plus any
				// estimated soft key height. The page height also subtracts the close bar.
				hideEndpopupParams.width = dm.widthPixels - Utils.convertDpToPx(mContext, 60);
				hideEndpopupParams.height = dm.heightPixels - Utils.convertDpToPx(mContext, 150) + softKeyHeight;
				EndingPopupDialog dialog = new EndingPopupDialog(mContext);
				dialog.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_ENDING") + "&w=" + Utils.convertpxTodp(mContext, dm.widthPixels - Utils.convertDpToPx(mContext, 60)) + "&h=" + Utils.convertpxTodp(mContext, dm.heightPixels - Utils.convertDpToPx(mContext, 150) - (int)mContext.getResources().getDimension(R.dimen.popup_banner_ending_close_height) + softKeyHeight), popupListener);
			}
		} catch(Exception e) {
			Log.e("ShowHideEndingPopup", e.toString());
		}
	}
	
	//status bar 높이구하기
	public int getStatusBarHeight() {
		int statusHeight = 0;
		
    	int screenSizeType = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    	// On xlarge screens the status bar height is reported as 0. It is also 0 when the system
    	// dimen is not found.
    	if (screenSizeType != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    	    int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
    	    if (resourceId > 0) {
    	        statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
    	    }
    	}
    	return statusHeight;
	}
	
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	/**
	 * This returns fixed pixel heights by density bucket. Any density other than low, medium or
	 * high falls back to the medium value.
	 */
	private int getStatusBarSizeOnCreate() {
        // Calculate the real size of the status bar
        // Status bar has a different height for different screen densities

    	int statusBarHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        switch(displayMetrics.densityDpi){
            case DisplayMetrics.DENSITY_HIGH:
                statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_LOW:
                statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
                break;
            default:
                statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
        }
        
        return statusBarHeight;
	}

	//LG 단말의 소프트키 영역 높이를 화면 비율로 추정한다.
	private int checkLgphoneSoftKeyHeight(float width, float height) {

		String DeviceModelName = Build.MODEL;
		if(TextUtils.isEmpty(DeviceModelName)) return 0;

		if(DeviceModelName.toLowerCase().contains("lg")) {
			float ratio = (float)1.77;
			if( height/width > 1.6f && height/width < 1.7f ) {
				// On an "lg" model whose height/width ratio lies strictly between 1.6 and 1.7, the
				// soft key height is taken as the gap to a 1.77 ratio. For example, 1080 x 1776
				// gives a ratio of about 1.644, so the result is (int)(1080 * 1.77 - 1776) =
				// (int)135.6 = 135 px. Any other model or ratio yields 0.
				return (int)( (width * ratio) - height);
			}
		}
		return 0;
	}

ArrayList<ProductModel> mProductModel = new ArrayList<ProductModel>();
	private void setCookieData() {
		// 6.0미만은 처리하지 않음
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) return; 

		final String CookieUrl = SpManager.getString(mContext, "Key.VIEW_TYPE_RF");
		if(TextUtils.isEmpty(CookieUrl)) return;

		// 타게팅 설치 및 URL이 있는지 체크
		final DBAdapter mAdapter = new DBAdapter(mContext);
		// Product rows and URL rows are merged into the one list that getAppBannerInfo() later
		// drains.
		mProductModel = mAdapter.getProductTargetingInfoList();
		ArrayList<ProductModel> modelByUrl = mAdapter.getURLTargetingInfo();
		for (ProductModel model : modelByUrl) {
			mProductModel.add(model);
		}
		
		// With no targeting rows, no dialog or WebView is created.
		if ( mProductModel.size() < 1 ) return;

		LogPrint.d("setCookieData");
		initTagetDialog();

		// The 100 ms delay matches the delay in initTagetDialog(), whose posted setup attaches the
		// WebView to the dialog.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if ( mTagetWebview != null ) {
					mTagetWebview.loadUrl(CookieUrl);
					// The targeting rows are deleted from the database once the RF page starts
					// loading. From then on, the in-memory mProductModel is the only copy.
					mAdapter.removeProductTargetingInfoRow();
					mAdapter.removeUrlTargetingInfoRow();
				}
			}
		}, 100);
	}

	private void initTagetDialog()
	{
		// Only one target dialog exists at a time. A call made while one is still alive reuses it.
		if (mTargetDialog != null) return;
		try
		{
			mTargetDialog = new Dialog(mContext) {

				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					return false;
				}

				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					return super.dispatchTouchEvent(ev);
				}
			};

			mTargetDialog.show();

			mTagetWebview = new WebView(mContext);
			mTagetWebview.getSettings().setJavaScriptEnabled(true);
			// The page loaded into this WebView reaches getAppBannerInfo() through the name
			// "EnlipleAppInterface". JavaScript must be enabled for that call and for the
			// javascript: URLs sent later.
			mTagetWebview.addJavascriptInterface(new AndroidBridge(), "EnlipleAppInterface");

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(mTargetDialog.getWindow().getAttributes());
					// A 1x1, non-modal, hidden window gives the WebView a window to run in without
					// covering the host screen.
					lp.width = 1;
					lp.height = 1;
					mTargetDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
							WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					mTargetDialog.getWindow().setAttributes(lp);
					mTargetDialog.setCancelable(false);
					mTargetDialog.addContentView(mTagetWebview, new WindowManager.LayoutParams());
					mTargetDialog.hide();

					mTargetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return ((Activity)mContext).dispatchKeyEvent(event);  
						}
					});
				}
			}, 100);
		}
		catch (Exception e)
		{
			Log.e("EndingPopupInit", e.toString());
		}
	}

	//자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프한다.
	private static String escapeJsString(Object value) {
		String str = String.valueOf(value);
		// The backslash must be doubled first. Otherwise the backslashes added for quotes and line
		// breaks would be doubled again. For example, it's becomes it\'s, and a\b becomes a\\b.
		// The result is meant to sit inside single quotes in a javascript: URL.
		return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	Handler handler = new Handler();  
	private class AndroidBridge {
		// 자바스크립트에서 호출되는 부분으로 UI 설정은 반드시 핸들러를 통해 따로 빼주어야 함.
		@JavascriptInterface
		public void getAppBannerInfo() {
			// Methods reached through addJavascriptInterface run on a WebView background thread.
			// The work is therefore posted to the handler, which belongs to the thread that built
			// this FenneraSDK.
			handler.post(new Runnable() { 
				public void run() {

					LogPrint.d("getAppBannerInfo()");
					// This drains the shared mProductModel list front to back. Each item is
					// removed before its scripts are sent, so a second call finds only what is
					// left. Each rf() call is followed by a 100 ms pause and each rfshop() call by
					// 400 ms, on the handler's thread.
					while( mProductModel.size() > 0 ) {
						ProductModel model = null;
						if(!mProductModel.isEmpty()) {
							model = mProductModel.get(0);
							mProductModel.remove(0);
						} else {
							break;
						}
 
						String rfShopScriptStr = "";
						String pCode = model.getPcode();

						try {
							String _url = model.getUrl();
							if(!_url.startsWith("http")) {
								_url = "http://" + _url;
							}
							URL aURL = new URL(_url);
							
							rfShopScriptStr = "javascript:rf('"+aURL.getHost()+"');";
							mTagetWebview.loadUrl(rfShopScriptStr); 
							SystemClock.sleep(100);
						} catch (MalformedURLException e) 
						{
							e.printStackTrace();
						}

						if (!TextUtils.isEmpty(model.getSiteCode())) {

							String photoUrl = model.getBannerPhotoURL();
							if(TextUtils.isEmpty(pCode)) {
								// When the product code is empty, the last path segment of the
								// photo URL is used. For example, ".../img/123.jpg" gives
								// "123.jpg". With no '/', lastIndexOf is -1, so the whole string
								// is used.
								pCode = model.getBannerPhotoURL().substring( model.getBannerPhotoURL().lastIndexOf('/')+1 );
							}

							rfShopScriptStr = "javascript:rfshop('"+escapeJsString(model.getSiteCode())+"', '"+escapeJsString(pCode)+"', '"+escapeJsString(photoUrl)+"', '"+escapeJsString(model.getUrl())+"', '"+escapeJsString(model.getPrice())+"', '"+escapeJsString(model.getCategory())+"', '"+escapeJsString(model.getTitle())+"');";
							mTagetWebview.loadUrl(rfShopScriptStr);
							SystemClock.sleep(400);
							LogPrint.d("rfShopScriptStr:" + rfShopScriptStr);
						}
					}
					// Once the list is drained, the dialog and WebView are dropped. This lets the
					// next setCookieData() build a fresh pair, because initTagetDialog() returns
					// early while mTargetDialog is set.
					mTagetWebview = null;
					if (mTargetDialog != null) mTargetDialog.dismiss();
					mTargetDialog = null;
				} 
			});      
		}
	}

	public interface OnPopupCallbackListener {
		void onCancle();

		void onTodayVisible();

		void onLoadingCompleted();
	}

}
