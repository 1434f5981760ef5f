/*
 * Runs an ad SDK inside a host app. Construction reads the host's media code from manifest
 * meta-data, then onCreate starts chained asynchronous Retrofit requests that save parsing
 * patterns, campaign lists, ad-page URLs and an app-package targeting list to SpManager
 * preferences and DBAdapter tables. Once today's URL list is stored, onConnectCheckOpenType may
 * open the intro popup and broadcasts a banner-init event. The host must forward onResume,
 * onPause, onKeyDown, onActivityResult and onDestroy: onResume feeds queued targeting products to
 * a hidden WebView through a JavaScript bridge, and the back key opens an ending popup. In manual
 * mode, results reach the host through iFenneraAdCallback.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.api.AdBannerWebAPIJson;
import com.fennera.sdk.api.AppInfoAPIJson;
import com.fennera.sdk.api.CampaignScriptAPIJson;
import com.fennera.sdk.api.ParameterParsingPatternJson;
import com.fennera.sdk.api.RetargetingParsingPatternJson;
import com.fennera.sdk.callback.AdCallbackResult;
import com.fennera.sdk.callback.AdDataForCallback;
import com.fennera.sdk.callback.iFenneraAdCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several paths cast mContext to Activity (finish, onBackPressed, startActivityForResult and the
 * dialogs' key forwarding), so an instance should be built with the host Activity rather than an
 * application context.
 */
public class FenneraSDK {
    private static final int OFF_SET_ID = 14421;
    public final static int SIDE_MENU_LEFT = 0;
    public final static int SIDE_MENU_RIGHT = 1;

    //광고 미리보기 팝업 관련 리퀘스트 코드
    private static final int REQUEST_CODE_CLOSE_POPUP = 12342;
    //리시버 클래스 객체 선언
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relays a result that arrived as a local broadcast to the host callback. It runs on
            // the main thread because LocalBroadcastManager delivers there. Any exception,
            // including a missing extras bundle, is caught and logged so one bad broadcast cannot
            // crash the host.
            try {
                LogPrint.d("FenneraSDK", "onReceive() 호출!");

                // Only the action that sendFenneraAdToBroadcastReceiver sends and
                // onAttachCallbackReceiver filters on is handled. Both strings must stay identical
                // or results are silently dropped.
                if ((intent == null) || (intent.getAction().equals("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT") == false)) return;
                LogPrint.d("FenneraSDK", "mReceiver :: BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");

                //데이터 필터링
                boolean isManualMode = intent.getExtras().getBoolean("Key.FENNERA_BANNER_AD_MANUAL_MODE", false);
                // Both extras are written by sendFenneraAdToBroadcastReceiver. The manual-mode
                // flag defaults to false when absent, and that counts as automatic mode below.
                AdCallbackResult adCallbackResult = (AdCallbackResult) intent.getExtras().getParcelable("Key.FENNERA_BROADCAST_AD_CALLBACK");

                LogPrint.d("FenneraSDK", "mReceiver :: isManualMode - " + isManualMode);

                // Results from automatic mode, or arriving after removeIFenneraAdCallback, stop
                // here and never reach the host.
                if ((isManualMode == false) || (mIFenneraAdCallback == null)) {
                    LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is Null!");
                    return;
                }

                LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is NOT Null!");
                // A broadcast with no result payload is still reported as a failure, so the host
                // always hears back. Ad type "z" with code -222 marks this case.
                if (adCallbackResult == null) {
                    LogPrint.d("FenneraSDK", "mReceiver :: AdCallbackResult DATA is Null!");
                    LogPrint.debug("mReceiver :: adCallbackResult data is null");
                    //콜백의 결과가 null 일때 임의의 코드 전달
                    mIFenneraAdCallback.onFailedFenneraAdInfo("z", -222, false);
                    return;
                }

                boolean isSuccess = adCallbackResult.isSuccess();
                String adType = adCallbackResult.getAdType();
                int resCode = adCallbackResult.getResCode();
                boolean isScriptType = adCallbackResult.isScript();

                LogPrint.d("FenneraSDK", "mReceiver :: isSuccess - " + isSuccess);
                LogPrint.d("FenneraSDK", "mReceiver :: adType - " + adType);
                LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + resCode);
                LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + isScriptType);

                // A success goes to onLoadedFenneraAdInfo with the ad type and script flag. A
                // failure goes to onFailedFenneraAdInfo, which also carries the result code.
                if (isSuccess) mIFenneraAdCallback.onLoadedFenneraAdInfo(adType, isScriptType);
                else mIFenneraAdCallback.onFailedFenneraAdInfo(adType, resCode, isScriptType);
            } catch (Exception e) {
                LogPrint.e("FenneraSDK :: onReceive() 예외 발생!", e);
            }
        }
    };

    /**
     * Host context. The SDK's preference reads and writes, dialogs and request callbacks all use
     * it, and it must stay valid for as long as this object lives.
     */
    private Context mContext;
    //클라이언트 앱 메타값을 읽는 컨텍스트
    private Context mChildContext;
    private WebView mContentsWebView;

    /**
     * onKeyDown checks this first: while it is non-null and open, any key closes it and the key is
     * consumed.
     */
    private SlidingLayer mSlidingLayer;

    /**
     * Created in onCreate. onResume starts it and onPause stops it, so onCreate must run before
     * either of those calls.
     */
    private CookieSyncManager mCookieSyncManager;
    /**
     * Milliseconds that openIntroPopup waits before building the intro popup. It is 0 unless the
     * two-argument constructor supplied a value.
     */
    private int mIntroPopupDelayed = 0;
    /**
     * At most one intro dialog is kept. IntroPopupInit dismisses the previous one before building
     * a new one.
     */
    private Dialog mIntroPopupDialog;

    //매뉴얼 프로세스 변수
    private iFenneraAdCallback mIFenneraAdCallback = null;
    /**
     * True when a non-null callback was passed to the constructor or setManualProccess(true) was
     * called. In this mode onKeyDown consumes the back key without showing the ending popup.
     */
    private boolean isManualProccess = false;

    //팝업 미리보기 애드 데이터 (콜백 인터페이스 데이터)
    private AdDataForCallback mAdDataForCallback = null;

    //스크립트 실행시 엔딩팝업 건너 뛰기
    private boolean mIsByPassEndingPopup = false;

    /**
     * setChildContext throws IllegalArgumentException when the manifest has no media code.
     * Construction therefore fails before any network request is made.
     */
    public FenneraSDK(Context context) {
        mContext = context;
        setChildContext(context);
        onCreate();
    }

    /**
     * introPopupDelayed is in milliseconds and becomes the postDelayed delay used by
     * openIntroPopup.
     */
    public FenneraSDK(Context context, int introPopupDelayed) {
        mContext = context;
        setChildContext(context);
        mIntroPopupDelayed = introPopupDelayed;
        onCreate();
    }

    /**
     * Manual mode is derived from the callback. Passing null gives the same automatic behaviour as
     * the one-argument constructor.
     */
    public FenneraSDK(Context context, iFenneraAdCallback pIFenneraAdCallback) {
        mContext = context;
        setChildContext(context);
        isManualProccess = pIFenneraAdCallback != null;
        mIFenneraAdCallback = pIFenneraAdCallback;
        onCreate();
    }

    /**
     * The order matters. setChildContext has already stored the media code that the campaign and
     * banner requests read. Calling onCreate again repeats every request, reschedules the alarm
     * and registers mReceiver a second time.
     */
    public void onCreate() {
        try {
            mContentsWebView = new WebView(mContext);

            // createInstance must run before the sync manager is used in onResume and onPause.
            mCookieSyncManager = CookieSyncManager.createInstance(mContext);
            mCookieSyncManager.sync();

            // Starts the parsing-pattern chain: app info, then the retargeting pattern, then the
            // parameter pattern. This chain runs in parallel with the requests started below.
            onConnectParsingServerURL();

            // 최초 앱설치시 설정값으로 초기화한다.
            if (SpManager.getBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL") == false) {
                LogPrint.d("앱 최초 설치시 초기화 작업");

                //인트로 배너 초기값 설정
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", false);
                //직사각형 배너 초기값 설정
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_RECT", true);
                //클로즈 배너 초기값 설정
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", true);
                //최초 앱설치 초기화 작업 true!
                SpManager.setBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL", true);
            }

            onConnectCampaignScriptAPI();
            onConnectAdBannerWebAPI();

            // Runs synchronously, unlike the requests above, so the unique code exists in
            // preferences and in the database before onCreate returns.
            initAppUniqueCode();

            //알람 매니저 설정
            releaseAlarm(mContext);
            setAlarm(10);

            // Registered last. onDestroy unregisters it through onDetachCallbackReceiver.
            onAttachCallbackReceiver();
        } catch (Exception e) {
            LogPrint.e("onCreate() Exception!", e);
        }
    }

    /**
     * Stored in milliseconds under the child context for the rectangle banner components that read
     * this key.
     */
    public void setRectBannerRefreshDelayed(int delayMillis) {
        SpManager.setInteger(mChildContext, "Key.RECT_BANNER_REFRESH_DELAY_MILLIS", delayMillis);
    }

    /**
     * Stored under the child context for the components that render the intro popup.
     */
    public void setIntroPopupTodayClosedVisibility(boolean visibility) {
        SpManager.setBoolean(mChildContext, "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY", visibility);
    }

    /**
     * A true value selects the full-screen layout and URL in EndingPopupInit and
     * ShowHideEndingPopup. A false value selects the smaller dialog.
     */
    public void setFullEndingPopupVisibility(boolean _b) {
        SpManager.getBoolean(mChildContext, "Key.ENDING_POPUP_TYPE");
        SpManager.setBoolean(mChildContext, "Key.ENDING_POPUP_TYPE", _b);
    }

    /**
     * 인트로 팝업 구현시 달아준다.(팝업 보여주기 제어 메소드 추가)
     */
    public void setIntroPopupVisibility(boolean _b) {
        // Takes effect the next time the flag is read. openIntroPopup also re-reads it when its
        // delayed task fires, so turning it off during the delay still cancels the popup.
        SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", _b);
    }

    /**
     * 종료 팝업 구현시 달아준다.(팝업 보여주기 제어 메소드 추가)
     */
    public void setEndingPopupVisibility(boolean _b) {
        SpManager.getBoolean(mChildContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");//종료 팝업 사용 여부 = true : 사용 false: 미사용
        // The stored flag is read by onKeyDown and by showFenneraPopupAd type 1 to decide whether
        // an ending popup may open.
        SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", _b);
    }

    /**
     * 캠페인/스크립트 정보를 수신받고 DB화 시킨다.
     */
    private void onConnectCampaignScriptAPI() {
        LogPrint.d("캠페인 / 스크립트 API 연결");
        // The campaign list is requested for the stored media code. Failures are only printed, and
        // the existing table is then left untouched.
        RetrofitService.api().CampaignScriptAPI(SpManager.getString(mContext, "com.fennera.sdk.MediaCode")).enqueue(new Callback<CampaignScriptAPIJson>() {
            @Override
            public void onResponse(Call<CampaignScriptAPIJson> call, Response<CampaignScriptAPIJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    CampaignScriptAPIJson CampaignScriptAPIResponse = response.body();
                    DBAdapter adapter = null;
                    ArrayList<AdMcInfo> tmpList = null;

                    try {
                        // The cast runs before the adapter opens. If it throws, the existing rows
                        // are kept.
                        tmpList = (ArrayList<AdMcInfo>) CampaignScriptAPIResponse.element;
                        adapter = new DBAdapter(mContext.getApplicationContext());
                        // Rows are wiped as soon as a successful response arrives. An empty or
                        // null element list therefore leaves the table empty rather than keeping
                        // stale entries.
                        adapter.removeAllMcAdInfoList();
                    } catch (Exception ex) {
                        LogPrint.e("setMcAdTypeInfo() Exception!!", ex);
                    } finally {
                        if (adapter != null) {
                            adapter.close();
                            adapter = null;
                        }
                    }

                    // A second adapter is opened for the inserts and closed in finally, so a
                    // failed insert still releases the database.
                    if ((tmpList != null) && (tmpList.size() > 0)) {
                        try {
                            adapter = new DBAdapter(mContext);
                            LogPrint.d("캠페인/스크립트 리스트 저장 시작!");
                            // Each element's mc, us and image type become one row. Duplicate
                            // elements are inserted as given.
                            for (AdMcInfo adInfo : tmpList) {
                                LogPrint.d("mc", adInfo.getMc());
                                LogPrint.d("us", adInfo.getUs());
                                LogPrint.d("ImgType", adInfo.getImgType());
                                adapter.insertMcAdInfoList(adInfo.getMc(), adInfo.getUs(), adInfo.getImgType());
                            }
                            LogPrint.d("캠페인/스크립트 리스트 저장 끝!");
                        } catch (Exception e) {
                            LogPrint.e("onConnectCampaignScriptAPI() Exception!", e);
                        } finally {
                            if (adapter != null) {
                                adapter.close();
                                adapter = null;
                            }
                        }
                    } else {
                        LogPrint.d("캠페인/스크립트 리스트가 존재하지 않습니다.");
                        LogPrint.debug("캠페인/스크립트 리스트가 존재하지 않습니다.");
                    }
                }
            }

            @Override
            public void onFailure(Call<CampaignScriptAPIJson> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * 광고 API 요청 데이터 값을 갱신한다.
     */
    private void onConnectAdBannerWebAPI() {
        // Daily gate. When the saved download date equals today's DateManager.getDate() value, no
        // request is made, including the package-list request below, and the popup check runs at
        // once with the URLs already stored.
        String nowUrlDate = DateManager.getDate();
        String saveUrlListDate = SpManager.getString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE");
        LogPrint.d("onStartCommand()", "saveDate: " + saveUrlListDate);

        // An empty saved date means nothing has been downloaded yet, so the requests always run on
        // first launch.
        if (("".equals(saveUrlListDate) == false) && (nowUrlDate.equals(saveUrlListDate))) {
            LogPrint.d("금일 url 업데이트는 완료됨.");

            // 금일 데이터가 있다면 바로 배너온오프 판별처리한다.

            onConnectCheckOpenType();
            return;
        }

        String TGSURL = "http://www.adserver.example/apps/sdkUrls.jsp?id=" + SpManager.getString(mContext, "com.fennera.sdk.MediaCode");
        LogPrint.d("onConnectAdBannerWebAPI 호출");
        // The response fields are stored under the application context so services and receivers
        // can read the same values.
        RetrofitService.api().AdBannerWebAPI(SpManager.getString(mContext, "com.fennera.sdk.MediaCode")).enqueue(new Callback<AdBannerWebAPIJson>() {
            @Override
            public void onResponse(Call<AdBannerWebAPIJson> call, Response<AdBannerWebAPIJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    AdBannerWebAPIJson adBannerWebAPIResponse = response.body();

                    SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_SHOP", adBannerWebAPIResponse.shopUrl);
                    SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_ENDING", adBannerWebAPIResponse.endingUrl);
                    SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_FULL_ENDING", adBannerWebAPIResponse.fullEndingUrl);
                    SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_RF", adBannerWebAPIResponse.rfUrl);
                    // The intro and banner URLs are overwritten only when the new value is
                    // non-empty, so an empty response keeps the previous URL. Every other field is
                    // overwritten as received.
                    if (TextUtils.isEmpty(adBannerWebAPIResponse.introUrl) == false) {
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_INTRO", adBannerWebAPIResponse.introUrl);
                    }
                    if (TextUtils.isEmpty(adBannerWebAPIResponse.bannerUrl) == false) {
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_BANNER", adBannerWebAPIResponse.bannerUrl);
                    }

                    SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE", adBannerWebAPIResponse.u);
                    SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE", adBannerWebAPIResponse.us);
                    SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE", adBannerWebAPIResponse.s);
                    SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE", adBannerWebAPIResponse.bntype);
                    // The stored domain gates onConnectFenneraAdData, which keeps retrying until
                    // this value exists.
                    SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN", adBannerWebAPIResponse.domain);
                    // The date is saved only after a successful response. A failed request is
                    // retried on the next onCreate the same day.
                    SpManager.setString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE", DateManager.getDate());

                    // Runs after every URL is stored, so openIntroPopup sees the fresh intro URL.
                    onConnectCheckOpenType();
                }
            }

            @Override
            public void onFailure(Call<AdBannerWebAPIJson> call, Throwable t) {
                t.printStackTrace();
            }
        });
        String TARGET_PACKAGE_LIST_URL = "http://www.adserver.example/servlet/adPackageInfoApi";
        LogPrint.d("tagetPackageAPI 호출");
        // Runs alongside the banner request, with no ordering between the two responses.
        RetrofitService.api().TargetPackageListAPI(TARGET_PACKAGE_LIST_URL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    DBAdapter adapter = null;
                    try {
                        // APP 타켓팅 리스트 수신
                        adapter = new DBAdapter(mContext.getApplicationContext());
                        // Expected body: a boolean "result" and a "package_list" array of objects.
                        // Each object key is stored with each string in that key's array, one row
                        // per string. For example, {"k":["a","b"]} gives rows (k,a) and (k,b).
                        JSONObject _obj = new JSONObject(response.body().string());
                        boolean _result = _obj.optBoolean("result", false);
                        if (_result) {
                            // The old list is removed only when result is true, so a false result
                            // keeps the previous targeting data.
                            adapter.removeAllAppPackageList();
                            JSONArray list_array = _obj.optJSONArray("package_list");
                            for (int i = 0; i < list_array.length(); i++) {
                                JSONObject child = list_array.getJSONObject(i);
                                Iterator it = child.keys();
                                while (it.hasNext()) {
                                    String key = it.next().toString();
                                    JSONArray child_array = child.getJSONArray(key);
                                    for (int j = 0; j < child_array.length(); j++) {
                                        adapter.insertAppPackageList(key, child_array.getString(j));
                                    }
                                }
                            }
                            // The check runs while the adapter is still open. The finally block
                            // still closes it after the return.
                            checkApps();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (adapter != null) {
                            adapter.close();
                            adapter = null;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the ad-list query from the values saved by onConnectAdBannerWebAPI. _adCount becomes
     * cntad and _srCount becomes cntsr, so domain D with counts 3 and 2 yields
     * D/servlet/adbnMobileBanner?...&cntad=3&cntsr=2.
     */
    public void onConnectFenneraAdData(final Context pContext, final int _adCount, final int _srCount) {
        String DOMAIN = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN");
        String M_U = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE");
        String M_US = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE");
        String M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE");
        String BTN_TYPE = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE");
        String url = DOMAIN + "/servlet/adbnMobileBanner?from=&u=" + M_U + "&us=" + M_US + "&s=" + M_S + "&bntype=" + BTN_TYPE + "&cntad=" + _adCount + "&cntsr=" + _srCount;
        // If the banner request has not stored the domain yet, a one-shot Timer retries every 500
        // ms on the Timer thread until it appears. The retries have no limit, and the URL is
        // rebuilt on each attempt.
        if (TextUtils.isEmpty(DOMAIN)) {
            final Timer timer = new Timer();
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

    /**
     * Uses the same count for both the ad and the sr parameters.
     */
    public void onConnectFenneraAdData(final Context pContext, final int _adCount) {
        onConnectFenneraAdData(pContext, _adCount, _adCount);
    }

    /**
     * 인트로, 엔딩 팝업 판별 및 실행
     */
    @SuppressWarnings("deprecation")
    private void onConnectCheckOpenType() {
        LogPrint.d("배너 온오프 판별!");

        // 인트로 팝업 설정.
        if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
            openIntroPopup();
        }

        // 최초 진입시 - 오버레이 배너용.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("Key.BROADCAST_INIT_BANNER");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }, 500);

        // 클로즈 팝업 설정.
        SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
    }

    private void onConnectParsingServerURL() {
        // First link of a three-step chain. The app-info response stores parsname, the retargeting
        // request uses it, and that request triggers the parameter-pattern request.
        RetrofitService.api_mofly().AppInfoAPI("1012", "a").enqueue(new Callback<AppInfoAPIJson>() {
            @Override
            public void onResponse(Call<AppInfoAPIJson> call, Response<AppInfoAPIJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    AppInfoAPIJson AppInfoAPIResponse = response.body();

                    // result is compared as the text "true". An empty parsname is not stored, so
                    // the previous value remains.
                    if ((AppInfoAPIResponse.result != null) && (AppInfoAPIResponse.result.equals("true") == true)) {
                        if (TextUtils.isEmpty(AppInfoAPIResponse.parsname) == false)
                            SpManager.setString(mContext, "parsname", AppInfoAPIResponse.parsname);
                    }
                    // Runs for any successful HTTP response, even one whose result is not "true".
                    // It then uses whatever parsname was stored earlier, which may be empty.
                    onConnectRetargetingParsingPattern();
                }
            }

            @Override
            public void onFailure(Call<AppInfoAPIJson> call, Throwable t) {
                LogPrint.e("onConnectParsingServerURL :: onConnectParsingServerURL", t);
            }
        });
    }

    private void onConnectRetargetingParsingPattern() {
        // Both patterns are fetched with the stored parsname plus a fixed request name.
        RetrofitService.api().RetargetingParsingPattern(SpManager.getString(mContext, "parsname"), "retargetingUrlAndPattern").enqueue(new Callback<RetargetingParsingPatternJson>() {
            @Override
            public void onResponse(Call<RetargetingParsingPatternJson> call, Response<RetargetingParsingPatternJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    RetargetingParsingPatternJson RetargetingPatternResponse = response.body();

                    if ((RetargetingPatternResponse.result != null) && (RetargetingPatternResponse.result.equals("true") == true)) {
                        if (TextUtils.isEmpty(RetargetingPatternResponse.reTargetingURL) == false)
                            SpManager.setString(mContext, "reTargetingURL", RetargetingPatternResponse.reTargetingURL);
                        if (TextUtils.isEmpty(RetargetingPatternResponse.reTargetingPattern) == false)
                            SpManager.setString(mContext, "reTargetingPattern", RetargetingPatternResponse.reTargetingPattern);
                        // The parameter pattern is requested only when this response's result is
                        // "true", so a false result ends the chain here.
                        onConnectParameterParsingPattern();
                    }
                }
            }

            @Override
            public void onFailure(Call<RetargetingParsingPatternJson> call, Throwable t) {
                LogPrint.e("ProductParsing :: onConnectRetargetingParsingPattern", t);
            }
        });
    }

    private void onConnectParameterParsingPattern() {
        // The data field is stored only when non-empty, so a blank answer keeps the earlier
        // pattern.
        RetrofitService.api().ParameterParsingPattern(SpManager.getString(mContext, "parsname"), "patternParsing").enqueue(new Callback<ParameterParsingPatternJson>() {
            @Override
            public void onResponse(Call<ParameterParsingPatternJson> call, Response<ParameterParsingPatternJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    ParameterParsingPatternJson ParameterPatternResponse = response.body();

                    if ((ParameterPatternResponse.result != null) && (ParameterPatternResponse.result.equals("true") == true)) {
                        if (TextUtils.isEmpty(ParameterPatternResponse.data) == false)
                            SpManager.setString(mContext, "parameterParsingPattern", ParameterPatternResponse.data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ParameterParsingPatternJson> call, Throwable t) {
                LogPrint.e("ProductParsing :: onConnectParameterParsingPattern", t);
            }
        });
    }

    /**
     * Clears any pending ad data, then refuses to show the popup when the feature is off, when
     * today was marked "do not show", when there is no network or when no intro URL is stored.
     * Otherwise it builds the popup after mIntroPopupDelayed milliseconds.
     */
    private void openIntroPopup() {
        mAdDataForCallback = null;
        String nowCloseDate = DateManager.getDate();

        // 팝업을 노출할것인지 체크한다.
        if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO") == false) {
            LogPrint.d("인트로 팝업 설정 => 사용안함 상태임.");
            return;
        }
        // The stored date is written by onTodayVisible in IntroPopupInit. Equality with today
        // means the user hid the popup for the rest of the day.
        if (nowCloseDate.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE")) == false) {
            // 1. 네트워크 정보 체크
            if (Utils.isConnectNetwork(mContext) == false) return;

            // 2. 캠페인 URL 체크
            if (TextUtils.isEmpty(SpManager.getString(mContext, "Key.VIEW_TYPE_INTRO"))) return;

            // 3. 지연 발동
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Re-checked at fire time because setIntroPopupVisibility may have been
                        // called during the delay.
                        if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
                            IntroPopupInit();
                        } else {
                            LogPrint.d("인트로 팝업 설정 => 사용안함 상태임.");
                        }
                    } catch (Exception e) {
                        LogPrint.e("openIntroPopup() Exception!", e);
                    }
                }
            }, mIntroPopupDelayed);
        }
    }

    /**
     * Reads the media code from manifest meta-data. A present value is stored for the network
     * requests, and the host package name is recorded only once, while it is still empty. An empty
     * or missing code throws, which aborts the constructors.
     */
    public void setChildContext(Context context) {
        mChildContext = context;

        String pack = CommonUtils.getMetaData(context, "com.fennera.sdk.MediaCode");

        LogPrint.d("Child Meta data code", pack);

        if (StringManager.isNullEmpty(pack) == false) {
            SpManager.setString(context.getApplicationContext(), "com.fennera.sdk.MediaCode", String.valueOf(pack));
            // This write-once check keeps the first recorded package name. setEndingPopupAlpha
            // uses that name to scope its preference.
            if ("".equals(SpManager.getString(context.getApplicationContext(), "Key.FENNERA_CHILD_PACKAGE_NAME"))) {
                SpManager.setString(context.getApplicationContext(), "Key.FENNERA_CHILD_PACKAGE_NAME", context.getPackageName());
            }
        } else {
            throw new IllegalArgumentException("FenneraSDK" + " No media Code");
        }
    }

    /**
     * The running flag tells components outside this object that the SDK is in the foreground.
     * Cookie sync then restarts, and queued targeting products are replayed through setCookieData.
     */
    public void onResume() {
        try {
            //앱 현재 FenneraSDK 동작중임을 SP에 기록(서비스 및 리시버에서 체크할 값)
            SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);

            mCookieSyncManager.startSync();
            setCookieData();
        } catch (Exception e) {
            LogPrint.e("onResume() 예외 발생!", e);
        }
    }

    /**
     * Clears the running flag and stops cookie syncing. Exceptions are logged so the host's
     * lifecycle call never fails.
     */
    public void onPause() {
        try {
            //앱 현재 FenneraSDK 동작중임을 SP에서 삭제(서비스 및 리시버에서 체크할 값)
            SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);

            mCookieSyncManager.stopSync();
        } catch (Exception e) {
            LogPrint.e("onPause() 예외 발생!", e);
        }
    }

    /**
     * Finishes any open PopupActivity, unregisters mReceiver and drops the callback. It also
     * resets the ending-popup bypass so a reused host starts from a clean state.
     */
    public void onDestroy() {
        try {
            if (PopupActivity.sActivity != null)
                PopupActivity.sActivity.finish();
            onDetachCallbackReceiver();

            // 스크립트 실행시 엔딩팝업 건너 뛰기 비활성화
            mIsByPassEndingPopup = false;
            mAdDataForCallback = null;
        } catch (Exception e) {
            LogPrint.e("onDestroy() 예외 발생!", e);
        }
    }

    /**
     * Back-key flow. An open sliding layer is closed first. Other keys return false. With the
     * ending popup disabled, false lets the host close. In manual mode without the bypass, true is
     * returned with no popup. With no network, false is returned. Otherwise the ending popup opens
     * and true tells the host not to finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (null != mSlidingLayer && mSlidingLayer.isOpened()) {
                mSlidingLayer.closeLayer(true);
                return true;
            }

            if (keyCode != KeyEvent.KEYCODE_BACK) return false;

            boolean isCloseBanner = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");

            if (isCloseBanner == false) {
                LogPrint.d("클로즈팝업 설정 => 사용안함 상태임.");
                return false;
            }

            // 수동처리모드에서 스크립트 처리일경우 엔딩팝업의 열기/닫기를 무호화 시킨다.
            // 수동모드처리에서 클라이언트앱단에서 직접 종료팝업 처리시 스크립트 처리에 대한 무조건 종료를 명시.
            mAdDataForCallback = null;

            // In manual mode the host draws its own ending popup through showFenneraPopupAd. The
            // key is swallowed unless forceTerminateClosePopup has set mIsByPassEndingPopup.
            if ((isManualProccess == true) && (mIsByPassEndingPopup == false)) return true;

            if (Utils.isConnectNetwork(mContext) == false) return false;

            isCloseBanner = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
            if (isCloseBanner == false) {
                if (mEndingPopupDialog != null) {
                    //ending_webview 해제
                    ending_webview = null;
                    mEndingPopupDialog.dismiss();
                    mEndingPopupDialog = null;
                }
                return false;
            }

            // The popup is built from the stored ending URL. The host stays open, because true is
            // returned below.
            ShowHideEndingPopup();
        } catch (Exception e) {
            LogPrint.e("onKeyDown() 예외 발생!", e);
            return false;
        }
        return true;
    }

    /**
     * Only an RESULT_OK answer to the manual ending popup started by showFenneraPopupAd finishes
     * the host Activity. Other request codes and non-OK results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogPrint.d("requestCode", requestCode);
            LogPrint.d("resultCode", resultCode);

            if (resultCode != Activity.RESULT_OK)
                return;

            switch (requestCode) {
                case REQUEST_CODE_CLOSE_POPUP:
                    ((Activity) mContext).finish();
                    break;
            }
        } catch (Exception e) {
            LogPrint.e("onActivityResult() 예외 발생!", e);
        }
    }

    /**
     * Creates a 32-character random code on first use and stores it in preferences. The app-info
     * table is then inserted or updated with the same code, so both stores always hold the same
     * value.
     */
    private void initAppUniqueCode() {
        try {
            LogPrint.d("Call initAppUniqueCode");

            String uCode = SpManager.getString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE");

            // An empty stored value means no code exists yet. A code that already exists is never
            // regenerated.
            if ("".equals(uCode)) {
                uCode = StringManager.getRandomString(32);
                SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE", uCode);
            }
            DBAdapter adapter = null;
            try {
                adapter = new DBAdapter(mContext.getApplicationContext());

                if (adapter.isAppInfoNone()) {
                    LogPrint.d("앱정보 없음");
                    adapter.insertAppInfo(uCode);
                } else {
                    LogPrint.d("앱정보 있음");
                    adapter.updateAppInfo(uCode);
                }

                LogPrint.d("App Unique Code", uCode);
            } catch (Exception e) {
                LogPrint.e("setContentsButtonMargin() DB Call Exception!", e);
            } finally {
                if (adapter != null) {
                    adapter.close();
                    adapter = null;
                }
            }
        } catch (Exception e) {
            LogPrint.e("setContentsButtonMargin() 예외 발생!", e);
        }
    }

    private void onPrintTargetingInfoList(Context context) {
        LogPrint.d("CALL onPrintTargetingInfoList()");

        DBAdapter adapter = new DBAdapter(context.getApplicationContext());
        ArrayList<ProductModel> tmpList = adapter.getProductTargetingInfoList();
        adapter.close();
        adapter = null;
    }

    /**
     * 알람 호출 타이머
     */
    protected void setAlarm(int pDelayStartSecond) {
        try {
            LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx setAlarm()");

            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, pDelayStartSecond);

            AlarmManager alarmManager = (AlarmManager) mChildContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mChildContext, ReBootReceiver.class);
            intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
            // Request code 0 with the same action and receiver class as releaseAlarm. The
            // PendingIntents then match, so cancel removes this alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(mChildContext, 0, intent, 0);

            // 하루에 한번 알람 요청 진행
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), (1000 * 60 * 60 * 24), pIntent);
        } catch (Exception e) {
            LogPrint.e("setAlarm() Exception!", e);
        }
    }

    /**
     * 알람 해제
     */
    @SuppressLint("MissingPermission")
    @TargetApi (14)
    protected static void releaseAlarm(final Context context) {
        try {
            LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx releaseAlarm()");
            //알람 리시버에 중복발생을 막기위한 플래그 on
            SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", true);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ReBootReceiver.class);
            intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.cancel(pIntent);

            //알람 리시버에 중복발생을 막기위한 플래그 off 딜레이버전.. 10초 이후 중복플래그 제거
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //알람 리시버에 중복발생을 막기위한 플래그 off
                    SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", false);
                }
            }, 1000 * 10);
        } catch (Exception e) {
            LogPrint.e("releaseAlarm() Exception!", e);
        }
    }

    /**
     * Uses a global broadcast through mContext, not the local manager. Receivers must register for
     * this action through the Context to get it, and the extra tells them whether a script ad is
     * requested.
     */
    public void showFenneraRectBannerAd(final boolean pIsScriptTypeAd) {
        LogPrint.d("FenneraSDK", "showFenneraRectBannerAd() was called!");

        try {
            Intent intent = new Intent("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT");
            intent.putExtra("Key.FENNERA_BROADCAST_AD_SCRIPT_FLAG", pIsScriptTypeAd);

            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogPrint.e("showFenneraAd() 예외 발생!", e);
        }
    }

    /**
     * Sets the bypass flag and then asks the host Activity to handle a back press. The pending ad
     * data is cleared both before and after, so it is gone even when the cast or onBackPressed
     * throws.
     */
    public void forceTerminateClosePopup() {
        try {
            mAdDataForCallback = null;
            // 스크립트 실행시 엔딩팝업 건너 뛰기
            mIsByPassEndingPopup = true;
            ((Activity) mContext).onBackPressed();
        } catch (Exception e) {
            LogPrint.e("showFenneraAd() 예외 발생!", e);
        }
        mAdDataForCallback = null;
    }

    /**
     * Type 0 opens the intro popup and type 1 opens the manual ending popup; any other value does
     * nothing. Failure codes sent to the callback: -555 intro off, -444 intro hidden today, -666
     * ending popup off, -888 exception. The ad type is "c" for intro and "e" for ending.
     */
    public void showFenneraPopupAd(final boolean pIsScriptTypeAd, final int pPopupAdType) {
        LogPrint.d("FenneraSDK", "showFenneraPopupAd() was called!");

        try {
            if (pPopupAdType == 0) {
                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_INTRO");

                String nowCloseDate = DateManager.getDate();
                boolean isIntroPopup = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO");

                if (isIntroPopup == false) {
                    LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 설정 비활성화됨!");
                    LogPrint.debug("showFenneraPopupAd() :: 인트로 팝업 설정 비활성화됨!");
                    if (mIFenneraAdCallback != null) mIFenneraAdCallback.onFailedFenneraAdInfo("c", -555, pIsScriptTypeAd);
                    return;
                }

                if (nowCloseDate.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE")) == true) {
                    LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 설정 (오늘 그만 보기) 비활성화됨!");
                    LogPrint.debug("showFenneraPopupAd() :: 인트로 팝업 설정 (오늘 그만 보기) 비활성화됨!");
                    if (mIFenneraAdCallback != null) mIFenneraAdCallback.onFailedFenneraAdInfo("c", -444, pIsScriptTypeAd);
                    return;
                }

                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 인트로 팝업 노출시도!");

                // Any manual popup activity still open is finished first, so only the new intro
                // dialog stays on screen.
                if (PopupManualActivity.sActivity != null) PopupManualActivity.sActivity.finish();
                IntroPopupInit();
            } else if (pPopupAdType == 1) {
                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_CLOSE");
                boolean isBannerCloseOption = SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");

                if (isBannerCloseOption == false) {
                    LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 종료 후(엔딩) 팝업 설정 비활성화됨!");
                    LogPrint.debug("showFenneraPopupAd() :: 종료 후(엔딩) 팝업 설정 비활성화됨!");
                    if (mIFenneraAdCallback != null) mIFenneraAdCallback.onFailedFenneraAdInfo("e", -666, pIsScriptTypeAd);
                    return;
                }

                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: 종료 후(엔딩) 팝업 노출 시도!");

                Intent intent = new Intent(mContext, PopupManualActivity.class);
                // Mode 1 tells PopupManualActivity to run as the ending popup. The result returns
                // through onActivityResult with REQUEST_CODE_CLOSE_POPUP.
                intent.putExtra("PopupManualActivity.KEY_MODE", 1);

                intent.putExtra("Key.FENNERA_POPUP_AD_DATA_KEY", mAdDataForCallback);

                // Without ad data the popup is treated as a script ad by default. Otherwise the
                // stored data decides.
                boolean isScript = true;
                if (mAdDataForCallback != null) isScript = mAdDataForCallback.isScript();
                intent.putExtra("script", isScript);

                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CLOSE_POPUP);
            }
        } catch (Exception e) {
            LogPrint.e("showFenneraPopupAd() 예외 발생!", e);
            if (mIFenneraAdCallback != null) {
                mAdDataForCallback = null;
                // The ad type follows the requested popup: "e" for the ending popup and "c"
                // otherwise, with code -888.
                String adType = (pPopupAdType == 1) ? "e" : "c";
                mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
            }
        }
    }

    /**
     * Static, so other SDK components can report a result without holding this object. The local
     * broadcast reaches only receivers in this process, such as mReceiver, and mReceiver forwards
     * it only when pIsManualProccess is true.
     */
    public static final void sendFenneraAdToBroadcastReceiver(Context pContext, final boolean pIsSuccess, String pAdType, boolean pIsManualProccess, int pResCode, boolean isScript) {
        LogPrint.d("FenneraSDK", "sendFenneraAdToBroadcastReceiver() 호출!");

        try {
            Intent intent = new Intent("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
            AdCallbackResult adCallbackResult = new AdCallbackResult(pIsSuccess, pResCode, pAdType, isScript);

            intent.putExtra("Key.FENNERA_BROADCAST_AD_CALLBACK", adCallbackResult);
            intent.putExtra("Key.FENNERA_BANNER_AD_MANUAL_MODE", pIsManualProccess);

            LocalBroadcastManager.getInstance(pContext).sendBroadcast(intent);
        } catch (Exception e) {
            LogPrint.e("sendFenneraAdToBroadcastReceiver() 예외 발생!", e);
        }
    }

    private void onAttachCallbackReceiver() {
        LogPrint.d("onAttachCallbackReceiver() 호출!");

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
            // Registers with the local manager only, so mReceiver never sees system-wide
            // broadcasts.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            LogPrint.e("onAttachCallbackReceiver() 예외 발생!", e);
        }
    }

    private void onDetachCallbackReceiver() {
        LogPrint.d("onDetachCallbackReceiver() 호출!");

        try {
            // Unregistering also drops the callback and any pending ad data. Results arriving
            // after onDestroy are therefore discarded.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            removeIFenneraAdCallback();
        } catch (Exception e) {
            LogPrint.e("onDetachCallbackReceiver() 예외 발생!", e);
        }
    }

    public boolean isManualProccess() {
        return isManualProccess;
    }

    /**
     * Changes only how onKeyDown treats the back key. mReceiver forwards by the manual flag
     * carried in each broadcast, not by this field.
     */
    public void setManualProccess(boolean pIsManualProccess) {
        isManualProccess = pIsManualProccess;
    }

    /**
     * The alpha is stored in the preference file named by the child package name that
     * setChildContext recorded. An empty name is used if none was recorded.
     */
    public void setEndingPopupAlpha(float _a) {
        String pkgName = SpManager.getString(mContext, "Key.FENNERA_CHILD_PACKAGE_NAME");
        SpManager.setFloat(mContext, pkgName, "Key.ENDING_POPPUP_DIM_ALPHA", _a);
    }

    public void removeIFenneraAdCallback() {
        mIFenneraAdCallback = null;
        mAdDataForCallback = null;
    }

    /**
     * Replacing the callback leaves isManualProccess unchanged. Call setManualProccess as well to
     * switch modes.
     */
    public void setIFenneraAdCallback(iFenneraAdCallback pFenneraAdCallback) {
        mIFenneraAdCallback = pFenneraAdCallback;
    }

    private void onConnectPopupManualAdData(final Context pContext, final int pPopUpMode) {
        // Runs the targeting logic and logs the chosen product. If logging throws, for example on
        // a null model, the pending data is cleared and the failure is reported with code -888.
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
                } catch (Exception e) {
                    LogPrint.e("onLogic() Exception!", e);
                    mAdDataForCallback = null;
                    if (mIFenneraAdCallback != null) {
                        String adType = (pPopUpMode == 1) ? "e" : "c";
                        mIFenneraAdCallback.onFailedFenneraAdInfo(adType, -888, false);
                    }
                }
            }
        });
    }

    private void onConnectFenneraPopupAdData(Context pContext, ProductModel model, int bannerType, boolean scriptFlag, int pPopupType) throws Exception
    {
    }

    /**
     * Sends the stored shop page's cookies with the request so the server sees the same session. A
     * successful body is parsed as JSON and handed to the callback along with the API domain.
     */
    public void getFenneraAdList(String url) {
        String cookie = "";
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookie lookup may throw, in which case the empty string is sent. CookieManager
            // returns null when no cookie exists for the URL.
            cookie = cookieManager.getCookie(SpManager.getString(mContext, "Key.VIEW_TYPE_SHOP"));
        } catch (Exception e) {
        }
        RetrofitService.api().FenneraAdListAPI(url, cookie).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    try {
                        String str = response.body().string();
                        // Without a callback the result is discarded. IO and JSON errors are only
                        // logged, so the host is not told about them.
                        if (mIFenneraAdCallback != null)
                            mIFenneraAdCallback.onLoadedFenneraAdData(SpManager.getString(mContext, "Key.FENNERA_API_DOMAIN"), new JSONObject(str));
                    } catch (IOException e) {
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                    } catch (JSONException e) {
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // On a transport failure the exception message is passed where the ad type
                // normally goes, with code -1.
                if (mIFenneraAdCallback != null)
                    mIFenneraAdCallback.onFailedFenneraAdInfo(t.getMessage(), -1, false);
                LogPrint.d("ERROR", "error => " + t.getMessage());
            }
        });
    }

    private Dialog mEndingPopupDialog;
    /**
     * Shared by IntroPopupInit, EndingPopupInit and ShowHideEndingPopup. Each overwrites it, so
     * the most recent caller wins.
     */
    private WindowManager.LayoutParams hideEndpopupParams;
    private FenneraSDKWebView intro_webview;
    private FenneraSDKWebView ending_webview;

    private ImageView mBtnContents;
    /**
     * Builds the intro dialog only when a retargeting URL is stored, dismissing any earlier one
     * first. The dialog is shown at once so it has a window. After 100 ms it is made full-screen,
     * filled with the intro page and hidden until the page reports it has loaded.
     */
    private void IntroPopupInit() {
        try {
            if (TextUtils.isEmpty(SpManager.getString(mContext, "Key.VIEW_TYPE_RF")))
                return;
            if (mIntroPopupDialog != null) {
                intro_webview = null;
                mIntroPopupDialog.dismiss();
                mIntroPopupDialog = null;
            }

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);

                // dispatchKeyEvent returns false without calling super, which bypasses Dialog's
                // default key dispatch. Touch events pass through unchanged.
                mIntroPopupDialog = new Dialog(mContext, android.R.style.Theme_Light) {
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        return false;
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent ev) {
                        return super.dispatchTouchEvent(ev);
                    }
                };
                mIntroPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mIntroPopupDialog.show();

                final OnPopupCallbackListener listener = new OnPopupCallbackListener() {

                    @Override
                    public void onTodayVisible() {
                        // Stores today's date, which openIntroPopup and showFenneraPopupAd compare
                        // to suppress the popup for the rest of the day.
                        SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
                        if (mIntroPopupDialog != null) {
                            intro_webview = null;
                            mIntroPopupDialog.dismiss();
                            mIntroPopupDialog = null;
                        }
                    }

                    @Override
                    public void onCancle() {
                        if (mIntroPopupDialog != null) {
                            intro_webview = null;
                            mIntroPopupDialog.dismiss();
                            mIntroPopupDialog = null;
                        }
                    }

                    @Override
                    public void onLoadingCompleted() {
                        //webpage loading completed
                        if (mIntroPopupDialog != null) mIntroPopupDialog.show();
                    }
                };

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 딜레이 된 후 실행할 코드 작성
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(mIntroPopupDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                        mIntroPopupDialog.getWindow().setAttributes(lp);
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the Activity.
                        // Dim is cleared and fullscreen is requested.
                        mIntroPopupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        mIntroPopupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        mIntroPopupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


                        hideEndpopupParams = new WindowManager.LayoutParams();
                        // This is the window's own attribute object, which is applied again after
                        // setContentView below.
                        hideEndpopupParams = mIntroPopupDialog.getWindow().getAttributes();
                        mIntroPopupDialog.setContentView(R.layout.fennera_intro_popup);
                        intro_webview = (FenneraSDKWebView) mIntroPopupDialog.findViewById(R.id.webview);


                        // The page URL comes from the banner response. listener receives the
                        // today-close, cancel and loaded events.
                        intro_webview.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_INTRO"), listener);
                        mIntroPopupDialog.setCancelable(false);
                        mIntroPopupDialog.getWindow().setAttributes(hideEndpopupParams);
                        mIntroPopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The dialog stays hidden until onLoadingCompleted shows it, so the user
                        // never sees a blank page.
                        mIntroPopupDialog.hide();


                        mIntroPopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // Key events from the dialog are handed to the host Activity.
                                return ((Activity) mContext).dispatchKeyEvent(event);
                            }
                        });
                    }
                }, 100);


        } catch (Exception e) {
            Log.e("IntroPopupInit", e.toString());
        }
    }




    /**
     * Rebuilds the ending dialog. After 100 ms it picks the full-screen or the small layout by the
     * stored ending type, then hides the dialog. A theme of 0 selects the default dialog theme.
     */
    private void EndingPopupInit() {
        try {
            if (mEndingPopupDialog != null) {
                ending_webview = null;
                mEndingPopupDialog.dismiss();
                mEndingPopupDialog = null;
            }

            int popupStyle = 0;
            mEndingPopupDialog = new Dialog(mContext,
                    popupStyle) {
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
                    // 딜레이 된 후 실행할 코드 작성
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(mEndingPopupDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    mEndingPopupDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    hideEndpopupParams = new WindowManager.LayoutParams();
                    hideEndpopupParams = mEndingPopupDialog.getWindow().getAttributes();

                    mEndingPopupDialog.getWindow().setAttributes(lp);

                    if (SpManager.getBoolean(mContext, "Key.ENDING_POPUP_TYPE")) {
                        mEndingPopupDialog
                                .setContentView(R.layout.fennera_fullending_popup);
                        ending_webview = (FenneraSDKWebView) mEndingPopupDialog.findViewById(R.id.webview);
                        final RelativeLayout barLayout = (RelativeLayout) mEndingPopupDialog.findViewById(R.id.bar_layout);
                        RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();
                        // The full-screen layout pushes its bar down by the status-bar height so
                        // the bar is not drawn under the system status bar.
                        head_params.setMargins(0,getStatusBarHeight(),0,0);
                        barLayout.setLayoutParams(head_params);
                    } else {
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

        } catch (Exception e) {
            Log.e("EndingPopupInit", e.toString());
        }
    }

    // 엔딩 팝업 콜백
    OnPopupCallbackListener popupListener = new OnPopupCallbackListener() {
        @Override
        public void onTodayVisible() {
            // "Hide today" on an ending popup calls ShowHideEndingPopup again, which builds a new
            // ending dialog.
            ShowHideEndingPopup();
        }

        @Override
        public void onCancle() {
        }

        @Override
        public void onLoadingCompleted() {
        }
    };

    /**
     * Fixed status-bar heights per screen density, used by getStatusBarSizeOnCreate.
     */
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

    /**
     * Opens the ending popup dialog with the page size appended in dp, so the stored ending URL
     * must already contain a query string. In full mode the height subtracts the status bar and
     * the close bar; for example, 1920 px minus 72 minus 150 gives 1698 px before conversion.
     */
    private void ShowHideEndingPopup() {
        try {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int softKeyHeight = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
            hideEndpopupParams = new WindowManager.LayoutParams();

            if (SpManager.getBoolean(mContext, "Key.ENDING_POPUP_TYPE")) {
                hideEndpopupParams.width = dm.widthPixels;
                hideEndpopupParams.height = dm.heightPixels;
                FullEndingPopupDialog dialog = new FullEndingPopupDialog(mContext);
                dialog.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_FULL_ENDING") +
                        "&w=" +
                        Utils.convertpxTodp(mContext, dm.widthPixels) +
                        "&h=" +
                        Utils.convertpxTodp(mContext, (dm.heightPixels - getStatusBarHeight() - (int) mContext.getResources().getDimension(R.dimen.popup_banner_fullending_close_height))), popupListener);
            } else {
                // The small popup is 60 dp narrower and 150 dp shorter than the screen, plus any
                // extra height from checkLgphoneSoftKeyHeight.
                hideEndpopupParams.width = dm.widthPixels - Utils.convertDpToPx(mContext, 60);
                hideEndpopupParams.height = dm.heightPixels - Utils.convertDpToPx(mContext, 150) + softKeyHeight;

                EndingPopupDialog dialog = new EndingPopupDialog(mContext);
                dialog.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_ENDING") +
                        "&w=" +
                        Utils.convertpxTodp(mContext, (dm.widthPixels - Utils.convertDpToPx(mContext, 60))) +
                        "&h=" +
                        Utils.convertpxTodp(mContext, ((dm.heightPixels - Utils.convertDpToPx(mContext, 150) - (int) mContext.getResources().getDimension(R.dimen.popup_banner_ending_close_height)) + softKeyHeight)), popupListener);
            }
        } catch (Exception e) {
            Log.e("ShowHideEndingPopup", e.toString());
        }
    }


    /**
     * Returns 0 on XLARGE screens and when the system dimension is missing. Otherwise it returns
     * the system status_bar_height resource in pixels.
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        // 태블릿(XLARGE) 화면에서는 상태바 높이를 0 으로 처리
        if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            int resourceId = mContext.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return statusHeight;
    }

    /**
     * Picks a status-bar height by screen density: high 38, medium 25, low 19. Any other density
     * falls back to the medium value 25.
     */
    private int getStatusBarSizeOnCreate() {
        int statusBarHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        switch (displayMetrics.densityDpi) {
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
                break;
        }
        return statusBarHeight;
    }

    /**
     * Returns extra height only when the lower-cased model name contains the tested substring and
     * height/width lies strictly between 1.6 and 1.7. It returns 0 when the model name is empty or
     * either test fails. Example: 1080 x 1776 gives a ratio of about 1.644, so (int)(1911.6 −
     * 1776) = 135.
     */
    private int checkLgphoneSoftKeyHeight(float width, float height) {
        String DeviceModelName = Build.MODEL;
        if (TextUtils.isEmpty(DeviceModelName)) return 0;

        // LG 기기에서 화면 비율이 1.6 ~ 1.7 사이이면 소프트키 높이를 계산한다.
        if (DeviceModelName.toLowerCase().contains("lg") && ((height / width) > 1.6F) && ((height / width) < 1.7F)) {
            return (int) ((width * 1.77F) - height);
        } else return 0;
    }

    /**
     * Queue of targeting products. setCookieData fills it and AndroidBridge drains it from the
     * front.
     */
    ArrayList<ProductModel> mProductModel = new ArrayList<ProductModel>();

    /**
     * Below API 23, or with no retargeting URL, nothing happens. Otherwise product and URL
     * targeting rows are queued in that order. When the queue is not empty, the hidden WebView
     * loads the retargeting page, whose script calls getAppBannerInfo.
     */
    @SuppressLint("NewApi")
    private void setCookieData() {
        if (Build.VERSION.SDK_INT < 23) return;

        final String CookieUrl = SpManager.getString(mContext, "Key.VIEW_TYPE_RF");
        if (TextUtils.isEmpty(CookieUrl)) return;
        final DBAdapter mAdapter = new DBAdapter(mContext);
        mProductModel = mAdapter.getProductTargetingInfoList();
        //url 타겟팅 정보
        ArrayList<ProductModel> Urllist = mAdapter.getURLTargetingInfo();
        for (ProductModel model : Urllist) {
            mProductModel.add(model);
        }
        // Returns before creating a dialog or touching the database when there is nothing to
        // replay.
        if (mProductModel.size() < 1) return;
        LogPrint.d("setCookieData");

        initTagetDialog();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Loads the page and deletes the queued rows once the load starts, so each product
                // is sent only once. The rows are cleared even if the bridge call never comes.
                if (mTagetWebview != null) {
                    mTagetWebview.loadUrl(CookieUrl);
                    mAdapter.removeProductTargetingInfoRow();
                    mAdapter.removeUrlTargetingInfoRow();
                }
            }
        }, 100);
    }

    private WebView mTagetWebview;
    private Dialog mTargetDialog;

    /**
     * Keeps only one hidden dialog at a time. The bridge clears both fields after its scripts
     * finish, so the next setCookieData builds a fresh one.
     */
    private void initTagetDialog() {
        if (mTargetDialog != null) return;
        try {
            mTargetDialog = new Dialog(mContext) {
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
            WebSettings set = mTagetWebview.getSettings();

            set.setJavaScriptEnabled(true);
            // Page scripts can call getAppBannerInfo through the interface name given here.
            mTagetWebview.addJavascriptInterface(new AndroidBridge(), "EnlipleAppInterface");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 딜레이 된 후 실행할 코드 작성
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(mTargetDialog.getWindow().getAttributes());
                    // The window is shrunk to 1 x 1 px, made non-touch-modal and hidden, so the
                    // page runs without blocking or covering the host UI.
                    lp.width = 1;
                    lp.height = 1;
                    mTargetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

                    mTargetDialog.getWindow().setAttributes(lp);
                    mTargetDialog.setCancelable(false);
                    mTargetDialog.addContentView(mTagetWebview, new WindowManager.LayoutParams());
                    mTargetDialog.hide();

                    mTargetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return ((Activity) mContext).dispatchKeyEvent(event);
                        }
                    });
                }
            }, 100);

        } catch (Exception e) {
            Log.e("EndingPopupInit", e.toString());
        }
    }

    // 자바스크립트 문자열 리터럴 안에 넣을 값을 이스케이프한다.
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes are not doubled. For
        // example, a'b becomes a\'b. Callers pass String.valueOf results, so a null field arrives
        // as the text "null".
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Bound to the thread that built this object. JavaScript interface methods run off the UI
     * thread, so the bridge posts its work here.
     */
    Handler handler = new Handler();

    private class AndroidBridge {
        /**
         * Drains the queue on the handler thread and schedules one rf call per product, then
         * rfshop when a site code exists. rf advances the delay by 200 ms and rfshop by 500 ms.
         * Example: product A with a site code, then B without: rf(A) at 0, rfshop(A) at 200, rf(B)
         * at 700, dialog dismissed at 900.
         */
        @JavascriptInterface
        public void getAppBannerInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogPrint.d("getAppBannerInfo()");
                    long delay = 0;
                    // RF 스크립트 등록
                    while (true) {
                        if (mProductModel.size() < 1) {
                            break;
                        } else if (mProductModel.isEmpty())
                            break;
                        ProductModel model = mProductModel.get(0);
                        mProductModel.remove(0);
                        String pCode = model.getPcode();
                        try {
                            String _url = model.getUrl();
                            if (_url.startsWith("http") == false) {
                                _url = "http://" + _url;
                            }
                            URL aURL = new URL(_url);
                            String rfScriptStr = "javascript:rf('" +
                                    escapeJs(String.valueOf(aURL.getHost())) +
                                    "');";

                            loadUrlDelayed(rfScriptStr, delay);
                            delay += 200;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // RF Shop 스크립트 등록
                        if (TextUtils.isEmpty(model.getSiteCode()) == false) {
                            String photoUrl = model.getBannerPhotoURL();
                            String rfShopScriptStr = "";
                            // An empty product code falls back to the photo URL's last path
                            // segment, so a URL ending in /p/123.jpg gives 123.jpg.
                            if (TextUtils.isEmpty(pCode)) {
                                pCode = model.getBannerPhotoURL().substring(model.getBannerPhotoURL().lastIndexOf('/') + 1);
                            }
                            rfShopScriptStr = "javascript:rfshop('" +
                                    escapeJs(String.valueOf(model.getSiteCode())) + "', '" +
                                    escapeJs(String.valueOf(pCode)) + "', '" +
                                    escapeJs(String.valueOf(photoUrl)) + "', '" +
                                    escapeJs(String.valueOf(model.getUrl())) + "', '" +
                                    escapeJs(String.valueOf(model.getPrice())) + "', '" +
                                    escapeJs(String.valueOf(model.getCategory())) + "', '" +
                                    escapeJs(String.valueOf(model.getTitle())) + "');";

                            loadUrlDelayed(rfShopScriptStr, delay);
                            delay += 500;
                            LogPrint.d("rfShopScriptStr:" + rfShopScriptStr);
                        }
                    }
                    // Captures the current dialog so the cleanup clears the fields only when no
                    // newer dialog has replaced it in the meantime.
                    final Dialog dialog = mTargetDialog;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTargetDialog == dialog) {
                                mTagetWebview = null;
                                mTargetDialog = null;
                            }
                            if (dialog != null) dialog.dismiss();
                        }
                    }, delay);
                }
            });
        }

        // 스크립트 사이의 간격은 메인 스레드를 재우지 않고 지연 실행으로 둔다.
        private void loadUrlDelayed(final String script, long delayMillis) {
            // Captures the WebView when the script is scheduled, so clearing the field later does
            // not change which view runs it.
            final WebView webView = mTagetWebview;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            }, delayMillis);
        }
    }


    /**
     * Shared by the intro and ending popups. onTodayVisible hides the popup for today, onCancle
     * closes it, and onLoadingCompleted fires when the page is ready.
     */
    public interface OnPopupCallbackListener {
        void onTodayVisible();

        void onCancle();

        void onLoadingCompleted();
    }

    public void setLog(boolean _is) {
        LogPrint.setLogPrint(_is);
    }

    /**
     * Looks up a stored ad id for each installed package and joins the ids that exist with "|".
     * Ids 7 and 9 build "|7|9", and "7|9" is stored. No match stores "". On newer platform
     * versions, package-visibility rules limit the installed-app list.
     */
    public void checkApps() {
        if (mContext == null) return;
        String adIds = "";

        DBAdapter dbAdapter = null;

        try {

            PackageManager packageManager = mContext.getPackageManager();
            dbAdapter = new DBAdapter(mContext.getApplicationContext());

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : packages) {
                String appPackageName = info.packageName;

                String id = dbAdapter.getPackageToAdId(appPackageName);

                if (TextUtils.isEmpty(id))
                    continue;
                adIds += "|" + id;
            }

            // The leading separator is cut off with substring(1). Packages that map to the same id
            // add it more than once.
            if (!TextUtils.isEmpty(adIds)) {
                LogPrint.d("앱 타게팅 : " + adIds);
                SpManager.setString(mContext.getApplicationContext(), "Key.AD_TARGET_ID", adIds.substring(1));
            } else {
                LogPrint.d("앱 타게팅 없음");
                SpManager.setString(mContext.getApplicationContext(), "Key.AD_TARGET_ID", "");
            }

        } catch (Exception e) {
            LogPrint.e("checkApps exeption:" + e.getMessage());
        } finally {
            if (dbAdapter != null) {
                dbAdapter.close();
                dbAdapter = null;
            }
        }
    }
}
