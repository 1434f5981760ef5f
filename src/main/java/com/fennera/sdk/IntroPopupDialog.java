/*
 * Shows a dimmed intro popup that the user cannot cancel and that requests one ad answer from
 * /servlet/adbnMobileBanner. The constructor sets fennera_intro_popup, applies the stored dim
 * amount, shows the dialog and only then starts the request. The callback calls setContentView
 * again, so a single card built from the first data entry replaces the whole popup content. Each
 * card has an image that opens a landing URL, a today control that records DateManager.getDate()
 * and dismisses, and a close control. A failed request dismisses the dialog and finishes the host
 * Activity.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroPopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Looked up in fennera_intro_popup by the constructor; setLoadUrl forwards to it.
     */
    private FenneraSDKWebView webView;
    /**
     * Used for inflation, Glide, SpManager and startActivity. onClick and onFailure cast it to
     * Activity, so the dialog must be built with an Activity context.
     */
    private Context mContext;

    private LinearLayout mTagetLayout;
    private ImageView mContentIv;
    private TextView mTitle;
    private TextView mPrice;

    private ListView mListView;
    private BaseAdapter mAdapter;

    /**
     * Row adapter that reads the enclosing dialog's arrayList directly; the constructor keeps
     * neither argument.
     */
    public class MainAdapter extends BaseAdapter {

        private static final String TAG = "MainAdapter";
        /**
         * Holder of the row being bound, reassigned on every getView call.
         */
        MainWrapper wrapper;



        public MainAdapter(Context context, ArrayList<AdItem> data) {
            super();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public AdItem getItem(int position) {
            // Negative positions are clamped to the first row. A position at or past getCount(),
            // or any position on an empty list, throws IndexOutOfBoundsException.
            if (position < 0) {
                position = 0;
            }
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AdItem data = getItem(position);
            // Inflates a row only when no recycled view is offered, and caches the child views in
            // the tag so recycled rows skip findViewById.
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.ending_adlist_item, null);
                wrapper = new MainWrapper(convertView);
                convertView.setTag(wrapper);
            }

            wrapper = (MainWrapper)convertView.getTag();
            wrapper.mTitle.setText(data.title);
            // Looks up Glide for mContext on each bind; DiskCacheStrategy.SOURCE keeps the
            // downloaded original in the disk cache.
            Glide.with(mContext)
                    .load(data.imgUrl)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(wrapper.mThumbNail);

            // A new listener on every bind makes a recycled row open the landing URL of the item
            // it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(data.landingUrl);
                    i.setData(u);
                    mContext.startActivity(i);
                }
            });


            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class MainWrapper {
            public ImageView mThumbNail;
            public TextView mTitle;

            public MainWrapper(View v) {
                mThumbNail = (ImageView) v.findViewById(R.id.t_img);
                mTitle = (TextView)v.findViewById(R.id.t_title);
            }
        }
    }

    /**
     * Backing list read by MainAdapter; the constructor clears it before the adapter is built.
     */
    private ArrayList<AdItem> arrayList = new ArrayList<AdItem>();

    public IntroPopupDialog(Context context){
        super(context, R.style.ThemeDim);
        this.mContext = context;
        arrayList.clear();
        mAdapter = new MainAdapter(mContext,  arrayList);
        // requestWindowFeature has to run before setContentView, which fixes the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_intro_popup);
        webView = (FenneraSDKWebView) findViewById(R.id.webview);
        // Back key and outside taps do not close the dialog; only the card's close controls, or a
        // failed request or answer, do.
        setCancelable(false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
        // The dialog shows itself from its constructor, before the dim is applied and before the
        // request starts.
        show();

        if(getWindow()!=null) {
            // Only the dim amount changes here; unlike the ending popup, the window size is left
            // as it is.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // A negative stored value falls back to 0.6. dimAmount only takes effect because
            // FLAG_DIM_BEHIND is added.
            float _alpha = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
            if(_alpha<0){
                _alpha = 0.6f;
            }
            params.dimAmount = _alpha;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }
        // Runs last, after the dialog is shown, so the callback replaces content that is already
        // visible.
        getData();
    }

    private void getData(){
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(mContext, "Key.AUID"));
        params.put("us", SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));
        // Same request as the ending popup, except that s is read from
        // Key.FENNERA_MEDIA_INTRO_S_VALUE.
        params.put("s", SpManager.getString(mContext, "Key.FENNERA_MEDIA_INTRO_S_VALUE"));
        params.put("bntype", "99");
        params.put("cntsr", "1");
        params.put("cntad", "1");

        // Asynchronous; every path through the callbacks either builds a card or dismisses the
        // dialog.
        Call<ResponseBody> call = RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success response, a missing body or an answer without a card dismisses the
                // dialog. Unlike onFailure, it does not finish the Activity.
                if(response != null && response.isSuccessful() && response.body() != null){
                    try {
                        // Reading the body can throw IOException, which is logged before the
                        // dialog is dismissed.
                        JSONObject obj = new JSONObject(response.body().string());
                        // Only the first client entry is used; a missing client or data array
                        // throws JSONException into the outer catch.
                        JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
                        JSONArray jArray = jObj.getJSONArray("data");
                        // getInt and getString throw JSONException when a field is missing or
                        // cannot be converted. The outer catch then logs it and dismisses the dialog.
                        jObj.getInt("length");
                        jObj.getString("target");

                        try {
                            // Only the first entry is used, whatever length says. An empty data
                            // array throws here, and the inner catch dismisses the dialog.
                            JSONObject item = jArray.getJSONObject(0);
                            // optString returns an empty string for a missing key, so an item
                            // without pcode gets the ad layout and one with a pcode gets the sr
                            // layout.
                            final String pcode = item.optString("pcode");
                            // Also empty when missing; the tap URL then ends with the host
                            // followed by &au_id=.
                            final String purl = item.optString("purl"); //랜딩값

                            if(TextUtils.isEmpty(pcode)){
                                // Replaces the whole dialog content, so the findViewById calls
                                // below search the new layout and the views from
                                // fennera_intro_popup are no longer shown.
                                setContentView(R.layout.intro_ad_layout);

                                // The fields mContentIv, mTitle and mPrice stay unset; these locals are used instead.
                                final ImageView contentIv = (ImageView) findViewById(R.id.t_img);
                                final TextView titleTv = (TextView) findViewById(R.id.t_title);
                                final TextView descTv = (TextView) findViewById(R.id.t_desc);
                                final TextView todayTv = (TextView) findViewById(R.id.today_tv);
                                final TextView closeTv = (TextView) findViewById(R.id.close_tv);

                                String _pnmText = item.optString("pnm");
                                titleTv.setText(_pnmText);

                                // An empty desc_web falls back to site_desc1.
                                String descText = item.optString("desc_web");
                                if(TextUtils.isEmpty(descText)){
                                    descText = item.optString("site_desc1");
                                }
                                descTv.setText(descText);

                                Glide.with(mContext)
                                        .load(item.optString("mimg_300_250"))
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(contentIv);

                                // The URL is built at tap time from the fixed ad host, purl and
                                // the current AUID; a purl of /c?id=5 gives host + /c?id=5&au_id=
                                // + AUID.
                                contentIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        LogPrint.d("landing url : http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        Uri u = Uri.parse("http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        i.setData(u);
                                        mContext.startActivity(i);
                                    }
                                });
                                // Stores DateManager.getDate() under
                                // Key.FENNERA_CHECK_CLOSE_POPUP_DATE before dismissing. closeTv
                                // dismisses without storing anything.
                                todayTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
                                        dismiss();
                                    }
                                });
                                closeTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });

                            }
                            else {
                                // Same content replacement as the ad layout, with a price view in
                                // place of the description.
                                setContentView(R.layout.intro_sr_layout);
                                final ImageView contentIv = (ImageView) findViewById(R.id.t_img);
                                final TextView titleTv = (TextView) findViewById(R.id.t_title);
                                final TextView priceTv = (TextView) findViewById(R.id.t_price);
                                final TextView todayTv = (TextView) findViewById(R.id.today_tv);
                                final TextView closeTv = (TextView) findViewById(R.id.close_tv);

                                String _pnmText = item.optString("pnm");
                                String price = item.optString("price");
                                // An empty pnm falls back to site_desc1.
                                if(TextUtils.isEmpty(_pnmText)){
                                    _pnmText = item.optString("site_desc1");
                                }
                                titleTv.setText(_pnmText);
                                // An empty price leaves priceTv with its layout text; otherwise
                                // the price goes through TargetingUtils.getCommaNumeric and 원 is
                                // appended.
                                if(!TextUtils.isEmpty(price)){
                                    priceTv.setText(TargetingUtils.getCommaNumeric(price)+"원");
                                }

                                // The img value is loaded as given, with no scheme added.
                                Glide.with(mContext)
                                        .load(item.optString("img"))
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(contentIv);

                                // Same tap-time landing URL as the ad layout.
                                contentIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        LogPrint.d("landing url : http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        Uri u = Uri.parse("http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        i.setData(u);
                                        mContext.startActivity(i);
                                    }
                                });
                                // Records the date and dismisses, like the ad layout's today
                                // control.
                                todayTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SpManager.setString(mContext, "Key.FENNERA_CHECK_CLOSE_POPUP_DATE", DateManager.getDate());
                                        dismiss();
                                    }
                                });
                                closeTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                });

                            }
                        }
                        catch (JSONException e){
                            // Reached when data is empty or data[0] is not an object; the trace is
                            // printed and the dialog dismissed.
                            e.printStackTrace();
                            dismiss();
                        }
                    } catch (IOException e){
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                        dismiss();
                    } catch (JSONException e1){
                        e1.printStackTrace();
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Dismisses and then finishes the host Activity; the cast needs mContext to be an
                // Activity.
                t.printStackTrace();
                LogPrint.d("ERROR", "error => " + t.getMessage());
                dismiss();
                ((Activity)mContext).finish();
            }
        });
    }

    /**
     * Forwards to the web view found at construction. Once the callback has called setContentView,
     * that view is no longer part of the dialog's content.
     */
    public void setLoadUrl(String _url, FenneraSDK.OnPopupCallbackListener _listner){
        webView.setLoadUrl(_url, _listner);
    }


    @Override
    public void onClick(View v) {
        // okBtn finishes the host Activity and closeBtn only dismisses; both depend on this
        // listener being set on those buttons.
        if(v.getId() == R.id.okBtn){
            ((Activity)mContext).finish();
        }
        else if(v.getId() == R.id.closeBtn){
            dismiss();
        }
    }

    /*
    LG 기기에서 화면 비율이 1.6~1.7 사이이면
    1.77 비율 기준 높이와의 차이를 반환
     */
    private int checkLgphoneSoftKeyHeight(float width, float height){
        String DeviceModelName = Build.MODEL;
        // An empty model name means no extra height.
        if(TextUtils.isEmpty(DeviceModelName)){
            return 0;
        }
        // A substring test on the lowercased model name, so any name containing lg qualifies.
        if(DeviceModelName.toLowerCase().contains("lg")) {
            // Both bounds are exclusive. For example, at 720x1200 the ratio 1.667 is in range:
            // 1.77 × 720 = 1274.4, minus 1200 gives 74.4, which is truncated to 74.
            if(height/width > 1.6f && height/width < 1.7f) {
                float aspectRatio = 1.77f;
                float realHeight = aspectRatio * width;
                float sub = realHeight - height;
                return (int) (sub);
            }
        }
        return 0;
    }
}
