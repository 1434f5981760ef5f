/*
 * Runs one HTTP request per instance on a background thread and hands the JSON reply to a typed
 * callback. A caller builds the task with a Context, then calls exactly one connect method, which
 * sets mURL, appends to mNameValuePairs, stores its listener, records a mode in mModeIndex and
 * calls execute(). doInBackground passes the URL and parameters to HttpConnecter. onPostExecute,
 * on the main thread, switches on mModeIndex to a private handler that parses the reply, may save
 * values through SpManager or DBAdapter, and calls the listener. Since an AsyncTask can be
 * executed only once, each instance serves a single connect call.
 */
package com.fennera.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.fennera.manager.HttpConnecter;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAsyncTask extends AsyncTask<Object, ProgressBar, JSONObject> {

	/**
	 * Mode values stored in mModeIndex by the connect methods and read by onPostExecute to pick
	 * the response handler. MODE_BANNER_CONVERSION and MODE_BANNER_VIEW_CLICK_COUNT have no case
	 * there, so their replies are fetched but never parsed or reported.
	 */
	public static final int MODE_LIST 				= 0;
	public static final int MODE_BANNER_TARGETING_INFO 	= 1;
	public static final int MODE_BANNER_CONVERSION 		= 2;
	public static final int MODE_BANNER_VIEW_CLICK_COUNT 	= 3;
	public static final int MODE_BANNER_OPEN_TYPE 			= 4;
	public static final int MODE_BANNER_VIEW_COUNT_DIRECT 	= 5;
	public static final int MODE_RETARGETING_URL_AND_PATTERN = 6;
	public static final int MODE_APP_INFO					= 7;
	public static final int MODE_PRODUCT_PARSING			= 8;
	public static final int MODE_PRODUCT_PARSING_PCODE		= 9;
	public static final int MODE_MC_AD_TYPE				= 10;
	public static final int MODE_PATTERN_PARSING			= 11;
	public static final int MODE_ADBANNER_WEBAPI			= 12;
	
	/**
	 * Stays -1 until a connect method runs. -1 matches no case in onPostExecute, so a task started
	 * any other way calls no listener.
	 */
	private int mModeIndex = -1;
	private Context mContext = null;
	
	private HttpConnecter mHttpConnecter = null;
	/**
	 * Request parameters collected by the connect methods and read once in doInBackground. Entries
	 * only accumulate, so a second connect call on the same instance would append to the first
	 * call's pairs.
	 */
	private List<NameValuePair> mNameValuePairs = null;
	private String mURL = null;
	private String mCookie = null;
	
	/**
	 * Only the listener for the chosen mode is set. Every handler null-checks its listener, so
	 * passing null simply drops the result.
	 */
	private OnCallbackListListener mOnCallbackListListener = null;
	private OnCallbackBannerListener mOnCallbackBannerListener = null;
	private OnCallbackBannerOpenTypeListener mOnCallbackBannerOpenTypeListener = null;
	private OnCallbackViewCountDirectListener mOnCallbackViewCountDirectListener = null;
	private OnCallbackParsingRetargetingPattern mOnCallbackParsingRetargetingPattern = null;
	private OnCallbackProductParsingListener mOnCallbackProductParsingListener = null;
	private OnCallbackDefaultObjectListener mOnCallbackDefaultObjectListener = null;
	private OnCallbackProductParsingPcodeListener mOnCallbackProductParsingPcodeListener = null;
	private OnCallbackMcAdInfoList mOnCallbackMcAdInfoList = null;
	private OnCallbackParsingParameterPattern mOnCallbackParsingParameterPattern = null;
	
	/**
	 * The connector and the empty parameter list are created here, so every connect method can
	 * append without null checks.
	 */
	public AdAsyncTask(Context context) {
		this.mContext = context;
		
		this.mHttpConnecter = new HttpConnecter();
		this.mNameValuePairs = new ArrayList<NameValuePair>();
	}
	
	
	/**
	 * Sends the stored media code under "id" to the same path that connectList uses. The reply is
	 * treated as a list of per-media ad settings and handled by setMcAdTypeInfo.
	 */
	public void connectMcAdTypeList(OnCallbackMcAdInfoList pOnCallbackMcAdInfoList){
		mURL = "/servlet/memberParsing";
		mOnCallbackMcAdInfoList = pOnCallbackMcAdInfoList;
		mNameValuePairs.add(new BasicNameValuePair("id", SpManager.getString(mContext, "com.fennera.sdk.MediaCode")));
		mModeIndex = MODE_MC_AD_TYPE;
		execute();
		
	}
	
	/**
	 * Adds no parameters. The whole reply object is handed back unchanged through
	 * setAdBannerWebApi.
	 */
	public void connectAdBannerWebAPI(String _url, OnCallbackDefaultObjectListener pOnCallbackDefaultObjectListener){
		this.mURL = _url;
		this.mOnCallbackDefaultObjectListener = pOnCallbackDefaultObjectListener;
		mModeIndex = MODE_ADBANNER_WEBAPI;

		execute();
	}
	
	/**
	 * 연결 요청 메쏘드(모바일에 있는 도메인 가져오기)
	 */
	public void connectList(OnCallbackListListener callbackListListener) {
		// This path is passed to HttpConnecter as is. No parameters are added, so the request
		// carries only the URL.
		this.mURL = "/servlet/memberParsing";

		this.mOnCallbackListListener = callbackListListener;
		
		mModeIndex = MODE_LIST;
		
		execute();
	}
	
	/**
	 * 앱 정보(파싱 서버 경로) 가져오기
	 * @param mediaCodes 현재 설치되어 있는 앱들의 mediacode
	 */
	public void connectAppInfo(String mediaCodes, OnCallbackDefaultObjectListener onCallbackListener){
		
		// This listener is shared with connectAdBannerWebAPI. For this mode, setJsonAppInfo passes
		// it the "parsname" string on success.
		this.mOnCallbackDefaultObjectListener = onCallbackListener;
		
		this.mURL = "http://app-links.example/app/get_member_link.php";
		
		// mediaCodes is sent as given, without URL encoding. Combining several codes into this one
		// string is left to the caller.
		this.mNameValuePairs.add(new BasicNameValuePair("mc", mediaCodes));
		this.mNameValuePairs.add(new BasicNameValuePair("apptype", "a"));
		
		mModeIndex = MODE_APP_INFO;
		
		this.execute();
	}
	
	/**
	 * 리타게팅에 사용되는 파싱 서버 주소 및 패턴 가져오기
	 * @param pOnCallbackParsingRetargetingPattern 
	 */
	public void connectRetargetingURLAndPattern(OnCallbackParsingRetargetingPattern pOnCallbackParsingRetargetingPattern) {
		this.mOnCallbackParsingRetargetingPattern  = pOnCallbackParsingRetargetingPattern;
		
		// The target URL is the "parsname" value saved in SpManager. The parsing-server requests
		// below depend on that value having been stored first, for example from the connectAppInfo
		// result.
		this.mURL = SpManager.getString(mContext, "parsname");
		
		// The "action" pair picks the server operation. On success the handler saves the returned
		// URL and pattern into SpManager rather than passing them to the listener.
		this.mNameValuePairs.add(new BasicNameValuePair("action", "retargetingUrlAndPattern"));
		
		mModeIndex = MODE_RETARGETING_URL_AND_PATTERN;
		
		this.execute();
	}
	
	/**
	 * 파라미터 파싱 패턴 가져오기 (상품코드)
	 * @param pOnCallbackParsingParameterPattern
	 */
	public void connectParameterParsingPattern(OnCallbackParsingParameterPattern pOnCallbackParsingParameterPattern){
		this.mOnCallbackParsingParameterPattern  = pOnCallbackParsingParameterPattern;
		
		this.mURL = SpManager.getString(mContext, "parsname");
		
		// Only the result flag reaches the listener. The pattern itself is saved by
		// setParameterParsingPattern under "parameterParsingPattern".
		this.mNameValuePairs.add(new BasicNameValuePair("action", "patternParsing"));
		
		mModeIndex = MODE_PATTERN_PARSING;
		
		this.execute();
	}
	
	/**
	 * 상품 정보 파싱 요청 시작
	 * @param mainURL 메인 URL
	 * @param productURL 상품 URL
	 * @param onCallbackProductParsingListener
	 */
	public void connectProductParsing(String mainURL, String productURL, OnCallbackProductParsingListener onCallbackProductParsingListener) {
		this.mOnCallbackProductParsingListener = onCallbackProductParsingListener;
		
		this.mURL = SpManager.getString(mContext, "parsname");
		
		// Both URLs are percent-encoded before being added. UTF-8 support is required by the Java
		// platform, so the catch should not run in practice. If it did, the pairs would be missing
		// but the request would still go out.
		try {
			this.mNameValuePairs.add(new BasicNameValuePair("mainURL", URLEncoder.encode(mainURL, "UTF-8")));
			this.mNameValuePairs.add(new BasicNameValuePair("productURL", URLEncoder.encode(productURL, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectProductParsing() :: UnsupportedEncodingException", e);
		}
		
		this.mModeIndex = MODE_PRODUCT_PARSING;
		
		this.execute();
	}
	
	public void connectProductParsingPcode(String productURL, OnCallbackProductParsingPcodeListener onCallbackProductParsingPcodeListener) {
		this.mOnCallbackProductParsingPcodeListener = onCallbackProductParsingPcodeListener;
		
		this.mURL = SpManager.getString(mContext, "parsname");
		
		try {
			// URLEncoder turns spaces into '+'. The replaceAll switches them to "%20", so "a b"
			// becomes "a+b" and then "a%20b".
			this.mNameValuePairs.add(new BasicNameValuePair("productURL", URLEncoder.encode(productURL, "UTF-8").replaceAll("\\+", "%20")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectProductParsingPcode() :: UnsupportedEncodingException", e);
		}
		
		// Unlike connectProductParsing, this request names its server operation explicitly with an
		// "action" pair.
		this.mNameValuePairs.add(new BasicNameValuePair("action", "ParsingProductPcode"));
		
		this.mModeIndex = MODE_PRODUCT_PARSING_PCODE;
		
		this.execute();
	}
	
	/**
	 * 상품 추천 정보 가져오기(타게팅 정보)
	 */
	public void connectBannerInfo(ProductModel data, String sequence, int adCnt, int mc, int us, final String imgType, OnCallbackBannerListener callbackBannerListener) {
		// Builds the targeting request from the ProductModel and the media settings. The reply is
		// parsed by setBannerTargetingJsonList into a product list, the first item's ad type, and
		// a banner state flag.
		this.mURL = "http://ad-api.example/servlet/adbnSdkApi";
		
		this.mOnCallbackBannerListener = callbackBannerListener;
		
		this.mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mc)));
		this.mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
		this.mNameValuePairs.add(new BasicNameValuePair("uid", data.getId()));
		this.mNameValuePairs.add(new BasicNameValuePair("pcode", data.getPcode()));
		try {
			// A null keyword is sent as an empty string. Otherwise it is encoded the same way as
			// in connectProductParsingPcode, with '+' replaced by "%20".
			this.mNameValuePairs.add(new BasicNameValuePair("kwd", (data.getKeyword() != null?URLEncoder.encode(data.getKeyword(), "UTF-8").replaceAll("\\+", "%20"):"")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectBannerInfo() Exception!", e);
		}
		this.mNameValuePairs.add(new BasicNameValuePair("url", data.getUrl()));
		this.mNameValuePairs.add(new BasicNameValuePair("addViewCnt", sequence));
		// -1 means no count and is sent as an empty value. For example, adCnt 3 is sent as "3",
		// while -1 is sent as "".
		this.mNameValuePairs.add(new BasicNameValuePair("adCnt", (adCnt != -1?adCnt+"":"")));
		try {
			this.mNameValuePairs.add(new BasicNameValuePair("next", URLEncoder.encode(data.getTargetingSequence(), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			LogPrint.e("connectBannerInfo() Exception!", e);
		}
		this.mNameValuePairs.add(new BasicNameValuePair("us", String.valueOf(us)));
		this.mNameValuePairs.add(new BasicNameValuePair("imgType", imgType));
		this.mNameValuePairs.add(new BasicNameValuePair("sc", data.getSiteCode()));
		
		this.mModeIndex = MODE_BANNER_TARGETING_INFO;
		
		this.execute();
	}
	
	/**
	 * 구매 전환 전송 메쏘드
	 * @param adModel 전환 대상 광고
	 * @param conversionTime 0(ctype 1), 1(ctype 24), 2(ctype 7)
	 */
	public void connectConversion(AdModel adModel,int conversionTime) {
		if(adModel == null) {
			LogPrint.d("컨버젼 API 연결시 adModel NULL");
			return;
		}
		
		this.mURL = "http://ad-api.example/servlet/SdkConversion";
		this.mNameValuePairs.add(new BasicNameValuePair("mc", SpManager.getString(mContext, "com.fennera.sdk.MediaCode")));
		this.mNameValuePairs.add(new BasicNameValuePair("uid", adModel.getId()));
		this.mNameValuePairs.add(new BasicNameValuePair("sc", adModel.getSiteCode()));
		this.mNameValuePairs.add(new BasicNameValuePair("pcode", adModel.getPcode()));
		this.mNameValuePairs.add(new BasicNameValuePair("gb", "SR"));
		
		// An unknown conversionTime matches the default branch, and the request is sent with no
		// "ctype" pair at all.
		switch (conversionTime) {
		case Key.CONVERSION_TIME_ONE_HOUR:
			this.mNameValuePairs.add(new BasicNameValuePair("ctype", "1"));
			break;

		case Key.CONVERSION_TIME_24_HOURS:
			this.mNameValuePairs.add(new BasicNameValuePair("ctype", "24"));
			break;
			
		case Key.CONVERSION_TIME_7_DAYS:
			this.mNameValuePairs.add(new BasicNameValuePair("ctype", "7"));
			break;

		default:
			break;
		}
		
		this.mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
		
		// No handler exists for this mode in onPostExecute, so the conversion reply is fetched but
		// not read.
		this.mModeIndex = MODE_BANNER_CONVERSION;
		
		this.execute();
	}
	
	/**
	 * 클릭, 뷰 카운트 적용 메소드
	 * @param data 광고 객체
	 * @param mc 미디어 코드
	 * @param type 카운트 유형 (뷰는 'V')
	 */
	public void connectClickOrViewCount(ProductModel data, int mc, String type) {
		// Shorthand that takes uid and sc from the model and always sends an addViewCnt of 1.
		connectClickOrViewCount(data, data.getId(), data.getSiteCode(), mc, type, 1);
	}
	public void connectClickOrViewCount(ProductModel data,String uid, String sc, int mc, String type, int pAddViewCnt) {

		
		// The whole build-and-execute sequence sits inside the try. A null data or context, or an
		// IllegalStateException from executing the task a second time, is logged here instead of
		// reaching the caller.
		try {
			this.mURL = "http://ad-api.example/servlet/SdkCount";
			this.mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mc)));
			this.mNameValuePairs.add(new BasicNameValuePair("uid", uid));
			this.mNameValuePairs.add(new BasicNameValuePair("sc", sc));
			this.mNameValuePairs.add(new BasicNameValuePair("pcode", data.getPcode()));
			this.mNameValuePairs.add(new BasicNameValuePair("type", type));
			this.mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			this.mNameValuePairs.add(new BasicNameValuePair("adgubun", data.getGubun()));
			// The device UUID is always sent under "deviceKey". isNullEmptyReplace substitutes ""
			// when no UUID is available.
			String deviceId = StringManager.getDeviceUUID(mContext.getApplicationContext());
			this.mNameValuePairs.add(new BasicNameValuePair("deviceKey", StringManager.isNullEmptyReplace(deviceId, "")));
			this.mNameValuePairs.add(new BasicNameValuePair("addViewCnt", String.valueOf(pAddViewCnt)));
			
			// This mode has no handler in onPostExecute, so the count request is fire-and-forget.
			this.mModeIndex = MODE_BANNER_VIEW_CLICK_COUNT;
			
			this.execute();
		} catch (Exception e) {
			LogPrint.e("connectClickOrViewCount() Exception!", e);
		}
	}
	
	public void connectBannerOpenType(OnCallbackBannerOpenTypeListener onCallbackBannerOpenTypeListener) {
		try {
			this.mURL = "http://ad-api.example/servlet/memberParsing";
			
			this.mOnCallbackBannerOpenTypeListener = onCallbackBannerOpenTypeListener;
			
			// The reply's "checkedType" field is split by setBannerOpenType into three on/off
			// flags.
			this.mNameValuePairs.add(new BasicNameValuePair("check", "true"));
			this.mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			
			mModeIndex = MODE_BANNER_OPEN_TYPE;
			
			this.execute();
		} catch (Exception e) {
			LogPrint.e("connectClickOrViewCount() Exception!", e);
		}
	}
	
	/**
	 * 뷰 카운트를 바로 적용하는 메소드
	 * @param data ProductModel 광고 객체
	 * @param mc 미디어 코드
	 * @param addMedia 미디어 코드 카운트 더하기		true or false
	 * @param callbackViewCountListener 콜백 리스너
	 */
	public void connectViewCountDirect(ProductModel data, int mc, boolean addMedia, OnCallbackViewCountDirectListener callbackViewCountListener) {
		try {
			this.mURL = "http://ad-api.example/servlet/SdkCount";
			this.mNameValuePairs.add(new BasicNameValuePair("mc", String.valueOf(mc)));
			this.mNameValuePairs.add(new BasicNameValuePair("uid", data.getId()));
			this.mNameValuePairs.add(new BasicNameValuePair("pcode", data.getPcode()));
			this.mNameValuePairs.add(new BasicNameValuePair("sc", data.getSiteCode()));
			this.mNameValuePairs.add(new BasicNameValuePair("type", "V"));
			this.mNameValuePairs.add(new BasicNameValuePair("product", "mba"));
			this.mNameValuePairs.add(new BasicNameValuePair("adgubun", data.getGubun()));
			// true is sent as "1" and false as "0". Unlike connectClickOrViewCount, the type is
			// fixed to "V" and addViewCnt to "1".
			this.mNameValuePairs.add(new BasicNameValuePair("addMedia", (addMedia?"1":"0")));
			String deviceId = StringManager.getDeviceUUID(mContext.getApplicationContext());
			this.mNameValuePairs.add(new BasicNameValuePair("deviceKey", StringManager.isNullEmptyReplace(deviceId, "")));
			this.mNameValuePairs.add(new BasicNameValuePair("addViewCnt", "1"));
			
			this.mOnCallbackViewCountDirectListener = callbackViewCountListener;
			
			this.mModeIndex = MODE_BANNER_VIEW_COUNT_DIRECT;
			
			this.execute();
		} catch (Exception e) {
			LogPrint.e("connectClickOrViewCount() Exception!", e);
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(ProgressBar... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected JSONObject doInBackground(Object... params) {
		// This runs on the worker thread. A null result is possible, and every handler in
		// onPostExecute treats null as failure.
		JSONObject jsonObject = mHttpConnecter.getTypeConnect(mURL,mNameValuePairs);
		
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		// This runs on the main thread, so listeners may touch the UI. The handler is chosen only
		// by the mode the single connect call set.
		switch (mModeIndex) {
		case MODE_LIST: {
			setAdJsonList(jsonObject);
		}	
			break;
			
		case MODE_BANNER_TARGETING_INFO: {
			setBannerTargetingJsonList(jsonObject);
		}
			break;
		
		case MODE_BANNER_OPEN_TYPE: {
			setBannerOpenType(jsonObject);
		}
			break;
	
		case MODE_BANNER_VIEW_COUNT_DIRECT: {
			setViewCountDirect(jsonObject);
		}
			break;
			
		case MODE_RETARGETING_URL_AND_PATTERN: {
			setRetargetingUrlAndPattern(jsonObject);
		}
			break;
			
		case MODE_PRODUCT_PARSING: {
			setJsonProductParsing(jsonObject);
		}
			break;
		
		case MODE_APP_INFO: {
			setJsonAppInfo(jsonObject);
		}
			break;
			
		case MODE_PRODUCT_PARSING_PCODE: {
			setJsonProductParsingPcode(jsonObject);
		}
			break;
			
		case MODE_MC_AD_TYPE:{
			LogPrint.d("onPostExecute()", "MODE_MC_AD_TYPE - jsonObject: "+jsonObject);
			setMcAdTypeInfo(jsonObject);
		}
			break;
			
		case MODE_PATTERN_PARSING:{
			LogPrint.d("onPostExecute()", "MODE_PATTERN_PARSING - jsonObject: "+jsonObject);
			setParameterParsingPattern(jsonObject);
		}
			break;
		case MODE_ADBANNER_WEBAPI: {
			LogPrint.d("onPostExecute()", "MODE_ADBANNER_WEBAPI - jsonObject: "+jsonObject);
			setAdBannerWebApi(jsonObject);
		} break;
		default:
			break;
		}
		
	}
	
	private void setJsonProductParsing(JSONObject jsonObject) {
		if(jsonObject != null) {
			
			String mainURL;
			String productURL = "";
			String price = "";
			String goodsCode = "";
			String category = "";
			String title ="";
			boolean stateFlag = false;
			
			try {
				// A missing or null "result" counts as false. Even when "data" holds valid fields,
				// a false result makes the listener receive the all-empty failure response.
				stateFlag = jsonObject.isNull("result")?false:jsonObject.getBoolean("result");
				
				LogPrint.d("setJsonProductParsing()", "stateFlag - "+stateFlag);
				
				// get throws JSONException when "data" is absent. That lands in the catch below,
				// which reports failure.
				Object objJson = jsonObject.get("data");
				if(objJson instanceof JSONObject) {
					LogPrint.d("setJsonProductParsing()", "data is JSONObject ! ");
					JSONObject data = (jsonObject.isNull("data"))?null:jsonObject.getJSONObject("data");
					
					if(data != null) {
						LogPrint.d("setJsonProductParsing()", "data is NOT Null ! :: data - "+data.toString());
						
						price 		= (data.isNull("price")?"":data.getString("price"));
						// The value delivered as mainURL comes from the reply's "photoURL" field,
						// not "mainURL".
						mainURL 	= (data.isNull("photoURL")?"":data.getString("photoURL"));
						title 		= (data.isNull("title")?"":data.getString("title"));
						goodsCode 	= (data.isNull("goodsCode")?"":data.getString("goodsCode"));
						productURL 	= (data.isNull("productURL")?"":data.getString("productURL"));
						category 	= (data.isNull("category")?"":data.getString("category"));
						
						if(stateFlag) {
							if(mOnCallbackProductParsingListener != null)
								mOnCallbackProductParsingListener.onResponse(true, mainURL, title, price, goodsCode, productURL, category);
						}
						else {
							if(mOnCallbackProductParsingListener != null)
								mOnCallbackProductParsingListener.onResponse(false, "", "", "", "", "", "");
						}
					}
					else {
						if(mOnCallbackProductParsingListener != null)
							mOnCallbackProductParsingListener.onResponse(false, "", "", "", "", "", "");
					}
				}
				else {
					LogPrint.d("setJsonProductParsing()", "data is NOT JSONObject ! ");
					
					if(mOnCallbackProductParsingListener != null)
						mOnCallbackProductParsingListener.onResponse(false, "", "", "", "", "", "");
				}
			} catch (JSONException e) {
				LogPrint.e("setJsonProductParsing() Exception!", e);
				
				if(mOnCallbackProductParsingListener != null)
					mOnCallbackProductParsingListener.onResponse(false, "", "", "", "", "", "");
			}
		}
		else {
			LogPrint.d("setJsonProductParsing()", "jsonObject is Null! ");
			
			if(mOnCallbackProductParsingListener != null)
				mOnCallbackProductParsingListener.onResponse(false, "", "", "", "", "", "");
		}
	}
	
	private void setJsonProductParsingPcode(JSONObject jsonObject) {
		if(jsonObject != null) {
			
			boolean stateFlag = false;
			String pCode = "";
			String goodsCode = "";
			
			try {
				stateFlag = jsonObject.isNull("result")?false:jsonObject.getBoolean("result");
				
				// "data" must be a JSON object. A string, array or JSON null in that field takes
				// the failure branch.
				Object objJson = jsonObject.get("data");
				if(objJson instanceof JSONObject) {
					JSONObject data = jsonObject.getJSONObject("data");
					
					pCode = (data.isNull("pcode")?"":data.getString("pcode"));
					goodsCode = (data.isNull("goodsCode")?"":data.getString("goodsCode"));
					
					if(stateFlag) {
						if(mOnCallbackProductParsingPcodeListener != null)
							mOnCallbackProductParsingPcodeListener.onResponse(true, pCode, goodsCode);
					}
					else {
						if(mOnCallbackProductParsingPcodeListener != null)
							mOnCallbackProductParsingPcodeListener.onResponse(false, "", "");
					}
				}
				else {
					if(mOnCallbackProductParsingPcodeListener != null)
						mOnCallbackProductParsingPcodeListener.onResponse(false, "", "");
				}
			} catch (JSONException e) {
				LogPrint.e("setJsonProductParsingPcode() Exception!", e);
				
				if(mOnCallbackProductParsingPcodeListener != null)
					mOnCallbackProductParsingPcodeListener.onResponse(false, "", "");
			}
		}
		else {
			LogPrint.d("setJsonProductParsingPcode()", "jsonObject is Null! ");
			
			if(mOnCallbackProductParsingPcodeListener != null)
				mOnCallbackProductParsingPcodeListener.onResponse(false, "", "");
		}
	}
	
	/**
	 * 응답에서 파싱 서버 경로(parsname) 가져오기
	 * @param jsonObject
	 */
	private void setJsonAppInfo(JSONObject jsonObject){
		
		if(jsonObject != null) {
			boolean stateFlag 	= false;
			
			try {
				// The value is read before the flag is checked. On a false result, the listener
				// gets null rather than the path string.
				stateFlag 		= jsonObject.isNull("result")? false:jsonObject.getBoolean("result");
				String strData 	= jsonObject.isNull("parsname")?"":jsonObject.getString("parsname");
				
				
				if(stateFlag) {
					if(mOnCallbackDefaultObjectListener != null)
						mOnCallbackDefaultObjectListener.onResponse(true, strData);
				}
				else {
					if(mOnCallbackDefaultObjectListener != null)
						mOnCallbackDefaultObjectListener.onResponse(false, null);
				}
				
			} catch (JSONException e) {
				LogPrint.e("setJsonAppInfo() Exception!", e);
				
				if(mOnCallbackDefaultObjectListener != null)
					mOnCallbackDefaultObjectListener.onResponse(false, null);
			}
			
		}
		else {
			LogPrint.d("파싱 서버 경로를 가져오지 못했습니다.");
			if(mOnCallbackDefaultObjectListener != null)
				mOnCallbackDefaultObjectListener.onResponse(false, null);
		}
	}
	
	private void setAdJsonList(JSONObject jsonObject) {
		// A list is always delivered, possibly empty. A null reply, a missing "element" array or a
		// parse error all yield the items collected so far, and the callback still fires.
		ArrayList<AdModel> mItemList = new ArrayList<AdModel>();
		
		if(jsonObject != null) {
			JSONArray array = null;
			
			try {
				AdModel adModel = null;
				JSONObject object = null;
				
				// getJSONArray throws when "element" is absent, so the null check below never sees
				// null from it. It then goes to the catch, and an empty list is delivered.
				array = jsonObject.getJSONArray("element");
				
				if(array != null) {
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						
						adModel = new AdModel();
						// Null or missing string fields become "". A missing key, however, makes
						// getString throw, which ends the loop and drops the remaining entries.
						adModel.setUrl(object.isNull("domain")?"":object.getString("domain"));
						adModel.setId(object.isNull("userid")?"":object.getString("userid"));
						adModel.setIcon(object.isNull("logo")?"":object.getString("logo"));
						adModel.setSiteCode(object.isNull("site_code")?"":object.getString("site_code"));
						
						mItemList.add(adModel);
					}
				}
				
			} catch (JSONException e) {
				LogPrint.e("setAdJsonList() Exception!", e);
			}
		}
		else {
			LogPrint.d("setAdJsonList()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackListListener != null) {
			mOnCallbackListListener.onResponse(mItemList);
		}
		
	}
	
	private void setBannerTargetingJsonList(JSONObject jsonObject) {
		ArrayList<ProductModel> mProductList = new ArrayList<ProductModel>();
		String gubun = "";
		boolean bannerState = false;
		
		if(jsonObject != null) {
			JSONArray array = null;
			
			try {
				ProductModel productModel = null;
				// The reply must wrap everything in a "mobadbn" object. Without it, parsing stops
				// at once and the listener gets an empty list, "" and false.
				JSONObject rootObject = jsonObject.getJSONObject("mobadbn");
				JSONObject object = null;
				
				bannerState = rootObject.isNull("bannerState")?false:rootObject.getBoolean("bannerState");
				
				array = rootObject.getJSONArray("data");
				
				if(array != null) {
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						
						productModel = new ProductModel();
						productModel.setSiteCode(object.isNull("sc")?"":object.getString("sc"));
						productModel.setTitle(object.isNull("snm")?"":object.getString("snm"));
						productModel.setId(object.isNull("uid")?"":object.getString("uid"));
						productModel.setContent(object.isNull("sdsc")?"":object.getString("sdsc"));
						productModel.setPrice(object.isNull("price")?"":object.getString("price"));
						productModel.setLogoPhotoURL(object.isNull("logo")?"":object.getString("logo"));
						productModel.setBannerPhotoURL(object.isNull("bannerImgPath")?"":object.getString("bannerImgPath"));
						productModel.setUrl(object.isNull("link")?"":object.getString("link"));
						productModel.setGubun(object.isNull("adgubun")?"":object.getString("adgubun"));
						
						// has() guards the optional second logo, so replies without "logo2" leave
						// that field unset instead of throwing.
						if(object.has("logo2"))
							productModel.setLogoPhotoURL2(object.isNull("logo2")?"":object.getString("logo2"));
						
						// gubun comes from the first element only. For example, entries with
						// adgubun "A" then "B" report "A". With an empty array it stays "".
						if(i == 0)
							gubun = object.isNull("adgubun")?"":object.getString("adgubun");
						
						mProductList.add(productModel);
					}
				}
				
			} catch (JSONException e) {
				LogPrint.e("setBannerTargetingJsonList() Exception!", e);
			}
		}
		else {
			LogPrint.d("setBannerTargetingJsonList()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackBannerListener != null) {
			mOnCallbackBannerListener.onResponse(mProductList, gubun, bannerState);
		}
	}
	
	private void setBannerOpenType(JSONObject jsonObject) {
		boolean introPopupOpenFlag = false;	// true : open, false : close
		boolean rectBannerOpenFlag = false;	// true : open, false : close
		boolean closePopupOpenFlag = false;	// true : open, false : close
		
		if(jsonObject != null) {
			
			try {
				// "checkedType" is split on '|'. For example, "1|0|1" gives intro true, rect
				// false, close true. A null field or one with fewer than three parts throws and is
				// caught below. Flags assigned before the failing index keep their values, and the
				// rest stay false.
				String[] checkType = (jsonObject.isNull("checkedType")?null:jsonObject.getString("checkedType").split("\\|"));
				
				introPopupOpenFlag = "1".equals(checkType[0]); 
				rectBannerOpenFlag = "1".equals(checkType[1]); 
				closePopupOpenFlag = "1".equals(checkType[2]); 
				
			} catch (Exception e) {
				LogPrint.e("setBannerOpenType() Exception!", e);
			}
			
			// The listener is called even after a parse error, with whatever flags were set.
			if(mOnCallbackBannerOpenTypeListener != null)
				mOnCallbackBannerOpenTypeListener.onResponse(introPopupOpenFlag, rectBannerOpenFlag, closePopupOpenFlag);
		}
		else {
			LogPrint.d("setBannerOpenType()", "jsonObject is Null! ");
			
			if(mOnCallbackBannerOpenTypeListener != null)
				mOnCallbackBannerOpenTypeListener.onResponse(false, false, false);
		}
	}
	
	private void setViewCountDirect(JSONObject jsonObject) {
		boolean stateFlag = false;
		
		if(jsonObject != null) {
			
			try {
				// A JSONException leaves stateFlag false, so the listener always gets a definite
				// answer.
				stateFlag = (jsonObject.isNull("result")?false:jsonObject.getBoolean("result"));
				
			} catch (JSONException e) {
				LogPrint.e("setViewCountDirect() Exception!", e);
			}
			
			if(mOnCallbackViewCountDirectListener != null)
				mOnCallbackViewCountDirectListener.onResponse(stateFlag);
		}
		else {
			LogPrint.d("setViewCountDirect()", "jsonObject is Null! ");
			
			if(mOnCallbackViewCountDirectListener != null)
				mOnCallbackViewCountDirectListener.onResponse(false);
		}
	}
	
	private void setRetargetingUrlAndPattern(JSONObject jsonObject) {
		boolean stateFlag = false;
		
		if(jsonObject != null) {
			
			try {
				stateFlag 			= (jsonObject.isNull("result")?false:jsonObject.getBoolean("result"));
				String reTargetingURL 	= (jsonObject.isNull("reTargetingURL")?"":jsonObject.getString("reTargetingURL"));
				String pattern 		= (jsonObject.isNull("reTargetingPattern")?"":jsonObject.getString("reTargetingPattern"));
				
				LogPrint.d("setRetargetingUrlAndPattern() :: stateFlag - "+stateFlag);
				
				// Empty values are not written, so a reply lacking a URL or pattern keeps any
				// previously saved value in SpManager.
				if(!"".equals(reTargetingURL)) 
					SpManager.setString(mContext, "reTargetingURL", reTargetingURL);
				
				if(!"".equals(pattern)) 
					SpManager.setString(mContext, "reTargetingPattern", pattern);
				
				
			} catch (JSONException e) {
				LogPrint.e("setRetargetingUrlAndPattern() Exception!", e);
			}
		}
		else {
			LogPrint.d("setRetargetingUrlAndPattern()", "jsonObject is Null! ");
		}
		
		// The listener fires in every case, including a null reply. Only the result flag is
		// passed, so callers read the saved values from SpManager.
		if(mOnCallbackParsingRetargetingPattern != null)
			mOnCallbackParsingRetargetingPattern.onResponse(stateFlag);
	}
	
	private void setParameterParsingPattern(JSONObject jsonObject){
		boolean stateFlag = false;
		
		if(jsonObject != null) {
			
			try {
				stateFlag 			= (jsonObject.isNull("result")?false:jsonObject.getBoolean("result"));
				// getString here also accepts a non-string "data" value, storing its text form.
				String pattern 			= (jsonObject.isNull("data")?"":jsonObject.getString("data"));
				
				LogPrint.d("setParameterParsingPattern() :: stateFlag - "+stateFlag);
				
				if(!"".equals(pattern)) 
					SpManager.setString(mContext, "parameterParsingPattern", pattern);
				
			} catch (JSONException e) {
				LogPrint.e("setParameterParsingPattern() Exception!", e);
			}
		}
		else {
			LogPrint.d("setParameterParsingPattern()", "jsonObject is Null! ");
		}
		
		if(mOnCallbackParsingParameterPattern != null)
			mOnCallbackParsingParameterPattern.onResponse(stateFlag);
	}
	
	private void setMcAdTypeInfo(JSONObject jsonObject){
		LogPrint.d("setMcAdTypeInfo() was Called!");
		
		LogPrint.d("setMcAdTypeInfo()", "기존 목록을 삭제한다.");
		// The stored list is cleared only when a reply arrived, and this happens before the new
		// reply is parsed. If parsing then fails, the stored list stays empty and the listener
		// gets null.
		DBAdapter dbAdapter =null;
		try{
		
			dbAdapter = new DBAdapter(mContext.getApplicationContext());
			if(jsonObject != null)
				dbAdapter.removeAllMcAdInfoList();
		}catch (Exception e) {
			LogPrint.e( "setMcAdTypeInfo() Exception!!", e);
		}finally{
			// The adapter is closed in every path, including when construction or removal throws.
			if(dbAdapter!=null){
				dbAdapter.close();
				dbAdapter = null;
			}
		}
		
        ArrayList<AdMcInfo> mcAdInfoList = new ArrayList<AdMcInfo>();
        
		if(jsonObject != null) {
			LogPrint.d("setMcAdTypeInfo()", "서버 응답을 받음.");
			JSONArray array = null;
			
			try {
				
				AdMcInfo adMcInfo = null;
				JSONObject object = null;
				
				array = jsonObject.getJSONArray("element");
				LogPrint.d("setMcAdTypeInfo()", "목록을 추가한다.");
				// A null array would give size 0, so the listener would receive an empty list
				// rather than null.
				int size = (array != null?array.length():0);
				
				for(int i = 0; i < size; i++)
				{
					object = array.getJSONObject(i);
					// All three keys are required, since getInt and getString throw when a key is
					// missing. One bad element makes the catch send null for the whole list.
					adMcInfo = new AdMcInfo(object.getInt("mc"), object.getInt("us"), object.getString("imgType"));
					mcAdInfoList.add(adMcInfo);
				}
				
				
				if(mOnCallbackMcAdInfoList != null)
					mOnCallbackMcAdInfoList.onResponse(mcAdInfoList);
				
			} catch (Exception e) {
				LogPrint.e("setMcAdTypeInfo() occurred Exception!", e);
				
				if(mOnCallbackMcAdInfoList != null)
					mOnCallbackMcAdInfoList.onResponse(null);
			}
		}
		else {
			LogPrint.d("setMcAdTypeInfo()", "서버 응답을 못 받아옴. - jsonObject is Null!");
			
			if(mOnCallbackMcAdInfoList != null)
				mOnCallbackMcAdInfoList.onResponse(null);
		}
		
	}
	
	private void setAdBannerWebApi(JSONObject jsonObject){
		// The reply object is passed through unparsed. Success means only that a reply arrived.
		if(jsonObject != null){
			if(mOnCallbackDefaultObjectListener != null){
				mOnCallbackDefaultObjectListener.onResponse(true, jsonObject);
			}
		}else{
			if(mOnCallbackDefaultObjectListener != null){
				mOnCallbackDefaultObjectListener.onResponse(false, jsonObject);
			}
		}
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	public interface OnCallbackListListener {
		public abstract void onResponse(ArrayList<AdModel> list);
	}
	
	public interface OnCallbackBannerListener {
		public abstract void onResponse(ArrayList<ProductModel> list, String gubun, boolean bannerState);
	}
	
	public interface OnCallbackBannerOpenTypeListener {
		public abstract void onResponse(boolean introPopupOpenFlag, boolean rectBannerOpenFlag, boolean closePopupOpenFlag);
	}
	
	public interface OnCallbackViewCountDirectListener {
		public abstract void onResponse(boolean stateFlag);
	}
	
	public interface OnCallbackParsingRetargetingPattern {
		public abstract void onResponse(boolean stateFlag);
	}
	
	public interface OnCallbackParsingParameterPattern {
		public abstract void onResponse(boolean stateFlag);
	}
	
	public interface OnCallbackProductParsingListener {
		public abstract void onResponse(boolean isSuccess, String mainURL, String title, String price, String goodsCode, String productURL, String category);
	}
	
	public interface OnCallbackProductParsingPcodeListener {
		public abstract void onResponse(boolean isSuccess, String pCode, String goodsCode);
	}
	
	public interface OnCallbackDefaultObjectListener {
		public abstract void onResponse(boolean isSuccess, Object object);
	}
	
	public interface OnCallbackBannerWebAPIListener {
		public abstract void onResponse(JSONObject json);
	}
	
	public interface OnCallbackMcAdInfoList{
		public abstract void onResponse(ArrayList<AdMcInfo> aInfoList);
	}
	
	
	
}
