/*
 * Shows an ending popup ad and keeps its state partly in fields and partly in SpManager
 * preferences, which the class reads and writes between calls. The host chains setType, optionally
 * setUnitId_2 and setImageSizeLimit_2, then build_2, whose init_2 chooses and sizes the layout and
 * clears any cached response. loadAd() waits for a site code and then calls loadAd(true), which
 * only checks bacon availability or requests data; loadAd(false) and show() actually display the
 * ad. Display always goes through updateUI, which picks one ad object, sends the impression, shows
 * the dialog and posts an EndingContentTask. The "Key.BACON_ENDING_VISIBLE" flag that updateUI
 * writes makes bacon and regular ads take turns.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.fennera.manager.AdapterObject;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup ad shown when the host is ending. Ad data comes from three sources, checked in this order:
 * a random "bacon" entry from the stored list, a response cached in preferences, or a network
 * fetch. If a mediation adapter other than fennera is set, show() hands off to that adapter instead.
 */
public class EndingDialog extends Dialog implements View.OnClickListener {

    /**
     * Info URL taken from the response's client object in updateUI. It stays unchanged for bacon
     * displays, and EndingContentTask wires the info mark to it only when it is non-empty.
     */
    String fenneraInfo;
    final Context mContext;
    /**
     * Container for the ad views, found in init_2. It is null until init_2 has run with the SDK
     * available, which is why updateUI checks it.
     */
    LinearLayout mTagetLayout;
    iFenneraEndingPopupCallback mIEndingAdCallback = null;
    iFenneraMediationCallback mMediationCallback;
    ImageView mContentIv;
    CheckBox mCheckbox;

    /**
     * Set only by setType(FULL). init_2 and EndingContentTask read it to choose the full-screen
     * layouts, so it must be set before build_2.
     */
    boolean isFull;
    /**
     * True only after setBacon finds the SHORTCUT type, the checkable flag and a stored bacon s
     * value. loadAd(true) clears it when no stored bacon entries remain.
     */
    private boolean mIsBacon;

    /**
     * From setUnitId_2, or filled by loadAd from preferences. updateUI also uses it as the site
     * code when an ad carries no "s".
     */
    private String mEndingSiteCode = null;
    /**
     * Cleared by EndingContentTask before the main image request and set by EndingImageTarget when
     * the bitmap arrives.
     */
    boolean isImageLoad;
    /**
     * Reset to false each time a bacon entry is chosen for display and set by BaconInstallCheck
     * after it reports. While it is true, clicks schedule no further check.
     */
    boolean isbaconInstalled;
    /**
     * -1 until setImageSizeLimit_2 is called. It is passed unchanged as the image limit of the ad
     * request.
     */
    private int mImageLimit = -1;

    /**
     * Created anew on every updateUI that shows the dialog, using RGB_565 bitmaps. It is null
     * before the first display.
     */
    Picasso mImageModule;

    /**
     * Counts the waits for a site code in loadAd(). It is atomic, but every access here happens on
     * the handler thread.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);

    AdapterObject mEndingAdapter;
    MediationManager mMediationManager;

    public EndingDialog(Context context, iFenneraEndingPopupCallback iEndingAdCallback) {
        super(context, R.style.ThemeDim);
        mContext = context;
        mIEndingAdCallback = iEndingAdCallback;
    }


    public EndingDialog(Context context){
        super(context, R.style.ThemeDim);
        mContext = context;
    }

    /**
     * Call this only after setType(), because it reads isFull to pick the layout. While
     * FenneraSDK.get() returns null it re-posts itself every 1000 ms, with no retry limit.
     */
    private void init_2() {
        // The retry uses new Handler(), which binds to the calling thread's looper, so build_2
        // must be called on a thread that has one.
        if( FenneraSDK.get(mContext) == null ){
            /* 광고요청에 있어 지연 처리
             광고 요청 중 Application 로직이 끝나기 전 먼저 호출되면 나타 나는 처리*/
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable(){
                public void run() {
                    init_2();
                }
            }, 1000);
            return;
        }
        // Android requires the window feature to be requested before setContentView; the reverse
        // order throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params;
        if (isFull) {
            setContentView(R.layout.fennera_fullending_popup);
            findViewById(R.id.btn_layout).setOnClickListener(this);
        }else {
            setContentView(R.layout.fennera_ending_popup);
            findViewById(R.id.okBtn).setOnClickListener(this);
            findViewById(R.id.closeBtn).setOnClickListener(this);

            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            if (getWindow() != null) {
                params = getWindow().getAttributes();
                // Example: on a 1080 px wide screen where 80 dp converts to 240 px, the popup is
                // 840 px wide and 1596 px high (840 × 1.9).
                params.width = metrics.widthPixels - Utils.convertDpToPx(mContext, 80);
                params.height = (int) (params.width * 1.9f);
                float dimAmount;
                // Any negative stored value falls back to a dim of 0.6.
                if( (dimAmount=SpManager.getFloat(mContext)) < 0){ //배경 어두운 정도
                    dimAmount = 0.6f;
                }
                params.dimAmount = dimAmount;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        }
        mTagetLayout = findViewById(R.id.t_layout);

        // Clearing the cached response means each newly built dialog starts empty, so until loadAd
        // delivers data show() can only display bacon or report empty data.
        SpManager.setString(mContext, "Key.ENDING_CACHE_DATA","");
        setBacon();
    }

    private void setBacon(){
        // Any case other than a stored SHORTCUT type with the checkable flag and a non-empty bacon
        // s value leaves bacon off.
        mIsBacon = false;
        String popupType = SpManager.getString(mContext, "Key.ENDING_POPUP_TYPE");
        if(!TextUtils.isEmpty(popupType) && popupType.equals(Key.ENDING_TYPE.SHORTCUT.toString())) {
            mIsBacon = SpManager.getBoolean(mContext, "Key.BACON_ENDING_CHECKABLE");
            if(TextUtils.isEmpty(SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE"))){
                mIsBacon = false;
            }
        }
    }

    /**
     * ending popup open UI update
     */
    @Override
    final void updateUI(JSONObject json, boolean isBacon){
        // When isBacon is true, json is one bacon entry and is used as the ad directly. When it is
        // false, json is a full response and the ad is client[0].data[0]. Any exception, such as a
        // missing "client", ends the method silently with nothing shown.
        try {
            LogPrint.d("ending data : " + json.toString());
            if (mTagetLayout != null) mTagetLayout.removeAllViews();
            //bacon open 정상처리
            if (mIsBacon) SpManager.setBoolean(mContext, "Key.BACON_ENDING_VISIBLE", !isBacon);
            if (mContext != null) {
                LogPrint.d("ending popup updatUI show!!!");
                JSONArray jsonArray = null;
                String fenneraTarget = "";
                if( !isBacon ){
                    JSONObject client = json.getJSONArray("client").getJSONObject(0);
                    fenneraInfo = client.optString("fenneraInfo");
                    jsonArray = client.getJSONArray("data");

                    fenneraTarget = client.optString("target");
                }

                // bacon data has no array; only check the fennera response
                if (jsonArray != null && jsonArray.length() == 0) {
                    if (mIEndingAdCallback != null)
                        mIEndingAdCallback.onLoadedAdInfo(false, "No fill");
                    return;
                }

                // super.show() is called so that the overridden show(), which would read the cache
                // or bacon list again, is skipped.
                super.show();
                if (mIEndingAdCallback != null) mIEndingAdCallback.onOpened();
                mImageModule = new Picasso.Builder(mContext)
                        .defaultBitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                JSONObject data;
                data = isBacon ? json : jsonArray.getJSONObject(0);

                String pcode = data.optString("pcode");
                // The ad's own "s" wins over the configured site code. This value builds the
                // impression URL, while siteCode1 below goes to the content task.
                String siteCode = (TextUtils.isEmpty(data.optString("s"))) ? mEndingSiteCode : data.optString("s");
                String creSite = data.optString("site_url");
                String userId = data.optString("user_id");
                // For bacon the landing URL is the direct link with the stored AUID and
                // bacon_drc=Y appended; otherwise it is "purl".
                String landingUrl = isBacon ? data.optString("drc_link") +
                        "&au_id=" + SpManager.getString(mContext, "Key.AUID") + "&bacon_drc=Y" :
                        data.optString("purl");
                // Bacon fields arrive URL-encoded and are decoded as UTF-8. For fennera ads, the
                // site code is taken from the "sc" parameter of the landing URL.
                String siteName = (isBacon) ? URLDecoder.decode(data.optString("site_title"), "UTF-8") : data.optString("site_name");
                String siteCode1 = isBacon ? URLDecoder.decode(data.optString("site_code"), "UTF-8") : CommonUtils.getParameter(landingUrl, "sc");
                String increaseViewKey = data.optString("increaseViewKey");

                String advrtsReplcCode = data.optString("advrtsReplcCode", "");
                String cta_text = data.optString("cta_text", "");

                // Only landing URLs containing "adgubun=AT" with a known site code record a
                // frequency entry through CommonUtils.setApFrequency.
                if (landingUrl.contains("adgubun=AT") && !TextUtils.isEmpty(siteCode1))
                    CommonUtils.setApFrequency(mContext, siteCode1);

                // An impression is sent only when the ad carries increaseViewKey. It uses the
                // response's target for regular ads and "" for bacon, whose target is never read.
                if (!TextUtils.isEmpty(increaseViewKey)) {
                    String viewUrl = "www.mediacategory.com/servlet/API/ver3.0/JSON/sNo/" + siteCode + "/VIEW";
                    Utils.sendAdImpression(mContext, viewUrl, increaseViewKey, fenneraTarget, 1);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // The content task runs on the main looper after the dialog is shown, and it
                // receives siteCode1 as the site code that bacon reporting later uses.
                handler.post(new EndingContentTask(this, pcode, data, siteName, isBacon, advrtsReplcCode, cta_text, landingUrl, creSite, userId, siteCode1));
            }else {
                LogPrint.d("ending popup context error!!!");
                dismiss();
                if (mIEndingAdCallback != null)
                    mIEndingAdCallback.onLoadedAdInfo(false, "Activity finish or context error");
                else
                    ((Activity)mContext).finish();
            }

        }catch (Exception e){
            e.toString();
        }
    }

    /** 소프트 메뉴(메뉴키, 백키 없음) 여부 확인 */
    private boolean hasSoftMenu(){
        boolean hasMenuKey            = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackKey            = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if(!hasMenuKey && !hasBackKey) return true;
        else return false;
    }

    /**
     * ending type setup (type : full or shortcut )
     */
    public EndingDialog setType(Key.ENDING_TYPE sType){
        // FULL only sets the in-memory flag, while SHORTCUT is persisted for setBacon. Calling
        // setType(FULL) does not clear a SHORTCUT stored earlier, and any other value changes
        // nothing.
        if(sType == Key.ENDING_TYPE.FULL) isFull = true;
        else if(sType == Key.ENDING_TYPE.SHORTCUT) SpManager.setString(mContext, "Key.ENDING_POPUP_TYPE", sType.toString());

        return EndingDialog.this;
    }

    /**
     * fennera site code setting
     */
    public EndingDialog setUnitId_2(String siteNumber){
        mEndingSiteCode = siteNumber;
        return EndingDialog.this;
    }

    /**
     *  popup layout init
     *
     * @return EndingDialog
     */
    public EndingDialog build_2(){
        // Must follow setType, because init_2 reads isFull to choose the layout.
        EndingDialog.this.init_2();
        return EndingDialog.this;
    }

    /** fennera image size setup */
    public EndingDialog setImageSizeLimit_2(int size){
        mImageLimit = size;
        return EndingDialog.this;
    }

    @Override
    public void loadAd() {
        // The wait grows by 300 ms per attempt: 300, 600 and so on up to 1800 ms on the sixth
        // wait, 6300 ms in all. The next call then sees a count of 6, resets it to 0 and reports
        // "Empty UnitId".
        if( RetryCount.get() > 5 ){
            RetryCount.getAndSet(0);
            if (mIEndingAdCallback != null) {
                mIEndingAdCallback.onLoadedAdInfo(false, "Empty UnitId");
            }
            return;
        }

        // A code given through setUnitId_2 wins over the stored preference.
        if (TextUtils.isEmpty(mEndingSiteCode)) {
            mEndingSiteCode = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_ENDING_S_VALUE");
        }
        if (TextUtils.isEmpty(mEndingSiteCode)) {
            //300ms씩 증가하면서 체크
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, RetryCount.incrementAndGet() * 300);
        }else {
            // Once a code is known, the load runs 10 ms later in the close mode (isClose true),
            // which requests or confirms data but displays nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 10);
        }
    }

    @Override
    protected void loadAd(boolean isClose) {
        // In the close mode the bacon path only confirms availability: one or more stored entries
        // reports loaded, and none turns bacon off and falls through to cached or network data.
        // Otherwise a random entry is displayed immediately.
        if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_ENDING_VISIBLE")) {
            String info = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
            if (isClose) { //close
                if (Utils.getBaconCount(info) >= 1) {
                    if (mIEndingAdCallback != null) mIEndingAdCallback.onLoadedAdInfo(true, "");
                    return;
                } else {
                    mIsBacon = false;
                    SpManager.setBoolean(mContext, "Key.BACON_ENDING_VISIBLE", false);
                }
            } else {
                if (!TextUtils.isEmpty(info)) {
                    String dataInfo = Utils.getRandomBacon(info);
                    if (!TextUtils.isEmpty(dataInfo)) {
                        isbaconInstalled = false;
                        try {
                            updateUI(new JSONObject(dataInfo), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }

        // A cached response older than one hour (3,600,000 ms past its stored time) is discarded
        // before use.
        if (System.currentTimeMillis() > SpManager.getLong(mContext, "Key.ENDING_CACHE_DATA_TIME") + 3600000L) {
            SpManager.setString(mContext, "Key.ENDING_CACHE_DATA","");
        }

        String cacheData = SpManager.getString(mContext, "Key.ENDING_CACHE_DATA");
        if (!TextUtils.isEmpty(cacheData)){
            // In the close mode cached data is kept for show() and the dialog is only dismissed.
            // Otherwise it is displayed now and then cleared, so each cached response is shown
            // once.
            if (isClose) {
                dismiss();
                return;
            }

            try {
                updateUI(new JSONObject(cacheData), false);
                SpManager.setString(mContext, "Key.ENDING_CACHE_DATA","");
            } catch (JSONException e) {
                e.toString();
            }
            return;
        }

        // Offline, the dialog is dismissed. Without a listener and outside the close mode, the
        // host context, which must then be an Activity, is finished.
        if( !Utils.isConnectNetwork(mContext) ){
            if( mIEndingAdCallback != null ) {
                mIEndingAdCallback.onLoadedAdInfo(false, "noConnectNetwork");
                dismiss();
            } else {
                dismiss();
                if (!isClose) ((Activity) mContext).finish();
            }
            return;
        }

        // The request is the default parameters plus "s". EndingAdDataCallback receives this
        // dialog and isClose, so the reply handling knows which mode asked.
        Map<String,String> params = CommonUtils.getDefaultParams(mContext);
        params.put("s", mEndingSiteCode);

        CommonUtils.getFenneraAdData(mContext, mEndingSiteCode, params, false, mImageLimit, false, new EndingAdDataCallback(this, isClose) );
    }

    @Override
    public void onClick(View view) {
        // The OK button reports CLOSE to a listener. Without a listener it finishes the host,
        // which casts the context to Activity.
        if(view.getId() == R.id.okBtn) {
            dismiss();
            if( mIEndingAdCallback == null ){
                ((Activity)mContext).finish();
            }else {
                mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
                mIEndingAdCallback.onClosed();
            }
        }else if(view.getId() == R.id.closeBtn) {
            // The close button only reports CANCEL when a listener is set, and it clears the ad
            // views only in that case.
            dismiss();
            if (mIEndingAdCallback != null) {
                mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CANCEL);
                mIEndingAdCallback.onClosed();
                mTagetLayout.removeAllViews();
            }
        } else if (view.getId() == R.id.btn_layout) {
            // For the full layout's button, callbacks fire now and the dismiss follows 200 ms
            // later. Without a listener the dialog is dismissed at once and the host Activity is
            // finished.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);
            if (mIEndingAdCallback == null) {
                dismiss();
                ((Activity)mContext).finish();
            } else {
                mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
                mIEndingAdCallback.onClosed();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back reports CANCEL like the close button but leaves the ad views in place.
        dismiss();
        if( mIEndingAdCallback != null ) {
            mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.CANCEL);
            mIEndingAdCallback.onClosed();
        }
    }

    @Override
    public void show() {
        // Any adapter whose name lacks "fennera" shows its own ad 10 ms later, and this dialog stays
        // hidden.
        if( mEndingAdapter != null && !mEndingAdapter.getName().contains("fennera") ){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEndingAdapter.show();
                }
            }, 10);

        }else {
            // The cancelable flag is re-read from preferences on every show, so changing it takes
            // effect at the next show.
            setCancelable(SpManager.getBoolean(mContext, "Key.ENDING_POPUP_CANCELABLE"));
            // Mirrors the display branch of loadAd(false). A stored list that yields no entry
            // returns silently, and only an empty list reports "Empty Ad data".
            if (mIsBacon && SpManager.getBoolean(mContext, "Key.BACON_ENDING_VISIBLE")) {  //BACON 처리
                String info = SpManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
                if (!TextUtils.isEmpty(info)) {
                    String dataInfo = Utils.getRandomBacon(info);
                    if (!TextUtils.isEmpty(dataInfo)) {
                        isbaconInstalled = false;
                        try {
                            updateUI(new JSONObject(dataInfo), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                } else {
                    if (mIEndingAdCallback != null)
                        mIEndingAdCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
                    return;
                }
            }
            String cacheData = SpManager.getString(mContext,"Key.ENDING_CACHE_DATA");
            if (!TextUtils.isEmpty(cacheData)){
                // The cache is cleared before updateUI so each cached response is displayed once.
                // Posting to the main looper lets show() be called from another thread while the
                // views are still built on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            SpManager.setString(mContext, "Key.ENDING_CACHE_DATA","");
                            updateUI(new JSONObject(cacheData), false);
                        } catch (JSONException e) {
                            e.toString();
                        }
                    }
                });
            }else if (mIEndingAdCallback != null){
                mIEndingAdCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
            }
        }
    }

    @Override
    public void close() {
        // Acts only while showing, and the listener gets onClosed without any click event.
        if( isShowing() ){
            dismiss();
            if( mIEndingAdCallback != null) mIEndingAdCallback.onClosed();
        }
    }

    @Override
    public boolean isLoaded() {
        // mIsBacon alone counts as loaded, without checking that the stored bacon list has
        // entries, and so does any mediation adapter being set.
        return mIsBacon || !TextUtils.isEmpty(SpManager.getString(mContext, "Key.ENDING_CACHE_DATA")) || mEndingAdapter != null;
    }

    public void setAdListener(iFenneraEndingPopupCallback iEndingAdCallback){
        // Replacing the listener with null switches the close and error paths back to finishing
        // the host Activity.
        mIEndingAdCallback = iEndingAdCallback;
    }
}
