/*
 * Shows a banner ad inside this layout, filled by one of two paths. A local
 * "Key.BROADCAST_INIT_BANNER" broadcast runs onInit, which requests a banner JSON over Retrofit
 * and draws a list of AdItem rows, an image-only banner or a product banner into a fresh child
 * layout. A global manual-open broadcast runs targeting and then onConnect, which gets a
 * ProductModel list from AdAsyncTask or the local DB. It either stores that list for the host or
 * passes it to showFenneraAd, which downloads bitmaps in two AsyncTask phases and shows the first
 * item as a RotationFragment or as 2D views. startRotationTimer then steps mRotationImageIndex
 * through mListBanner every five seconds and re-runs onInit once the summed tick time passes the
 * stored refresh delay. Failures go through sendFenneraAdDataCallbackFail, which clears the views,
 * stops the timer and reports to the callback or as a broadcast.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.RetrofitService;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.AdDataForCallback;
import com.fennera.sdk.callback.iFenneraAdCallback;
import com.fennera.sdk.callback.iFenneraAdCallback.FenneraAdResultType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends RelativeLayout so the 2D views and the server banner layout stack inside it.
 * showRotationBanner3D uses this view's own getId() as the fragment container, so the view needs
 * an id for the 3D path.
 */
public class RectBannerView extends RelativeLayout {


	/**
	 * Refreshed by onWindowVisibilityChanged each time the window becomes visible, and
	 * null-checked there.
	 */
	private FenneraSDKWebView wv;

	/**
	 * These four views belong to the server banner layout, and getBannerData looks them up again
	 * after each inflate. mPrice is null-checked before use because a layout may lack t_price.
	 */
	private ImageView mContentIv;
	private ImageView mMarkIv;
	private TextView mTitle;
	private TextView mPrice;

	/**
	 * Tied to the host Activity. It stays null if the cast in the two-argument constructor throws.
	 */
	private RequestManager mGlideRequestManager;

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final int NOSCRIPT_BANNER_VIEW_COUNT = 5;

	/**
	 * Each tick also adds this amount to mRefereshTimeSub, so the refresh check counts in steps of
	 * 5000 ms.
	 */
	private static final int BANNER_ROLLING_DELAY_MILLIS = 1000 * 5; // 5초 롤링 - 배너롤링 시간
	/**
	 * 120000 ms is also the smallest value setRefreshDelayed will store.
	 */
	private static final int BANNER_REFRESH_DELAY_MILLIS_BASE = ( 60 * 2 ) * 1000; // 배너 리프레쉬 시간 2분 기본
	/**
	 * Passed as the requested item count to connectBannerInfo in onConnect.
	 */
	private static final int MAX_BANNER_COUNT = 5;

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// FIELDS
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private Context mContext;

	/**
	 * Holds the constructor context cast to Activity. It supplies the FragmentManager, the layout
	 * inflater and the screen receivers.
	 */
	private Activity mActivity;

	/**
	 * When null, results and failures go out as broadcasts through
	 * FenneraSDK.sendFenneraAdToBroadcastReceiver instead.
	 */
	private iFenneraAdCallback mIFenneraAdCallback;

	/**
	 * Set only by onConnect in manual non-script mode and read by showFenneraAd(false). onConnect
	 * clears it when no data comes back, and removeIFenneraAdCallback clears it as well.
	 */
	private AdDataForCallback mAdDataForCallback;

	/**
	 * The list being rolled. mRotationImageIndex indexes into it, and onConnectViewCount reads
	 * item 0 for the view report.
	 */
	private ArrayList<ProductModel> mListBanner;

	/**
	 * Copied from the data being shown. It goes into each RotationFragment, the 2D click handler
	 * and every failure report.
	 */
	private boolean mScriptFlag;

	/**
	 * A non-null mFilterScreenOn marks the three screen receivers as registered.
	 * registerReceiverActivate checks it, and unRegister resets all three filters to null.
	 */
	private IntentFilter mFilterScreenOn = null;
	private IntentFilter mFilterScreenOff = null;
	private IntentFilter mFilterUnLock = null;

	/**
	 * Both 2D views are created once on first need. setPhotoBitmap2DOnly then shows one of them
	 * and hides the other.
	 */
	private FitWidthImageView mFitWidthImageView;
	private RelativeLayout mSectionProduct;

	@SuppressWarnings("unused")
	private boolean mIsReceiver;

	/**
	 * When true, loaded data is stored and announced but not drawn. It must be set before
	 * onConnect's response arrives, because the response handler reads it.
	 */
	private boolean mIsManualProccess;

	private boolean mInitLockFlag;

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 3D VIEW 필드 정보.
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private RotationFragment mRotationFragment = null;

	/**
	 * Passed unchanged to FragmentTransactionExtended.addTransition on each 3D roll.
	 * setRotationMode changes it.
	 */
	private int mRotationMode = 1;

	/**
	 * 현재 3D 회전 이미지 커서임.
	 */
	private int mRotationImageIndex = 0;

	/**
	 * 리프레쉬 지연 시간을 위한 변수
	 */
	private int mRefereshTimeSub = 0;


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// HANDLER FOR 3D VIEW
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private Handler mHandler;

	/**
	 * Null means the timer is stopped. startRotationTimer builds and posts it only when it is
	 * null, so repeated calls do not stack extra posts.
	 */
	private Runnable mTimeRunnable;

	/**
	 * Makes onPause skip its work and stops the timer at its next tick.
	 */
	private boolean mBannerOpenFailed = false;


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 설치 가능한 반응형 위젯 배열 정보.
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private ArrayList<AdItem> arrayList = new ArrayList<>();

	/**
	 * Product banners in getBannerData inflate one of these three layouts, picked at random.
	 */
	private int[] mBannerLayoutIds = new int[] {
			R.layout.banner_sr_layout
			,R.layout.banner_sr_layout2
			,R.layout.banner_sr_layout3
	};

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public RectBannerView(Context context) {

		super(context);

		mContext = context;

		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		mActivity = (Activity) context;

		mGlideRequestManager = Glide.with(mActivity);

		/** 수동 or 자동 노출 */
		mIsManualProccess = false; // 수동인지 판별.

		// Registration happens only in the constructors and is undone in onDetachedFromWindow. A
		// view detached once stops receiving both broadcasts.
		LocalBroadcastManager.getInstance(context).registerReceiver(mRectBannerReceiver,
				new IntentFilter("Key.BROADCAST_INIT_BANNER"));
		context.registerReceiver(mRectBannerManualReceiver,
				new IntentFilter("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT"));

	}

	public RectBannerView(Context context, AttributeSet attrs) {

		super(context, attrs);

		mContext = context;

		// Unlike the other constructors, this one catches a failed cast, so inflation continues
		// with mActivity and mGlideRequestManager left null.
		try {
			mActivity = (Activity) context;
			mGlideRequestManager = Glide.with(mActivity);
		}catch (Exception e){
			e.printStackTrace();
		}

		LocalBroadcastManager.getInstance(context).registerReceiver(mRectBannerReceiver,
				new IntentFilter("Key.BROADCAST_INIT_BANNER"));
		context.registerReceiver(mRectBannerManualReceiver,
				new IntentFilter("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT"));
	}

	public RectBannerView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		mContext = context;

		// Same cast rule as the one-argument constructor: a non-Activity context throws here.
		mActivity = (Activity) context;

		mGlideRequestManager = Glide.with(mActivity);

		LocalBroadcastManager.getInstance(context).registerReceiver(mRectBannerReceiver,
				new IntentFilter("Key.BROADCAST_INIT_BANNER"));
		context.registerReceiver(mRectBannerManualReceiver,
				new IntentFilter("Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT"));

	}

	private void initAdAttrs(Context context, AttributeSet attrs) {


	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 광고 Flag & mIFenneraAdCallback register, remove 매소드.
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean isManualProccess() {
		return mIsManualProccess;
	}

	/**
	 * Must be called before the load completes to take effect, since onConnect reads the flag when
	 * its response arrives.
	 */
	public void setManualProccess(boolean pIsManualProccess) {
		this.mIsManualProccess = pIsManualProccess;
	}

	// Method registration of Callback's interface for Ad.
	public void setIFenneraAdCallback(iFenneraAdCallback pFenneraAdCallback) {
		this.mIFenneraAdCallback = pFenneraAdCallback;
	}

	public void removeIFenneraAdCallback() {
		// Dropping the stored data means a later showFenneraAd(false) finds nothing and reports a
		// no-data failure.
		this.mIFenneraAdCallback = null;
		this.mAdDataForCallback = null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// VIEW LIFE CYCLES
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Errors are logged rather than thrown, so super.onWindowVisibilityChanged still runs.
		try {
			LogPrint.d("띠배너: Call onWindowVisibilityChanged");
			LogPrint.d("visibility", visibility);
			LogPrint.line();

			// 화면에 나타날 때 웹뷰를 새로 고친다.
			if (visibility == View.VISIBLE) {
				if (wv != null)
					wv.refreshUrl();
			}

		} catch (Exception e) {
			LogPrint.e("onWindowVisibilityChanged() Exception!", e);
		}
		super.onWindowVisibilityChanged(visibility);

	}

	public void onResume() {

	}

	public void onPause() {
		try {
			// After a failure, sendFenneraAdDataCallbackFail has already stopped the timer. With
			// no children there is nothing rolling, so both cases return early.
			if(mBannerOpenFailed || getChildCount() == 0)
				return;

			stopRotationTimer();

		} catch (Exception e) {
			LogPrint.e("onPause() Exception!", e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		LogPrint.d("hasWindowFocus = " + hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Running the super call first keeps the framework's detach handling intact even when the
		// cleanup below throws.
		super.onDetachedFromWindow();
		LogPrint.d("띠배너: Call onDetachedFromWindow");

		// Detaching stops rolling, drops both the callback and any stored manual-mode data, and
		// unregisters the two receivers the constructors registered.
		stopRotationTimer();

		// Unregistering a receiver that is not registered throws IllegalArgumentException. The
		// catch keeps a repeated detach from crashing the view.
		try {
			removeIFenneraAdCallback(); // null 처리.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRectBannerReceiver);
			mContext.unregisterReceiver(mRectBannerManualReceiver);
		} catch (Exception e) {
			LogPrint.e("onDetachedFromWindow() Exception!", e);
		}

	}

	private void registerReceiverActivate() {

		try {

			if (mFilterScreenOn == null) {

				mFilterScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
				mFilterScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
				mFilterUnLock = new IntentFilter(Intent.ACTION_USER_PRESENT);
				mActivity.registerReceiver(mScreenOn, mFilterScreenOn);
				mActivity.registerReceiver(mScreenOff, mFilterScreenOff);
				mActivity.registerReceiver(mUnLock, mFilterUnLock);
			}

		} catch (Exception e) {
			LogPrint.e("registerReceiverActivate() Exception!", e);
		}

	}

	private void unRegister() {

		try {

			mActivity.unregisterReceiver(mScreenOn);
			mActivity.unregisterReceiver(mScreenOff);
			mActivity.unregisterReceiver(mUnLock);
			mFilterScreenOn = null;
			mFilterScreenOff = null;
			mFilterUnLock = null;

		} catch (Exception e) {
			LogPrint.e("unRegister() Exception!", e);
		}

	}

	private BroadcastReceiver mScreenOn = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			onScreen();
		}
	};

	private BroadcastReceiver mScreenOff = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			offScreen();
		}
	};

	private BroadcastReceiver mUnLock = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			unLock();
		}
	};

	private BroadcastReceiver mRectBannerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast rebuilds the server banner from scratch, because onInit starts with
			// removeAllViews.
			onInit();
		}
	};

	// FenneraSDK.showFenneraRectBannerAd sends this as a global broadcast. The targeted product
	// comes from TargetingUtils.onLogic, as in PopupActivity.
	private BroadcastReceiver mRectBannerManualReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Targeting runs with the application context, and its scriptFlag decides which branch
			// onConnect takes.
			TargetingUtils.onLogic(mContext.getApplicationContext(), new TargetingUtils.OnCallbackTargetingLogicListener() {
				@Override
				public void onResponse(ProductModel resultProduct, boolean scriptFlag) {
					onConnect(resultProduct, scriptFlag);
				}
			});
		}
	};

	private void onScreen() {
		try {

			LogPrint.d("스크린 온");

		} catch (Exception e) {
			LogPrint.e("onScreen() Exception!", e);
		}
	}
	
	private void offScreen() {
		try {
			LogPrint.d("스크린 오프");
		} catch (Exception e) {
			LogPrint.e("offScreen() Exception!", e);
		}
	}

	private void unLock() {
		LogPrint.d("락스크린 해제");
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// BANNER ROLLING METHOD
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void onInit() {

		LogPrint.d("띠배너: 초기화 시작 !!!!");

		// Clears every earlier banner, including the rotation views and any layout from an earlier
		// refresh.
		removeAllViews();

		String bannerSValue = SpManager.getString(getContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE");

		// With no stored S value the view stays empty, and nothing is requested or reported.
		if (TextUtils.isEmpty(bannerSValue)) return;

		// Offline, the view is also left empty, with no retry and no failure report.
		if(Utils.isConnectNetwork(mContext)){
			RelativeLayout.LayoutParams subLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// The fixed height from rect_banner_height replaces the WRAP_CONTENT given just above.
			subLayoutParam.height = (int) getResources().getDimension(R.dimen.rect_banner_height);
			
			RelativeLayout layout = new RelativeLayout(mContext);
			
			layout.setLayoutParams(subLayoutParam);

			// The request is asynchronous. The empty layout is added at once, and the response
			// fills it later.
			getBannerData(layout);

			addView(layout);

		}


		return;

	}

	// Created here, so every constructor has it, including the two-argument one used by XML
	// inflation.
	private BaseAdapter mAdapter = new MainAdapter(getContext(),arrayList);

	/**
	 * Serves rows from the outer arrayList directly, so clearing and refilling that list followed
	 * by notifyDataSetChanged updates the ListView.
	 */
	public class MainAdapter extends BaseAdapter {

		private final static String TAG = "MainAdapter";

		/**
		 * A single holder field, overwritten on every getView call, rather than one per row.
		 */
		MainWrapper wrapper;

		public MainAdapter(Context context,ArrayList<AdItem> data){

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public AdItem getItem(int position) {
			// A negative position reads item 0; for example, position -1 returns the first AdItem.
			// An empty list still throws on get.
			if(position<0) position = 0;
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {



			AdItem data = getItem(position);
			// View-holder reuse: a recycled row keeps its MainWrapper in the tag, so findViewById
			// runs only when a row is first inflated.
			if(convertView == null) {
				convertView = View.inflate(mContext, R.layout.ending_adlist_item,null);
				wrapper = new MainWrapper(convertView);
				convertView.setTag(wrapper);
			}

			wrapper = (MainWrapper) convertView.getTag();

			wrapper.mTitle.setText(data.title);
			// Glide loads the row image asynchronously, scaled with fitCenter, and caches the
			// source on disk.
			Glide.with(mContext).load(data.imgUrl)
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(wrapper.mThumbNail);

			// Each bind replaces the listener, so a recycled row opens the landingUrl of the item
			// it shows now.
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


		private class MainWrapper {

			public ImageView mThumbNail;

			public TextView mTitle;

			public MainWrapper(View v){

				mThumbNail = (ImageView)v.findViewById(R.id.t_img);
				mTitle = (TextView)v.findViewById(R.id.t_title);
			}
		}



		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * AD MOB 엔딩형 배너 정보 가져오는 로직
	 */
	private void getBannerData(final RelativeLayout mainLayout){

		// Every parameter is read from stored preferences when the request is sent, so changes to
		// au_id, us or s apply on the next onInit.
		Map<String, String> params = new HashMap<String, String>();

		params.put("au_id"		, 	SpManager.getString(mContext, "Key.AUID"));
		params.put("us"			,   SpManager.getString(mContext, "Key.FENNERA_MEDIA_US_VALUE"));
		params.put("s"			, 	SpManager.getString(mContext, "Key.FENNERA_MEDIA_BANNER_S_VALUE"));
		params.put("bntype"		,	"99");
		//100개 중 몇개 보여 줄지.
		params.put("cntsr"		,	"1");
		// 광고주 몇개
		params.put("cntad"		,	"1");

		// Retrofit on Android delivers these callbacks on the main thread, which the view changes
		// inside onResponse rely on.
		Call<ResponseBody> call = RetrofitService.api().CommonGetAPI("/servlet/adbnMobileBanner",params);
		call.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

				// A failed HTTP status or an empty body leaves mainLayout empty, and no failure
				// callback is sent.
				if (response != null && response.isSuccessful()) {
					if (response.body() != null) {
						try {
							// The body can be read only once, so the whole response is parsed
							// here.
							JSONObject obj = new JSONObject(response.body().string());

								// Only the first element of "client" is used.
								JSONObject jObj = obj.getJSONArray("client").getJSONObject(0);

								JSONArray jArray = jObj.getJSONArray("data");
								int length = jObj.getInt("length");

								String adType = jObj.getString("target");

								// The response's "length" chooses the form. For example, length 3
								// gives a three-row list, while 1 or 0 gives a single banner built
								// from data[0].
								if (length>1){

									// The loop count comes from the response's "length", not from
									// the size of data. If length is larger than data,
									// getJSONObject throws and the outer JSONException catch ends
									// processing. The list is shown in mainLayout and starts empty on each load.
									arrayList.clear();
									for (int i = 0; i < length; i++) {

										arrayList.add(new AdItem(mContext,adType,jArray.getJSONObject(i)));
									}
									// The ListView is new for each load and goes into this load's
									// mainLayout, which onInit also creates fresh.
									ListView listView = new ListView(mContext);
									listView.setAdapter(mAdapter);
									mainLayout.addView(listView);
									mAdapter.notifyDataSetChanged();
								}
								else {
									try {

										// An empty data array makes this throw, and the inner
										// catch leaves the layout blank.
										JSONObject item = jArray.getJSONObject(0);

										// optString returns "" for a missing key, so a missing
										// pcode takes the image-only branch.
										String pcode = item.optString("pcode");
										String purl = item.optString("purl");

										// An empty pcode gets the image-only layout. Otherwise one
										// of the three mBannerLayoutIds layouts is chosen at
										// random, with an index in [0, 3).
										if(TextUtils.isEmpty(pcode)){

											// inflate attaches the layout to mainLayout, so the
											// findViewById calls after it search the new content.
											RelativeLayout.inflate(mContext, R.layout.banner_ad_layout, mainLayout);

											mContentIv = (ImageView) mainLayout.findViewById(R.id.t_img);

											// Posting delays the image load until mainLayout has
											// been attached and laid out.
											mainLayout.post(new Runnable(){
												@Override
												public void run(){
													mGlideRequestManager.load(item.optString("mimg_300_65"))
															.diskCacheStrategy(DiskCacheStrategy.SOURCE)
															.into(mContentIv);
												}


											});

										}else {

											//Listener 를 달고 text view 크기를 구하고 다른 view 를 visible 하게 바꾼다.
											//onGlobalLayout 이 계속 불리지 않도록 첫 호출 후 리스너를 제거한다.

											mainLayout.setVisibility(View.INVISIBLE);

											//배너 레이아웃 랜덤으로 로딩시작

											RelativeLayout.inflate(mContext, mBannerLayoutIds[ new Random().nextInt(mBannerLayoutIds.length)], mainLayout);

											// mMarkIv is used without a null check, so each of the
											// three layouts needs a mark_img view.
											mContentIv = (ImageView) mainLayout.findViewById(R.id.t_img);

											mMarkIv = (ImageView) mainLayout.findViewById(R.id.mark_img);

											mTitle = (TextView) mainLayout.findViewById(R.id.t_title);

											mPrice = (TextView) mainLayout.findViewById(R.id.t_price);

											final String title = item.optString("pnm");

											final String price = item.optString("price");

											// The title's width is known only after layout, so the
											// text is wrapped here and mainLayout, hidden until
											// now, is shown only when the wrapped text is in
											// place. The listener removes itself so the wrapping
											// runs once.
											mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
												@Override
												public void onGlobalLayout() {
													// removeOnGlobalLayoutListener exists from API 16;
													// older versions have only the
													// removeGlobalOnLayoutListener name.
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
														mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
													} else {
														mTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
													}
													// For example, if the title width fits 10 characters
													// of a 25-character title, breakText returns three
													// lines of 10, 10 and 5 characters.
													int width = mTitle.getWidth();
													String bTitle = breakText(mTitle.getPaint(), title, width);
													mTitle.setText(bTitle);

													mainLayout.setVisibility(View.VISIBLE);

												}
											});
											// An empty price leaves the layout's own text
											// unchanged. Otherwise the value gets comma grouping
											// from getCommaNumeric and the "원" suffix.
											if(!TextUtils.isEmpty(price) && mPrice != null) mPrice.setText(TargetingUtils.getCommaNumeric(price) + "원");

											mainLayout.post(new Runnable(){
												@Override
												public void run(){
													// The product photo is center-cropped, while the
													// logo below is fitted with fitCenter.
													mGlideRequestManager.load(item.optString("img"))
															.centerCrop()
															.diskCacheStrategy(DiskCacheStrategy.SOURCE)
															.into(mContentIv);
													mGlideRequestManager.load("http://img.example/ad/imgfile/"+item.optString("logo2")).fitCenter()
															.diskCacheStrategy(DiskCacheStrategy.SOURCE)
															.into(mMarkIv);
												}
											});
										}

										// The landing address is built at click time, so it
										// carries the au_id stored at that moment.
										mainLayout.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent i = new Intent(Intent.ACTION_VIEW);
												LogPrint.d("landing url : "+"http://landing.example"+purl+"&au_id="+SpManager.getString(mContext, "Key.AUID"));
												Uri uri = Uri.parse("http://landing.example"+purl+"&au_id="+SpManager.getString(mContext, "Key.AUID"));
												i.setData(uri);
												mContext.startActivity(i);
											}

										});

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

						} catch (IOException e) {
							// Raised by body().string() when reading the response fails; only
							// logged.
							LogPrint.d("ERROR", "error => " + e.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A network failure is only logged, and the empty layout stays in place.
				t.printStackTrace();
				LogPrint.d("ERROR", "error => " + t.getMessage());
			}
		});
	}

	public void setRefreshDelayed(int delayMillis) {
		// Values below the 120000 ms base are rejected. For example, 60000 is only logged and the
		// stored delay stays as it was, while 180000 is stored.
		if (delayMillis >= BANNER_REFRESH_DELAY_MILLIS_BASE)
			SpManager.setInteger(mContext, "Key.RECT_BANNER_REFRESH_DELAY_MILLIS", delayMillis);
		else
			LogPrint.debug("띠베너의 갱신 시간은 최소 2분 이상이여야 합니다.");

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setRotationMode(int mode) {

		this.mRotationMode = mode;

	}

	/**
	 * The timer compares its summed tick time against this value on every tick.
	 */
	public int getRectBannerRefreshDelayed() {
		return SpManager.getInteger(mContext, "Key.RECT_BANNER_REFRESH_DELAY_MILLIS");
	}

	/**
	 *
	 * @param pProductModel the product model
	 * @param pIsScriptAdType 광고 타입 값.
	 */
	private void onConnect(ProductModel pProductModel, final boolean pIsScriptAdType) {

		LogPrint.d("띠배너: 서버 연결 시작.");

		LogPrint.d("onConnect", "scriptFlag - " + pIsScriptAdType);

		// "a" is the type key used for this banner in the campaign lookup, the callbacks and the
		// broadcasts.
		final String SERVER_GUBUN_VALUE = "a";

		// Non-script data needs campaign info from the DB before the network request. Script data
		// skips the network and uses the DB product list.
		if ( !pIsScriptAdType ) {

			LogPrint.d("DB에서 캠페인/스크립트 정보를 로딩한다. - 띠배너이니 'a' 타입이다! (!scriptFlag)");

			AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(mContext.getApplicationContext(), SERVER_GUBUN_VALUE);

			// With no campaign info, the request cannot be built, so the failure is reported and
			// no request is sent.
			if ( adMcInfo == null ) {

				LogPrint.debug("RectBannerView :: 캠페인/스크립트 정보가 존재하지 않습니다. (AdMcInfo is Null!)");

				sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_CAMPAIN_SCRIPT_DATA );

				return;

			}

			try {

				int mc = adMcInfo.getMc();
				int us = adMcInfo.getUs();
				String imgType = adMcInfo.getImgType();

				LogPrint.d("onConnect()", "us: " + us);
				LogPrint.d("onConnect()", "mc: " + mc);
				LogPrint.d("onConnect()", "imgType: " + imgType);
				LogPrint.d("onConnect()", "광고 요청 시퀸스: " + pProductModel.getTargetingSequence());

				LogPrint.d("DB에서 캠페인/스크립트 정보를 추가해서 통신 처리한다. - 띠배너이니 'a' 타입이다!");
				
				AdAsyncTask adAsyncTask = new AdAsyncTask(getContext());
				
				// Requests up to MAX_BANNER_COUNT products using the campaign's mc, us and
				// imgType. The listener runs once per request.
				adAsyncTask.connectBannerInfo(pProductModel, "", MAX_BANNER_COUNT, mc, us, imgType, new AdAsyncTask.OnCallbackBannerListener() {

					@Override
					public void onResponse(ArrayList<ProductModel> list, String pTargetingSequence, boolean connectSuccessOrFail) {


						// The branches below still run after this block, so a failed request can
						// also report no-data when the list is empty.
						if (!connectSuccessOrFail) {
							removeAllViews();
							mBannerOpenFailed = true;
							sendFenneraAdDataCallbackFail(FenneraAdResultType.FENNERA_FAIL_RECT_BANNER_UNAVAILABLE);

						}

						LogPrint.d("RectBannerView", "isManualProccess - " + mIsManualProccess);

						// Manual mode only stores the data in mAdDataForCallback and announces it.
						// Nothing is drawn until the host calls showFenneraAd(false).
						if (mIsManualProccess) {

							LogPrint.d("RectBannerView", "광고 수동 노출 처리 시도!");

							// Only a non-empty list counts as loaded, and only then is the data
							// stored for a later showFenneraAd(false).
							if ( list != null && list.size() > 0 ) {

								LogPrint.d("RectBannerView", "수동 :: 광고 데이터가 있습니다.");

								LogPrint.d("RectBannerView", "Registered mIFenneraAdCallback? - " + (mIFenneraAdCallback != null) );

								mAdDataForCallback = new AdDataForCallback(pIsScriptAdType, list, pTargetingSequence);

								if ( mIFenneraAdCallback != null ) {

									mIFenneraAdCallback.onLoadedFenneraAdInfo("a", pIsScriptAdType);
								}
								else {

									FenneraSDK.sendFenneraAdToBroadcastReceiver(mContext, true, "a", mIsManualProccess, FenneraAdResultType.FENNERA_SUCCESS_AD_LOADING, pIsScriptAdType);

								}
							} else {

								LogPrint.debug("RectBannerView() 수동 :: 광고 데이터가 없습니다.");

								// Cleared so that a later showFenneraAd(false) cannot show data
								// from an earlier load.
								mAdDataForCallback = null;

								sendFenneraAdDataCallbackFail(FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA);

							}

						} else {

							LogPrint.d("RectBannerView", "광고 자동 노출 처리 시도!");

							if ( list != null && list.size() > 0 ) {

								showFenneraAd(pIsScriptAdType, list, pTargetingSequence);

							} else {

								sendFenneraAdDataCallbackFail(FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA);

							}

						}

					}

				});

			} catch (Exception e) {

				sendFenneraAdDataCallbackFail(FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA);

				LogPrint.e("onConnect() Exception!", e);

			}

		} else {

			// In script mode nothing is stored. A host that later calls showFenneraAd(true) reads
			// the products from the DB at that point.
			LogPrint.d("RectBannerView", "광고 자동 노출 처리 시도!");
			try {
				if ( mIsManualProccess ) {

					if ( mIFenneraAdCallback != null ) {

						mIFenneraAdCallback.onLoadedFenneraAdInfo("a", pIsScriptAdType);

					} else {

						FenneraSDK.sendFenneraAdToBroadcastReceiver(mContext, true, "a", mIsManualProccess, FenneraAdResultType.FENNERA_SUCCESS_AD_LOADING, pIsScriptAdType);

					}

				} else {

					showFenneraAdNoScriptType(pIsScriptAdType);

				}

			} catch (Exception e) {

				sendFenneraAdDataCallbackFail(FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA);

				LogPrint.e("onConnect() Exception!", e);

			}

		}
	}

	/**
	 * Reads up to NOSCRIPT_BANNER_VIEW_COUNT products from the local DB and shows them with
	 * targeting sequence "SR". The adapter is closed in finally on both success and failure.
	 */
	private void showFenneraAdNoScriptType(boolean pIsScriptAdType) {

		LogPrint.d("비스크립트 상품 타게팅 정보 로드 시작!!!!!!");

		DBAdapter adapter = null;

		try {

			adapter = new DBAdapter(mContext);

			ArrayList<ProductModel> list = adapter.getProductTargetingInfoList(NOSCRIPT_BANNER_VIEW_COUNT);

			// "SR" is one of the codes onConnectViewCount checks, which changes how the view count
			// for these products is reported.
			showFenneraAd(pIsScriptAdType, list, "SR");

		} catch (Exception e) {

			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

			LogPrint.e("showFenneraAdNoScriptType() Exception!", e);

		} finally {

			if ( adapter != null ) {

				adapter.close();
				adapter = null;

			}
		}
	}

	/**
	 * The host's call in manual mode. true reloads products from the DB, and false shows the data
	 * onConnect stored.
	 */
	public void showFenneraAd(boolean pIsScriptAdType) {

		try {

			if ( !pIsScriptAdType ) {

				// Uses the data stored by onConnect in manual mode. If nothing is stored, for
				// example after removeIFenneraAdCallback, the call reports -222.
				showFenneraAd(mAdDataForCallback);

			} else {

				showFenneraAdNoScriptType(pIsScriptAdType);

			}
		} catch(Exception e) {

			LogPrint.e("showFenneraAd() occurred Exception!", e);

		}

	}

	/**
	 * Wraps a freshly loaded list the same way manual mode stores it, so both paths share one
	 * display method.
	 */
	private void showFenneraAd(boolean pIsScriptAdType, ArrayList<ProductModel> list, String pTargetingSequence) {

		AdDataForCallback adDataForCallback = new AdDataForCallback(pIsScriptAdType, list, pTargetingSequence);
		this.showFenneraAd(adDataForCallback);

	}

	private void showFenneraAd(AdDataForCallback pAdDataForCallback) {
		LogPrint.d("RectBannerView", "showFenneraAd(pAdDataForCallback) was called!");

		if ( pAdDataForCallback == null ) {

			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

			LogPrint.d("RectBannerView", "pAdDataForCallback is Null!");

			return;
		}

		try {

			// The flag and the list are set before the frequency update, so a failure in that
			// update does not keep the banner from showing.
			this.mScriptFlag = pAdDataForCallback.isScript();

			this.mListBanner = pAdDataForCallback.getAdProductModelList();

			String gubun = pAdDataForCallback.getGubun();

			LogPrint.d("showFenneraAd() :: gubun >>>>>> ", gubun);

			// A frequency error is only logged, and the display below still runs.
			FrequencyCheck fc = new FrequencyCheck(mContext);

			fc.updateFrequency(gubun);

		} catch (Exception e) {

			LogPrint.d("showFenneraAd(pAdDataForCallback) - 띠배너: 프리퀀시 체크 하던중 Exception 발생! : " + e.toString());

		}

		try {

			if ( mListBanner != null && mListBanner.size() > 0 ) {

				// Clearing the flag lets a timer started after this call run again after an
				// earlier failure.
				mBannerOpenFailed = false;

				// true downloads only the first image before showing, so the banner appears
				// without waiting for the rest.
				onConnectPhotoDownload(mListBanner, true);

			} else {

				sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

				LogPrint.d("광고 목록이 없습니다.");

			}

		} catch (Exception e) {

			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

			LogPrint.e("onInit() :: onReceive() Exception!", e);
		}
	}

	/**
	 * Download bitmap from each of URLs.
	 * @param listBanner The ProductModel ArrayList
	 */
	private void onConnectPhotoDownload(final ArrayList<ProductModel> listBanner, final boolean firstFlag) throws Exception {

		// Runs in two phases. firstFlag true downloads item 0 and shows it, and the show method
		// calls back with false when there are more items. That second phase downloads items 1 and
		// up and then reports how many have bitmaps. For example, with three items and all
		// downloads working, phase one loads index 0 and phase two loads 1 and 2 and reports 3.
		try {

			ImageLoader imageLoader = new ImageLoader(getContext());

			imageLoader.setPhotoSizeFixed(false);

			// doInBackground fetches the bitmaps off the main thread. onPostExecute runs on the
			// main thread, where the views can be changed.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					try {
						if(firstFlag){
							ProductModel model = listBanner.get(0);
							addBannerPhoto(model,imageLoader);
						}else{
							for ( int i = 0; i < listBanner.size(); i++ ) {
								ProductModel model = listBanner.get(i);
								// Index 0 is skipped because the first phase has already
								// downloaded it.
								if(i>0){
									addBannerPhoto(model,imageLoader);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(Void result) {

					try {

						if (listBanner != null) {

							if ( listBanner.size() > 0 ) {

								// The second phase only counts items whose bitmap loaded. Failed
								// downloads stay null and are left out of the report.
								if(!firstFlag) {
									int viewCnt = 0;
									for(ProductModel m : listBanner){
										if(m.getBitmapPhoto()!=null){
											viewCnt++;
										}
									}
									onConnectViewCount(viewCnt);
									return;
								}

								if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {

									if ( mRotationFragment == null ) {

										removeAllViews(); // 안드로이드 버전이 허니콤 이상일 경우 부모 뷰 초기화 처리.

									}

									LogPrint.d("onConnectPhotoDownload()", "안드로이드 버전이 허니콤 이상임. 3D 베너로 초기화 시작.");

									showRotationBanner3D(listBanner.get(0));

								} else {

									removeAllViews(); // 안드로이드 버전이 허니콤 미만일때.

									LogPrint.d("onConnectPhotoDownload()", "안드로이드 버전이 허니콤 미만임. 2D 베너로 초기화 시작.");

									showRotationBanner2D(listBanner.get(0));

								}

								// With a single item, no second phase runs, so the view count is
								// reported here as 1.
								if(listBanner.size() == 1)
									onConnectViewCount(1);

							} else {

								LogPrint.d("리스트 사이즈가 0임...!!!");

							}
						} else {

							LogPrint.d("리스트가 NULL임...!!!");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.execute();

		} catch (Exception e) {

			LogPrint.e("onConnectPhotoDownload() :: Exception!", e);

		}

	}

	private void onConnectViewCount(int viewCount) {

		try {

			String id = "";
			String sc = "";

			// The check is a substring test on the joined text, so any gubun found inside it, such
			// as "SR" or "UM", takes this path. That path sends every shown item's id and site
			// code in one report with a count of 1.
			if(("SR,KL,UM,AD").contains(mListBanner.get(0).getGubun())){
				for(int i=0;i<mListBanner.size();i++){
					ProductModel m = mListBanner.get(i);

					// For example, ids 11, 12 and 13 where only 12 has no bitmap give id "11,13",
					// with the site codes joined the same way.
					if(m.getBitmapPhoto() != null){
						id += m.getId() + ",";
						sc += m.getSiteCode() + ",";
					}
				}
				// When no item has a bitmap, both strings stay empty and are sent as they are.
				if(id.contains(",")){
					 id = id.substring(0,id.length() -1);
					 sc = sc.substring(0,sc.length() -1);

				}

				viewCount = 1;
			}else{
				id = mListBanner.get(0).getId();
				sc = mListBanner.get(0).getSiteCode();
			}

			// 카운트 올려줌......

			AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(mContext, "a");

			AdAsyncTask adAsyncTask = new AdAsyncTask(getContext());

			adAsyncTask.connectClickOrViewCount(mListBanner.get(0), id, sc, adMcInfo.getMc(), "V", viewCount);

			LogPrint.v("띠배너 광고의 view count 올려 줌 - viewCount : " + viewCount);
			LogPrint.v("띠배너 광고의 view count 올려 줌 - adMcInfo.getMc : " + adMcInfo.getMc());
			LogPrint.v("띠배너 광고의 view count 올려 줌 - list.get(0).getId() : " + mListBanner.get(0).getId());
			LogPrint.v("띠배너 광고의 view count 올려 줌 - list.get(0).getSiteCode() : " + mListBanner.get(0).getSiteCode());

			LogPrint.d("띠배너: 노출 카운트 올려줌");

		} catch (Exception e) {
			LogPrint.e("onConnectViewCount() :: Exception!", e);
		}

	}

	/**
	 * Runs on the AsyncTask's background thread and only fills the model's bitmap fields. A
	 * download that fails leaves the field null, and display code skips such items.
	 */
	private void addBannerPhoto(ProductModel model, ImageLoader imageLoader) {
		try {

			LogPrint.d("onLoadRectBannerRotation  doInBackground PhotoURL =  " + model.getBannerPhotoURL());

			model.setBitmapPhoto(imageLoader.getBitmap(model.getBannerPhotoURL()));

			// Only targeting product types also get the second logo.
			if(TargetingUtils.isTargetingProductType(model.getGubun())){

				model.setBitmapLogo2(imageLoader.getBitmap(model.getLogoPhotoURL2()));

				// When the model has no second-logo URL, the icon stored in the DB for the model's
				// URL is used instead.
				if(StringManager.isNullEmpty(model.getLogoPhotoURL2())){

					DBAdapter adapter = null;

					try {

						adapter = new DBAdapter(getContext());

						model.setBitmapLogo2(imageLoader.getBitmap(adapter.getAdIcon(model.getUrl())));

					} catch (Exception e) {

						LogPrint.e("onConnectPhotoDownload() Exception! :: 로고 이미지 로드 시도 최종 실패!", e);

					} finally {

						if(adapter != null){
							adapter.close();
							adapter = null;
						}
					}
				}
			}

		} catch (OutOfMemoryError e) {

			LogPrint.e("onConnectPhotoDownload() OutOfMemoryError!", e);

		} catch (Exception e) {

			LogPrint.e("onConnectPhotoDownload() Exception!", e);

		}
	}

	/**
	 * 노출할 때마다 3D View를 롤링 뷰에 새로 놓는다(replace). -> 3D View가 여러개 놓이는 것을 방지하기 위해.
	 *
	 * @param pProductModel the product model
	 */
	@SuppressLint("NewApi")
	private void showRotationBanner3D(ProductModel pProductModel) {

		try {

			// Clears the 2D views or the server banner before the fragment takes the container.
			removeAllViews();

			FragmentManager fm = mActivity.getFragmentManager();

			FragmentTransaction fragmentTransaction = fm.beginTransaction();

			// Each show puts a new base RotationFragment for the model into this view. replace
			// takes out the fragments already in it first, so fragments do not pile up.
			mRotationFragment = new RotationFragment(mContext, pProductModel, mScriptFlag);

			fragmentTransaction.replace(this.getId(), mRotationFragment);

			// commitAllowingStateLoss does not throw when the Activity has already saved its
			// state, but such a commit may be lost if the Activity is restored.
			fragmentTransaction.commitAllowingStateLoss();

			// The remaining bitmaps start downloading only after the first banner is committed.
			if ( mListBanner != null && mListBanner.size() > 1 ) {
				onConnectPhotoDownload(mListBanner, false);
			}

		} catch (Exception e) {

			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

			LogPrint.e("onLoadRectBannerSingle() Exception!", e);

		}catch(OutOfMemoryError e){

			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );

			LogPrint.e("onLoadRectBannerSingle() OutOfMemoryError!", e);

		}
	}

	/**
	 * ProductModel을 사용하여 애니메이션 효과를 사용하여 베너 이미지를 변경한다. 이방법은 API 11(허니콤 이상 버전)이상
	 * 버전에서만 사용함.
	 *
	 * @param pProductModel the p product model
	 */
	@SuppressLint("NewApi")
	private void addTransitionBanner3D(final ProductModel pProductModel) {
		// Works only after showRotationBanner3D has created mRotationFragment. Before that, every
		// tick only logs.
		try {
			if ( mRotationFragment != null ) {
				if (pProductModel != null) {
					// An item whose bitmap has not loaded yet is skipped on that tick, and the
					// current banner stays on screen.
					if(pProductModel.getBitmapPhoto()!=null){

						// With an empty back stack, a new fragment for the model is committed
						// through FragmentTransactionExtended using mRotationMode. Otherwise the
						// base fragment takes the model and the back stack is popped.
						if(mActivity.getFragmentManager().getBackStackEntryCount() == 0){

							Fragment secondFragment = new RotationFragment(mContext, pProductModel, mScriptFlag);

							FragmentManager fm = mActivity.getFragmentManager();

							FragmentTransaction fragmentTransaction = fm.beginTransaction();

							FragmentTransactionExtended fragmentTransactionExtended = FragmentTransactionExtended.getInstance(fragmentTransaction, secondFragment, this.getId());

							fragmentTransactionExtended.addTransition(mRotationMode);

							fragmentTransactionExtended.commit();

						} else {
							mRotationFragment.setProductModel(pProductModel);
							mRotationFragment.setScriptFlag(mScriptFlag);
							mActivity.getFragmentManager().popBackStack();
						}

					} else {
						LogPrint.line();
						LogPrint.d("Bitmap이 NULL임...!!!! banner URL", pProductModel.getBannerPhotoURL());
					}

				} else {
					LogPrint.d("ProductModel이 NULL임..!!!");
				}
			} else {
				LogPrint.d("RotationFragment가 NULL임..!!!");
			}
		} catch (Exception e) {
			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );
			LogPrint.e("addTransitionBanner3D() :: Exception!", e);
		}
	}

	/**
	 * 최초 1회만 이미지뷰를 로테이션 뷰에 추가하고, 그다음 데이터가 있는 경우 2번째 샷 이상 모두 이미지 변경은 setImageBitmap()으로
	 * 대체 한다.
	 *
	 * @param pProductModel the p product model
	 */
	private void showRotationBanner2D(ProductModel pProductModel) {
		try {
			setPhotoBitmap2DOnly(pProductModel);
			// Same second-phase download as in the 3D path, started once the first item is drawn.
			if ( mListBanner != null && mListBanner.size() > 1 ) {
				onConnectPhotoDownload(mListBanner, false);
			}
		} catch (Exception e) {
			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );
			LogPrint.e("showRotationBanner2D() Exception!", e);
		} catch(OutOfMemoryError e) {
			sendFenneraAdDataCallbackFail( FenneraAdResultType.FENNERA_FAIL_NO_AD_DATA );
			LogPrint.e("showRotationBanner2D() OutOfMemoryError!", e);
		}

	}

	public void addTransitionBanner2D(ProductModel model) {

		setPhotoBitmap2DOnly(model);

	}

	private void setPhotoBitmap2DOnly(final ProductModel pProductModel) {
		try {
			// Each call captures its own model, so clicks on the product views open the item shown
			// now.
			final OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					TargetingUtils.onWebSiteOpen(mContext, pProductModel, mScriptFlag, "a");

				}
			};
			if (pProductModel != null) {
				if ( pProductModel.getBitmapPhoto() != null ) {
					
					// Targeting products use the inflated title, price and logo layout. Other
					// types use a single full-width image.
					if ( TargetingUtils.isTargetingProductType(pProductModel.getGubun()) ) { // 타게팅 상품 타입일 경우

						if ( mSectionProduct == null ) {
							mSectionProduct = (RelativeLayout) mActivity
									.getLayoutInflater().inflate(
											R.layout.view_banner_type_01, null);

							// Adding at the end places the view above any earlier children of this
							// layout.
							this.addView(mSectionProduct, this.getChildCount());

						}

						mSectionProduct.setVisibility(View.VISIBLE);
						
						if ( mFitWidthImageView != null ) {
							mFitWidthImageView.setVisibility(View.GONE);
						}

						ImageView ivPhoto = (ImageView) mSectionProduct
								.findViewById(R.id.photo_default_00);
						ImageView ivLogo = (ImageView) mSectionProduct
								.findViewById(R.id.photo_logo);

						TextView tvTitle = (TextView) mSectionProduct
								.findViewById(R.id.text_title_00);
						TextView tvPrice = (TextView) mSectionProduct
								.findViewById(R.id.text_price_00);

						tvTitle.setText(pProductModel.getTitle());
						
						// A price of exactly "0" hides the price view. Any other value is
						// formatted by replacePrice.
						if (!"0".equals(pProductModel.getPrice())) { // 가격이"0" 일때는 가격 미표시
							tvPrice.setVisibility(View.VISIBLE);
							tvPrice.setText(TargetingUtils.replacePrice(pProductModel.getPrice()));
						} else {
							tvPrice.setVisibility(View.GONE);
						}

						if ( pProductModel.getBitmapPhoto() != null ) {
							ivPhoto.setImageBitmap(pProductModel
									.getBitmapPhoto());
						}

						if ( pProductModel.getBitmapLogo2() != null ) {
							ivLogo.setImageBitmap(pProductModel
									.getBitmapLogo2());
						}

						mSectionProduct.setOnClickListener(onClickListener);
						ivPhoto.setOnClickListener(onClickListener);
						tvTitle.setOnClickListener(onClickListener);
						tvPrice.setOnClickListener(onClickListener);

					} else {

						// Created only once, with the click listener attached at creation. Later
						// calls only swap the bitmap and visibility.
						if ( mFitWidthImageView == null ) {

							mFitWidthImageView = new FitWidthImageView(mContext);
							android.widget.RelativeLayout.LayoutParams layoutParams = new LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									getResources().getDimensionPixelOffset(R.dimen.rect_banner_height));

					    	mFitWidthImageView.setLayoutParams(layoutParams);

					    	mFitWidthImageView.setAdjustViewBounds(true);

					    	mFitWidthImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					    	mFitWidthImageView.setOnClickListener(onClickListener);

					    	this.addView(mFitWidthImageView,
									this.getChildCount());
							
						}

						if ( pProductModel.getBitmapPhoto() != null ) {
							mFitWidthImageView.setImageBitmap(pProductModel.getBitmapPhoto());
						}

						mFitWidthImageView.setVisibility(View.VISIBLE);
						
						if ( mSectionProduct != null ) {
							mSectionProduct.setVisibility(View.GONE);
						}
						
					}

				} else {
					LogPrint.line();
					LogPrint.d("Bitmap이 NULL임...!!!! banner URL", pProductModel.getBannerPhotoURL());
				}
			} else {
				LogPrint.d("Model이 NULL임...!!!");
			}
		} catch (Exception e) {
			LogPrint.e("setPhotoBitmap() Exception!", e);
		}catch (OutOfMemoryError e) {
			LogPrint.e("setPhotoBitmap() OutOfMemoryError!", e);
		}
		
	}

	public void startRotationTimer() {
		startRotationTimer(false);
	}

	/**
	 * Animation 변경 동작을 시작하는 매소드임.
	 *
	 * @param directRunFlag Runnable의 동작을 즉시 실행할 것인지 지연 시간을 두고 실행 할 지 결정.
	 *        true = 지연시간을 두지 않고 즉시 동작
	 *        false = 지연시간을 설정한 후 동작
	 */
	public void startRotationTimer(final boolean directRunFlag){
		// Does not show the first item; that is done by the download phase. The timer only
		// advances from the current index.
		LogPrint.d("베너 롤링 타이머 시작...!!!");
		try {
			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one, such as the main thread.
			if(mHandler == null){
				mHandler = new Handler();
			}
			// A running timer is left as it is, so a second call changes nothing, not even
			// directRunFlag.
			if(mTimeRunnable == null){
				mTimeRunnable = new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						try {
							// mBannerOpenFailed is set by sendFenneraAdDataCallbackFail and cleared
							// by a show that has products. After a failure, rolling stops at the
							// next tick.
							if (mBannerOpenFailed)
							{
								stopRotationTimer();

							} else {

								// The index advances before drawing, so the first tick shows index
								// 1. With three items, the ticks show 1, 2, 0, 1 and so on.
								mRotationImageIndex++;

								mRefereshTimeSub+=BANNER_ROLLING_DELAY_MILLIS;

								if ( mListBanner != null ) {

									if ( mRotationImageIndex >= mListBanner.size() ) {
										mRotationImageIndex = 0;
									}
								}

								if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {

									if ( mListBanner != null ) {

											addTransitionBanner3D(mListBanner.get(mRotationImageIndex));

									}
								} else {

									if ( mListBanner != null ) {
										addTransitionBanner2D(mListBanner.get(mRotationImageIndex));
									}
								}

								// With the minimum delay of 120000, the 25th tick (125000 ms
								// summed) is the first to refresh, since 24 ticks reach exactly
								// 120000 and the test is strictly greater. A delay of 0 refreshes
								// on every tick.
								if ( mRefereshTimeSub > getRectBannerRefreshDelayed() )
									refreshBanner();

								// If stopRotationTimer ran during this tick, both fields are null
								// and the runnable does not post itself again.
								if (mHandler != null && mTimeRunnable != null) {
										mHandler.postDelayed(mTimeRunnable, BANNER_ROLLING_DELAY_MILLIS);
								}

							}
						} catch (Exception e) {
							LogPrint.e("startRotationTimer() Exception!", e);
						}
					}
				};

				// false waits one full rolling delay before the first tick, and true runs it on
				// the next Handler cycle.
				if ( !directRunFlag ) {
					mHandler.postDelayed(mTimeRunnable, BANNER_ROLLING_DELAY_MILLIS);
				}
				else {
					mHandler.post(mTimeRunnable);
				}
			}
		} catch (Exception e) {
			LogPrint.e("startRotationTimer() Exception!", e);
		}

	}

	private void refreshBanner() {
		LogPrint.d("refreshBanner()", "일정 시간 주기로 베너를 갱신한다.");

		// Resetting the sum makes the next refresh wait a full delay again.
		mRefereshTimeSub = 0;

		SpManager.setBoolean(mContext, "Key.FENNERA_RECT_BANNER_REFRESH", true);

		// onInit rebuilds the server banner, but the timer keeps running over the same
		// mListBanner.
		onInit();

	}

	private void stopRotationTimer() {
		LogPrint.d("베너 롤링 타이머 종료...!!!");
		try {
			// The runnable is removed before both references are dropped, so no post is left
			// queued. mRotationImageIndex and mRefereshTimeSub are not reset, so a restart
			// continues from the same position and time.
			if (mHandler != null) {
				mHandler.removeCallbacks(mTimeRunnable);
				mHandler = null;
			}

			if (mTimeRunnable != null) {
				mTimeRunnable = null;
			}
		} catch (Exception e) {
			LogPrint.e("stopRotationTimer() Exception!", e);
		}
	}

	/**
	 * Shared by every failure path. It clears the views, stops rolling and sends exactly one
	 * report with type "a", either to the callback or as a broadcast.
	 */
	private void sendFenneraAdDataCallbackFail(int pResCode) {

		LogPrint.debug("광고 노출에 실패하였습니다 ErrCode -> " + pResCode);

		// Set before the try, so even if clearing or reporting throws, the timer and onPause still
		// treat the banner as failed.
		mBannerOpenFailed = true;

		try {
			removeAllViews();

			stopRotationTimer();

			if ( mIFenneraAdCallback != null ) {

				mIFenneraAdCallback.onFailedFenneraAdInfo("a", pResCode, mScriptFlag);

			} else {

				FenneraSDK.sendFenneraAdToBroadcastReceiver(mContext, false, "a", mIsManualProccess, pResCode, mScriptFlag);

			}

		} catch (Exception e) {

			LogPrint.e("sendFenneraAdDataCallbackFail() Exception!", e);

		}

	}

	/**
	 * 픽셀에 따라 문자열 추출 메소드.
	 */
	public String breakText(Paint textPaint, String strText, int breakWidth) {

		// Splits the text into lines that each fit breakWidth pixels, measuring forward with
		// Paint.breakText, and joins them with newlines.
		StringBuilder sb = new StringBuilder();
		int endValue = 0;

		do {
			endValue = textPaint.breakText(strText, true, breakWidth, null);

			// breakText returns 0 for empty remaining text, and also when breakWidth cannot fit a
			// single character, which ends the loop.
			if (endValue > 0) {

				sb.append(strText.substring(0, endValue));
				sb.append("\n");

				strText = strText.substring(endValue);

			}

		} while (endValue > 0);

		// An empty input, or a width too small for one character, gives "".
		if (sb.length() == 0) {
			return "";
		}

		// Removes the newline appended after the last line. For example, "ab\ncd\n" becomes
		// "ab\ncd".
		return sb.toString().substring(0, sb.length() - 1);
	}

}
