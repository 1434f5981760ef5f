/*
 * Runs an advertising SDK inside a host Activity. Construction keeps the Activity context, reads
 * the media code through CommonUtils.getMetaData, builds a hidden WebView and starts several
 * asynchronous Retrofit requests. Their results are saved to SharedPreferences through SpManager
 * and to a local database through DBAdapter. Later calls read those saved values instead of the
 * network, so popup and ad-list requests depend on the configuration response having saved its
 * domain, URLs and s values. The host must forward onResume, onPause, onDestroy, onKeyDown and
 * onActivityResult so cookie syncing, the back-key ending popup and the close-popup result are
 * handled. Manual-mode results reach the iFenneraAdCallback either directly or through a broadcast
 * caught by mReceiver.
 */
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.fennera.sdk.callback.iFenneraAdCallback.FenneraAdResultType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FenneraSDK {

    public static final int SIDE_MENU_LEFT = 0;
    public static final int SIDE_MENU_RIGHT = 1;
    private static final int OFF_SET_ID = 14421;
    /**
     * Request code used when showFenneraPopupAd starts PopupManualActivity for the ending popup;
     * onActivityResult finishes the host Activity only when this code comes back with RESULT_OK,
     * and it ignores every other code.
     */
    private static final int REQUEST_CODE_CLOSE_POPUP = 12342;
    /**
     * 외부 광고를 요청할 때 결과값을 돌려받을 수 있게 되는 콜백.
     */
    private iFenneraAdCallback mIFenneraAdCallback = null;
    /**
     * 팝업등장유매뉴얼 유무 체크
     *
     * @.true : 광고요청, 광고팝업 수동 호출
     * @.false : Default, 광고요청, 광고팝업 대기(Auto)
     */
    private boolean isManualProccess = false;
    /**
     * Ad data passed to PopupManualActivity as an extra. Most entry points reset it to null, so
     * when nothing is held the ending popup starts with a null data extra and its script extra
     * defaults to true.
     */
    private AdDataForCallback mAdDataForCallback = null;
    /**
     * Set by forceTerminateClosePopup. In manual mode it lets a later onKeyDown go past the branch
     * that swallows the back key. onDestroy clears it again.
     */
    private boolean mIsByPassEndingPopup = false;
    /**
     * onKeyDown checks this first: when it is non-null and open, a key press closes the layer and
     * is consumed before the back-key logic runs.
     */
    private SlidingLayer mSlidingLayer;
    /**
     * Assigned only on the pre-Lollipop branch of onCreate, and used only on the matching branches
     * of onResume and onPause, which keeps it non-null wherever it is dereferenced.
     */
    private CookieSyncManager mCookieSyncManager;
    private ImageView mBtnContents;
    /**
     * Hidden WebView that loads the AUID page; MyClient dumps each finished page's HTML into
     * JIFace, which extracts and stores the AUID.
     */
    private WebView mContentsWebView;
    private Context mContext;
    /**
     * Set by setChildContext. The shown constructors pass the same context as mContext, so the two
     * differ only if setChildContext is called later with another context. The alarm and the
     * refresh and ending-type settings go through this one.
     */
    private Context mChildContext;
    /**
     * Milliseconds openIntroPopup waits before building the intro popup; it is 0 unless the
     * two-argument constructor supplies a value.
     */
    private int mIntroPopupDelayed = 0;

    /**
     * Automatic mode: there is no callback and isManualProccess stays false. setChildContext runs
     * before onCreate and throws IllegalArgumentException when no media code is found, so no
     * WebView or request is created in that case.
     */
    public FenneraSDK(Context context) {
        mContext = context;
        setChildContext(mContext);
        onCreate();
    }

    /**
     * Same as the single-argument constructor, except that the given delay is stored before
     * onCreate so openIntroPopup can use it when the configuration response arrives.
     */
    public FenneraSDK(Context context, int introPopupDelayed) {
        mContext = context;
        setChildContext(mContext);
        mIntroPopupDelayed = introPopupDelayed;
        onCreate();
    }

    /**
     * @param context
     * @param pIFenneraAdCallback 수동광고요청
     */
    public FenneraSDK(Context context, iFenneraAdCallback pIFenneraAdCallback) {
        mContext = context;
        setChildContext(mContext);
        // A non-null callback switches to manual mode. With manual mode on, onKeyDown swallows the
        // back key until forceTerminateClosePopup sets the bypass. Passing null gives the same
        // automatic mode as the first constructor.
        isManualProccess = (pIFenneraAdCallback == null) ? false : true;
        mIFenneraAdCallback = pIFenneraAdCallback;
        onCreate();
    }

    /**
     * Runs once from every constructor. The startup order is parsing chain, install defaults,
     * campaign list, ad configuration, unique code, then alarm and receiver. Each network step is
     * asynchronous, so only the local steps are finished when this returns. Calling it again
     * repeats everything, including a new WebView and a second receiver registration.
     */
    @SuppressLint({"JavascriptInterface"})
    public void onCreate() {
        try {
            mContentsWebView = new WebView(mContext);
            // From Lollipop the WebView gets third-party cookies allowed. CookieSyncManager is
            // still created because onResume and onPause call CookieSyncManager.getInstance(),
            // which throws IllegalStateException when createInstance was never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(mContentsWebView, true);
                CookieSyncManager.createInstance(mContext);
            } else {
                mCookieSyncManager = CookieSyncManager.createInstance(mContext);
                mCookieSyncManager.sync();
            }
            WebSettings webSettings = mContentsWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mContentsWebView.setWebViewClient(new MyClient());
            // The name given here must match the injected script in MyClient, which calls
            // window.droid.print.
            mContentsWebView.addJavascriptInterface(new JIFace(), "droid");

            // Starts the three-step parsing chain (app info, retargeting pattern, parameter
            // pattern); it runs on its own and nothing later in onCreate waits for it.
            onConnectParsingServerURL();
            
            // First-launch defaults: intro popup off, rect banner and ending popup on. The install
            // flag is written last, so later launches keep values a host set through the setters
            // instead of resetting them.
            if (!SpManager.getBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL")) {
                LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub8ff \u7672\u30eb\uc294\ufffd\uac60\u7352\ubea3\ub3cd\ufffd\uc095\u91ce\uaed3\uc619 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\ub1f2\u5360\uc384\ub540\ufffd\ubaad\uf9cc\uafa9\uc095\u7b4c\ubb15\uc619 \ufffd\ub71d\ufffd\ub7e5\u7aca\ub937\ub71d\ufffd\ub7e5\ufffd\ub9c3\u5360\uc388\ub3a8\ufffd\u24e6\ub049\ufffd\uad72\ufffd\ub71d\ufffd\ub7e5\u7457\ufffd \u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\ud0fe\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100");
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", false);
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_RECT", true);
                SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", true);
                SpManager.setBoolean(mContext, "Key.FENNERA_FIRST_APP_INSTALL", true);
            }
            
            // Refreshes the campaign table in the database; it runs on every construction, unlike
            // the daily-gated configuration request.
            onConnectCampaignScriptAPI();

            String adid = SpManager.getString(mContext, "Key.ADID");
            LogPrint.d("\u5360\uc388\uc100\u9954\ub085\ucc78\u5360\uc3d9\ud426\ufffd\uc095\ufffd\ub71d\u5360\ufffd adid : " + adid);
            // With a stored ADID the configuration request starts at once. Otherwise
            // CommonUtils.getAdId is asked first and the request starts from its callback, so the
            // order is ADID lookup, then configuration.
            if (!TextUtils.isEmpty(adid)) {
                onConnectAdBannerWebAPI();
            } else {
                CommonUtils.getAdId(mContext, new CommonUtils.OnCallbackAdidListener() {
                    @Override
                    public void onCallbackADID(String adid) {
                        LogPrint.d("\u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea2\uc480\ufffd\uc095\u5360\uc388\ube51 adid : " + adid);
                        onConnectAdBannerWebAPI();
                    }
                });
            }

            initAppUniqueCode(); // FENNERA_APP_UNIQUE_CODE 생성

            // Cancels any earlier repeating alarm and blocks the receiver's update for 10 seconds
            // before a new schedule is set, so repeated constructions keep a single schedule.
            releaseAlarm(mContext);
            setAlarm(10); // 10초 후부터 하루( 24시간 ) 간격으로 체크
            onAttachCallbackReceiver(); // Broadcast 리시버에 인터페이스 콜백 Attach
        } catch (Exception e) {
            LogPrint.e("onCreate() Exception!", e);
        }
    }

    /**
     * Only stores the value in preferences; the code that reads it to time banner refreshes is not
     * in this class.
     */
    public void setRectBannerRefreshDelayed(int delayMillis) {
        SpManager.setInteger(mChildContext, "Key.RECT_BANNER_REFRESH_DELAY_MILLIS", delayMillis);
    }

    /**
     * Stores whether the intro popup shows its close-for-today control; the value is only saved
     * here.
     */
    public void setIntroPopupTodayClosedVisibility(boolean visibility) {
        SpManager.setBoolean(mChildContext, "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY", visibility);
    }

    /**
     * 전체화면으로 종료팝업 여부
     *
     * @param visibility
     */
    public void setFullEndingPopupVisibility(boolean visibility) {
        // Chooses the ending popup's style: ShowHideEndingPopup reads this flag and builds the
        // full-screen dialog when it is true and the windowed dialog otherwise.
        SpManager.getBoolean(mChildContext, "Key.ENDING_POPUP_TYPE");
        SpManager.setBoolean(mChildContext, "Key.ENDING_POPUP_TYPE", visibility);
    }

    /**
     * 유입팝업 스크립트 삽입시 사용되는 메소드.
     *
     * @param visibility
     */
    public void setIntroPopupVisibility(boolean visibility) {
        // Stores the intro flag and then calls openIntroPopup at once. That method reads the flag
        // again, so passing false only logs, and passing true goes through the daily, network and
        // s-value checks.
        SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO", visibility);
        openIntroPopup();
    }

    public void setEndingPopupVisibility(boolean visibility) {
        SpManager.getBoolean(mChildContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
        // The stored flag is read by onKeyDown and by showFenneraPopupAd mode 1; while it is false
        // the back key is not intercepted and manual ending requests report
        // FENNERA_FAIL_CLOSE_POPUP_UNAVAILABLE.
        SpManager.setBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE", visibility);
    }

    public void setEndingCancelable(boolean cancelable) {
        // Saved under the package name that setChildContext stored on first use, through the
        // SpManager overload that takes a package name.
        String packageName = SpManager.getString(mContext, "Key.FENNERA_CHILD_PACKAGE_NAME");
        SpManager.setBoolean(mContext, packageName, "Key.ENDING_POPPUP_CANCELABLE", cancelable);
    }

    /**
     * WebView methods must be called on the main thread, and this method can be reached from the
     * getAdId callback, so the load is posted to the main Looper. The page's HTML is then read by
     * MyClient and JIFace, which save the AUID.
     */
    private void onConnectGetAUID_API() {
        LogPrint.d("auid key API \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uc618\u5360\uc388\ub207\ufffd\ub67c\u8e42\ufffd\ufffd\uad72");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                mContentsWebView.loadUrl("http://www.adserver.example/servlet/auid?gad=" + SpManager.getString(mContext, "Key.ADID"));
            }
        });
    }

    /**
     * Replaces the campaign table: all rows are removed first, then the new list is inserted. An
     * empty or missing list still clears the table. A failed cast or database error in the first
     * step leaves the list null, so nothing is inserted.
     */
    private void onConnectCampaignScriptAPI() {
        LogPrint.d("\u7672\u30eb\uc2aa\ufffd\uc095\u5360\uc388\uaf5e\u7b4c\ub6af\uc2a6\ufffd\ubc7b\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5b5\uc619 / \u5360\uc388\uc43b\u5360\uc388\uc725\u7352\ubea4\uc269\ufffd\uc43b\u5360\uc388\uc71e\ufffd\ub58b\ufffd\uc2b1\ufffd\uc095\ufffd\uc59c\ub0f2\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u7344\ufffd\u5360\ufffd API \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uc618\u5360\uc388\ub207\ufffd\ub67c\u8e42\ufffd\ufffd\uad72");
        RetrofitService.api().CampaignScriptAPI(SpManager.getString(mContext, "com.fennera.sdk.MediaCode")).enqueue(new retrofit2.Callback<CampaignScriptAPIJson>() {

            @Override
            public void onResponse(Call<CampaignScriptAPIJson> call, Response<CampaignScriptAPIJson> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    CampaignScriptAPIJson json = response.body();
                    DBAdapter dbAdapter = null;
                    ArrayList<AdMcInfo> list = null;
                    try {
                        list = (ArrayList<AdMcInfo>) json.element;
                        // The clearing adapter is closed in finally before the insert step opens a
                        // fresh one, so no more than one adapter from this callback is open at a
                        // time.
                        dbAdapter = new DBAdapter(mContext.getApplicationContext());
                        dbAdapter.removeAllMcAdInfoList();
                    } catch (Exception e) {
                        LogPrint.e("setMcAdTypeInfo() Exception!!", e);
                    } finally {
                        if (dbAdapter != null) {
                            dbAdapter.close();
                            dbAdapter = null;
                        }
                    }
                    // 캠페인 광고 리스트가 있을 경우에만 처리
                    if (list != null && list.size() > 0) {
                        try {
                            dbAdapter = new DBAdapter(mContext);
                            LogPrint.d("\u7672\u30eb\uc2aa\ufffd\uc095\u5360\uc388\uaf5e\u7b4c\ub6af\uc2a6\ufffd\ubc7b\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5b5\uc619/\u5360\uc388\uc43b\u5360\uc388\uc725\u7352\ubea4\uc269\ufffd\uc43b\u5360\uc388\uc71e\ufffd\ub58b\ufffd\uc2b1\ufffd\uc095\ufffd\uc59c\ub0f2\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u7344\ufffd\u5360\ufffd \ufffd\ub71d\ufffd\ub7e5\ufffd\ub813\ufffd\ub71d\ufffd\ub7e5\u904a\uc595\uc9c6\ufffd\uc269\ufffd\uc43b\u5360\uc388\uc725\u7344\ufffd\u5360\ufffd \u5360\uc388\uc43b\u5360\uc388\uc9d7\u5360\uc38c\uad72\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\ud151 \u5360\uc388\uc43b\u5360\uc388\uc725\u7b4c\ubb12\uad8d\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc384\ud0fe!");
                            for (AdMcInfo adMcInfo : list) {
                                LogPrint.d("mc", adMcInfo.getMc());
                                LogPrint.d("us", adMcInfo.getUs());
                                LogPrint.d("ImgType", adMcInfo.getImgType());
                                dbAdapter.insertMcAdInfoList(adMcInfo.getMc(), adMcInfo.getUs(), adMcInfo.getImgType());
                            }
                            LogPrint.d("\u7672\u30eb\uc2aa\ufffd\uc095\u5360\uc388\uaf5e\u7b4c\ub6af\uc2a6\ufffd\ubc7b\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5b5\uc619/\u5360\uc388\uc43b\u5360\uc388\uc725\u7352\ubea4\uc269\ufffd\uc43b\u5360\uc388\uc71e\ufffd\ub58b\ufffd\uc2b1\ufffd\uc095\ufffd\uc59c\ub0f2\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u7344\ufffd\u5360\ufffd \ufffd\ub71d\ufffd\ub7e5\ufffd\ub813\ufffd\ub71d\ufffd\ub7e5\u904a\uc595\uc9c6\ufffd\uc269\ufffd\uc43b\u5360\uc388\uc725\u7344\ufffd\u5360\ufffd \u5360\uc388\uc43b\u5360\uc388\uc9d7\u5360\uc38c\uad72\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\ud151 \u5360\uc388\uc43b\u5360\uc388\uc71e\ufffd\ub903\u5360\ufffd!");
                        } catch (Exception e) {
                            LogPrint.e("onConnectCampaignScriptAPI() Exception!", e);
                        } finally {
                            if (dbAdapter != null) {
                                dbAdapter.close();
                                dbAdapter = null;
                            }
                        }
                    } else {
                        LogPrint.d("\u7672\u30eb\uc2aa\ufffd\uc095\u5360\uc388\uaf5e\u7b4c\ub6af\uc2a6\ufffd\ubc7b\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5b5\uc619/\u5360\uc388\uc43b\u5360\uc388\uc725\u7352\ubea4\uc269\ufffd\uc43b\u5360\uc388\uc71e\ufffd\ub58b\ufffd\uc2b1\ufffd\uc095\ufffd\uc59c\ub0f2\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u7344\ufffd\u5360\ufffd \ufffd\ub71d\ufffd\ub7e5\ufffd\ub813\ufffd\ub71d\ufffd\ub7e5\u904a\uc595\uc9c6\ufffd\uc269\ufffd\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb80\uf9cc\ub185\uc619\u7337\ub509\uc619\ufffd\uad72 \u5360\uc388\ub651\ufffd\u2464\ubca0\ufffd\uae53\ufffd\ub71d\ufffd\ub7e9\u6c85\u2468\uc619\ufffd\uc43b\u5360\uc388\uc725\ufffd\ubd73\u5360\uc3d9\u253c\ufffd\uc2a3\ufffd\ub3f8\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\ufffd\ubab4\ufffd\uae77\ufffd\uc43b\u5360\uc388\uc725\u7352\ubea3\u0140\ufffd\uc43b\u5360\uc388\uc725\ufffd\ub72e\ufffd\uc522\ufffd\uc43b\u5360\uc388\uc725\ufffd\uc806\u5360\ufffd.");
                        LogPrint.debug("\u7672\u30eb\uc2aa\ufffd\uc095\u5360\uc388\uaf5e\u7b4c\ub6af\uc2a6\ufffd\ubc7b\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5b5\uc619/\u5360\uc388\uc43b\u5360\uc388\uc725\u7352\ubea4\uc269\ufffd\uc43b\u5360\uc388\uc71e\ufffd\ub58b\ufffd\uc2b1\ufffd\uc095\ufffd\uc59c\ub0f2\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u7344\ufffd\u5360\ufffd \ufffd\ub71d\ufffd\ub7e5\ufffd\ub813\ufffd\ub71d\ufffd\ub7e5\u904a\uc595\uc9c6\ufffd\uc269\ufffd\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb80\uf9cc\ub185\uc619\u7337\ub509\uc619\ufffd\uad72 \u5360\uc388\ub651\ufffd\u2464\ubca0\ufffd\uae53\ufffd\ub71d\ufffd\ub7e9\u6c85\u2468\uc619\ufffd\uc43b\u5360\uc388\uc725\ufffd\ubd73\u5360\uc3d9\u253c\ufffd\uc2a3\ufffd\ub3f8\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\ufffd\ubab4\ufffd\uae77\ufffd\uc43b\u5360\uc388\uc725\u7352\ubea3\u0140\ufffd\uc43b\u5360\uc388\uc725\ufffd\ub72e\ufffd\uc522\ufffd\uc43b\u5360\uc388\uc725\ufffd\uc806\u5360\ufffd.");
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
     * Refreshes the ad configuration at most once per date. Example: a saved date of yesterday, or
     * none, starts the AUID load, the configuration request and the target-package request. A
     * saved date equal to today skips all three and goes straight to onConnectCheckOpenType.
     */
    private void onConnectAdBannerWebAPI() {
        final String today = DateManager.getDate();
        String saveDate = SpManager.getString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE");
        LogPrint.d("onStartCommand()", "saveDate: " + saveDate);
        if ("".equals(saveDate) || !today.equals(saveDate)) {
            // The AUID page is requested only when an ADID is stored, because the ADID is part of
            // its query.
            if (!TextUtils.isEmpty(SpManager.getString(mContext, "Key.ADID")))
                onConnectGetAUID_API();
            LogPrint.d("onConnectAdBannerWebAPI \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd");
            RetrofitService.api().AdBannerWebAPI(SpManager.getString(mContext, "com.fennera.sdk.MediaCode")).enqueue(new retrofit2.Callback<AdBannerWebAPIJson>() {

                @Override
                public void onResponse(Call<AdBannerWebAPIJson> call, Response<AdBannerWebAPIJson> response) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        AdBannerWebAPIJson json = response.body();
                        // These four URLs are overwritten even when the response field is empty.
                        // Intro and banner URLs are overwritten only when non-empty, so an earlier
                        // value survives an empty field.
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_SHOP", json.shopUrl);
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_ENDING", json.endingUrl);
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_FULL_ENDING", json.fullEndingUrl);
                        SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_RF", json.rfUrl);
                        if (!TextUtils.isEmpty(json.introUrl)) {
                            SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_INTRO", json.introUrl);
                        }
                        if (!TextUtils.isEmpty(json.bannerUrl)) {
                            SpManager.setString(mContext.getApplicationContext(), "Key.VIEW_TYPE_BANNER", json.bannerUrl);
                        }

                        // The u, us and s values saved here are the request parameters that
                        // onConnectFenneraAdData and getIntroData read back later.
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE", json.u);
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE", json.us);
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE", json.s);
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_INTRO_S_VALUE", json.i_s);
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE", json.b_s);
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE", json.bntype);

                        // onConnectFenneraAdData keeps retrying until this domain is non-empty, so
                        // it is what releases any ad-list request that is waiting.
                        SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN", json.domain);
                        // The date is written only after a successful response, so a failed or
                        // unsuccessful request is tried again on the next construction the same
                        // day.
                        SpManager.setString(mContext, "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE", DateManager.getDate());
                        // In this branch onConnectCheckOpenType runs only after the configuration
                        // is saved, so the intro check sees the fresh intro s value and RF URL.
                        onConnectCheckOpenType();
                    }
                }

                @Override
                public void onFailure(Call<AdBannerWebAPIJson> call, Throwable t) {
                    t.printStackTrace();
                }
            });


            String targetUrl = "http://www.adserver.example/servlet/adPackageInfoApi";
            LogPrint.d("tagetPackageAPI \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd");
            // Independent of the configuration request; both are in flight at once and neither
            // waits for the other.
            RetrofitService.api().TargetPackageListAPI(targetUrl).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        DBAdapter dbAdapter = null;
                        try {
                            dbAdapter = new DBAdapter(mContext.getApplicationContext());
                            JSONObject obj = new JSONObject(response.body().string());
                            // The package table is replaced only when result is true. Example:
                            // package_list [{"12":["a.b","c.d"]}] inserts the rows ("12","a.b")
                            // and ("12","c.d"). A missing package_list makes list_array null; the
                            // loop then throws, the exception is caught, and the table is left
                            // cleared.
                            boolean result = obj.optBoolean("result", false);
                            if (result) {
                                dbAdapter.removeAllAppPackageList();
                                JSONArray list_array = obj.optJSONArray("package_list");
                                for (int i = 0; i < list_array.length(); i++) {
                                    JSONObject child = list_array.getJSONObject(i);
                                    for (Iterator keys = child.keys(); keys.hasNext(); ) {
                                        String key = keys.next().toString();
                                        JSONArray child_array = child.getJSONArray(key);
                                        for (int j = 0; j < child_array.length(); j++) {
                                            dbAdapter.insertAppPackageList(key, child_array.getString(j));
                                        }
                                    }
                                }
                                // Runs only after a full successful insert, so the
                                // installed-package match uses the new list.
                                checkApps();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (dbAdapter != null) {
                                dbAdapter.close();
                                dbAdapter = null;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            LogPrint.d("\u5360\uc388\uc100\u5360\uc3d9\uc619\u5360\uc38c\ub9c6\ufffd\ub71d\ufffd\ub7e5\ufffd\ub7e1 url \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\u3045\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc5a0\u00b1\ufffd\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\uc43b\u5360\uc388\uc725\u7352\ubea7\uc619 \u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uad1c\ufffd\ub71d\ufffd\ub7e5\ufffd\ufffd\ufffd\ub71d\ufffd\ub7e9\ufffd\ubb9b\uf9ab\ub6ae\uc5ea\ufffd\uc095.");
            onConnectCheckOpenType();
        }
    }

    /**
     * 매뉴얼 방식
     *
     * @param pContext
     * @param _adCount
     * @param _type
     */
    private int RetryCount = 1;

    /**
     * Requests the ad list for a placement. While no domain is saved, a Timer retries after
     * RetryCount × 500 ms and increments it, giving waits of 500, 1000, 1500 ms and so on, with no
     * limit. Example: a domain saved 1.2 s in is found on the second retry, at about 1.5 s.
     * RetryCount is shared by every caller and goes back to 1 once a domain is found. Retries run
     * on the Timer's background thread.
     */
    public void onConnectFenneraAdData(final Context pContext, final int _adCount, final int _srCount, final String _type) {
        String DOMAIN = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_API_DOMAIN");
        String M_U = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_U_VALUE");
        String M_US = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_US_VALUE");

        String M_S = "";
        String BTN_TYPE = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_BNTYPE_VALUE");

        Map<String, String> params = new HashMap<>();
        // Intro and banner types have their own s value; any other type string falls back to the
        // general s value.
        if (_type.equals("Key.FENNERA_INTRO_DATA")) {
            M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_INTRO_S_VALUE");
        } else if (_type.equals("Key.FENNERA_BANNER_DATA")) {
            M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE");
        } else {
            M_S = SpManager.getString(pContext.getApplicationContext(), "Key.FENNERA_MEDIA_S_VALUE");
        }
        LogPrint.d("type :: " + _type + " s value :: " + M_S);

        // au_id comes from mContext, not from pContext; an empty AUID is sent as an empty
        // parameter.
        params.put("au_id", SpManager.getString(mContext, "Key.AUID"));
        params.put("u", M_U);
        params.put("us", M_US);
        params.put("s", M_S);
        params.put("bntype", BTN_TYPE);
        params.put("cntsr", String.valueOf(_srCount));
        params.put("cntad", String.valueOf(_adCount));

        if (TextUtils.isEmpty(DOMAIN)) {
            Timer tr = new Timer();
            tr.schedule(new TimerTask() {
                @Override
                public void run() {
                    onConnectFenneraAdData(pContext, _adCount, _srCount, _type);
                }
            }, RetryCount++ * 500);
        } else {
            RetryCount = 1;
            // The path ends with "from=", and the params map goes to the service as a separate
            // argument.
            getFenneraAdList(DOMAIN + "/servlet/adbnMobileBanner?from=", params);
        }
    }

    /**
     * Uses the same count for the sr and ad parameters.
     */
    public void onConnectFenneraAdData(final Context pContext, final int _adCount, final String _type) {
        onConnectFenneraAdData(pContext, _adCount, _adCount, _type);
    }

    /**
     * 자동방식으로 팝업 처리를 호출한다.
     */
    private void onConnectCheckOpenType() {
        // Called after the configuration is saved, or at once when today's configuration is
        // already saved. Opens the intro popup if enabled, then 500 ms later sends a local
        // broadcast that banner views listening for Key.BROADCAST_INIT_BANNER can use to
        // initialise. new Handler() binds to the calling thread's Looper.
        LogPrint.d("\u5360\uc388\uc397\u5360\uc388\uc9b2\u5360\uc369\ub100\uf9cf\ufffd\ufffd\ub71d\u5360\ufffd \u5360\uc388\uc43b\u5360\uc388\uc72a\u4ea6\ub085\ub5b1\ufffd\uc43b\u5360\uc388\uc72a\u4ea6\ub085\u2025\ufffd\uc43b\u5360\uc388\uc725\u5360\uc388\ubb77 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uae91\u5360\uc38c\ub143\u57df\ubc1f\ubac1\ufffd\uad72!");
        if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
            openIntroPopup();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("Key.BROADCAST_INIT_BANNER");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }, 500);
        SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE");
    }

    /**
     * First link of the parsing chain. Any successful HTTP response moves on to the retargeting
     * step, even when result is not "true"; in that case the step reuses whatever parsname was
     * saved before. Network failures only log and end the chain.
     */
    private void onConnectParsingServerURL() {
        RetrofitService.api_mofly().AppInfoAPI("1012", "a").enqueue(new retrofit2.Callback<AppInfoAPIJson>() {

            @Override
            public void onResponse(Call<AppInfoAPIJson> call, Response<AppInfoAPIJson> response) {

                if (response != null && response.isSuccessful() && response.body() != null) {
                    AppInfoAPIJson json = response.body();
                    if (json.result != null && json.result.equals("true")) {
                        if (!TextUtils.isEmpty(json.parsname)) {
                            SpManager.setString(mContext, "parsname", json.parsname);
                        }
                    }
                    onConnectRetargetingParsingPattern();
                }
            }

            @Override
            public void onFailure(Call<AppInfoAPIJson> call, Throwable t) {
                LogPrint.e("onConnectParsingServerURL :: onConnectParsingServerURL", t);
            }
        });
    }

    /**
     * The result field is compared as the string "true"; only then are the non-empty values saved
     * and the parameter-pattern step started.
     */
    private void onConnectRetargetingParsingPattern() {
        RetrofitService.api().RetargetingParsingPattern(SpManager.getString(mContext, "parsname"), "retargetingUrlAndPattern").enqueue(new retrofit2.Callback<RetargetingParsingPatternJson>() {

            @Override
            public void onResponse(Call<RetargetingParsingPatternJson> call, Response<RetargetingParsingPatternJson> response) {

                if (response != null && response.isSuccessful() && response.body() != null) {
                    RetargetingParsingPatternJson json = response.body();
                    if (json.result != null && json.result.equals("true")) {
                        if (!TextUtils.isEmpty(json.reTargetingURL)) {
                            SpManager.setString(mContext, "reTargetingURL", json.reTargetingURL);
                        }
                        if (!TextUtils.isEmpty(json.reTargetingPattern)) {
                            SpManager.setString(mContext, "reTargetingPattern", json.reTargetingPattern);
                        }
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

    /**
     * Last link of the chain; it stores the pattern string only when result is "true" and data is
     * non-empty, and nothing else depends on its completion here.
     */
    private void onConnectParameterParsingPattern() {
        RetrofitService.api().ParameterParsingPattern(SpManager.getString(mContext, "parsname"), "patternParsing").enqueue(new retrofit2.Callback<ParameterParsingPatternJson>() {

            @Override
            public void onResponse(Call<ParameterParsingPatternJson> call, Response<ParameterParsingPatternJson> response) {

                if (response != null && response.isSuccessful() && response.body() != null) {
                    ParameterParsingPatternJson json = response.body();
                    if (json.result != null && json.result.equals("true")) {
                        if (!TextUtils.isEmpty(json.data)) {
                            SpManager.setString(mContext, "parameterParsingPattern", json.data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ParameterParsingPatternJson> call, Throwable t) {
                LogPrint.e("ProductParsing :: onConnectParameterParsingPattern", t);

            }
        });
    }

    // 유입팝업 호출
    private void openIntroPopup() {
        // Shows the intro popup only when every gate passes: the intro flag is on, today's date
        // differs from the date the close-for-today button saved, the network is up, and an intro
        // s value exists. It then waits mIntroPopupDelayed ms. If any gate fails, nothing is
        // scheduled.
        mAdDataForCallback = null;
        String date = DateManager.getDate();
        if (!SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
            LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 => \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ufffd\u044d\uc619\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\uce1b\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub59b\u5360\uc388\uc43b\u5360\uc388\uc725\u7b4c\ub783\uc619 \u5360\uc388\uc43b\u5360\uc388\uc71e\u7b4c\ub77e\ufffd\uff4b\uc43b\u5360\uc388\uc71e\ufffd\ub227\ufffd\uc45a\ufffd\uc43b\u5360\uc388\uc72a\ufffd\uad62\u5360\ufffd.");
        } else if (!date.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE")) && Utils.isConnectNetwork(mContext)) {
            // Without an intro s value the configuration has not supplied an intro placement, so
            // nothing is scheduled.
            if (!TextUtils.isEmpty(SpManager.getString(mContext, "Key.FENNERA_MEDIA_INTRO_S_VALUE"))) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 대기 중에 유입팝업 설정이 꺼진 경우 팝업을 출력하지 않음.
                            if (!SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
                                LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 => \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ufffd\u044d\uc619\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\uce1b\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub59b\u5360\uc388\uc43b\u5360\uc388\uc725\u7b4c\ub783\uc619 \u5360\uc388\uc43b\u5360\uc388\uc71e\u7b4c\ub77e\ufffd\uff4b\uc43b\u5360\uc388\uc71e\ufffd\ub227\ufffd\uc45a\ufffd\uc43b\u5360\uc388\uc72a\ufffd\uad62\u5360\ufffd.");
                                return;
                            }
                            IntroPopupInit();
                        } catch (Exception e) {
                            LogPrint.e("openIntroPopup() Exception!", e);
                        }
                    }
                }, mIntroPopupDelayed);
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the media code is null or empty. The media code is
     * saved on every call. The package name is saved only while the stored value is empty, so the
     * first context's package stays for later package-scoped settings.
     */
    public void setChildContext(Context context) {
        mChildContext = context;
        String mediaCode = CommonUtils.getMetaData(context, "com.fennera.sdk.MediaCode");
        LogPrint.d("Child Meta data code", mediaCode);
        if (!StringManager.isNullEmpty(mediaCode)) {
            SpManager.setString(context.getApplicationContext(), "com.fennera.sdk.MediaCode", String.valueOf(mediaCode));
            if ("".equals(SpManager.getString(context.getApplicationContext(), "Key.FENNERA_CHILD_PACKAGE_NAME"))) {
                SpManager.setString(context.getApplicationContext(), "Key.FENNERA_CHILD_PACKAGE_NAME", context.getPackageName());
            }
        } else {
            throw new IllegalArgumentException("FenneraSDK No media Code");
        }
    }

    // =============================================================================================

    /**
     * 액티비티 생명주기를 체크하기 위해 호출해야 함. ( onResume() )
     */
    public void onResume() {
        // Marks the app as in the foreground, resumes cookie syncing and then calls setCookieData.
        // That call may build the hidden target dialog and load the RF page, so this must run on
        // the main thread.
        try {
            SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the static instance created in onCreate is used, which is
                // why onCreate still calls createInstance on that branch.
                CookieSyncManager.getInstance().startSync();
            } else {
                mCookieSyncManager.startSync();
            }
            setCookieData();
        } catch (Exception e) {
            LogPrint.e("onResume() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 액티비티 생명주기를 체크하기 위해 호출해야 함. ( onPause() )
     */
    public void onPause() {
        // Clears the foreground flag and stops cookie syncing; an exception is only logged, so the
        // host's own onPause still proceeds.
        try {
            SpManager.setBoolean(mContext.getApplicationContext(), "Key.FENNERA_APP_LIFE_STATE", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().stopSync();
            } else {
                mCookieSyncManager.stopSync();
            }
        } catch (Exception e) {
            LogPrint.e("onPause() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 액티비티 생명주기를 체크하기 위해 호출해야 함. ( onDestroy() )
     */
    public void onDestroy() {
        // Finishes any open PopupActivity through its static reference. It then unregisters
        // mReceiver and drops the callback and pending ad data, so broadcasts arriving later are
        // no longer forwarded.
        try {
            if (PopupActivity.sActivity != null) {
                PopupActivity.sActivity.finish();
            }
            onDetachCallbackReceiver();
            mIsByPassEndingPopup = false;
            mAdDataForCallback = null;
        } catch (Exception e) {
            LogPrint.e("onDestroy() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 필수정책 : 액티비티 내에서 종료하기를 막기 위해 호출해야 함, 특정 경우 종료되도록 할때는 BYPASS 전략이 필요함.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the key is consumed. Trace: open sliding layer, closed and true. Back
        // with the ending popup on: manual mode without bypass, true; network up, ending popup and
        // true; no network, false. Back with the ending popup off, false. Any other key, false.
        try {
            if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
                mSlidingLayer.closeLayer(true);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
                    mAdDataForCallback = null;

                    // In manual mode the SDK only swallows the back key; the host is expected to
                    // call showFenneraPopupAd(…, 1) or forceTerminateClosePopup itself.
                    if (isManualProccess && !mIsByPassEndingPopup) {
                        return true;
                    }

                    // Without a network the ending popup would have nothing to load, so the key is
                    // returned unconsumed and the Activity handles back normally.
                    if (Utils.isConnectNetwork(mContext)) {
                        if (!SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
                            if (mEndingPopupDialog != null) {
                                ending_webview = null;
                                mEndingPopupDialog.dismiss();
                                mEndingPopupDialog = null;
                            }
                            return false;
                        } else {
                            ShowHideEndingPopup();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc71e\u7e79\uba2f\uad8d\ufffd\ub499\u5360\uc388\ub8f1\u7352\ubea3\ub3bd\ufffd\uc73a\ufffd\u24e6\ub049\ufffd\uad72\ufffd\ub71d\ufffd\ub7e9\ufffd\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 => \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ufffd\u044d\uc619\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\uce1b\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub59b\u5360\uc388\uc43b\u5360\uc388\uc725\u7b4c\ub783\uc619 \u5360\uc388\uc43b\u5360\uc388\uc71e\u7b4c\ub77e\ufffd\uff4b\uc43b\u5360\uc388\uc71e\ufffd\ub227\ufffd\uc45a\ufffd\uc43b\u5360\uc388\uc72a\ufffd\uad62\u5360\ufffd.");
                }
            }
        } catch (Exception e) {
            LogPrint.e("onKeyDown() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }

        return false;
    }

    // =============================================================================================

    /**
     * 액티비티 결과 값을 정상 처리 하기 위해 필요함
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for the close-popup request finishes the host; a cancelled popup or
        // other request codes leave the Activity running. A non-Activity context throws
        // ClassCastException, which is caught and logged.
        try {
            LogPrint.d("requestCode", requestCode);
            LogPrint.d("resultCode", resultCode);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_CLOSE_POPUP:
                        ((Activity) mContext).finish();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogPrint.e("onActivityResult() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 앱 고유 번호를 생성함.
     *
     * <pre>
     * 저장된 값이 없으면 32자리 난수로 생성하여 저장하고, DB의 앱 정보에 반영함.
     * </pre>
     */
    private void initAppUniqueCode() {
        // The code is created once as a 32-character random string and kept in preferences. Each
        // launch then writes it to the database, inserting the app-info row when none exists and
        // updating it otherwise, so the row always carries the stored code.
        try {
            LogPrint.d("Call initAppUniqueCode");
            String uCode = SpManager.getString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE");
            if ("".equals(uCode)) {
                uCode = StringManager.getRandomString(32);
                SpManager.setString(mContext.getApplicationContext(), "Key.FENNERA_APP_UNIQUE_CODE", uCode);
            }
            DBAdapter dbAdapter = null;
            try {
                dbAdapter = new DBAdapter(mContext.getApplicationContext());
                if (dbAdapter.isAppInfoNone()) {
                    LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub8ff\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833\u5360\uc38c\ub143\u57df\ubc1f\ubac1\ufffd\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub381\u5360\uc388\uc43b\u5360\uc388\uc72a\u7515\uace4\uc619");
                    dbAdapter.insertAppInfo(uCode);
                } else {
                    LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub8ff\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833\u5360\uc38c\ub143\u57df\ubc1f\ubac1\ufffd\uad72 \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uad62\ufffd\ub018\ufffd\uc43b\u5360\uc388\uc72a\u7515\uace4\uc619");
                    dbAdapter.updateAppInfo(uCode);
                }

                LogPrint.d("App Unique Code", uCode);
            } catch (Exception e) {
                LogPrint.e("setContentsButtonMargin() DB Call Exception!", e);
            } finally {
                if (dbAdapter != null) {
                    dbAdapter.close();
                    dbAdapter = null;
                }
            }

        } catch (Exception e) {
            LogPrint.e("setContentsButtonMargin() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    private void onPrintTargetingInfoList(Context context) {
        LogPrint.d("CALL onPrintTargetingInfoList()");
        DBAdapter adapter = new DBAdapter(context.getApplicationContext());
        adapter.getProductTargetingInfoList();
        adapter.close();
        adapter = null;
    }

    /**
     * 관리를 위해 알람을 체크하도록 한다.
     *
     * @param pDelayStartSecond : 초 단위로 설정함. 즉, 10이면 10초 후부터 알람이 시작됨.
     */
    protected void setAlarm(int pDelayStartSecond) {
        // Example: called with 10 at 12:00:00, the first broadcast fires at 12:00:10 and then
        // every 86,400,000 ms (24 h). RTC_WAKEUP wakes the device. From API 19 the platform may
        // shift repeating alarms. Component, action and request code 0 must match releaseAlarm so
        // its cancel finds this alarm.
        try {
            LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx setAlarm()");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, pDelayStartSecond);

            AlarmManager alarmManager = (AlarmManager) mChildContext.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(mChildContext, ReBootReceiver.class);
            intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
            PendingIntent pIntent = PendingIntent.getBroadcast(mChildContext, 0, intent, 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 24 * 60 * 60 * 1000, pIntent);
        } catch (Exception e) {
            LogPrint.e("setAlarm() Exception!", e);
        }
    }

    /**
     * 관리를 위해 알람을 잠시 릴리즈 함.
     *
     * <pre>
     * 잠시 알람 이벤트 멈춤으로 인해, {@link ReBootReceiver} 에서 광고 최신 정보 업데이트를 하지 않도록 블럭 플래그를 설정함.
     * 10초 후 다시 정상 동작하도록 플래그를 복구함.
     * </pre>
     */
    protected static void releaseAlarm(final Context context) {
        // Static so it can be called with any context. Sets the block flag, cancels the matching
        // alarm, then clears the flag 10 s later on the calling thread's Looper. With setAlarm(10)
        // in onCreate, the block ends at the same time as the first new alarm fires.
        try {
            LogPrint.d("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx releaseAlarm()");

            // ReBootReceiver 에 상태값 설정 ( 알람 이벤트일 때, 최신 서버 정보 업데이트하는 소스 블럭 플래그 )
            SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", true);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, ReBootReceiver.class);
            intent.setAction("com.fennera.sdk.ACTION_ALARM_EVENT");
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.cancel(pIntent);

            // 10초 후 다시 정상 동작하도록 함.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ReBootReceiver 에 상태값 설정 ( 알람 이벤트일 때, 최신 서버 정보 업데이트하는 소스 블럭 플래그 )
                    SpManager.setBoolean(context, "Key.RESTART_EVENT_BLOCK_FLAG", false);
                }
            }, 10000);
        } catch (Exception e) {
            LogPrint.e("releaseAlarm() Exception!", e);
        }
    }

    /**
     * 수동으로 Rect 배너 광고를 등장하도록 함.
     *
     * @param pIsScriptTypeAd : Script / Default Adnetwork 플래그 값
     */
    public void showFenneraRectBannerAd(boolean pIsScriptTypeAd) {
        // Sent with Context.sendBroadcast rather than LocalBroadcastManager, so only receivers
        // registered through registerReceiver for this action get it; the extra tells them whether
        // a script-type ad is wanted.
        LogPrint.d("FenneraSDK", "showFenneraRectBannerAd() was called!");
        try {
            Intent intent = new Intent("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT");
            intent.putExtra("Key.FENNERA_BROADCAST_AD_SCRIPT_FLAG", pIsScriptTypeAd);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogPrint.e("showMobonAd() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 클라이언트에서 종료팝업을 수동 제어하도록 SDK에 요청하면 해당 플래그를 설정함.
     *
     * <pre>
     * 앱에 따라 특정 종료팝업을 실행하지 않고 종료되는 시나리오가 필요할 때 사용함.
     * </pre>
     */
    public void forceTerminateClosePopup() {
        // Sets the bypass and calls the Activity's onBackPressed directly; that call does not pass
        // through onKeyDown, so the flag only affects later back-key events. A non-Activity
        // context throws and is logged, and the data is still cleared afterwards.
        try {
            mAdDataForCallback = null;
            mIsByPassEndingPopup = true;
            ((Activity) mContext).onBackPressed();
        } catch (Exception e) {
            LogPrint.e("showMobonAd() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
        mAdDataForCallback = null;
    }

    /**
     * 수동으로 Intro, Ending 광고를 등장하도록 함.
     *
     * @param pIsScriptTypeAd : Script / Default Adnetwork 플래그 값
     * @param pPopupAdType    : Intro : 0, Ending : 1
     */
    public void showFenneraPopupAd(boolean pIsScriptTypeAd, int pPopupAdType) {
        // pPopupAdType 0 is intro and 1 is ending; any other value does nothing and reports
        // nothing. Failures reach the callback with ad type "c" for intro and "e" for ending, plus
        // a result type from FenneraAdResultType.
        LogPrint.d("FenneraSDK", "showFenneraPopupAd() was called!");
        try {
            if (0 == pPopupAdType) {
                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_INTRO");
                // 유입팝업 스크립트 적용 플래그 체크
                String date = DateManager.getDate();
                if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_INTRO")) {
                    // A saved close date equal to today means the user chose to hide the intro for
                    // the day; the request is reported as FENNERA_FAIL_INTRO_POPUP_DURATION
                    // instead of shown.
                    if (date.equals(SpManager.getString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE"))) {
                        LogPrint.d("FenneraSDK", "showMobonPopupAd() :: \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 (\u5360\uc388\uc43b\u5360\uc388\uc72a\u4ea6\ub085\u2025\ufffd\uc43b\u5360\uc388\uc725\u7352\ubea7\uc619 \u5360\uc38c\uc43a\u7344\uc3c5\ucc77\u63f4\u25bc\uff04\ufffd\ub8ca\ufffd\uc095 \u5360\uc38c\ub143\u57df\ubc44\ud422\u5809\u044d\uc619\u903e\ub151\ub71d\u5360\ufffd) \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                        LogPrint.debug("showMobonPopupAd() :: \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 (\u5360\uc388\uc43b\u5360\uc388\uc72a\u4ea6\ub085\u2025\ufffd\uc43b\u5360\uc388\uc725\u7352\ubea7\uc619 \u5360\uc38c\uc43a\u7344\uc3c5\ucc77\u63f4\u25bc\uff04\ufffd\ub8ca\ufffd\uc095 \u5360\uc38c\ub143\u57df\ubc44\ud422\u5809\u044d\uc619\u903e\ub151\ub71d\u5360\ufffd) \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                        if (mIFenneraAdCallback != null) {
                            mIFenneraAdCallback.onFailedFenneraAdInfo("c", FenneraAdResultType.FENNERA_FAIL_INTRO_POPUP_DURATION, pIsScriptTypeAd);
                        }
                    } else {
                        // 만일 이미 PopupManualActivity 를 수동으로 호출해놓은 상태에서, onActivityResult()에서 응답결과가 오지 않고 다시 메인 유입팝업 함수 호출 시, 팝업 화면이 가려지는 현상이 있음.
                        // 따라서, 중복처리로 팝업 호출은 1회 호출이 되도록 보호하도록 함.
                        LogPrint.d("FenneraSDK", "showMobonPopupAd() :: \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc725\u6930\uafa9\ufffd\ufffd\ufffd\uc095\ufffd\ub72e\ufffd\ubd43\ufffd\uc095\u7352\ubea3\ub3cd\ufffd\uc095\u7b4c\ubb12\uad8d\ufffd\uc43b\u5360\uc388\uc725\u7b4c\uc57e\uc619!");
                        // Finishing an open PopupManualActivity first leaves only the new intro
                        // popup showing.
                        if (PopupManualActivity.sActivity != null) {
                            PopupManualActivity.sActivity.finish();
                        }

                        IntroPopupInit();
                    }
                } else {
                    LogPrint.d("FenneraSDK", "showMobonPopupAd() :: \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                    LogPrint.debug("showMobonPopupAd() :: \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\uc553\ub4ec\uc43b\u5360\uc388\uc725\u7344\ufffd\ufffd\ubb7f\ufffd\ub499\u5360\uc388\ub654\u5360\uc38c\uad72 \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                    if (mIFenneraAdCallback != null) {
                        mIFenneraAdCallback.onFailedFenneraAdInfo("c", FenneraAdResultType.FENNERA_FAIL_INTRO_POPUP_UNAVAILABLE, pIsScriptTypeAd);
                    }
                }
            } else if (1 == pPopupAdType) {
                LogPrint.d("FenneraSDK", "showFenneraPopupAd() :: FENNERA_POPUP_CLOSE");

                if (SpManager.getBoolean(mContext, "Key.FENNERA_BANNER_ON_OFF_CLOSE")) {
                    LogPrint.d("FenneraSDK", "showMobonPopupAd() :: \ufffd\ub71d\ufffd\ub7e5\u82d1\uc683\ub71d\ufffd\ub7e1\ufffd\uaf24\uf9ab\ub6af\ube62\ufffd\uc095 \u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\ub9d7(\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ufffd\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uc71d) \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc725\u6930\uafa9\ufffd\ufffd\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd \u5360\uc388\uc43b\u5360\uc388\uc725\u7b4c\ubb12\uad8d\ufffd\uc43b\u5360\uc388\uc725\u7b4c\uc57e\uc619!");
                    // Mode 1 asks PopupManualActivity for the ending popup; its result comes back
                    // through onActivityResult with REQUEST_CODE_CLOSE_POPUP.
                    Intent intent = new Intent(mContext, PopupManualActivity.class);
                    intent.putExtra("PopupManualActivity.KEY_MODE", 1);
                    intent.putExtra("Key.FENNERA_POPUP_AD_DATA_KEY", mAdDataForCallback);
                    // When no ad data is held, the script extra defaults to true rather than
                    // false.
                    intent.putExtra("script", mAdDataForCallback != null ? mAdDataForCallback.isScript() : true);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CLOSE_POPUP);
                } else {
                    LogPrint.d("FenneraSDK", "showMobonPopupAd() :: \ufffd\ub71d\ufffd\ub7e5\u82d1\uc683\ub71d\ufffd\ub7e1\ufffd\uaf24\uf9ab\ub6af\ube62\ufffd\uc095 \u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\ub9d7(\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ufffd\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uc71d) \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                    LogPrint.debug("showMobonPopupAd() :: \ufffd\ub71d\ufffd\ub7e5\u82d1\uc683\ub71d\ufffd\ub7e1\ufffd\uaf24\uf9ab\ub6af\ube62\ufffd\uc095 \u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\ub9d7(\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ufffd\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uc71d) \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\uaf36\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ud100 \u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ucb6b\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc833 \ufffd\ub71d\ufffd\ub7e5\ufffd\ubaa1\ufffd\ub12d\u6028\u03ba\ub371\u5360\uc384\ud425\u5360\uc388\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc384\uc100\u5360\uc388\uc43b\u5360\uc388\uc725\u58e4\uc3c9\uc619!");
                    if (mIFenneraAdCallback != null) {
                        mIFenneraAdCallback.onFailedFenneraAdInfo("e", FenneraAdResultType.FENNERA_FAIL_CLOSE_POPUP_UNAVAILABLE, pIsScriptTypeAd);
                    }
                }
            }
        } catch (Exception e) {
            LogPrint.e("showMobonPopupAd() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
            // Any exception, such as a non-Activity context in the ending branch, is reported as
            // FENNERA_FAIL_EXCEPTION_ERROR with the script flag false, after the pending data is
            // cleared.
            if (mIFenneraAdCallback != null) {
                mAdDataForCallback = null;
                String adType = (1 == pPopupAdType) ? "e" : "c";
                mIFenneraAdCallback.onFailedFenneraAdInfo(adType, FenneraAdResultType.FENNERA_FAIL_EXCEPTION_ERROR, false);
            }
        }
    }

    /**
     * 광고 성공 후 BR 리시버로 광고 정보값을 전송함.
     *
     * @param pContext        : 요청 클래스 Context
     * @param pIsSuccess      : 광고 성공 및 실패 표기
     * @param pAdType         : 광고 타입
     * @param pIsManualProccess : 광고요청 방식 구분
     * @param pResCode        : 광고요청 결과값
     */
    public static final void sendFenneraAdToBroadcastReceiver(Context pContext, boolean pIsSuccess, String pAdType, boolean pIsManualProccess, int pResCode, boolean isScript) {
        // Static so that popup activities can report a result without holding an SDK instance. The
        // result is wrapped in a Parcelable and sent as a global broadcast. Any instance whose
        // mReceiver is registered for this action receives it, and the extra keys must match those
        // read in mReceiver.
        LogPrint.d("FenneraSDK", "sendMobonAdToBroadcastReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd!");
        try {
            Intent intent = new Intent("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
            AdCallbackResult adCallbackResult = new AdCallbackResult(pIsSuccess, pResCode, pAdType, isScript);
            intent.putExtra("Key.FENNERA_BROADCAST_AD_CALLBACK", adCallbackResult);
            intent.putExtra("Key.FENNERA_BANNER_AD_MANUAL_MODE", pIsManualProccess);
            pContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogPrint.e("sendMobonAdToBroadcastReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * 액티비티 내 Broadcast 등록 후 Manual 모드 캘백을 받도록 함..
     */
    private void onAttachCallbackReceiver() {
        // Registered on the Activity context, so it must be undone in onDestroy through
        // onDetachCallbackReceiver; a receiver left registered when the Activity is destroyed is
        // reported by Android as leaked.
        LogPrint.d("onAttachCallbackReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd!");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
            mContext.registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            LogPrint.e("onAttachCallbackReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    private void onDetachCallbackReceiver() {
        LogPrint.d("onDetachCallbackReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd!");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that is caught and logged here.
            mContext.unregisterReceiver(mReceiver);
            removeIFenneraAdCallback();
        } catch (Exception e) {
            LogPrint.e("onDetachCallbackReceiver() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
        }
    }

    /**
     * Only the onKeyDown back-key branch reads this flag; setting it does not add or remove a
     * callback.
     */
    public boolean isManualProccess() {
        return isManualProccess;
    }

    public void setManualProccess(boolean pIsManualProccess) {
        this.isManualProccess = pIsManualProccess;
    }

    /**
     * 종료팝업 다이얼로그 투명도 값 지정
     * <p/>
     *
     * @param alpha 투명도 값
     */
    public void setEndingPopupAlpha(float alpha) {
        // Saved per package like the cancelable setting; the value is only stored here.
        String packageName = SpManager.getString(mContext, "Key.FENNERA_CHILD_PACKAGE_NAME");
        SpManager.setFloat(mContext, packageName, "Key.ENDING_POPPUP_DIM_ALPHA", alpha);
    }


    /**
     * 수동으로 광고를 요청했을 때 광고 호출 및 결과값에 대한 인터페이스 제거
     */
    public void removeIFenneraAdCallback() {
        // Clears both the callback and the pending ad data, so later broadcasts and ad-list
        // responses are dropped rather than delivered.
        mIFenneraAdCallback = null;
        mAdDataForCallback = null;
    }

    public void setIFenneraAdCallback(iFenneraAdCallback pFenneraAdCallback) {
        mIFenneraAdCallback = pFenneraAdCallback;
    }

    /**
     * Runs the targeting logic and only logs the chosen model. A null model throws inside the try;
     * it is caught and reported as FENNERA_FAIL_EXCEPTION_ERROR with ad type "e" for mode 1 and
     * "c" otherwise.
     */
    private void onConnectPopupManualAdData(Context pContext, int pPopUpMode) {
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
                        String adType = (1 == pPopUpMode) ? "e" : "c";
                        mIFenneraAdCallback.onFailedFenneraAdInfo(adType, FenneraAdResultType.FENNERA_FAIL_EXCEPTION_ERROR, false);
                    }
                }
            }
        });
    }

    private void onConnectFenneraPopupAdData(final Context pContext, final ProductModel model, final int bannerType, final boolean scriptFlag, final int pPopupType) throws Exception {
    }

    /**
     * Each item's purl becomes absolute: saved domain D, purl P and AUID A give D + P + "&au_id="
     * + A. The loop runs to the server's length field, so a length larger than the data array
     * throws JSONException; that is logged and the callback is not called. On network failure the
     * message is passed as the ad type with code -1.
     */
    public void getFenneraAdList(final String url, final Map<String, String> params) {
        RetrofitService.api().FenneraAdListAPI2(url, params).enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        String auid = SpManager.getString(mContext, "Key.AUID");
                        // An empty AUID still appends "&au_id=" with nothing after it, so every
                        // purl keeps the same shape.
                        if (TextUtils.isEmpty(auid)) {
                            auid = "";
                        }

                        JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
                        final JSONArray jArray = jObj.getJSONArray("data");
                        final int length = jObj.getInt("length");
                        for (int i = 0; i < length; i++) {
                            jArray.getJSONObject(i).put("purl", SpManager.getString(mContext, "Key.FENNERA_API_DOMAIN") + jArray.getJSONObject(i).get("purl") + "&au_id=" + auid);
                        }
                        LogPrint.d("FenneraAdListAPI : " + obj.toString());
                        // The whole rewritten response, not just the data array, goes to the
                        // callback; without a callback the result is only logged.
                        if (mIFenneraAdCallback != null) {
                            mIFenneraAdCallback.onLoadedFenneraAdData(obj);
                        }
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
                if (mIFenneraAdCallback != null) {
                    mIFenneraAdCallback.onFailedFenneraAdInfo(t.getMessage(), -1, false);
                }
                LogPrint.d("ERROR", "error => " + t.getMessage());
            }
        });
    }

    /**
     * Broadcast 리시버 등록해서 광고 정보를 수신받도록 함.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Forwards results only when the intent marks manual mode and a callback is registered;
        // everything else is logged and dropped. A missing result object is reported as ad type
        // "z" with FENNERA_FAIL_NO_AD_DATA. Intents without extras throw, and the exception is
        // caught and logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogPrint.d("FenneraSDK", "onReceive() \u5360\uc388\uc43b\u5360\uc388\uc72a\u7e79\uba2e\ub709\ufffd\uc095\ufffd\ub72e\ufffd\ubca9\ufffd\uc43b\ufffd\ub71d\u5360\ufffd!");
                if (intent != null) {
                    if (intent.getAction().equals("Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT")) {
                        LogPrint.d("FenneraSDK", "mReceiver :: BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT");
                        boolean isManualMode = intent.getExtras().getBoolean("Key.FENNERA_BANNER_AD_MANUAL_MODE", false);
                        AdCallbackResult adCallbackResult = intent.getExtras().getParcelable("Key.FENNERA_BROADCAST_AD_CALLBACK");
                        LogPrint.d("FenneraSDK", "mReceiver :: isManualMode - " + isManualMode);
                        if (!isManualMode || mIFenneraAdCallback == null) {
                            LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is Null!");
                        } else {
                            LogPrint.d("FenneraSDK", "mReceiver :: mIFenneraAdCallback is NOT Null!");
                            if (adCallbackResult == null) {
                                LogPrint.d("FenneraSDK", "mReceiver :: AdCallbackResult DATA is Null!");
                                LogPrint.debug("mReceiver :: adCallbackResult data is null");
                                mIFenneraAdCallback.onFailedFenneraAdInfo("z", FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA, false);
                            } else {
                                boolean isSuccess = adCallbackResult.isSuccess();
                                String adType = adCallbackResult.getAdType();
                                int resCode = adCallbackResult.getResCode();
                                boolean isScriptType = adCallbackResult.isScript();
                                LogPrint.d("FenneraSDK", "mReceiver :: isSuccess - " + isSuccess);
                                LogPrint.d("FenneraSDK", "mReceiver :: adType - " + adType);
                                LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + resCode);
                                LogPrint.d("FenneraSDK", "mReceiver :: resCode - " + isScriptType);
                                // Success and failure go to different callback methods; only the
                                // failure path carries the result code.
                                if (isSuccess) {
                                    mIFenneraAdCallback.onLoadedFenneraAdInfo(adType, isScriptType);
                                } else {
                                    mIFenneraAdCallback.onFailedFenneraAdInfo(adType, resCode, isScriptType);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogPrint.e("MobonSDK :: onReceive() \u5360\uc388\uc43b\u5360\uc388\uc72a\ufffd\ub903\ufffd\ub228\ufffd\uc43b\u5360\uc388\uc72a\u5360\uc388\ub21e \u5360\uc388\uc397\u5360\uc388\uc9b5\u7352\ubea3\ub3be\ufffd\ub590\ufffd\ub71d\u5360\ufffd!", e);
            }
        }
    };

    private Dialog mIntroPopupDialog;
    private Dialog mEndingPopupDialog;
    private Dialog mTargetDialog;
    private boolean isShowEndingPopup;
    private WebView mTagetWebview;
    private FenneraSDKWebView intro_webview;
    private FenneraSDKWebView ending_webview;
    private WindowManager.LayoutParams hideEndpopupParams;
    /**
     * Needs a saved RF URL and returns quietly without one. Any earlier intro dialog is dismissed
     * and dropped first, so only one instance is held. This method only constructs
     * IntroPopupDialog and does not call show.
     */
    private void IntroPopupInit() {
        try {
            if (TextUtils.isEmpty(SpManager.getString(mContext, "Key.VIEW_TYPE_RF"))) {
                return;
            }
            if (mIntroPopupDialog != null) {
                intro_webview = null;
                mIntroPopupDialog.dismiss();
                mIntroPopupDialog = null;
            }
            mIntroPopupDialog = new IntroPopupDialog(mContext);
        } catch (Exception e) {
            Log.e("IntroPopupInit", e.toString());
        }
    }

    /**
     * Fetches one intro item with bntype 99 and both counts 1. The dialog is shown before parsing,
     * so a parse error leaves it shown but without its content. An empty pcode picks the ad
     * layout; otherwise the product layout is used. Both need mIntroPopupDialog to be non-null
     * when the response arrives.
     */
    private void getIntroData() {
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(mContext, "Key.AUID"));
        params.put("us", SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));
        params.put("s", SpManager.getString(mContext, "Key.FENNERA_MEDIA_S_VALUE"));
        params.put("bntype", "99");
        params.put("cntsr", "1");
        params.put("cntad", "1");

        RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params).enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    mIntroPopupDialog.show();
                    try {
                        String pcode, purl, desc, price;
                        JSONObject obj = new JSONObject(response.body().string());
                        JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);

                        JSONArray jArray = jObj.getJSONArray("data");
                        jObj.getInt("length");
                        jObj.getString("target");

                        try {
                            JSONObject item = jArray.getJSONObject(0);
                            pcode = item.optString("pcode");
                            purl = item.optString("purl");
                            ImageView contentIv;
                            TextView titleTv, priceTv, todayTv, closeTv, descTv;
                            String title = "";

                            // Ad layout: the description falls back from desc_web to site_desc1
                            // and the image comes from mimg_300_250. Product layout: the title
                            // falls back from pnm to site_desc1 and the price is shown only when
                            // present.
                            if (TextUtils.isEmpty(pcode)) {
                                mIntroPopupDialog.setContentView(R.layout.intro_ad_layout);
                                contentIv = (ImageView) mIntroPopupDialog.findViewById(R.id.t_img);
                                titleTv = (TextView) mIntroPopupDialog.findViewById(R.id.t_title);
                                descTv = (TextView) mIntroPopupDialog.findViewById(R.id.t_desc);
                                todayTv = (TextView) mIntroPopupDialog.findViewById(R.id.today_tv);
                                closeTv = (TextView) mIntroPopupDialog.findViewById(R.id.close_tv);
                                title = item.optString("pnm");
                                desc = item.optString("desc_web");
                                titleTv.setText(title);
                                if (TextUtils.isEmpty(desc)) desc = item.optString("site_desc1");
                                descTv.setText(desc);
                                Glide.with(mContext).load(item.optString("mimg_300_250"))
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(contentIv);
                            } else {
                                mIntroPopupDialog.setContentView(R.layout.intro_sr_layout);
                                contentIv = (ImageView) mIntroPopupDialog.findViewById(R.id.t_img);
                                titleTv = (TextView) mIntroPopupDialog.findViewById(R.id.t_title);
                                priceTv = (TextView) mIntroPopupDialog.findViewById(R.id.t_price);
                                todayTv = (TextView) mIntroPopupDialog.findViewById(R.id.today_tv);
                                closeTv = (TextView) mIntroPopupDialog.findViewById(R.id.close_tv);
                                title = item.optString("pnm");
                                price = item.optString("price");
                                if (TextUtils.isEmpty(title)) title = item.optString("site_desc1");
                                titleTv.setText(title);
                                if (!TextUtils.isEmpty(price)) {
                                    // getCommaNumeric groups the digits before the unit suffix is
                                    // appended.
                                    priceTv.setText(TargetingUtils.getCommaNumeric(price) + "\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\ub9f1");
                                }
                                Glide.with(mContext).load(item.optString("img"))
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(contentIv);
                            }
                            contentIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the landing page with an ACTION_VIEW intent on the
                                    // fixed host plus the item's purl and the current AUID, read
                                    // at click time rather than when the item loaded.
                                    Intent i = new Intent("android.intent.action.VIEW");
                                    LogPrint.d("landing url : http://www.adserver.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                                    Uri u = Uri.parse("http://www.adserver.example" + purl + "&au_id=" + SpManager.getString(mContext, "Key.AUID"));
                                    i.setData(u);
                                    mContext.startActivity(i);
                                }
                            });
                            todayTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saving today's date makes openIntroPopup and
                                    // showFenneraPopupAd skip the intro until the date returned by
                                    // DateManager.getDate changes.
                                    SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
                                    mIntroPopupDialog.dismiss();
                                    mIntroPopupDialog = null;
                                }
                            });
                            closeTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mIntroPopupDialog.dismiss();
                                    mIntroPopupDialog = null;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                LogPrint.d("ERROR", "error => " + t.getMessage());
                // On network failure the dialog is dismissed and dropped, so nothing stays open
                // after a failed request.
                mIntroPopupDialog.dismiss();
                mIntroPopupDialog = null;
            }
        });
    }

    /**
     * Only onTodayVisible acts; it calls ShowHideEndingPopup again. The other two callbacks do
     * nothing.
     */
    OnPopupCallbackListener popupListener = new OnPopupCallbackListener() {

        @Override
        public void onTodayVisible() {
            ShowHideEndingPopup();
        }

        @Override
        public void onLoadingCompleted() {
        }

        @Override
        public void onCancle() {
        }
    };

    public interface OnPopupCallbackListener {
        void onTodayVisible();
        void onLoadingCompleted();
        void onCancle();
    }


    /**
     * Fixed status-bar heights per density bucket, used by getStatusBarSizeOnCreate when no
     * measured value is used.
     */
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

    /**
     * Full-screen style: the URL gets w and h in dp, where h is the screen height minus the status
     * bar and the close bar. Example: 1920 px, status 72 px and close bar 144 px give 1704 px, or
     * 568 dp at density 3. Windowed style: 1080 px wide at density 3 gives 1080 − 180 = 900 px.
     */
    private void ShowHideEndingPopup() {
        try {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int softKeyHeight = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
            hideEndpopupParams = new WindowManager.LayoutParams();
            if(SpManager.getBoolean(mContext, "Key.ENDING_POPUP_TYPE")) {
                hideEndpopupParams.width = dm.widthPixels;
                hideEndpopupParams.height = dm.heightPixels;
                FullEndingPopupDialog dialog = new FullEndingPopupDialog(mContext);
                dialog.setLoadUrl(SpManager.getString(mContext, "Key.VIEW_TYPE_FULL_ENDING") + "&w="
                        + Utils.convertpxTodp(mContext, dm.widthPixels)
                        + "&h="
                        + Utils.convertpxTodp(mContext,
                        dm.heightPixels - getStatusBarHeight() - (int) mContext.getResources().getDimension(R.dimen.popup_banner_fullending_close_height)), popupListener);
                dialog.setCancelable(SpManager.getBoolean(mContext, "Key.ENDING_POPPUP_CANCELABLE"));
            } else {
                hideEndpopupParams.width = dm.widthPixels-Utils.convertDpToPx(mContext, 60);
                hideEndpopupParams.height = (dm.heightPixels-Utils.convertDpToPx(mContext, 150)) + softKeyHeight;
                EndingPopupDialog dialog = new EndingPopupDialog(mContext);
                dialog.setCancelable(SpManager.getBoolean(mContext, "Key.ENDING_POPPUP_CANCELABLE"));
            }
        } catch (Exception e) {
            Log.e("ShowHideEndingPopup", e.toString());
        }
    }

    /**
     * Returns 0 on extra-large screens and when the platform has no status_bar_height dimension;
     * otherwise it returns the platform's value in pixels.
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        int screenSizeType = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if(screenSizeType != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId > 0) {
                statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusHeight;
    }


    /**
     * Chooses by exact density: hdpi 38, mdpi 25, ldpi 19, and any other density, including xhdpi
     * and above, 25.
     */
    private int getStatusBarSizeOnCreate() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int statusBarHeight;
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

        }
        return statusBarHeight;
    }

    /**
     * Only models whose name contains "lg" in any case and whose aspect ratio is strictly between
     * 1.6 and 1.7 get extra height. Example: 1080×1776 has ratio 1.644, so 1080 × 1.77 = 1911.6,
     * minus 1776 = 135.6, truncated to 135. All others get 0.
     */
    private int checkLgphoneSoftKeyHeight(float width, float height) {
        String DeviceModelName = Build.MODEL;
        if(TextUtils.isEmpty(DeviceModelName)) {
            return 0;
        }

        if(DeviceModelName.toLowerCase().contains("lg")) {
            if(height / width > 1.6f && height / width < 1.7f) {
                return (int) (width * 1.77f - height);
            }
        }

        return 0;
    }

    /**
     * Work queue for AndroidBridge.getAppBannerInfo, which removes items from the front;
     * setCookieData replaces it with fresh rows on each resume.
     */
    ArrayList<ProductModel> mProductModel = new ArrayList<ProductModel>();

    /**
     * Needs API 23 or higher, a saved RF URL and at least one product or URL targeting row. The
     * rows are merged into mProductModel, the hidden dialog is prepared, and after 100 ms the RF
     * page loads and both row tables are deleted. The page then pulls the copies from
     * mProductModel.
     */
    private void setCookieData() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        final String CookieUrl = SpManager.getString(mContext, "Key.VIEW_TYPE_RF");
        if(TextUtils.isEmpty(CookieUrl))
            return;
        final DBAdapter adapter = new DBAdapter(mContext);
        mProductModel = adapter.getProductTargetingInfoList();
        ArrayList<ProductModel> urlTargetingList = adapter.getURLTargetingInfo();
        for(ProductModel model : urlTargetingList) {
            mProductModel.add(model);
        }
        if(mProductModel.size() < 1)
            return;
        LogPrint.d("setCookieData");
        initTagetDialog();
        Handler handler = new Handler();
        // Both this post and the window setup in initTagetDialog use a 100 ms delay on the main
        // Looper. The setup is queued first, so the WebView is attached before this load; when the
        // dialog already exists, the setup is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTagetWebview != null) {
                    mTagetWebview.loadUrl(CookieUrl);
                    adapter.removeProductTargetingInfoRow();
                    adapter.removeUrlTargetingInfoRow();
                }
            }
        }, 100);
    }

    /**
     * Reused while mTargetDialog is non-null. The dialog is shown first so its window exists. 100
     * ms later it is shrunk to 1×1 px, made not-touch-modal, given the WebView and hidden. Key
     * events reaching the dialog are passed on to the host Activity.
     */
    private void initTagetDialog() {
        if(mTargetDialog != null)
            return;
        try {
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
            mTagetWebview.getSettings().setJavaScriptEnabled(true); // enable javascript
            // The page's scripts call getAppBannerInfo through this bridge name, which is how the
            // queued rows are handed to the page.
            mTagetWebview.addJavascriptInterface(new AndroidBridge(), "EnlipleAppInterface");

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(mTargetDialog.getWindow().getAttributes());
                    lp.width = 1;
                    lp.height = 1;
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the tiny window go to the host
                    // Activity's windows instead of the dialog.
                    mTargetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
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

    // 작은따옴표 문자열 리터럴에 넣을 값을 이스케이프 처리
    private static String escapeJsString(Object value) {
        // Backslashes are escaped first; otherwise the backslash added before each quote would be
        // doubled. Example: a\b'c becomes a\\b\'c. Newlines and carriage returns become \n and \r
        // so the single-quoted literal stays on one line. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Bound to the Looper of the thread that built the SDK. Bridge methods are called on a WebView
     * background thread, so they post here before touching the WebView or the fields.
     */
    Handler handler = new Handler();
    private class AndroidBridge {
        @JavascriptInterface
        public void getAppBannerInfo() {
            // Empties the queue into delayed script loads. Example with two models that both have
            // a site code: rf at 0, rfshop at 200, rf at 700, rfshop at 900, then the dialog
            // closes at 1400 ms, after the last script.
            handler.post(new Runnable() {
                public void run() {
                    LogPrint.d("getAppBannerInfo()");
                    // The scripts go to the page one by one, 200 ms and 500 ms apart, as posts
                    // on the main thread, which stays free in between.
                    long delay = 0;
                    while(mProductModel.size() > 0) {
                        ProductModel model = null;
                        if(mProductModel.isEmpty())
                            break;
                        model = mProductModel.get(0);
                        mProductModel.remove(0);
                        String pCode = model.getPcode();
                        try {
                            String _url = model.getUrl();
                            if(!_url.startsWith("http"))
                                _url = "http://" + _url;
                            URL aURL = new URL(_url);
                            String rfScriptStr = "javascript:rf('" + escapeJsString(aURL.getHost()) + "');";
                            loadUrlDelayed(rfScriptStr, delay);
                            delay += 200;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if(!TextUtils.isEmpty(model.getSiteCode())) {
                            String photoUrl = model.getBannerPhotoURL();
                            String rfShopScriptStr = "";
                            if(TextUtils.isEmpty(pCode))
                                pCode = model.getBannerPhotoURL().substring(model.getBannerPhotoURL().lastIndexOf('/') + 1);
                            rfShopScriptStr = "javascript:rfshop('" + escapeJsString(model.getSiteCode()) + "', '" + escapeJsString(pCode) + "', '" + escapeJsString(photoUrl) + "', '" + escapeJsString(model.getUrl()) + "', '" + escapeJsString(model.getPrice()) + "', '" + escapeJsString(model.getCategory()) + "', '" + escapeJsString(model.getTitle()) + "');";
                            loadUrlDelayed(rfShopScriptStr, delay);
                            delay += 500;
                            LogPrint.d("rfShopScriptStr:" + rfShopScriptStr);
                        }
                    }
                    // A later call finds the pair already closed; a pair built meanwhile stays.
                    final Dialog dialog = mTargetDialog;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // The dialog is captured when scheduling, so this closes exactly that
                            // dialog. The fields are cleared only if they still point to it, so
                            // the next setCookieData builds a fresh pair.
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

        /**
         * Captures the current WebView when the script is scheduled, so each delayed load reaches
         * that view even after the fields are cleared at the end.
         */
        private void loadUrlDelayed(final String url, long delay) {
            final WebView webView = mTagetWebview;
            handler.postDelayed(new Runnable() {
                public void run() {
                    webView.loadUrl(url);
                }
            }, delay);
        }
    }

    /**
     * Turns LogPrint output on or off for the whole process.
     */
    public void setLog(boolean enabled) {
        LogPrint.setLogPrint(enabled);
    }
    
    /**
     * Matches installed packages against the saved package table and stores the matching ids
     * joined by "|". Example: matches 7 and 9 build "|7|9", which is saved as "7|9". No match
     * saves an empty string. The order follows the package manager's list, and a package that
     * matches twice adds its id twice.
     */
    public void checkApps() {
        String adIds = "";
        if(mContext == null)
            return;
        DBAdapter dbAdapter = null;
        try {
            final PackageManager packageManager = mContext.getPackageManager();
            dbAdapter = new DBAdapter(mContext.getApplicationContext());
            //get a list of installed apps.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ApplicationInfo> list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo appInfo : list) {
                String appPackageName = appInfo.packageName;
                String id = dbAdapter.getPackageToAdId(appPackageName);
                if(!TextUtils.isEmpty(id))
                    adIds += "|" + id;
            }

            if (!TextUtils.isEmpty(adIds)) {
                LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub8ff \u5360\uc388\uc43b\u5360\uc388\uc9d7\u5360\uc38c\uad72\u5360\uc388\ub207\ufffd\ub67c\ufffd\ubd3f\ufffd\ubba1\ufffd\ub71d\ufffd\ub7e9\u6e90\ufffd : " + adIds);
                SpManager.setString(mContext.getApplicationContext(), "Key.AD_TARGET_ID", adIds.substring(1));
            } else {
                LogPrint.d("\u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub8ff \u5360\uc388\uc43b\u5360\uc388\uc9d7\u5360\uc38c\uad72\u5360\uc388\ub207\ufffd\ub67c\ufffd\ubd3f\ufffd\ubba1\ufffd\ub71d\ufffd\ub7e9\u6e90\ufffd \u5360\uc388\uc43b\u5360\uc388\uc725\u5360\uc388\ub381\u5360\uc388\uc43b\u5360\uc388\uc72a\u7515\uace4\uc619");
                SpManager.setString(mContext.getApplicationContext(), "Key.AD_TARGET_ID", "");
            }
        } catch (Exception e) {
            LogPrint.e("checkApps exeption:" + e.getMessage());
        } finally {
            if(dbAdapter != null) {
                dbAdapter.close();
                dbAdapter = null;
            }
        }
    }
    /**
     * Injects a script after each page finishes, sending the page's HTML to the droid interface so
     * JIFace can read the AUID response.
     */
    class MyClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String script = "javascript:window.droid.print(document.getElementsByTagName('html')[0].innerHTML);";
            mContentsWebView.loadUrl(script);
        }
    }

    /**
     * Keeps the text from the first { to the last } and parses it as JSON. Example:
     * <body>{"data":{"au_id":"X"}}</body> stores X. A page with no braces makes substring throw,
     * and a missing data or au_id throws JSONException; both are caught, leaving the old AUID in
     * place.
     */
    class JIFace {
        @JavascriptInterface
        public void print(String data) {
            try {
                data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                JSONObject json = new JSONObject(data);
                String auid = json.getJSONObject("data").getString("au_id");
                SpManager.setString(mContext, "Key.AUID", auid);
                LogPrint.d("auid key \u5360\uc388\uc43b\u5360\uc388\uc71e\ufffd\ub227\uf9ce\u2464\uc43b\u5360\uc388\uc71e\u5360\uc388\ub830 :" + auid);
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }


}
