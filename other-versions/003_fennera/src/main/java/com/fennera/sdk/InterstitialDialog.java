/*
 * Shows an interstitial ad dialog. It fetches ad JSON, caches it in SpManager preferences for up
 * to one hour, and then renders it as an image, product, video/web or 300x250 banner layout.
 * loadAd() waits for a site code and then calls loadAd(true), which fills the cache or stores a
 * mediation adapter. show() then plays the adapter, a random bacon entry or the cached JSON, and
 * hands the data to updateUI. When bacon mode is on, updateUI flips a stored flag so that bacon
 * and normal ads take turns. The dialog is sized from the stored popup type in the constructor and
 * again from isFull in init(). Results, opens, clicks and closes go to
 * iFenneraInterstitialAdCallback.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fennera.db.BaconDB;
import com.fennera.manager.AdapterObject;
import com.fennera.manager.BlurTransformation;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraCommonAdCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnClickListener interface only serves the close button: every layout inflated here registers
 * its btn_layout view with this dialog.
 */
public class InterstitialDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mTagetLayout;
    private RelativeLayout root_layout;
    private ProgressBar mProgressBar;
    private TextView mSkipView;
    private VideoView mVideoview;
    private WebView mTopWebView;
    /**
     * Seconds of video playback counted by skipCount. onPrepared resets it to 0 before each
     * countdown.
     */
    private int mCount;
    /**
     * Length of the skip countdown. With 5, the skip label becomes clickable on the sixth
     * one-second tick.
     */
    private final int SKIP_TIME_SECOND = 5;
    /**
     * Charge URL decoded from "cUrl" in video ads. sendSetChargeUrl sends nothing while it is
     * empty.
     */
    private String mCurl;
    /**
     * Played time in whole seconds, formatted as a string. For example, 15500 ms becomes "15".
     */
    private String mPlayTime;
    /**
     * Created lazily by skipCount. The screen-off receiver uses it too, so it stays null until a
     * video has been prepared.
     */
    private Handler mHandler;
    /**
     * Set only by setType(FULL). init() reads it to size the dialog, so it must be set before
     * build().
     */
    private boolean isFull;
    private boolean isEmptyVideoInterstitialAd = false;
    /**
     * Link taken from the normal ad's client block and opened when the fennera_mark view is
     * tapped.
     */
    private String fenneraInfo;
    private String play_url;
    /**
     * Set to true by the Target callbacks. The 500 ms delayed runnables read it to decide whether
     * to reload the image directly into sImg.
     */
    boolean isImageLoad;
    private CheckBox mCheckbox;
    private boolean isbaconInstalled;

    /**
     * Counts the delayed retries of loadAd() while no site code is known. It is cleared only when
     * the limit is passed.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);

    /**
     * Popup type string compared with Key.INTERSTITIAL_TYPE names. It picks the size in
     * setDialogSize and the layout branch in updateUI.
     */
    String mAdType;
    /**
     * Mediation adapter kept by onAdAdapter. While it reports isAdLoad(), show() and isLoaded()
     * use it instead of the cached JSON.
     */
    AdapterObject mInterstitialAdapter;
    iFenneraInterstitialAdCallback mInterstitialAdCallback = null;
    /**
     * Picasso instance rebuilt on each updateUI call. Every image load below goes through it.
     */
    Picasso mImageModule;

    /**
     * Bacon mode flag. setBacon computes it, and loadAd(true) clears it when the stored bacon list
     * holds no entries.
     */
    private boolean mIsBacon;
    /**
     * Unit id used as the "s" request parameter. When setUnitId left it empty, loadAd() fills it
     * from the stored intro S value.
     */
    private String mInterstitialSiteCode = null;
    /**
     * Height-to-width ratio of the dialog window, computed in setDialogSize. For example, an
     * 864x1536 window gives about 1.78.
     */
    private float mDisplayRatio;

    final Context mContext;

    /**
     * Unit id taken from a mediation adapter named "appbacon". loadBaconAd refuses to run while it
     * is empty.
     */
    String mBarconSiteCode = null;

    /**
     * Image size limit passed to CommonUtils.getFenneraAdData. It stays at -1 unless
     * setImageSizeLimit is called.
     */
    private int mImageLimit = -1;

    /**
     * The window is sized here from the stored popup type. The type must already be stored,
     * because mAdType.equals is called on the value read from SpManager.
     */
    public InterstitialDialog(Context context, iFenneraInterstitialAdCallback callback) {
        super(context, R.style.ThemeDim);
        mInterstitialAdCallback = callback;
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdType = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");
        setDialogSize(mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()));
    }

    /**
     * Same as the other constructor but leaves the callback null. Every callback use checks for
     * null, and setAdListener can supply one later.
     */
    public InterstitialDialog(Context context) {
        super(context, R.style.ThemeDim);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdType = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");
        setDialogSize(mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()));
    }

    /**
     * 앱바콘 적용 여부
     * 미디어 타입이 바로가기 고 애드파라미터 값이 있는지 확인 하여 설정 하는 값입니다.
     */
    private void setBacon() {
        // Bacon mode stays off unless all of these hold: the stored popup type is SHORTCUT, the
        // stored checkable flag is true, and a bacon S value is stored.
        mIsBacon = false;

        String type = SpManager.getString(mContext, "Key.INTERSTITIAL_POPUP_TYPE");

        if (!TextUtils.isEmpty(type) && type.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString())) {
            mIsBacon = SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_CHECKABLE");

            if (TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE")))
                mIsBacon = false;
        }
    }

    /**
     * Sizes the window. Full screen takes the display pixels, SMALL takes a 300dp square, and any
     * other type takes 80% of each side. For example, a 1080x1920 display gives an 864x1536
     * window.
     */
    private void setDialogSize(boolean isFullScreen) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            if (isFullScreen) {
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
            } else {
                if (mAdType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                    lp.width = Utils.convertDpToPx(mContext, 300);
                    lp.height = Utils.convertDpToPx(mContext, 300);
                } else {
                    lp.width = (int) ((float) dm.widthPixels * 0.8F);
                    lp.height = (int) ((float) dm.heightPixels * 0.8F);
                }
            }

            mDisplayRatio = (float) lp.height / (float) lp.width;

            // The stored float replaces the 0.6 dim level only when it is zero or more, so a
            // negative stored value keeps the default.
            float alpha = 0.6F;
            float dimAmount = SpManager.getFloat(mContext);
            if (dimAmount >= 0)
                alpha = dimAmount;
            lp.dimAmount = alpha;

            // Full screen hides the status bar, and the sized variants dim the activity behind
            // instead. Flags are only added here, never cleared, so a later call keeps earlier
            // flags.
            getWindow().addFlags(isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shows a bacon ad. It stops with a failure callback when no bacon unit id is known or a
     * required package is missing. A stale URL list is refreshed first, and the refresh callback
     * re-enters this method through loadBaconAd().
     */
    final void loadBaconAd(String adData) {
        if(TextUtils.isEmpty(mBarconSiteCode)) {
            if(mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onLoadedAdInfo(false, "Empty bacon UnitId");
            }
            return;
        }

        // A specific package must be installed for bacon ads. Without it the load is reported as
        // "No fill".
        if(!Utils.isPackageInstalled("com.nhn.android.search", mContext)) {
            if(mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
            }
            return;
        }

        // baconUrlList 가 오래된 경우 요청하고 끝냄
        if (getBaconUrlListData()) {
            // Reached only when the stored URL list is less than an hour old.
            // CommonUtils.getBaconData picks the entry to show.
            final String baconData = CommonUtils.getBaconData(mContext);
            if (TextUtils.isEmpty(baconData)) {
                if(mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onLoadedAdInfo(false, "wrong bacon Unit or No fill");
                }
            } else {
                // Posting with a 10 ms delay runs updateUI on a later pass of this thread's
                // looper, after the current call stack returns.
                Handler han = new Handler();
                han.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateUI(new JSONObject(baconData), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            }
        }
    }

    /**
     * Builds and shows the ad view from one JSON object. isForBacon selects a flat bacon entry;
     * otherwise the data is a normal response with a "client" array. Any exception, such as a
     * missing "client" or "data" key from getJSONArray, is caught at the end and only printed, so
     * no callback is sent in that case.
     */
    final void
    updateUI(final JSONObject jsonObject, final boolean isForBacon) {
        try {
            JSONArray jarray = null;
            String target = "";

            LogPrint.d("Intersitial AdData : " + jsonObject.toString() );

            // SMALL ads take a separate banner path, and the bacon turn flag below is not touched
            // for them.
            if(mAdType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())) {
                updateSmallUI(jsonObject);
                return;
            } else if(mIsBacon) {
                // Stores the opposite of the ad just shown. A bacon ad makes the next load normal,
                // and a normal ad makes the next load a bacon one, because loadAd and show check
                // this flag.
                SpManager.setBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE", (isForBacon) ? false : true);
            }

            //ad type 이 일단 없으면 기존 방식대로 구현
            if (TextUtils.isEmpty(mAdType) || mAdType.equals(Key.INTERSTITIAL_TYPE.NORMAL.toString())
                    || mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()) || isEmptyVideoInterstitialAd) {
            } else { // new Video Version Start
                // Every type other than empty, NORMAL, FULL and SMALL reaches this video/web
                // branch, including SHORTCUT. An "ad_type" containing "600" selects the
                // alternative layout, which does not set mProgressBar.
                final String ad_type = URLDecoder.decode(jsonObject.optString("ad_type"), "UTF-8");

                if(TextUtils.isEmpty(ad_type) || !ad_type.contains("600")) {
                    setContentView(R.layout.interstitial_video_layout);
                    mProgressBar = findViewById(R.id.pb);
                } else {
                    setContentView(R.layout.interstitial_video_600_layout);
                }

                findViewById(R.id.btn_layout).setOnClickListener(this);

                final WebView webView = findViewById(R.id.web_view);
                mTopWebView = findViewById(R.id.top_web_view);
                mVideoview = findViewById(R.id.t_video);
                mSkipView = findViewById(R.id.skip_tv);
                // Must run after mVideoview and mSkipView are looked up, since the listeners it
                // installs use both views.
                setVideoEvent();

                final String drcUrl = URLDecoder.decode(jsonObject.optString("drcUrl"), "UTF-8");
                mCurl = URLDecoder.decode(jsonObject.optString("cUrl"), "UTF-8");
                play_url = URLDecoder.decode(jsonObject.optString("play_url"), "UTF-8");
                final String html;
                final boolean isElephant = jsonObject.optBoolean("animation");

                // A video plays only when a play URL exists and "animation" is false. Otherwise
                // the top web view is stretched to fill the layout and the video view is removed
                // from it.
                if (!TextUtils.isEmpty(play_url) && !isElephant) {
                    // Rewrites one player page prefix to the API form and renames the "key" query
                    // parameter to "k", keeping the rest of the URL.
                    play_url = play_url.replace("http://play.wecandeo.com/video/v/?key", "http://api.wecandeo.com/video?k");
                    // Setting the URI starts preparation; the OnPreparedListener from
                    // setVideoEvent then starts playback and the skip countdown.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoview.setVideoURI(Uri.parse(play_url));
                        }
                    });
                } else {
                    setFullSize();

                    mVideoview.setVisibility(View.GONE);
                }

                final WebSettings ws = mTopWebView.getSettings();

                ws.setBuiltInZoomControls(false);
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                ws.setUseWideViewPort(true);
                ws.setLoadWithOverviewMode(true);
                ws.setSaveFormData(true);
                ws.setJavaScriptEnabled(true);
                ws.setDomStorageEnabled(true);

                final BrowserChromeClient mWebChromeClient = new BrowserChromeClient();
                mTopWebView.setWebChromeClient(mWebChromeClient);
                // The bottom web view loads drcUrl only after the top web view finishes its page,
                // so the two pages load one after the other.
                mTopWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if(webView != null)
                            webView.loadUrl(drcUrl);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent i = new Intent("android.intent.action.VIEW");
                        Uri u = Uri.parse(url);

                        if (!url.contains("au_id=")) {
                            u = (url.contains("?")) ? Uri.parse(url + "&au_id=" + SpManager.getString(mContext, "Key.AUID")) : Uri.parse(url + "?au_id=" + SpManager.getString(mContext, "Key.AUID"));
                        }

                        i.setData(u);
                        Utils.getBrowserPackageName(mContext, u.toString(), false);
                        // Returning true keeps the web view on its page; the link is opened
                        // through Utils.getBrowserPackageName instead.
                        return true;
                    }
                });
                mTopWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                // With "animation" set, a fixed iframe page is shown; otherwise the URL-decoded
                // "html" field is loaded.
                if (isElephant) { //코끼리일경우에는
                    html = "<iframe name=\"elpPlayer\" id=\"elpPlayer\" style=\"position: "
                            + "relative; margin: 0px auto; display: block;\" src=\""
                            + "http://www.adserver.example/servlet/adPlayLinkBanner?s=17646&elpAdView=true"
                            + "\" marginheight=\"0\" marginwidth=\"0\" scrolling=\"no\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>\n";
                } else {
                    html = URLDecoder.decode(jsonObject.optString("html"), "UTF-8");
                }

                // The HTML is loaded on a posted runnable with an about:blank history URL. Any
                // exception from the load is swallowed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mTopWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                        } catch (Exception e) {
                        }
                    }
                });

                // Consuming every touch keeps taps on the video from reaching the views beneath
                // it.
                mVideoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                if(webView != null) {
                    // The progress bar appears when the bottom page starts and hides when progress
                    // reaches 100. Every access checks for null, because the 600 layout leaves
                    // mProgressBar unset.
                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            if (mProgressBar != null)
                                mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                        }


                    });

                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int progress) {
                            if (mProgressBar != null)
                                mProgressBar.setProgress(progress);

                            if (progress == 100) {
                                if (mProgressBar != null)
                                    mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // The video branch returns here, before the shared super.show() and onOpened steps
                // below.
                return;
            }



            /**
             * 일반 광고인 경우 client 데이터를 확인합니다.
             */
            if (!isForBacon) {
                // Only the first client entry is used. An empty "data" array reports "No fill" and
                // the dialog is not shown.
                JSONObject cObj = jsonObject.getJSONArray("client").getJSONObject(0);
                fenneraInfo = cObj.optString("fenneraInfo");
                jarray = cObj.getJSONArray("data");
                target = cObj.optString("target");

                if (jarray.length() == 0) {

                    if(mInterstitialAdCallback != null) {
                        mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                    }
                    return;
                }
            }


            if (isEmptyVideoInterstitialAd) {
                setDialogSize(false);
            }

            isEmptyVideoInterstitialAd = false;
            // The dialog is shown before setContentView installs the ad layout below.
            super.show();

            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onOpened();
            }

            // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the
            // cost of alpha.
            mImageModule = new Picasso.Builder(mContext).defaultBitmapConfig(Bitmap.Config.RGB_565).build();

            // A bacon entry is the ad itself; a normal response uses the first element of "data".
            JSONObject jObj = (isForBacon) ? jsonObject : jarray.getJSONObject(0);

            final String pcode = jObj.optString("pcode");
            // Falls back to the configured unit id when the entry has no "s" value. This id goes
            // into the impression URL.
            final String siteCode = (!TextUtils.isEmpty(jObj.optString("s"))) ? jObj.optString("s") : mInterstitialSiteCode;
            final String siteUrl = jObj.optString("site_url");
            final String userId = jObj.optString("user_id");
            final String advrtsReplcCode = jObj.optString("advrtsReplcCode", "");
            final String cta_text = jObj.optString("cta_text", "");
            final String increaseViewKey = jObj.optString("increaseViewKey");

            final String drc_link = jObj.optString("drc_link", "");

            String drc, siteTitle, siteCodeforFrequency = "";

            if (isForBacon) {
                drc = drc_link;
            } else {
                // Normal ads prefer "drcUrl" and use "purl" when it is empty. Bacon ads start from
                // "drc_link".
                drc = (TextUtils.isEmpty(jObj.optString("drcUrl"))) ? jObj.optString("purl") : jObj.optString("drcUrl");
            }

            // bacon 링크는 실제 주소를 slink 파라미터에 담고 있음
            if (isForBacon) {
                // For bacon entries whose link has a "slink" query value, the decoded slink
                // becomes the landing URL. drc_link stays unchanged for the shortcut request on
                // click.
                String slink = null;
                Uri uri = Uri.parse(drc);
                if (!TextUtils.isEmpty(slink = uri.getQueryParameter("slink"))) {
                    drc = URLDecoder.decode(slink, "UTF-8");
                }
            }

            final String drcUrl = drc;


            if (isForBacon) {
                siteTitle = URLDecoder.decode(jObj.optString("site_title"), "UTF-8");
            } else {
                siteTitle = jObj.optString("site_name");
            }

            if(isForBacon) {
                siteCodeforFrequency = URLDecoder.decode(jObj.optString("site_code"), "UTF-8");
            } else {
                // Normal ads take the frequency key from the "sc" parameter of the landing URL;
                // bacon entries carry it URL-encoded in "site_code".
                siteCodeforFrequency = CommonUtils.getParameter(drcUrl, "sc");
            }

            /**
             * 사용할 백그라운드 이미지 결정합니다.
             */
            int bgplan = 0;
            // Index 0 is the default background. Indexes 1 and 2 are alternative backgrounds
            // chosen at random below.
            int layoutRes[] = {
                    R.layout.fennera_interstitial_bg
                    , R.layout.fennera_interstitial_bg2
                    , R.layout.fennera_interstitial_bg3
            };

            // 배경옵션 (이미지가 있을시에는 full image로 사용)
            if (!isForBacon && TextUtils.isEmpty(pcode)) {
                //main 이미지와 배경 이미지가 모두 없는 경우
                if ((jObj.optString("mimg_720_1230").lastIndexOf(".") < 30)
                        && (jObj.optString("mimg_800_1500").lastIndexOf(".") < 30)) {

                    // Taken only for normal ads without pcode when neither full image field has a
                    // "." at index 30 or later. An empty field gives lastIndexOf -1 and counts as
                    // missing. nextInt(2) + 1 yields 1 or 2.
                    bgplan = new Random().nextInt(layoutRes.length - 1) + 1;
                }
            }

            // Replaces the content view, so any earlier layout, including a video one, is
            // discarded here.
            setContentView(layoutRes[bgplan]);

            root_layout = findViewById(R.id.fullimg_layout);
            mTagetLayout = (LinearLayout) findViewById(R.id.t_layout);
            findViewById(R.id.btn_layout).setOnClickListener(this);

            // 타겟팅 서비스 빈도 기록
            if (drcUrl.contains("adgubun=AT") && !TextUtils.isEmpty(siteCodeforFrequency)) {
                // Frequency is recorded only for landing URLs containing "adgubun=AT" that carry a
                // non-empty frequency key.
                CommonUtils.setApFrequency(mContext, siteCodeforFrequency);
            }

            // 노출 확인
            if(!TextUtils.isEmpty(increaseViewKey)) {
                // The impression is sent only when the entry has an "increaseViewKey". For bacon
                // entries, target is still the empty string set above.
                Utils.sendAdImpression(
                        mContext,
                        "www.adserver.example/servlet/API/ver3.0/JSON/sNo/" + siteCode + "/VIEW",
                        increaseViewKey,
                        target,
                        1);
            }
            /**
             *  CASE 1. pcode 가 없는 광고
             */
            if (TextUtils.isEmpty(pcode)) {
                String imgUrl, logoUrl, title, desc;

                // Plan 0 uses the white text-and-image layout. The fennera_light view is hidden,
                // not removed, so it keeps its space.
                if (bgplan == 0) { // 기본 배경
                    findViewById(R.id.fennera_light).setVisibility(View.INVISIBLE);
                    View.inflate(mContext, R.layout.interstitial_fennera_ad_layout, mTagetLayout);
                    ImageView blurImg = mTagetLayout.findViewById(R.id.blur_img);
                    ImageView t_img = mTagetLayout.findViewById(R.id.t_img);
                    TextView t_title = mTagetLayout.findViewById(R.id.t_title);
                    LinearLayout desc_layout = mTagetLayout.findViewById(R.id.desc_fennera_layout);
                    TextView t_desc = mTagetLayout.findViewById(R.id.t_desc);

                    if (root_layout != null) {
                        root_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                    title = siteTitle;
                    desc = jObj.optString("desc_web");

                    // Falls back to "site_desc1" when "desc_web" is empty. Bacon values are
                    // URL-decoded.
                    if (TextUtils.isEmpty(desc)) {
                        if (isForBacon) {
                            desc = URLDecoder.decode(jObj.optString("site_desc1"));
                        } else {
                            desc = jObj.optString("site_desc1");
                        }
                    }

                    t_title.setText(title);
                    t_desc.setText(desc);

                    // Image candidates in priority order. The first two are full-dialog images;
                    // the others fill the card's image view.
                    String[] imgArr = {
                            jObj.optString("mimg_720_1230") //0
                            , jObj.optString("mimg_800_1500") //1
                            , jObj.optString("mimg_640_350") //2
                            , jObj.optString("mimg_850_800") //3
                            , jObj.optString("mimg_250_250") //4
                            , jObj.optString("img") //5
                    };

                    for (int i = 0; i < imgArr.length; i++) {
                        // The extension is the text after the last ".". An empty string has
                        // lastIndexOf -1, so substring(0) returns "" and the candidate is skipped.
                        // For example, "a/b.png" yields "png".
                        String ext = imgArr[i].substring(imgArr[i].lastIndexOf(".") + 1);

                        if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                            // A full image hides the text card and adds a new ImageView filling
                            // root_layout. The loop then stops with break.
                            if (i < 2) {
                                mTagetLayout.setVisibility(View.GONE);

                                final ImageView iv = new ImageView(mContext);
                                iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                root_layout.addView(iv);
                                mImageModule.load(imgArr[i]).fit().into(iv);

                                if (!isForBacon) {
                                    mImageModule.load(imgArr[i]).fit().into(iv);
                                } else {
                                    // For bacon, the dialog is hidden until the image loads. It is
                                    // shown again only if the loaded bitmap's palette value is not
                                    // 16777215; otherwise "No Image" is reported and the dialog is
                                    // dismissed.
                                    super.hide();
                                    mImageModule.load(imgArr[i]).fit().into(iv, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if ((iv.getDrawable() != null) && CommonUtils.setPalette(((BitmapDrawable) iv.getDrawable()).getBitmap()) == 16777215) {
                                                            if (mInterstitialAdCallback != null) {
                                                                mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                                            }
                                                            dismiss();
                                                        } else {
                                                            InterstitialDialog.super.show();
                                                            // Successful bacon images record siteTitle and
                                                            // siteUrl in BaconDB. onError records them as well
                                                            // after dismissing.
                                                            new BaconDB(mContext).insertInstallIcon(siteTitle, siteUrl);
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                                if (mInterstitialAdCallback != null) {
                                                    mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                                }

                                                dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            if (mInterstitialAdCallback != null) {
                                                mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                            }

                                            dismiss();

                                            if (isForBacon) {
                                                new BaconDB(mContext).insertInstallIcon(siteTitle, siteUrl);
                                            }
                                        }
                                    });
                                }

                                break;
                            } else if (i == 2) {
                                // The 640x350 candidate also reveals the description block before
                                // loading, like the later candidates.
                                desc_layout.setVisibility(View.VISIBLE);
                            }

                            if (blurImg != null) {
                                final int index = i;
                                // Loads the sharp image first and then a blurred copy at half
                                // alpha behind it. For bacon, the dialog is hidden until the blur
                                // load finishes.
                                mImageModule.load(imgArr[i]).fit().into(t_img);

                                if (isForBacon) {
                                    super.hide();
                                }

                                blurImg.setAlpha((float) 0.5);
                                mImageModule.load(imgArr[i])
                                        .transform(new BlurTransformation(mContext, 90)).noFade().fit().into(blurImg, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // After the blur succeeds, the same URL is loaded into a
                                        // Target so that the bacon palette check can run before
                                        // the bitmap is placed in t_img.
                                        mImageModule.load(imgArr[index]).into(new Target() {
                                            @Override
                                            public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
                                                try {
                                                    if (isForBacon) {
                                                        // The check reads t_img's current drawable, filled
                                                        // by the earlier fit() load, and not the bitmap
                                                        // passed to this callback.
                                                        if ((t_img.getDrawable() != null) && CommonUtils.setPalette(((BitmapDrawable) t_img.getDrawable()).getBitmap()) == 16777215) {
                                                            if (mInterstitialAdCallback != null) {
                                                                mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                                            }

                                                            dismiss();
                                                            return;
                                                        } else {
                                                            InterstitialDialog.super.show();
                                                        }
                                                    }

                                                    t_img.setImageBitmap(bitmap);
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                    if (mInterstitialAdCallback != null) {
                                                        mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                                    }

                                                    dismiss();
                                                }
                                            }

                                            @Override
                                            public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                                if (mInterstitialAdCallback != null) {
                                                    mInterstitialAdCallback.onLoadedAdInfo(false, "No Image");
                                                }

                                                if (isForBacon) {
                                                    new BaconDB(mContext).insertInstallIcon(siteTitle, siteUrl);
                                                }

                                                dismiss();
                                            }

                                            @Override
                                            public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        // If blurring fails, t_img is widened to the full parent
                                        // width and shown center-cropped instead.
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) t_img.getLayoutParams();

                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        t_img.setLayoutParams(params);
                                        mImageModule.load(imgArr[index]).fit().centerCrop().into(t_img);
                                    }
                                });
                            }
                            // Stops at the first usable candidate, so at most one image set is
                            // loaded.
                            break;
                        }
                    }// end for문
                } else {
                    // Plans 1 and 2 use their own layouts and button drawables. The first jpg, png
                    // or gif among three candidates becomes the center-cropped background.
                    View.inflate(mContext, (bgplan == 1) ? R.layout.interstitial_fennera_ad_layout2 : R.layout.interstitial_fennera_ad_layout3, mTagetLayout);
                    ImageView logoImg = mTagetLayout.findViewById(R.id.logo1_img);
                    ImageView logoImg2 = mTagetLayout.findViewById(R.id.logo2_img);
                    ImageView bgImg = mTagetLayout.findViewById(R.id.t_img);
                    ImageView btn = mTagetLayout.findViewById(R.id.t_btn);
                    TextView t_title = mTagetLayout.findViewById(R.id.t_title);
                    TextView t_desc = mTagetLayout.findViewById(R.id.t_desc);

                    logoUrl = jObj.optString("logo2");
                    String logoUrl2 = jObj.optString("schon_logo");

                    String[] imgArr = {
                            jObj.optString("mimg_850_800")
                            , jObj.optString("mimg_250_250")
                            , jObj.optString("img")
                    };

                    for (int i = 0; i < imgArr.length; i++) {
                        String ext = imgArr[i].substring(imgArr[i].lastIndexOf(".") + 1);

                        if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                            imgUrl = imgArr[i];
                            mImageModule.load(imgUrl).fit().centerCrop().into(bgImg);
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(logoUrl)) {
                        mImageModule.load(logoUrl).into(logoImg);
                    }

                    if (!TextUtils.isEmpty(logoUrl2)) {
                        mImageModule.load(logoUrl2).into(logoImg2);
                    }

                    mImageModule.load((bgplan == 1) ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3).into(btn);

                    // The title prefers "desc" and falls back to "pnm"; the description prefers
                    // "site_desc1" and falls back to "site_desc2".
                    title = jObj.optString("desc");

                    if (TextUtils.isEmpty(title)) {
                        title = jObj.optString("pnm");
                    }

                    desc = jObj.optString("site_desc1");

                    if (TextUtils.isEmpty(desc)) {
                        desc = jObj.optString("site_desc2");
                    }

                    t_title.setText(title);
                    t_desc.setText(desc);
                }
            } else {
                /**
                 * CASE 2. pcode 가 있는 광고
                 */
                RelativeLayout baconBg = findViewById(R.id.bacon_bg);

                // Product ads hide the bacon background when the layout has one and show the light
                // overlay on a grey root.
                if(baconBg != null) {
                    baconBg.setVisibility(View.GONE);
                }

                findViewById(R.id.fennera_light).setVisibility(View.VISIBLE);

                View.inflate(mContext, R.layout.interstitial_sr_layout, mTagetLayout);
                root_layout.setBackgroundColor(Color.parseColor("#eaeaea"));

                ImageView mainlogoImg = mTagetLayout.findViewById(R.id.t_logo);
                ImageView sImg = mTagetLayout.findViewById(R.id.t_img);
                TextView t_title = mTagetLayout.findViewById(R.id.t_title);
                TextView t_price = mTagetLayout.findViewById(R.id.t_price);
                TextView t_title1 = mTagetLayout.findViewById(R.id.t_title1);
                TextView t_title2 = mTagetLayout.findViewById(R.id.t_title2);
                ImageView blurImg = mTagetLayout.findViewById(R.id.blur_img);
                RelativeLayout imgLayout = mTagetLayout.findViewById(R.id.image_layout);

                String logoUrl = "", title, price, imgUrl;
                logoUrl = jObj.optString("logo2");

                if (!TextUtils.isEmpty(logoUrl)) {
                    mImageModule.load(logoUrl).into(mainlogoImg);
                }

                title = jObj.optString("pnm");
                price = jObj.optString("price");

                if (TextUtils.isEmpty(title)) {
                    title = jObj.optString("site_desc1");
                }

                t_title1.setText(jObj.optString("site_name"));
                t_title2.setText(jObj.optString("site_desc"));

                // FULL dialogs allow the product title two lines.
                if (mAdType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                    t_title.setMaxLines(2);
                }

                t_title.setText(title);

                if (TextUtils.equals(advrtsReplcCode, "02") || TextUtils.equals(advrtsReplcCode, "2")) { // 대체 광고 코드 02 는 CTA 버튼 형태로 노출
                    // Turns the price view into a 42dp-high button at least 200dp wide showing
                    // cta_text.
                    ViewGroup.LayoutParams p = t_price.getLayoutParams();
                    p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    p.height = Utils.convertDpToPx(mContext, 42);

                    t_price.setLayoutParams(p);
                    t_price.setGravity(Gravity.CENTER);
                    t_price.setMinWidth(Utils.convertDpToPx(mContext, 200));
                    t_price.setTextColor(Color.WHITE);
                    t_price.setText(cta_text);
                    t_price.setTextSize(Utils.convertDpToPx(mContext, 6));
                    t_price.setBackground(mContext.getResources().getDrawable(R.drawable.round_banner_text));
                } else {
                    // Otherwise the price, when present, is formatted by
                    // CommonUtils.getCommaNumeric and followed by the currency string resource.
                    if (!TextUtils.isEmpty(price) && t_price != null) {
                        t_price.setText(CommonUtils.getCommaNumeric(price) + mContext.getResources().getString(R.string.fennera_won));
                    }
                }

                if (!TextUtils.isEmpty(imgUrl = jObj.optString("img"))) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imgLayout.getLayoutParams();
                    // Makes the image area a square as wide as the window minus its side margins.
                    // For example, an 864 px window with 16 px margins gives 832x832.
                    param.width = this.getWindow().getAttributes().width - param.leftMargin - param.rightMargin;
                    param.height = (int) param.width;
                    imgLayout.setLayoutParams(param);

                    if (blurImg != null) {
                        mImageModule.load(imgUrl)
                                .transform(new BlurTransformation(this.mContext, 20)).noFade().fit().into(blurImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                isImageLoad = false;

                                // Reloads the sharp image into a Target after the blurred
                                // background finishes. If the Target has not delivered within 500
                                // ms, the image is loaded straight into sImg.
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
                                        isImageLoad = true;
                                        sImg.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                        mImageModule.load(imgUrl).fit().centerCrop().into(sImg);
                                    }

                                    @Override
                                    public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                                        // 로딩이 늦으면 다시 로드
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isImageLoad) {
                                                    mImageModule.load(imgUrl).fit().centerCrop().into(sImg);
                                                }
                                            }
                                        }, 500);
                                    }
                                };

                                mImageModule.load(imgUrl).into(target);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                mImageModule.load(imgUrl).fit().centerCrop().into(sImg);
                            }
                        });
                    } else {
                        isImageLoad = false;
                    }
                    //설정과 관계없이 lodding 시작합니다.
                    Target bitmapTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
                            isImageLoad = true;
                            sImg.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                            mImageModule.load(imgUrl).fit().centerCrop().into(sImg);
                        }

                        @Override
                        public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                            // 로딩이 늦으면 다시 로드
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isImageLoad) {
                                        mImageModule.load(imgUrl).fit().centerCrop().into(sImg);
                                    }
                                }
                            }, 500);
                        }
                    };

                    mImageModule.load(imgUrl).into(bitmapTarget);
                }
            }

            // fenneraInfo is only set by normal ads, so a bacon ad keeps the last value from a
            // normal one.
            ImageView fenneraImg = (ImageView) findViewById(R.id.fennera_mark);
            // The info mark gets a click handler only when the layout contains it and a link is
            // known.
            if (fenneraImg != null && !TextUtils.isEmpty(fenneraInfo)) {
                fenneraImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getBrowserPackageName(mContext, fenneraInfo, false);
                    }
                });
            }

            // A tap anywhere on root_layout counts as an ad click and is reported before the
            // landing URL opens.
            root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterstitialAdCallback != null) {
                        mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                    }

                    // Bacon clicks pass the shortcut URL to FenneraService, record the icon and open
                    // the landing URL. Other ads just open the landing URL.
                    if (isForBacon) {
                        try {
                            // The icon is "site_icon" when it contains ".png". Otherwise it is
                            // "mimg_250_250", or "img" when that is empty.
                            String bacon_url = "";
                            // site_icon, mimg_250_250, img 값 순으로 확인
                            if (!(bacon_url = jsonObject.optString("site_icon")).contains(".png")) {
                                if (TextUtils.isEmpty(bacon_url = jsonObject.optString("mimg_250_250"))) {
                                    bacon_url = jsonObject.optString("img");
                                }
                            }

                            // Only drc_link is URL-encoded here; the icon and title are inserted
                            // as they are.
                            String url = "naversearchapp://addshortcut?url=" + URLEncoder.encode(drc_link, "utf-8") + "&icon=" + bacon_url + "&title=" + siteTitle + "&serviceCode=nstore&version=7";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // The shortcut request goes to FenneraService as the "url" extra. The
                            // icon is then recorded in BaconDB and the landing page opened with
                            // the flag set to true.
                            final Intent serviceIntent = new Intent(mContext, FenneraService.class);
                            serviceIntent.putExtra("url", url);
                            mContext.startService(serviceIntent);

                            BaconDB db = new BaconDB(mContext);
                            db.insertInstallIcon(siteTitle, siteUrl);

                            Utils.getBrowserPackageName(mContext, drcUrl, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.getBrowserPackageName(mContext, drcUrl, false);
                    }
                }
            });
        } catch (Exception e) {
            // Catches every exception in updateUI, including JSON and view lookup errors, and only
            // prints it. The dialog may already be showing at that point.
            e.printStackTrace();
        }
    }

    /**
     * SMALL ads show a 300x250 RectBannerView inside the small layout and pass it the whole
     * response. An empty "data" array reports "No fill" without showing.
     */
    private void updateSmallUI(final JSONObject obj) {
        try {
            JSONObject temp = obj.getJSONArray("client").getJSONObject(0);
            JSONArray jarray = temp.getJSONArray("data");

            if (jarray.length() == 0) {
                if(mInterstitialAdCallback != null)
                    mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");

                return;
            }

            super.show();

            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onOpened();
            }

            setContentView(R.layout.interstitial_fennera_small_layout);

            mTagetLayout = findViewById(R.id.container);
            findViewById(R.id.btn_layout).setOnClickListener(this);

            final RectBannerView bannerView = new RectBannerView(mContext, "BANNER_300x250");

            bannerView.setBannerUnitId(mInterstitialSiteCode);
            bannerView.setmMainLayout();

            // The banner is added and filled 10 ms later, after the dialog and its layout are in
            // place.
            Handler han = new Handler();
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTagetLayout.addView(bannerView);
                    bannerView.updateUI(obj.toString(), false);
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Detect if the soft menu exists
    private boolean hasSoftMenu() {
        // Reports a soft menu only when the device has neither a permanent menu key nor a back
        // key.
        boolean hasPermanentMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasPermanentMenuKey && !deviceHasKey) {
            return true;
        }

        return false;
    }

    /**
     * Installs the VideoView listeners. Completion and skip both send the charge request with the
     * played seconds and hide the video.
     */
    private void setVideoEvent() {
        mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Integer division drops the fraction. For example, a 29.9 s video reports "29".
                mPlayTime = String.format("%d", mVideoview.getDuration() / 1000);
                sendSetChargeUrl("all");

                mVideoview.setVisibility(View.GONE);
                mSkipView.setVisibility(View.GONE);
            }
        });

        mVideoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Playback starts once prepared, if not already playing, and the skip countdown restarts
        // from 0.
        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mSkipView.setVisibility(View.INVISIBLE);

                if (!mVideoview.isPlaying()) {
                    mVideoview.start();
                    mVideoview.setBackgroundColor(Color.alpha(0x00));

                    mCount = 0;
                    skipCount();
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and no charge request is sent.
        mVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mSkipView.setVisibility(View.GONE);
                mVideoview.setVisibility(View.GONE);

                return true;
            }
        });
    }

    /**
     * Runs a one-second tick while the video plays. Ticks 1 to 5 show the remaining 4 to 0 and
     * reschedule; tick 6 shows " Skip " and stops. A paused video stops the chain without changing
     * the label.
     */
    private void skipCount() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Clears pending ticks so that only one countdown chain runs when onPrepared fires again.
        mHandler.removeCallbacksAndMessages(null);

        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mVideoview.isPlaying()) {
                    mCount++;

                    if (mCount < SKIP_TIME_SECOND + 1) {
                        if (mSkipView.getVisibility() != View.VISIBLE) {
                            mSkipView.setVisibility(View.VISIBLE);
                        }

                        if (mSkipView.hasOnClickListeners()) {
                            mSkipView.setOnClickListener(null);
                        }

                        mSkipView.setText((SKIP_TIME_SECOND - mCount) + "초 후 Skip ");
                        skipCount();
                    } else {
                        mSkipView.setText(" Skip ");
                    }
                }
            }
        }, 1000);

        // The skip click acts only when the label is exactly " Skip ", which is set after the
        // countdown or on screen-off. It charges the current position in seconds.
        mSkipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSkipView.getText().equals(" Skip ")) {
                    mPlayTime = String.format("%d", mVideoview.getCurrentPosition() / 1000);
                    sendSetChargeUrl("all");

                    mVideoview.stopPlayback();
                    mVideoview.setVisibility(View.GONE);
                    mSkipView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stretches the top web view to fill the layout before the request. Without a charge URL
     * nothing is sent. Response handling only logs failures.
     */
    private void sendSetChargeUrl(String type) {
        //full size 적용
        setFullSize();

        if (!TextUtils.isEmpty(mCurl)) {
            Map<String, String> params = CommonUtils.getDefaultParams(mContext);

            params.put("ctype", type);
            params.put("chargeSec", mPlayTime);

            // The request runs asynchronously through OkHttp enqueue, so both callbacks arrive off
            // the main thread.
            FenneraHttpService.get(mContext, mCurl, params).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogPrint.d("ERROR", "error => " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if(response == null || !response.isSuccessful() || response.body() == null) {
                        LogPrint.d("ERROR", "error => " + response.message());
                    }
                }
            });
        }
    }


    /**
     * Does nothing before a video layout has set mTopWebView.
     */
    private void setFullSize() {
        if (mTopWebView != null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTopWebView.setLayoutParams(param);
        }
    }

    /**
     * Chrome client for the top web view. It sends new-window requests to the external browser and
     * forwards title and progress to the host activity.
     */
    private class BrowserChromeClient extends WebChromeClient {
        private View customView;

        /**
         * A page's request for a new window is not opened in a WebView. The "url" that
         * requestFocusNodeHref puts into the message's data gets the same au_id handling as links
         * and is opened externally.
         */
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            try {
                WebView newWebView = view;
                Intent i = new Intent("android.intent.action.VIEW");
                Message message = newWebView.getHandler().obtainMessage();

                newWebView.requestFocusNodeHref(message);

                String url = message.getData().getString("url");
                Uri u = Uri.parse(url);

                if (!url.contains("au_id=")) {
                    u = (url.contains("?"))
                            ? Uri.parse(url + "&au_id=" + SpManager.getString(mContext, "Key.AUID"))
                            : Uri.parse(url + "?au_id=" + SpManager.getString(mContext, "Key.AUID"));
                }

                i.setData(u);

                Utils.getBrowserPackageName(mContext, u.toString(), false);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            // Returns true even when reading the URL failed; that exception is only printed.
            return true;
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        /**
         * Inflates the loading view once and returns the same view on later calls.
         */
        public View getVideoLoadingProgressView() {
            if (customView == null) {
                customView = LayoutInflater.from(mContext).inflate(R.layout.video_loading_progress, null);
            }

            return customView;
        }

        /**
         * mContext must be an Activity here; the cast throws otherwise.
         */
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) mContext).setTitle(title);
        }

        /**
         * Window progress runs from 0 to 10000, so the 0 to 100 value is scaled by 100. For
         * example, 50 becomes 5000.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        /**
         * Asks the user each time without remembering the answer. OK grants the location; cancel,
         * back or a failure to show the dialog denies it.
         */
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                new AlertDialog.Builder(mContext)
                        .setMessage("Allow " + origin + " to access your location?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            } catch (Exception e) {
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Returns true when the stored bacon URL list was saved within the last 3600000 ms (one hour).
     * Otherwise it starts a download and returns false at once.
     */
    private boolean getBaconUrlListData() {
        long saveTime = SpManager.getLong(mContext, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME");

        //1시간만 적용하자
        if (System.currentTimeMillis() > saveTime + 3600000L) {
            FenneraHttpService.get(
                    mContext,
                    Url.DOMAIN_PROTOCOL + "www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + mBarconSiteCode + "/BACON" + "?type=availableUrlList",
                    null)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if(response == null || !response.isSuccessful() || response.body() == null) {
                                LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + response.message());

                                if(mInterstitialAdCallback != null) {
                                    mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                }

                                return;
                            }

                            try {
                                LogPrint.d("call API_FENNERA_BACON_URL_LIST");

                                final String data = response.body().string();
                                if(!TextUtils.isEmpty(data)) {
                                    // Stores the list and its time only for a non-empty body. An
                                    // empty body sends no callback and does not retry.
                                    SpManager.setString(mContext, "Key.BACON_URL_LIST_DATA", data);
                                    SpManager.setLong(mContext, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME", System.currentTimeMillis());

                                    // 목록을 받은 뒤 다시 loadBaconAd 를 호출
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Called on the main looper. The fresh timestamp makes
                                            // getBaconUrlListData return true this time, so the ad
                                            // is shown.
                                            loadBaconAd();
                                        }
                                    });
                                }
                            } catch(Exception e) {
                                LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => " + e.toString());

                                if(mInterstitialAdCallback != null) {
                                    mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                }
                            }

                            return;
                        }
                    });

            return false;
        }

        return true;
    }

    /**
     * Polls once per second until FenneraSDK.get returns a value. It then drops any cached ad and
     * sizes the dialog from isFull, so setType(FULL) must be called before build().
     */
    protected void init() {
        if (FenneraSDK.get(mContext) == null) {
            Handler han = new Handler();
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 1000);
        } else {
            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
            setDialogSize(isFull);
            // Bacon mode is computed after sizing, from the popup type stored by setType or
            // earlier.
            setBacon();
        }
    }

    /**
     * Sizes the dialog from the argument without waiting for FenneraSDK.get, then computes bacon
     * mode.
     */
    protected void init(boolean size) {
        setDialogSize(size);
        setBacon();
    }

    /**
     * Ad settings
     */
    public InterstitialDialog setUnitId(String value) {
        // Builder-style setters return this so that calls can be chained before build().
        mInterstitialSiteCode = value;
        return this;
    }

    public InterstitialDialog build() {
        init();
        return this;
    }

    /**
     * Stored and passed on to CommonUtils.getFenneraAdData on the next request.
     */
    public InterstitialDialog setImageSizeLimit(int imageLimit) {
        mImageLimit = imageLimit;
        return this;
    }

    /**
     * FULL only sets isFull and is not stored. SHORTCUT is stored in SpManager, where setBacon and
     * new instances read it. Every type becomes mAdType.
     */
    public InterstitialDialog setType(Key.INTERSTITIAL_TYPE type) {
        if(type == Key.INTERSTITIAL_TYPE.FULL) {
            isFull = true;
        } else if(type == Key.INTERSTITIAL_TYPE.SHORTCUT) {
            SpManager.setString(mContext, "Key.INTERSTITIAL_POPUP_TYPE", type.toString());
        }

        mAdType = type.toString();
        return this;
    }

    /**
     * Interstitial ad load logic
     */
    public void loadAd() {
        // Gives up after six delayed retries. The retries wait 300, 600, 900, 1200, 1500 and 1800
        // ms, about 6.3 s in all, before "Empty UnitId" is reported.
        if(RetryCount.get() > 5) {
            RetryCount.getAndSet(0);

            if(mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onLoadedAdInfo(false, "Empty UnitId");
            }
            return;
        }

        // An id set by setUnitId wins; the stored intro S value is only a fallback.
        if(TextUtils.isEmpty(mInterstitialSiteCode))
            mInterstitialSiteCode = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_INTRO_S_VALUE");

        // site code 가 아직 없으면 잠시 후 다시 시도한다.
        if( !TextUtils.isEmpty(mInterstitialSiteCode)  ) {
            // With an id known, the cache-filling load runs 10 ms later; it reports through
            // onLoadedAdInfo and does not show the dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 10);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, RetryCount.incrementAndGet() * 300);
        }
    }

    /**
     * cacheOnly = true only checks or fills the cache and reports through onLoadedAdInfo. false
     * renders at once from a bacon entry, the cache or a fresh request.
     */
    protected void loadAd(boolean cacheOnly) {
        // On a bacon turn, a stored list with at least one entry counts as loaded. An empty list
        // turns bacon mode off here so that the normal path below runs.
        if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE")) {
            String baconUrlList = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
            if (cacheOnly) {
                // baconUrlList 가 있는 경우
                if (Utils.getBaconCount(baconUrlList) >= 1) {
                    if (mInterstitialAdCallback != null) {
                        mInterstitialAdCallback.onLoadedAdInfo(true, "");
                    }
                    return;
                } else {
                    // 이부분 체크하지 않기 위해 bacon enable false 처리
                    mIsBacon = false;
                    SpManager.setBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE", false);
                }
            } else {
                String baconData;

                // When no random bacon entry can be taken, execution falls through to the normal
                // cache and network path.
                if (!TextUtils.isEmpty(baconUrlList) && !TextUtils.isEmpty(baconData = Utils.getRandomBacon(baconUrlList))) {
                    isbaconInstalled = false;

                    try {
                        updateUI(new JSONObject(baconData), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }

        long adcacheTime = SpManager.getLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME");

        // Cached data older than one hour is cleared before it is read.
        if (System.currentTimeMillis() > adcacheTime + 3600000L) {
            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
        }

        final String cachedData = SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA");

        if (!TextUtils.isEmpty(cachedData)) {
            if (cacheOnly) { // InterstitialAd 등에서 loadAd() 호출시 --> 데이터가 있는지만 리턴해주고 끝냄
                if (mInterstitialAdCallback != null) {
                    mInterstitialAdCallback.onLoadedAdInfo(true, "");
                }

                // A cache-only check that finds data reports it as loaded and dismisses the
                // dialog; show() renders it later.
                dismiss();
            } else { // 노출하는 경우 --> 캐시 데이터로 바로 화면 구성
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateUI(new JSONObject(cachedData), false);
                            // The cache is cleared after a successful render so the same ad is not
                            // shown twice.
                            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                        } catch (JSONException e) {
                            e.toString();
                        }
                    }
                });
            }

            return;
        }

        // Without a network the load fails at once. With no callback and a rendering load, the
        // host Activity is finished, which requires mContext to be an Activity.
        if (!Utils.isConnectNetwork(mContext)) {
            if(mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
                dismiss();
            } else {
                dismiss();
                if(!cacheOnly) {
                    ((Activity) mContext).finish();
                }
            }
            return;
        }

        final Map<String, String> params = CommonUtils.getDefaultParams(mContext);
        params.put("s", mInterstitialSiteCode);

        // Fresh ad request with default parameters plus "s". The result is handled on the main
        // looper.
        CommonUtils.getFenneraAdData(mContext, mInterstitialSiteCode, params, false, mImageLimit, false, new iFenneraCommonAdCallback() {
            @Override
            public void onLoadedFenneraAdData(final boolean isSuccess, final JSONObject jsonObject, final String msg) {
                if (isSuccess) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        if(cacheOnly) {
                            if (Key.isMediation) {
                                // With mediation on, MediationManager picks the source. It returns
                                // JSON data through onLoadedAdData or an adapter object through
                                // onAdAdapter.
                                MediationManager medi = new MediationManager(mContext, jsonObject, mAdType);

                                medi.LoadMediation(new iFenneraMediationCallback() {
                                    @Override
                                    public void onLoadedAdData(String adData, AdapterObject adObject) {
                                        try {
                                            // Empty data, or data containing the sample user id,
                                            // counts as "No fill".
                                            if (!TextUtils.isEmpty(adData) && !adData.contains("userid=sampleuser01")) {
                                                // An "appbacon" adapter switches to the bacon flow
                                                // with that adapter's unit id, and nothing is
                                                // cached.
                                                if (adObject.getName().toLowerCase().equals("appbacon")) {
                                                    mBarconSiteCode = adObject.getUnitId();
                                                    loadBaconAd(adData);
                                                    return;
                                                } // bacon 이 아닌, 일반적인 미디에션 노출인 경우
                                                else {
                                                    // Other mediated data is checked for a zero "length"
                                                    // on its first client entry. A parse failure is only
                                                    // printed, and the data is still cached below.
                                                    JSONObject jObj = new JSONObject(adData);
                                                    JSONObject tobj = jObj.getJSONArray("client").getJSONObject(0);
                                                    if (tobj.optInt("length") == 0) {
                                                        if (mInterstitialAdCallback != null) {
                                                            mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                                        }

                                                        return;
                                                    }
                                                }
                                            } else {
                                                if (mInterstitialAdCallback != null) {
                                                    mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                                }

                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Mediated JSON replaces the cache and drops any adapter,
                                        // so show() renders the JSON.
                                        SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", adData);
                                        SpManager.setLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                        mInterstitialAdapter = null;

                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onLoadedAdInfo(true, "");
                                        }
                                    }

                                    @Override
                                    public void onAdAdapter(AdapterObject adapter) {
                                        // 기존 데이터 캐시 삭제
                                        SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", "");
                                        // An adapter replaces the cached JSON, so show() and
                                        // isLoaded() use the adapter instead.
                                        mInterstitialAdapter = adapter;

                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onLoadedAdInfo(true, "");
                                        }
                                    }

                                    @Override
                                    public void onAppFinish() {
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Mediated closes are reported as a CLOSE click followed
                                        // by onClosed, matching the close button.
                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
                                            mInterstitialAdCallback.onClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                    }

                                    @Override
                                    public void onAdCancel() {
                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onClosed();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(String message) {
                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        if (mInterstitialAdCallback != null) {
                                            mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                                        }
                                    }
                                });
                            } else {
                                // Without mediation the response JSON is cached with its time. An
                                // empty JSON text is reported as "No fill".
                                if (TextUtils.isEmpty(jsonObject.toString())) {
                                    if (mInterstitialAdCallback != null) {
                                        mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                                    }
                                } else {
                                    SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA", jsonObject.toString());
                                    SpManager.setLong(mContext, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                    mInterstitialAdapter = null;

                                    if (mInterstitialAdCallback != null) {
                                        mInterstitialAdCallback.onLoadedAdInfo(true, "");
                                    }
                                }
                            }
                        } else { // 받은 데이터로 바로 팝업을 노출
                            // A rendering load shows the fresh data at once and leaves the cache
                            // empty.
                            updateUI(jsonObject, false);
                            SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA" , "");
                        }
                        }
                    });
                } else {
                    // A failed request forwards its message to the callback and dismisses the
                    // dialog.
                    if (mInterstitialAdCallback != null) {
                        mInterstitialAdCallback.onLoadedAdInfo(false, msg);
                    }

                    dismiss();
                }
            }
        });
    }

    /**
     * Runs the bacon flow with an empty ad string; the refresh callback in getBaconUrlListData
     * uses this entry point.
     */
    public void loadBaconAd() {
        loadBaconAd("");
    }

    @Override
    public void show() {
        // A loaded adapter is shown 10 ms later. onOpened is reported immediately, before it is
        // known whether adapter.show() succeeded.
        if (mInterstitialAdapter != null && mInterstitialAdapter.isAdLoad()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mInterstitialAdapter.show()) {
                        if (mInterstitialAdCallback != null) {
                            mInterstitialAdCallback.onLoadedAdInfo(false, "No fill");
                        }
                    }
                }
            }, 10);

            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onOpened();
            }
        } else {
            // The back key and outside taps may close the dialog only when the stored cancelable
            // flag is true.
            setCancelable(SpManager.getBoolean(mContext, "Key.INTERSTITIAL_CANCELABLE"));

            // Shows a random bacon entry on a bacon turn. If the list gives none, nothing is shown
            // and no callback is sent.
            if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_INTERSTITIAL_VISIBLE")) {
                final String baconUrlList = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
                String baconData;

                if (!TextUtils.isEmpty(baconUrlList) && !TextUtils.isEmpty(baconData = Utils.getRandomBacon(baconUrlList))) {
                    isbaconInstalled = false;

                    try {
                        updateUI(new JSONObject(baconData), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                final String cachedData = SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA");

                if (!TextUtils.isEmpty(cachedData)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The cache is cleared before rendering, so a failed parse also
                                // drops the data.
                                SpManager.setString(mContext, "Key.INTERSTITIAL_CACHE_DATA" , "");
                                updateUI(new JSONObject(cachedData), false);
                            } catch (JSONException e) {
                                e.toString();
                            }
                        }
                    });
                } else {
                    // Nothing is cached, so show() needs a successful load() first.
                    if (mInterstitialAdCallback != null) {
                        mInterstitialAdCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
                    }
                }
            }
        }
    }

    /**
     * Sends onClosed only when the dialog was actually showing.
     */
    public void close() {
        if (this.isShowing()) {
            dismiss();

            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onClosed();
            }
        }
    }

    /**
     * Bacon mode alone counts as loaded, even before any list has been downloaded.
     */
    public boolean isLoaded() {
        return (mIsBacon || !TextUtils.isEmpty(SpManager.getString(mContext, "Key.INTERSTITIAL_CACHE_DATA")) ||
                (mInterstitialAdapter != null && mInterstitialAdapter.isAdLoad())) ? true : false;
    }

    @Override
    public void onClick(View v) {
        // The close button reports CLOSE and onClosed, then empties both containers before
        // dismissing.
        if (v.getId() == R.id.btn_layout) {
            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
                mInterstitialAdCallback.onClosed();
            }

            if(mTagetLayout != null)
                mTagetLayout.removeAllViews();

            if(root_layout != null)
                root_layout.removeAllViews();

            // A video still visible on close gets its listeners installed again through
            // setVideoEvent before dismissal.
            if(mVideoview != null) {
                if(mVideoview.getVisibility() == View.VISIBLE) {
                    setVideoEvent();
                }
            }

            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses only a showing dialog, but onClosed is reported in either case.
        try {
            if (this.isShowing()) {
                dismiss();
            }

            if (mInterstitialAdCallback != null) {
                mInterstitialAdCallback.onClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter sc_on_filter = new IntentFilter();
        sc_on_filter.addAction(Intent.ACTION_SCREEN_ON);
        sc_on_filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered while the dialog is attached and unregistered on detach, so
        // each show registers exactly once.
        mContext.registerReceiver(scrOnReceiver, sc_on_filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mContext.unregisterReceiver(scrOnReceiver);
    }

    /**
     * Pauses a playing video when the screen turns off and resumes it on screen-on if it had
     * already played.
     */
    BroadcastReceiver scrOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (mVideoview != null && mVideoview.isPlaying()) {
                    mVideoview.pause();

                    mHandler.removeCallbacksAndMessages(mHandler);
                    // Setting the label to " Skip " makes the skip click active after the screen
                    // comes back on.
                    mSkipView.setText(" Skip ");
                }
            } else if (i.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // A position above 0 means playback had begun, so a video that never started stays
                // stopped.
                if (mVideoview != null && mVideoview.getCurrentPosition() > 0) {
                    mVideoview.start();
                }
            }
        }
    };

    /**
     * Replaces the callback for all later events. The constructor without a callback relies on
     * this.
     */
    public void setAdListener(iFenneraInterstitialAdCallback callback) {
        mInterstitialAdCallback = callback;
    }
}
