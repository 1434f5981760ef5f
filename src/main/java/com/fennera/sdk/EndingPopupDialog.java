/*
 * Shows a dimmed dialog that the user cannot cancel. It fetches one ad answer from
 * /servlet/adbnMobileBanner and shows it either as a list of AdItem rows or as a single card. The
 * constructor sets the content, sizes the window to the display and shows the dialog. Only then
 * does it start the request, so the answer always fills views that already exist. The callback
 * either fills arrayList, which MainAdapter reads for the ListView, or inflates a card layout into
 * mTagetLayout and hides the list. okBtn finishes the host Activity and closeBtn dismisses the
 * dialog.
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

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

public class EndingPopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Found in fennera_ending_popup by the constructor; setLoadUrl forwards to it.
     */
    private FenneraSDKWebView webView;
    /**
     * Used for inflation, Glide, SpManager reads and startActivity. onClick casts it to Activity,
     * so the dialog must be built with an Activity context.
     */
    private Context mContext;

    /**
     * Container for the single-card layout. It is made visible, and the card is inflated into it,
     * only when the answer's length is 1 or less.
     */
    private LinearLayout mTagetLayout;
    /**
     * mContentIv, mTitle and mPrice point into the card inflated into mTagetLayout; mPrice is set
     * only when the item has a pcode.
     */
    private ImageView mContentIv;
    private TextView mTitle;
    private TextView mPrice;

    private ListView mListView;
    private BaseAdapter mAdapter;

    /**
     * Row adapter that reads the enclosing dialog's arrayList directly; the constructor keeps
     * neither argument. Rows appear once the callback adds to arrayList and calls
     * notifyDataSetChanged.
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
            // or any position on an empty list, throws IndexOutOfBoundsException from
            // ArrayList.get.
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
            // Inflates a row only when the ListView offers no recycled view, and stores the
            // looked-up children in the tag so recycled rows skip findViewById.
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.ending_adlist_item, null);
                wrapper = new MainWrapper(convertView);
                convertView.setTag(wrapper);
            }

            wrapper = (MainWrapper)convertView.getTag();
            wrapper.mTitle.setText(data.title);
            // Uses the dialog-wide RequestManager; DiskCacheStrategy.SOURCE keeps the downloaded
            // original image in Glide's disk cache.
            mGlideRequestManager.load(data.imgUrl)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(wrapper.mThumbNail);

            // A new listener is set on every bind so that a recycled row opens the landing URL of
            // the item it now shows, not the item it showed before.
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
     * Backing data for MainAdapter; only the request callback adds to it, in the list case.
     */
    private ArrayList<AdItem> arrayList = new ArrayList<AdItem>();
    /**
     * Created once from the dialog's context and shared by the list rows and the single-card
     * image.
     */
    private RequestManager mGlideRequestManager;

    public EndingPopupDialog(Context context){
        super(context, R.style.ThemeDim);
        this.mContext = context;
        arrayList.clear();

        mGlideRequestManager = Glide.with(context);




        mAdapter = new MainAdapter(mContext,  arrayList);
        // requestWindowFeature has to run before setContentView, which fixes the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_ending_popup);
        webView = (FenneraSDKWebView)findViewById(R.id.webview);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
        mTagetLayout = (LinearLayout) findViewById(R.id.t_layout);
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // The back key and outside taps don't close the dialog; only closeBtn dismisses it, and
        // okBtn finishes the Activity.
        setCancelable(false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Extra height added to the window for LG models with a 1.6 to 1.7 screen ratio; 0
        // otherwise.
        int softKeyHeight = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
        // The dialog shows itself from its constructor, so callers get a visible dialog as soon as
        // it is created.
        show();

        if(getWindow()!=null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window leaves 60 dp of the screen width and 150 dp of the height free, then adds
            // softKeyHeight. With softKeyHeight 111, the window is 111 px taller than on a non-LG
            // device with the same display.
            params.width = dm.widthPixels - Utils.convertDpToPx(mContext, 60);
            params.height = dm.heightPixels - Utils.convertDpToPx(mContext, 150) + softKeyHeight;
            // A negative stored value falls back to 0.6. dimAmount only has an effect because
            // FLAG_DIM_BEHIND is added below.
            float _alpha = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
            if(_alpha<0){
                _alpha = 0.6f;
            }
            params.dimAmount = _alpha;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }
        // Runs last, after every view has been looked up, so the callback can fill them.
        getEndingData();
    }

    private void getEndingData(){
        Map<String, String> params = new HashMap<>();
        params.put("au_id", SpManager.getString(mContext, "Key.AUID"));
        params.put("us", SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));
        params.put("s", SpManager.getString(mContext, "Key.FENNERA_MEDIA_S_VALUE"));
        params.put("bntype", "99");
        params.put("cntsr", "1");
        params.put("cntad", "1");

        // Asynchronous request; the user and media values come from SpManager and the other three
        // parameters are fixed.
        Call<ResponseBody> call = RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner", params);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed status, a null response or an empty body leaves the dialog open with no
                // content filled in.
                if(response != null && response.isSuccessful() && response.body() != null){
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // Only the first client entry is read. A missing client or data array,
                        // length or target throws JSONException, which is printed while the dialog
                        // stays open.
                        JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);
                        JSONArray jArray = jObj.getJSONArray("data");
                        int length = jObj.getInt("length");
                        String adType = jObj.getString("target");

                        // Listview 형태
                        if(length > 1){
                            // Reads exactly length entries. If data holds fewer, getJSONObject
                            // throws into the outer catch, and the rows added so far stay in
                            // arrayList without notifyDataSetChanged.
                            for(int i = 0; i < length; i++){
                                arrayList.add(new AdItem(mContext, adType, jArray.getJSONObject(i)));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // 사이즈 별 형태
                        else {
                            // Answers whose length is 0 or 1 both land here, and only data[0] is
                            // used; an empty data array throws and the inner catch prints it.
                            mTagetLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            try {
                                JSONObject item = jArray.getJSONObject(0);
                                final String pcode = item.optString("pcode");
                                final String purl = item.optString("purl"); //랜딩값

                                // An item with an empty or missing pcode gets the ad layout with a
                                // description and the mimg_300_250 image; an item with a pcode
                                // gets the sr layout with a price and the img image.
                                if(TextUtils.isEmpty(pcode)){
                                    // Inflating with mTagetLayout as root attaches the card to it,
                                    // so the findViewById calls below search inside the card.
                                    LinearLayout.inflate(mContext, R.layout.ending_ad_layout, mTagetLayout);
                                    mContentIv = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                                    mTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                                    final TextView descTv = (TextView) mTagetLayout.findViewById(R.id.t_desc);


                                    String _pnmText = item.optString("pnm");
                                    mTitle.setText(_pnmText);

                                    String descText = item.optString("desc_web");
                                    // An empty desc_web falls back to site_desc1.
                                    if(TextUtils.isEmpty(descText)){
                                        descText = item.optString("site_desc1");
                                    }
                                    descTv.setText(descText);


                                    String imgUrl = item.optString("mimg_300_250");

                                    if(!TextUtils.isEmpty(imgUrl)){
                                        if(!imgUrl.startsWith("http")){
                                            imgUrl = "http://"+imgUrl;
                                        }
                                        mGlideRequestManager.load(imgUrl)
                                                .fitCenter()
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(mContentIv);
                                    }

                                }
                                else {
                                    LinearLayout.inflate(mContext, R.layout.ending_sr_layout, mTagetLayout);
                                    mContentIv = (ImageView) mTagetLayout.findViewById(R.id.t_img);
                                    mTitle = (TextView) mTagetLayout.findViewById(R.id.t_title);
                                    mPrice = (TextView) mTagetLayout.findViewById(R.id.t_price);
                                    String _pnmText = item.optString("pnm");
                                    String price = item.optString("price");
                                    // An empty pnm falls back to site_desc1. An empty price leaves
                                    // the price view with its layout text.
                                    if(TextUtils.isEmpty(_pnmText)){
                                        _pnmText = item.optString("site_desc1");
                                    }
                                    mTitle.setText(_pnmText);
                                    if(!TextUtils.isEmpty(price)){
                                        // The raw price string goes through
                                        // TargetingUtils.getCommaNumeric, and 원 is appended.
                                        mPrice.setText(TargetingUtils.getCommaNumeric(price)+"원");
                                    }

                                    String imgUrl = item.optString("img");
                                    if(!TextUtils.isEmpty(imgUrl)){
                                        if(!imgUrl.startsWith("http")){
                                            imgUrl = "http://"+imgUrl;
                                        }
                                        mGlideRequestManager.load(imgUrl)
                                                .fitCenter()
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(mContentIv);
                                    }

                                }

                                // Both card layouts share this tap handler. The URL is built at
                                // tap time from the fixed ad host, purl, and the AUID stored at
                                // that moment; a purl of /c?id=5 gives host + /c?id=5&au_id= +
                                // AUID.
                                mContentIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        LogPrint.d("landing url : http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        Uri u = Uri.parse("http://www.adserver.example"+purl+"&au_id="+ SpManager.getString(mContext, "Key.AUID"));
                                        i.setData(u);
                                        System.out.println("!!!!!!!!!!!!! aaa"+ u.toString());
                                        mContext.startActivity(i);
                                    }
                                });
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e){
                        LogPrint.d("ERROR", "error => " + e.getMessage());
                    } catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }
            }

            // Network failures are only printed and logged; the dialog stays shown without
            // content.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                LogPrint.d("ERROR", "error => " + t.getMessage());
            }
        });
    }

    /**
     * Forwards the URL and callback listener to the web view from fennera_ending_popup.
     */
    public void setLoadUrl(String _url, FenneraSDK.OnPopupCallbackListener _listner){
        webView.setLoadUrl(_url, _listner);
    }


    @Override
    public void onClick(View v) {
        // okBtn finishes the host Activity, which needs mContext to be an Activity. closeBtn only
        // dismisses this dialog.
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
        // An empty model name means no extra height.
        String DeviceModelName = Build.MODEL;
        if(TextUtils.isEmpty(DeviceModelName)){
            return 0;
        }
        // The test is a substring match on the lowercased model name, so any model whose name
        // contains lg qualifies.
        if(DeviceModelName.toLowerCase().contains("lg")) {
            // Both bounds are exclusive. For example, at 1080x1800 the ratio 1.667 is in range:
            // 1.77 × 1080 = 1911.6, minus 1800 gives 111.6, which is truncated to 111 px.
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
