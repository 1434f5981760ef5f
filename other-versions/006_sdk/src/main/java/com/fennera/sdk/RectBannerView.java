/*
 * Shows one banner ad inside this RelativeLayout, either as native views built from JSON ad data
 * or as a WebView page that runs an ad script. Settings come from XML attributes through
 * initAdAttrs or from the chained setters. loadAd runs onInit, which waits for the SDK and a unit
 * id and then adds a sized inner mMainLayout; loadData then requests ad JSON, and responses go
 * through loadFenneraAd to updateUI, which picks one entry and posts its rendering to the main
 * thread, while UpdateScriptUI rebuilds the WebView for script ads. With a positive interval,
 * runnableCode repeats loadData every mInterval seconds while the view is visible and the screen
 * is on. Listeners hear every success or failure through onLoadedAdInfo, and destroyAd or an
 * outside detach stops the schedule, drops the listeners and clears the views.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraBannerParamCallback;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RectBannerView extends RelativeLayout
{
    private final int mParentHeight = 0;

    final Context mContext;
    RelativeLayout mMainLayout;
    LinearLayout image_layout;
    ImageView mContentIv;
    TextView mTitle;
    TextView mPrice;
    ImageView mFenneraMark;

    /**
     * Candidate layout resources grouped by banner height and orientation, indexed as plain int
     * arrays.
     */
    final int[] Banner_50_Layout_ids = new int[] {R.layout.banner_50_theme3_layout};
    final int[] Banner_100_Layout_ids = new int[] {R.layout.banner_100_theme4_layout, R.layout.banner_100_theme5_red_layout, R.layout.banner_100_theme5_gray_layout, R.layout.banner_100_theme5_blue_layout};
    final int[] Banner_50_Land_Layout_ids = new int[] {R.layout.banner_sr_land_layout, R.layout.banner_sr_land_layout2};
    /**
     * Size key that setmMainLayout matches against fixed strings such as BANNER_320x50 or
     * BANNER_300x250; any value it does not match, including BANNER_CUSTOM, gets a full-width,
     * wrap-content inner layout.
     */
    String mBannerType = "BANNER_320x50";
    /**
     * Unit id sent as the s request parameter; it comes from the adUnitId attribute or
     * setBannerUnitId, and onInit falls back to the stored Key.FENNERA_MEDIA_BANNER_S_VALUE
     * preference when it is still empty.
     */
    private String mBannerSiteCode = null;
    /**
     * Unit id for the bacon path: loadBaconAd fails with "Empty bacon UnitId" while it is empty,
     * and getBaconUrlListData puts it into the list download path.
     */
    String mBarconSiteCode = null;

    private String mScriptUrl;
    private String mScriptCode;
    /**
     * Starts from the adShortcut attribute or setBacon; initAdAttrs forces it back to false unless
     * both bacon preferences are set.
     */
    private boolean mIsBacon;
    /**
     * When true, UpdateScriptUI turns on the drawing cache of the new WebView.
     */
    boolean isExtractColor = true;
    /**
     * Passed unchanged to getFenneraAdData by loadData; -1 is the value used when
     * setImageSizeLimit was never called.
     */
    private int mImageLimit = -1;

    ColorStateList mBannerBgColor;
    String mBannerScaleType;

    /**
     * Layout height from XML, truncated to an int, e.g. "50.5dip" becomes 50.
     */
    int mXmlHeight;

    /**
     * Refresh period in seconds; 0 means a single load with no schedule, and loadData also passes
     * mInterval > 0 to the data request as a flag.
     */
    int mInterval;

    iFenneraBannerCallback mIBannerAdCallback = null;
    iFenneraBannerParamCallback mIBannerAdParamCallback = null;

    private boolean isbaconInstalled;

    String mAdData;
    String fenneraInfo;

    /**
     * Index of the entry updateUI draws from the response data array; it stays 0 unless changed
     * from elsewhere.
     */
    int adView_count;
    /**
     * Set once updateUI has parsed a response, so each later updateUI first detaches this view
     * from its parent before drawing again.
     */
    private boolean isUpdateUI;

    /**
     * Number of entries in the last non-bacon response data array.
     */
    private int CALL_AD_COUNT;

    /**
     * Retry counter shared by onInit, loadData and drawGoodsImage. onInit and loadData wait
     * counter × 500 ms per retry, so six retries wait 500 through 3000 ms, and a call that finds
     * the count above 5 gives up and resets it to 0. drawGoodsImage also increments it, which
     * raises the count and delay the other paths see.
     */
    final AtomicInteger RetryCount = new AtomicInteger(0);
    /**
     * Null means no refresh loop; runnableCode checks it before loading and again before
     * reposting, so destroyAd setting it to null ends the loop.
     */
    private Handler mScheduleHandler;

    /**
     * Kept by onWindowVisibilityChanged; a false value makes scheduled ticks skip loading but keep
     * the timer going.
     */
    private boolean viewVisible;
    /**
     * Scheduled refresh tick: it loads only when the view is visible and the screen is on, then
     * reposts itself, so the loop keeps running through hidden periods without requesting ads.
     */
    private final Runnable runnableCode = new Runnable()
    {
        @SuppressLint("InvalidWakeLockTag")
        @Override
        public void run()
        {
            if (mScheduleHandler != null)
            {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                if (viewVisible && pm.isScreenOn())
                    loadData();

                // Checked again before reposting; if the handler was cleared meanwhile the loop
                // stops here instead of posting another tick.
                if (mScheduleHandler != null)
                {
                    // Delay in milliseconds, e.g. mInterval 30 reposts after 30000 ms.
                    mScheduleHandler.postDelayed(this, mInterval * 1000);
                }
            }
        }
    };

    /**
     * Consulted by the script failure paths: when next() returns true another source has taken
     * over, otherwise the layout is cleared and "No fill" is reported.
     */
    MediationManager mediationManager;

    WebView mWebview;
    /**
     * True while this class removes itself from its parent, so onDetachedFromWindow treats that
     * detach as part of a reload and keeps the ad.
     */
    boolean isParantRemove;

    Object mMediationAdView;

    /**
     * Code-only construction: type BANNER_320x50, no attributes read and no onInit, so loadAd must
     * be called to build and fill the banner.
     */
    public RectBannerView(Context context)
    {
        super(context);
        mBannerType = "BANNER_320x50";
        mContext = context;
    }

    /**
     * Inflation constructor: reads the XML attributes but does not call onInit; loadAd does that
     * later.
     */
    public RectBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;

        initAdAttrs(context, attrs);
    }

    /**
     * Reads the XML attributes and starts onInit immediately, so the inner layout is built without
     * waiting for loadAd.
     */
    public RectBannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;

        initAdAttrs(context, attrs);
        onInit();
    }

    /**
     * Code-only construction with an explicit size key, which setmMainLayout later matches to pick
     * the layout size.
     */
    public RectBannerView(Context context, String adType)
    {
        super(context);
        mContext = context;
        mBannerType = adType;
    }

    /**
     * Reads the FenneraAdView styleable attributes and the raw layout_height, then fills defaults.
     * Any exception is logged and skips every step after the failing one, and the TypedArray is
     * recycled in all cases.
     */
    private void initAdAttrs(Context context, AttributeSet attrs)
    {
    	TypedArray a = null;
    	try
    	{
    		a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FenneraAdView, 0, 0);
            mBannerType = a.getString(R.styleable.FenneraAdView_adType);
            mBannerBgColor = a.getColorStateList(R.styleable.FenneraAdView_adBgColor);
            mBannerScaleType = a.getString(R.styleable.FenneraAdView_adScaleType);
            mInterval = a.getInteger(R.styleable.FenneraAdView_adInterval, 0);
            mBannerSiteCode = a.getString(R.styleable.FenneraAdView_adUnitId);

            // The raw android:layout_height string has "dip" removed before parsing, so "50dip"
            // gives 50; a value that does not parse as a float throws, and the catch below then
            // leaves the color, scale type, bacon flag and type defaults unapplied.
            String adwh = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            adwh = adwh.replace("dip", "");
            mXmlHeight = (int) Float.parseFloat(adwh);

            if(mBannerBgColor == null)
                mBannerBgColor = ColorStateList.valueOf(Color.TRANSPARENT);
            if(TextUtils.isEmpty(mBannerScaleType))
                mBannerScaleType = "fit";

            mIsBacon = a.getBoolean(R.styleable.FenneraAdView_adShortcut, false);

            // The bacon flag survives only when the stored checkable flag is true and a bacon unit
            // id is stored.
            if(!SpManager.getBoolean(mContext, "Key.BACON_BANNER_CHECKABLE"))
                mIsBacon = false;

            if(TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE")))
                mIsBacon = false;

            // An empty type becomes BANNER_CUSTOM, which setmMainLayout handles through its
            // full-width, wrap-content branch.
            if(TextUtils.isEmpty(mBannerType))
                mBannerType = "BANNER_CUSTOM";

    	}
        catch (Exception e)
    	{
    		LogPrint.e("RectBannerView occurred Exception!", e);
    	}
    	finally
    	{
    		if (a != null)
			{
				a.recycle();
			}
    	}
    }

    /**
     * Prepares the view for loading: waits for the SDK, resumes Glide, resolves the unit id with
     * bounded retries, then builds the inner layout once and clears the reload flags. It can run
     * repeatedly, since loadAd and loadBaconAd both call it.
     */
    private void onInit()
    {
    	// Until the SDK object exists, this retries every 1000 ms with no limit and without
    	// touching RetryCount.
    	if (FenneraSDK.get(mContext) == null)
    	{
    		new Handler().postDelayed(new Runnable() {
				@Override
				public void run()
				{
					onInit();
				}
			}, 1000);
    		return;
    	}

        // Glide is bound to the application context; requests paused by an earlier detach or
        // destroyAd are resumed here.
        mRequestManager = Glide.with(mContext.getApplicationContext());
        if (mRequestManager != null && mRequestManager.isPaused()) {
            mRequestManager.resumeRequests();
        }

        LogPrint.d("rectBanner onInit bannerId :: " + mBannerSiteCode);

        // Past five retries onInit resets the counter and returns without building the layout or
        // telling any listener.
        if (RetryCount.get() > 5)
        {
            RetryCount.set(0);
            return;
        }

        if(TextUtils.isEmpty(mBannerSiteCode))
            mBannerSiteCode = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE");

        // No unit id yet: retry on a Timer thread after counter × 500 ms, so the retried onInit
        // runs off the main thread, which is why setmMainLayout posts its view work to the main
        // looper.
        if (TextUtils.isEmpty(mBannerSiteCode))
        {
            LogPrint.d("fennera banner 설정값을 아직 받지못하여 재시도!!!");
            //일정시간후 재호출 한다.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onInit();
                }
            }, RetryCount.incrementAndGet() * 500);
            return;
        }

        // Reached only with a unit id, so the retry counter starts fresh for the next wait.
        RetryCount.set(0);

        if (TextUtils.isEmpty(mBannerType))
            mBannerType = "BANNER_320x50";

        setmMainLayout();

        isUpdateUI = false;
        isParantRemove = false;
    }

    /**
     * Sets the image size limit that loadData passes to the ad request; it has to be set before
     * loading to take effect.
     */
    public RectBannerView setImageSizeLimit(int limitSize)
    {
        mImageLimit = limitSize;
        return this;
    }

    public RectBannerView setAdType(String type)
    {
        mBannerType = type;
        return this;
    }

    public RectBannerView setExtractColor(boolean extractColor)
    {
        isExtractColor = extractColor;
        return this;
    }

    /**
     * Parses a color string such as "#FF0000"; an unparsable string is ignored and the previous
     * color stays.
     */
    public void setBgColor(String colorString)
    {
        try
        {
            mBannerBgColor = ColorStateList.valueOf(Color.parseColor(colorString));
        } catch (Exception e)
        {

        }
    }

    public void setBgColor(int colorInt)
    {
        try
        {
            mBannerBgColor = ColorStateList.valueOf(colorInt);
        } catch (Exception e)
        {

        }
    }

    public void setScaleType(String scaleStr)
    {
        mBannerScaleType = scaleStr;
    }

    /**
     * Sets the bacon flag directly, without the two preference checks that initAdAttrs applies to
     * the XML attribute.
     */
    public RectBannerView setBacon()
    {
        mIsBacon = true;
        return this;
    }

    public RectBannerView setBannerUnitId(String siteCode)
    {
        mBannerSiteCode = siteCode;
        return this;
    }

    public RectBannerView setScriptUrl(String url)
    {
        mScriptUrl = url;
        return this;
    }

    public RectBannerView setScriptCode(String code)
    {
        mScriptCode = code;
        return this;
    }

    RequestManager mRequestManager;

    /**
     * GONE pauses the WebView and makes scheduled ticks skip loading; VISIBLE resumes it and
     * restarts video in the image layout; other values such as INVISIBLE change nothing here.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        LogPrint.d("onWindowVisibilityChanged = " + visibility);

        if (visibility == View.GONE)
        {
            viewVisible = false;

            if(mWebview != null)
                mWebview.onPause();
        } else if (visibility == View.VISIBLE)
        {
            viewVisible = true;

            if(mWebview != null)
                mWebview.onResume();

            if (image_layout != null)
            {
                // Video start is posted so it runs after the current visibility change; its
                // exceptions are printed and do not reach the framework.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            AdImageUtil.startVideo(mContext, image_layout);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        LogPrint.d("hasWindowFocus = " + hasWindowFocus);

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Detach pauses Glide first; then, as the existing note explains, only detaches this class did
     * not cause itself destroy the ad.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        if(mRequestManager != null)
            mRequestManager.pauseRequests();

        super.onDetachedFromWindow();

        // isParantRemove is true when loadFenneraAd or updateUI removed this view from its parent
        // themselves. That detach is not treated as the end of the banner. Any other detach zeroes
        // the interval and tears the ad down.
        if(!isParantRemove)
        {
            mInterval = 0;
            destroyAd();
        }

        // After a detach the class caused itself, with a refresh still scheduled, Glide requests
        // resume so the next refresh can load its images.
        if(mInterval > 0 && mRequestManager != null)
            mRequestManager.resumeRequests();
    }

    long mClickedTime;
    private Messenger mServiceCallback = null;
    /**
     * Keeps a Messenger for the bound service while connected and clears it on disconnect, so
     * mServiceCallback is null whenever no connection is live.
     */
    private final ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.d("ContentValues", "onServiceConnected");
            mServiceCallback = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d("ContentValues", "onServiceDisconnected");
            mServiceCallback = null;
        }
    };
    
    /**
     * Builds the inner mMainLayout once and adds it to this view, sized by mBannerType. The null
     * check runs before the post, and the layout is created on the main looper because onInit may
     * run on a Timer thread.
     */
    protected void setmMainLayout()
    {
        if (mMainLayout != null)
        {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run()
            {
                setGravity(Gravity.CENTER_HORIZONTAL);

                mMainLayout = new RelativeLayout(mContext);

                LayoutParams mainLayoutParams;
                if (mBannerType.equals("BANNER_320x50"))
                {
                    // getDimension returns pixels already scaled from the dimension resource, and
                    // the cast truncates the fraction.
                    mainLayoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.rect_banner_width), (int) getResources().getDimension(R.dimen.rect_banner_height_50));
                    mainLayoutParams.width = (int) getResources().getDimension(R.dimen.rect_banner_width);
                    mainLayoutParams.height = (int) getResources().getDimension(R.dimen.rect_banner_height_50) ; // convert dp to px
                } else if (mBannerType.equals("BANNER_320x100"))
                {
                    mainLayoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.rect_banner_width), (int) getResources().getDimension(R.dimen.rect_banner_height_100));
                    mainLayoutParams.width = (int) getResources().getDimension(R.dimen.rect_banner_width);
                    mainLayoutParams.height = (int) getResources().getDimension(R.dimen.rect_banner_height_100); // convert dp to px
                } else if (mBannerType.equals("BANNER_300x250"))
                {
                    mainLayoutParams = new LayoutParams((int)getResources().getDimension(R.dimen.rect_banner_width_300), (int) getResources().getDimension(R.dimen.rect_banner_height_250));
                    mainLayoutParams.width = (int) getResources().getDimension(R.dimen.rect_banner_width_300);
                    mainLayoutParams.height = (int) getResources().getDimension(R.dimen.rect_banner_height_250); // convert dp to px
                } else if (mBannerType.equals("BANNER_FILLx60"))
                {
                    mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rect_banner_height_60));
                    mainLayoutParams.height = (int) getResources().getDimension(R.dimen.rect_banner_height_60); // convert dp to px
                } else if (mBannerType.equals("BANNER_FILLx90"))
                {
                    mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.rect_banner_height_90));
                    mainLayoutParams.height = (int) getResources().getDimension(R.dimen.rect_banner_height_90); // convert dp to px
                } else if (mBannerType.equals("BANNER_RATIO_14"))
                {
                    // BANNER_RATIO_14 fills the parent in both directions.
                    mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else if (mBannerType.equals("BANNER_600x600"))
                {
                    // BANNER_600x600 becomes a square sized by the screen's width in portrait and
                    // its height in landscape, e.g. a 1080 × 2340 portrait screen gives 1080 ×
                    // 1080 px.
                    DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        mainLayoutParams = new LayoutParams(outMetrics.widthPixels, outMetrics.widthPixels);
                        mainLayoutParams.height = outMetrics.widthPixels;
                        mainLayoutParams.width = outMetrics.widthPixels;
                    } else
                    {
                        mainLayoutParams = new LayoutParams(outMetrics.heightPixels, outMetrics.heightPixels);
                        mainLayoutParams.height = outMetrics.heightPixels;
                        mainLayoutParams.width = outMetrics.heightPixels;
                    }
                } else
                {
                    // Fallback for every other type, including BANNER_CUSTOM: full width, height
                    // from content.
                    mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }

                mMainLayout.setLayoutParams(mainLayoutParams);
                mMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                addView(mMainLayout);
            }
        });
    }

    /**
     * Public entry point: onInit first, then after 10 ms the refresh schedule starts when
     * mInterval > 0 and the first load runs at once, so the first scheduled tick comes one full
     * interval after it. The delay lets the layout post from onInit run before loading.
     */
    public void loadAd()
    {
        onInit();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (mInterval > 0)
                    bannerSchedule();

                loadData();
            }
        }, 10);
    }

    public void loadBaconAd()
    {
        loadBaconAd("");
    }

    /**
     * Bacon load with fallback data. The checks run in order: empty unit id, required package
     * missing, stale url list. When the list is stale, a download starts and this returns without
     * calling any listener. With stored bacon info the view re-inits and draws it after 10 ms;
     * without it, non-empty baconData goes through loadFenneraAd, otherwise "wrong bacon Unit or
     * No fill" is reported.
     */
    final void loadBaconAd(final String baconData)
    {
        if(TextUtils.isEmpty(mBarconSiteCode))
        {
            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onLoadedAdInfo(false, "Empty bacon UnitId");

            if(mIBannerAdParamCallback != null)
                mIBannerAdParamCallback.onLoadedAdInfo(false, "Empty bacon UnitId");
            return;
        }

        // Requires the package checked here to be installed; without it the result is "No fill".
        if (!Utils.isPackageInstalled("com.nhn.android.search", mContext))
        {
            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onLoadedAdInfo(false, "No fill");

            if(mIBannerAdParamCallback != null)
                mIBannerAdParamCallback.onLoadedAdInfo(false, "No fill");
            return;
        }

        if (getBaconUrlListData())
        {
            final String info = CommonUtils.getBaconData(mContext);
            if (TextUtils.isEmpty(info))
            {
                if(!TextUtils.isEmpty(baconData))
                {
                    loadFenneraAd(baconData);
                    return;
                }

                if (mIBannerAdCallback != null)
                    mIBannerAdCallback.onLoadedAdInfo(false, "wrong bacon Unit or No fill");

                if(mIBannerAdParamCallback != null)
                    mIBannerAdParamCallback.onLoadedAdInfo(false, "wrong bacon Unit or No fill");
            } else
            {
                onInit();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(info, true);
                    }
                }, 10);
            }
        }
    }

    /**
     * Handles one ad response: client[0].length of 0 (or missing, which optInt reads as 0) reports
     * "No fill" and drops both listeners so nothing more is reported to them. Otherwise the view
     * detaches itself with isParantRemove set, so onDetachedFromWindow keeps the ad, then draws
     * through updateUI. Parse errors reach the listeners with their message.
     */
    final void loadFenneraAd(String _data)
    {
        try
        {
            JSONObject jo = new JSONObject(_data);
            JSONArray ja = jo.getJSONArray("client");
            int length = ja.getJSONObject(0).optInt("length");
            if (length == 0)
            {
                if (mIBannerAdCallback != null)
                    mIBannerAdCallback.onLoadedAdInfo(false, "No fill");

                if(mIBannerAdParamCallback != null)
                    mIBannerAdParamCallback.onLoadedAdInfo(false, "No fill");

                mIBannerAdCallback = null;

                mIBannerAdParamCallback = null;

                return;
            }

            if(getParent() != null)
            {
                isParantRemove = true;
                ((ViewGroup)getParent()).removeView(this);
            }

            if(TextUtils.isEmpty(mBannerType))
                mBannerType = "BANNER_320x50";

            setmMainLayout();
            updateUI(_data, false);
        } catch (Exception e)
        {
            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onLoadedAdInfo(false, e.getLocalizedMessage());

            if(mIBannerAdParamCallback != null)
                mIBannerAdParamCallback.onLoadedAdInfo(false, e.getLocalizedMessage());
        }
    }

    /**
     * Requests ad data for mBannerSiteCode. While the id is empty it retries with a growing delay
     * and, past five retries, reports "Empty UnitId" and resets the counter. With an id it resumes
     * Glide, toggles the stored Key.BACON_BANNER_VISIBLE flag on every call so it alternates true
     * and false, and sends the default params plus s.
     */
    private void loadData()
    {
        if (RetryCount.get() > 5)
        {
            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onLoadedAdInfo(false, "Empty UnitId");

            if(mIBannerAdParamCallback != null)
                mIBannerAdParamCallback.onLoadedAdInfo(false, "Empty UnitId");

            RetryCount.getAndSet(0);
            return;
        }

        if(TextUtils.isEmpty(mBannerSiteCode))
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, RetryCount.incrementAndGet() * 500);
            return;
        }

        // mRequestManager is set in onInit, and stays null while onInit still waits for the SDK.
        if(mRequestManager != null)
            mRequestManager.resumeRequests();
        SpManager.setBoolean(mContext, "Key.BACON_BANNER_VISIBLE", !SpManager.getBoolean(mContext, "Key.BACON_BANNER_VISIBLE"));

        Map params = CommonUtils.getDefaultParams(mContext);
        params.put("s", mBannerSiteCode);

        CommonUtils.getFenneraAdData(mContext, mBannerSiteCode, params, mInterval > 0, mImageLimit, false, new RectBannerView$n(this));
    }

    /**
     * Starts the refresh loop, reusing an existing handler after clearing its pending ticks, so
     * calling loadAd twice never runs two loops.
     */
    private void bannerSchedule()
    {
        if (mScheduleHandler == null) {
            mScheduleHandler = new Handler();
        } else {
            mScheduleHandler.removeCallbacksAndMessages(null);
        }

        mScheduleHandler.postDelayed(runnableCode, mInterval * 1000);
    }

    /**
     * Image drawing is delayed by 50 ms per step of the shared counter, e.g. the third call in a
     * row waits 150 ms, and each call raises the counter the retry paths also read.
     */
    final void drawGoodsImage(JSONObject jo_data, ImageView imageView)
    {
        new Handler().postDelayed(new RectBannerView$b(this, jo_data, imageView), RetryCount.incrementAndGet() * 50);
    }

    /**
     * Returns true when the stored bacon url list is under an hour old. Otherwise it starts a
     * download and returns false; a save time of 0, as when nothing was ever stored, always counts
     * as stale. The save time itself is not updated here.
     */
    private boolean getBaconUrlListData()
    {
        long saveTime = SpManager.getLong(mContext, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME");
        // the saved list is refreshed once it is older than an hour
        if (System.currentTimeMillis() > saveTime + 3600000L)
        {
            FenneraHttpService.get(mContext, Url.DOMAIN_PROTOCOL + "www.mediacategory.com/servlet/API/ver2.0/JSON/sNo/" + mBarconSiteCode + "/BACON?type=availableUrlList", null).enqueue(new RectBannerView$e(this));
            return false;
        }
        return true;
    }

    /**
     * Exposed to page scripts as "fenneraSDK". The page calls these methods off the main thread,
     * so each one posts its work to the main looper before touching listeners or views.
     */
    class ScriptBridge
    {
        final RectBannerView banner = RectBannerView.this;

        @JavascriptInterface
        public void SuccessCallback()
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    if (banner.mIBannerAdCallback != null)
                        banner.mIBannerAdCallback.onLoadedAdInfo(true, "");

                    if (banner.mIBannerAdParamCallback != null)
                        banner.mIBannerAdParamCallback.onLoadedAdInfo(true, "");
                }
            });
        }

        /**
         * Page-reported failure: lets the mediation manager try its next source and, when that is
         * absent or returns false, empties the layout and reports "No fill".
         */
        @JavascriptInterface
        public void FailCallback()
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean success = false;
                    if (banner.mediationManager != null)
                        success = banner.mediationManager.next();

                    if (!success)
                    {
                        banner.mMainLayout.removeAllViews();

                        if (banner.mIBannerAdCallback != null)
                            banner.mIBannerAdCallback.onLoadedAdInfo(false, "No fill");

                        if(banner.mIBannerAdParamCallback != null)
                            banner.mIBannerAdParamCallback.onLoadedAdInfo(false, "No fill");
                    }
                }
            });
        }
    }

    /**
     * Rebuilds mMainLayout as a script WebView and then loads the ad page: "mbadapter" goes to
     * loadFenneraScript and every other type to loadSSPScript. Returns without any callback while
     * the layout is not built yet, and only exceptions thrown before the post reach the catch
     * below.
     */
    final void UpdateScriptUI(final String _type, final String _data)
    {
        if(mMainLayout == null)
            return;
        try
        {
            // Kept hidden while the WebView is rebuilt on the main thread below, until
            // loadFenneraScript or loadSSPScript hands it the ad page.
            mMainLayout.setVisibility(View.INVISIBLE);

            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    mMainLayout.removeAllViews();
                    inflate(mContext, R.layout.banner_script_layout, mMainLayout);
                    mWebview = (WebView) mMainLayout.findViewById(R.id.webview);
                    WebSettings webSettings = mWebview.getSettings();

                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setSupportMultipleWindows(true);

                    // Storage for WebView databases goes in an app-private directory.
                    File dir = mContext.getDir("database", Context.MODE_PRIVATE);
                    String databasePath = dir.getPath();

                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDatabasePath(databasePath);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setBlockNetworkLoads(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }

                    ScriptBridge scriptBridge = new ScriptBridge();
                    mWebview.addJavascriptInterface(scriptBridge, "fenneraSDK");
                    mWebview.setVerticalScrollBarEnabled(false);
                    mWebview.setBackgroundColor(Color.TRANSPARENT);

                    if (isExtractColor)
                        mWebview.setDrawingCacheEnabled(true);

                    // Move events are consumed so the ad page never scrolls; taps and other
                    // actions still reach the page.
                    mWebview.setOnTouchListener(new OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_MOVE)
                            {
                                return true;
                            }

                            return false;
                        }
                    });

                    mWebview.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            Log.d("fenneraSDK",
                                    consoleMessage.message()
                            );

                            // Call the original implementation
                            return super.onConsoleMessage(consoleMessage);
                        }
                    });
                    // After the id page finishes loading, the ad script for _type is loaded into
                    // the same WebView; an empty url is ignored.
                    mWebview.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(final WebView view, final String url) {
                            super.onPageFinished(view, url);
                            if (!TextUtils.isEmpty(url)) {
                                if (_type.equals("mbadapter")) {
                                    loadFenneraScript(view, _data);
                                } else {
                                    loadSSPScript(view, _data);
                                }
                            }
                        }
                    });

                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.setAcceptThirdPartyCookies(mWebview, true);
                    }

                    // When the domain cookie already contains the stored Key.AUID, the script
                    // loads at once; otherwise the id page is loaded first with the stored
                    // Key.ADID, and onPageFinished loads the script afterwards.
                    String domain = "https://mediacategory.com";
                    String currentSetting = cookieManager.getCookie(domain);

                    String auid = SpManager.getString(mContext, "Key.AUID");
                    if (!TextUtils.isEmpty(currentSetting) && !TextUtils.isEmpty(auid) && (currentSetting != null && currentSetting.contains(auid))) {
                        if (currentSetting != null && currentSetting.contains(auid)) {
                            if(_type.equals("mbadapter")){
                                loadFenneraScript(mWebview, _data);
                            }else{
                                loadSSPScript(mWebview, _data);
                            }
                        }
                    } else {
                        mMainLayout.setVisibility(View.INVISIBLE);
                        String url = Url.DOMAIN_PROTOCOL + "www.mediacategory.com/servlet/auid"
                                + "?adid=" + SpManager.getString(mContext, "Key.ADID");

                        mWebview.loadUrl(url);
                    }
                }
            });


        } catch (Exception e)
        {
            e.printStackTrace();
            LogPrint.d("ERROR", "error => " + e.toString());
        }
    }

    /**
     * Builds an inline page for an underscore-separated id such as "123_320_50", giving number
     * "123", width "320" and height "50". With fewer than three parts it falls back to mediation
     * or reports "No fill". Every value enters the script through toScriptString, and success is
     * reported as soon as the page is handed over, before its script runs.
     */
    final void loadSSPScript(final WebView webview, String _data){

        String sspscript = "";
        String[] _sspData = _data.split("_");

        // id, width and height are all required
        if(_sspData.length < 3){
            boolean success = false;
            if (mediationManager != null)
                success = mediationManager.next();

            if (!success)
            {
                mMainLayout.removeAllViews();

                if (mIBannerAdCallback != null)
                    mIBannerAdCallback.onLoadedAdInfo(false, "No fill");

                if(mIBannerAdParamCallback != null)
                    mIBannerAdParamCallback.onLoadedAdInfo(false, "No fill");
            }

            return;
        }

        sspscript ="<script src=\"https://mixer.fennera.net/js/sspScript.min.js\" type=\"text/javascript\"></script>\n" +
                "<script type=\"text/javascript\">\n" +
                "    (function(){\n" +
                "        document.write(\"<div id='sspScript_div'></div>\");\n" +
                "        const sspId = "+toScriptString(_data)+";\n" +
                "        const sspNo = "+toScriptString(_sspData[0])+";\n" +
                "        const sspWidth = "+toScriptString(_sspData[1])+";\n" +
                "        const sspHeight = "+toScriptString(_sspData[2])+";\n" +
                "        const sspHref = window.location.href;\n" +
                "        const sspVer = "+toScriptString(CommonUtils.getAppVersion(mContext))+";\n" +
                "        const sspTelecom = "+toScriptString(CommonUtils.getTelecom(mContext))+";\n" +
                "        const sspGaid = "+toScriptString(CommonUtils.getAdid(mContext))+";\n" +
                "        sspScriptAppFn(sspNo,sspWidth,sspHeight,sspHref,sspVer,sspTelecom,sspGaid);\n" +
                "    })();\n" +
                "</script>";


        webview.loadDataWithBaseURL("https://mediacategory.com", sspscript, "text/html; charset=utf-8", "UTF-8", null);
        mMainLayout.setVisibility(View.VISIBLE);

        if (mIBannerAdCallback != null)
            mIBannerAdCallback.onLoadedAdInfo(true, "");

        if(mIBannerAdParamCallback != null)
            mIBannerAdParamCallback.onLoadedAdInfo(true, "");
    }

    private static String toScriptString(String value)
    {
        String quoted = JSONObject.quote(value == null ? "" : value);
        return quoted.replace("<", "\\u003c").replace(">", "\\u003e");
    }

    /**
     * Wraps an iframe page for unit _data, URL-encoded into its s parameter and followed by the
     * extra parameters from getManPlusParam, in a minimal HTML page, loads it under the same base
     * URL as loadSSPScript, shows the layout and reports success at once.
     */
    final void loadFenneraScript(final WebView webview, String _data)
    {

        String script =
                "<script src=\"https://code.jquery.com/jquery-1.11.1.js\"></script>"+
                        "<script src=\"https://code.jquery.com/ui/1.11.1/jquery-ui.js\"></script>"+
                        "<script>"+
                        "document.write(\"<div id='fenneraDivBanner_477519'><iframe name='ifrad' id='fenneraIframe_477519' src='https://www.mediacategory.com/servlet/adbnMobileBanner?from=\"+escape(document.referrer)+\"&s="+Uri.encode(_data)+"&iwh=320_50&bntype=37&cntad=5&cntsr=5&useAdapt=Y"+CommonUtils.getManPlusParam(mContext)+"' frameborder='0' scrolling='no' style='height:100%; width:100%;'></iframe></div>\");" +
                        "     $(document).ready(function(){"+
                        "   $('html, body').css({'overflow': 'hidden', 'height': '100%'});"+
                        "        function getCookie(name) {"+
                        "            var value = document.cookie.match('(^|;) ?' + name + '=([^;]*)(;|$)');"+
                        "            return value? value[2] : null;"+
                        "        }"+
                        "        var cookie = getCookie('au_id');"+
                        "        var newJ =$.parseJSON(wp_json);"+
                        "        $.each(newJ.client[0].data,function(i,obj){"+
                        "            function purlCookie() {"+
                        "                obj.purl + '?' + cookie;"+
                        "            }"+
                        "            purlCookie();"+
                        "            i++;"+
                        "        });"+
                        "    });"+
                        "</script>";

        String html =
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Direct SDK Script</title></head>"+
                        "<body style='margin:0px;padding:0px;'>"+script+"</body>"+
                        "</html>";

        webview.loadDataWithBaseURL("https://mediacategory.com", html, "text/html; charset=utf-8", "UTF-8", null);
        mMainLayout.setVisibility(View.VISIBLE);

        if (mIBannerAdCallback != null)
            mIBannerAdCallback.onLoadedAdInfo(true, "");

        if(mIBannerAdParamCallback != null)
            mIBannerAdParamCallback.onLoadedAdInfo(true, "");

    }

    /**
     * Draws one ad entry: for bacon data _data is the entry itself, otherwise entry adView_count
     * of client[0].data. Success is reported once the response has parsed, before the entry is
     * read, then the fields are extracted, an impression is sent when a key is present, and the
     * view work is posted to the main looper. Errors are printed and logged only.
     */
    protected void updateUI(String _data, boolean isBacon)
    {
        if(mMainLayout == null)
            return;

        isParantRemove = false;
        try
        {
            String drcUrl = "";
            // From the second drawing on, the view detaches itself with isParantRemove set, so
            // onDetachedFromWindow does not destroy the ad.
            if(getParent() != null && isUpdateUI)
            {
                isParantRemove = true;
                ((ViewGroup)getParent()).removeView(this);
            }

            if (mBannerType == null)
                mBannerType = "BANNER_320x50";

            JSONArray ja = null;
            String target = "";

            if (!isBacon)
            {
                JSONObject jo = new JSONObject(_data);
                JSONObject client = jo.getJSONArray("client").getJSONObject(0);

                fenneraInfo = client.optString("fenneraInfo");

                ja = client.getJSONArray("data");
                target = client.optString("target");

                CALL_AD_COUNT = ja.length();
            }

            if (mIBannerAdCallback != null)
                mIBannerAdCallback.onLoadedAdInfo(true, "");

            if(mIBannerAdParamCallback != null)
                mIBannerAdParamCallback.onLoadedAdInfo(true, "");

            isUpdateUI = true;
            isParantRemove = false;

            JSONObject jo_data;
            if (isBacon)
                jo_data = new JSONObject(_data);
            else
                jo_data= ja.getJSONObject(adView_count);

            String pcode = jo_data.optString("pcode");
            String site_code = jo_data.optString("s");
            // An entry without its own s falls back to this view's unit id.
            site_code = TextUtils.isEmpty(site_code) ? mBannerSiteCode : jo_data.optString("s");
            String site_url = jo_data.optString("site_url","");
            jo_data.optString("user_id");

            String drc_link = jo_data.optString("drc_link","");

            // The click target is drc_link for bacon; otherwise drcUrl, or purl when drcUrl is
            // empty.
            drcUrl = (isBacon)? drc_link : TextUtils.isEmpty(jo_data.optString("drcUrl"))? jo_data.optString("purl") : jo_data.optString("drcUrl");

            if (isBacon)
            {
                // A bacon link that carries an slink query parameter is replaced by that
                // parameter's URL-decoded value.
                Uri uri = Uri.parse(drcUrl);
                String slink = uri.getQueryParameter("slink");
                if (!TextUtils.isEmpty(slink))
                    drcUrl = URLDecoder.decode(slink, "UTF-8");
            }

            String site_title = (isBacon)? URLDecoder.decode(jo_data.optString("site_title"), "UTF-8") : jo_data.optString("site_name");
            String site_code_2 = (isBacon) ? URLDecoder.decode(jo_data.optString("site_code"), "UTF-8") : CommonUtils.getParameter(drcUrl, "sc");
            String increaseViewKey = jo_data.optString("increaseViewKey");
            String advrtsReplcCode = jo_data.optString("advrtsReplcCode", "");
            String cta_code = jo_data.optString("cta_text","");

            // An impression is sent only when the entry has an increaseViewKey, using the entry's
            // site code in the request path and the response's target.
            if(!TextUtils.isEmpty(increaseViewKey)){
                String increaseViewTarget = "www.mediacategory.com/servlet/API/ver3.0/JSON/sNo/" + site_code + "/VIEW";

                Utils.sendAdImpression(mContext, increaseViewTarget, increaseViewKey, target, 1);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new RectBannerView$a(this, drcUrl, site_code_2, pcode, jo_data, isBacon, advrtsReplcCode, cta_code, drc_link, site_title, site_url));
        } catch (Exception e)
        {
            e.printStackTrace();
            LogPrint.d("ERROR", "error => " + e.toString());
        }
    }

    public void onClick()
    {

    }

    /**
     * View teardown (WebView destroy, remove all children) is posted to the main looper, while
     * dropping listeners, stopping the refresh loop and pausing Glide happen at once on the
     * calling thread. A later onInit or loadData resumes Glide.
     */
    public void destroyAd()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.destroy();
                }
                removeAllViews();
            }
        });

        mIBannerAdCallback = null;
        mIBannerAdParamCallback = null;
        if (mScheduleHandler != null)
        {
            mScheduleHandler.removeCallbacksAndMessages(null);
            mScheduleHandler = null;
        }
        if(mRequestManager != null)
            mRequestManager.pauseRequests();
    }


    /**
     * Takes seconds; it must be set before loadAd for the refresh loop to start, since only loadAd
     * calls bannerSchedule.
     */
    public RectBannerView setInterval(int _interval)
    {
        mInterval = _interval;
        return this;
    }

    /**
     * Both listener types can be set together, and each result is reported to both.
     */
    public void setAdListener(iFenneraBannerCallback _callback)
    {
        mIBannerAdCallback = _callback;
    }

    public void setAdListener(iFenneraBannerParamCallback _callback)
    {
        mIBannerAdParamCallback = _callback;
    }

    @Override
    public int getDescendantFocusability()
    {
        return super.getDescendantFocusability();
    }
}
