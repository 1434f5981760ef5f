/*
 * Static helpers for an ad SDK's retargeting flow. They cover choosing a targeting-sequence
 * string, running the frequency-checked product pick through FrequencyCheck and handing the result
 * to a listener, and loading a logo through a chain of fallbacks. They also format prices and
 * numbers, pick a priority keyword, and open a landing URL in a browser with click counting and
 * delayed product removal. Further helpers pull a domain name or goods code out of a URL and reset
 * the stored frequency state. The helpers share state only through DBAdapter and the SpManager
 * preferences.
 */
package com.fennera.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.fennera.manager.FileManager;
import com.fennera.manager.ImageLoader;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class TargetingUtils {

	/**
	 * Receives the pick from onLogic; scriptFlag is true when the product has a positive seq but
	 * an empty pcode, and a failure delivers (null, false).
	 */
	protected interface OnCallbackTargetingLogicListener {
		public void onResponse(ProductModel mProductModel, boolean scriptFlag);
	}

	/**
	 * Receives the product chosen by onExceptionErrorDefence, or null when none matched or an
	 * exception occurred.
	 */
	protected interface OnCallbackExceptionErrorDefanceListener {
		public void onResponse(ProductModel mProductModel);
	}

	protected interface OnConversionEventListener {
		public void onConversionEvent(AdModel model, int conversionStatus);
	}

	/**
	 * Each sequence is "||"-separated codes and equals the one above it with its leading code
	 * dropped, so a chain can start at any stage and still end in AD.
	 */
	protected static final String	TARGETING_SEQUENCE_SR	= "SR||SP||KL||UM||ST||AD";
	protected static final String	TARGETING_SEQUENCE_SP	= "SP||KL||UM||ST||AD";
	protected static final String	TARGETING_SEQUENCE_KL	= "KL||UM||ST||AD";
	protected static final String	TARGETING_SEQUENCE_UM	= "UM||ST||AD";
	protected static final String	TARGETING_SEQUENCE_ST	= "ST||AD";
	protected static final String	TARGETING_SEQUENCE_AD	= "AD";
	protected static final int		MAX_FREQUENCY_PRODUCT	= 15;
	protected static final int		MAX_FREQUENCY_KEYWORD	= 15;

	/**
	 * Returns ST or AD with equal odds; nextInt(2) yields only 0 or 1.
	 */
	protected static String getTargeitngRandomStOrAd() {
		Random r = new Random();
		int n = r.nextInt(2);
		if(n == 0) {
			return TARGETING_SEQUENCE_ST;
		} else {
			return TARGETING_SEQUENCE_AD;
		}
	}

	/*
	 * 배너 타입이 상품정보용 배너 타입(SR, SP, ST)인지 여부 체크
	 */
	protected static boolean isTargetingProductType(String gubun) {
		LogPrint.d("베너타입에 따른 상품정보 용 베너타입인지 여부 체크 시작 gubun", gubun);
		if(!StringManager.isNullEmpty(gubun)) {
			// Matches by substring of the literal list, so "SR", "SP" and "ST" pass, and so does
			// any other piece of that text, for example "P,S".
			if("SR,SP,ST".contains(gubun)) {

				return true;
			} else {

				return false;
			}
		} else {
			LogPrint.d("베너타입 구분자가 NULL임..!!");
		}
		return false;
	}

	/**
	 * 타겟팅 정보를 가지고 와서 타겟팅로직을 진행 한다. <br>
	 * 타겟팅 조건에 매칭된 상품 정보를 리스너로 전달한다.
	 */

	protected static void onLogic(Context context, OnCallbackTargetingLogicListener callbackTargetingLogicListener) {
		try {

			FrequencyCheck mFrequencyCheck = new FrequencyCheck(context);
			ProductModel mProductModel = mFrequencyCheck.checkDataDB();

			// mProductModel is dereferenced here before the null check below, so a null result
			// from checkDataDB reaches the catch and the listener gets (null, false).
			LogPrint.d("상품타겟팅 정보 : SEQ "+mProductModel.getSeq());
			LogPrint.d("키워드타겟팅 정보 SEQ : "+mProductModel.getSeqKeyword());
			LogPrint.d("URL타겟팅 정보 SEQ : "+mProductModel.getSeqUrl());

			if(callbackTargetingLogicListener != null && mProductModel != null) {
				LogPrint.d("callbackTragetingLogicListener not null & mProductModel not null");
				// A getPcode() of null would throw here and also end in the catch path.
				boolean scriptFlag = (mProductModel.getSeq() > 0) && (mProductModel.getPcode().length() == 0);

				if(callbackTargetingLogicListener != null) {
					// This call sits inside the try, so an exception thrown by the listener is
					// caught below and the listener is called again with null.
					callbackTargetingLogicListener.onResponse(mProductModel, scriptFlag);
				}

				return;
			}
		} catch (Exception e) {
			LogPrint.e("ReBootReceiver :: onReceive() Exception!", e);
			if(callbackTargetingLogicListener != null) {
				callbackTargetingLogicListener.onResponse(null, false);
			}
		}
	}

	/**
	 * 로고이미지 로드
	 *
	 * @param Context
	 * @param ProductModel
	 *            상품정보 모델
	 * @param ImageLoader
	 *            이미지로더
	 * @param ImageView
	 *            로고노출뷰
	 * */
	protected static void loadLogoImage(Context context, ProductModel model, ImageLoader imageLoader, ImageView ivLogo) {
		try {
			// Tries the rectangular logo first, then the square logo, then the ad icon stored for
			// the product URL; null, "" and the literal text "null" all count as missing.
			String logoImgPath = model.getLogoPhotoURL2();
			if(logoImgPath == null || "".equals(logoImgPath) || "null".equals(logoImgPath) == true) {
				LogPrint.d("직사각형 로고 이미지가 존재하지 않는다.");
				logoImgPath = model.getLogoPhotoURL();
				if(logoImgPath == null || "".equals(logoImgPath) || "null".equals(logoImgPath) == true) {
					LogPrint.d("정사각형 로고 이미지가 존재하지 않는다.");
					String logo = "";
					DBAdapter adapter = null;
					try {
						adapter 	= new DBAdapter(context);
						logo 		= adapter.getAdIcon(model.getUrl());
					} catch(Exception e) {
						LogPrint.e("onLoadRectBannerSingleNoScriptSite() Exception! :: 로고 이미지 로드 시도 실패!", e);
					} finally {
						if(adapter != null) {
							adapter.close();
							adapter = null;
						}
					}

					LogPrint.d("222 logo >>>>>>>>>>>>>>>>>>>>", logo);
					if("".equals(logo) == false) {
						imageLoader.onDisplayImage(logo, ivLogo);
					}

				} else {
					LogPrint.d("정사각형 로고 이미지가 존재한다.");
					imageLoader.onDisplayImage(logoImgPath, ivLogo);
				}
			} else {
				LogPrint.d("직사각형 로고 이미지가 존재하지 않는다.");
				imageLoader.onDisplayImage(logoImgPath, ivLogo);
			}

		} catch(Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 가격 <br>
	 * + "원"이 있는 경우	: "원"만 삭제 <br>
	 * + ","가 없는 경우	: ","찍어주기 <br>
	 * + "원"이 없는 경우	: "원"만 붙이기 <br>
	 * @return String replacePrice
	 */
	protected static String replacePrice(String price) {
		// Every "원" is stripped first, so it is appended exactly once at the end; for example
		// "1,500원" becomes "1,500", keeps its comma, and returns as "1,500원". A null price throws.
		price = price.replaceAll("원", "");

		if(price.contains(",") == false) {
			price = StringManager.makeStringWithComma(price, false);
		}

		if(price.contains("원") == false) {
			price = price + "원";
		}

		return price;
	}

	/**
	 * Orders by count, highest first, using comparisons instead of subtraction.
	 */
	static class NoDescCompare implements Comparator<MultiKeywordModel> { // 내림차순으로 비교
		public int compare(MultiKeywordModel arg0, MultiKeywordModel arg1) {
			return arg0.getCount() > arg1.getCount() ? -1 : arg0.getCount() < arg1.getCount() ? 1 : 0;
		}
	}

	static class NoAscCompare implements Comparator<MultiKeywordModel> { // 오름차순으로 비교
		public int compare(MultiKeywordModel arg0, MultiKeywordModel arg1) {
			return arg0.getCount() < arg1.getCount() ? -1 : arg0.getCount() > arg1.getCount() ? 1 : 0;
		}
	}

	/**
	 * 키워드 우선순위 로직 <br>
	 * 스트링의 반복수가 높은 키워드를 리턴해준다.<br>
	 * 맨 마지막 키워드를 기본으로 한다. <br>
	 *
	 * @return String getMultiKeywordFind
	 */
	protected static String getMultiKeywordFind(String targetString) {
		LogPrint.line();
		LogPrint.d("키워드 우선순위 로직 시작");

		LogPrint.d("원본 스트링", targetString);

		// Slashes and pipes become spaces before splitting on single spaces, so two separators in
		// a row yield an empty token, which every earlier keyword contains.
		String[] arr = targetString.replaceAll("\\/", " ").replaceAll("\\|", " ").split(" ");
		ArrayList<MultiKeywordModel> list = new ArrayList<MultiKeywordModel>();
		MultiKeywordModel mkm = null;
		for(int i = 0; i < arr.length; i++) {
			mkm = new MultiKeywordModel();
			mkm.setKeyword(arr[i]);
			mkm.setCount(1);
			list.add(mkm);
		}
		String findKeyword = null;
		// Each token's count is 1 plus the number of later tokens it contains as a substring. For
		// "shoes|running shoes/shoes" the tokens are shoes, running, shoes, shoes, with counts 3,
		// 1, 2, 1.
		for(int i = 0; i < list.size(); i++) {
			findKeyword = list.get(i).getKeyword();
			for(int j = i + 1; j < list.size(); j++) {
				if(findKeyword.contains(list.get(j).getKeyword())) {
					list.get(i).setCount(list.get(i).getCount() + 1);
				}
			}
		}
		// Taken before sorting because the sort reorders the list; for a single token, as with an
		// empty input, that token is also the result.
		MultiKeywordModel lastModel = list.get(list.size() - 1);

		// Collections.sort is stable, so keywords with equal counts keep their original order and
		// the earliest one wins.
		Collections.sort(list, new NoDescCompare());
		for(int i = 0; i < list.size(); i++) {
			LogPrint.d("키워드 : " + list.get(i).getKeyword() + " 카운트 : " + list.get(i).getCount());
		}
		LogPrint.d("----------------------");
		LogPrint.d("가장 반복수 높은 키워드 : " + list.get(0).getKeyword() + " 카운트 : " + list.get(0).getCount());
		LogPrint.d("마지막 키워드 : " + lastModel.getKeyword() + " 카운트 : " + lastModel.getCount());

		// The top keyword wins only if it repeated; when every count is 1, the last token is
		// returned instead.
		return (list.get(0).getCount() > 1) ? list.get(0).getKeyword() : lastModel.getKeyword();
	}

	protected static void onWebSiteOpen(final Context context, final ProductModel model,
			boolean scriptFlag, String pAdImgType) {
		LogPrint.line();
		LogPrint.d("Call onWebSiteOpen");
		try {

			if(model == null) {
				LogPrint.d("model이 NULL임.");
				return;
			}

			LogPrint.d("url", model.getUrl());
			LogPrint.d("scriptFlag", scriptFlag);
			final DBAdapter adapter = new DBAdapter(context);

			/**
			 * 스크립트 없는 상품 리타게팅 클릭수 체크 API 연결
			 */
			if(scriptFlag) {
				// Only the no-script case counts a click. It records the conversion date for the
				// URL and sends a "C" count with the campaign's mc for this image type.
				AdMcInfo adMcInfo = TargetingUtils.getAdMcScriptInfo(context.getApplicationContext(), pAdImgType);
				adapter.updateConversionDate(model.getUrl());
				LogPrint.d("스크립트 없는 상품 리타게팅 클릭 카운트 api 연결");
				AdAsyncTask adAsyncTask = new AdAsyncTask(context);
				// Without campaign info for the image type there is no mc to count with, but the
				// landing still opens.
				if(adMcInfo != null)
					adAsyncTask.connectClickOrViewCount(model, adMcInfo.getMc(), "C");
				adapter.close();
			}

			/**
			 * 5초 후 삭제
			 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.removeProductInfo(context, model);
				}
			}, 5000);


			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));

			String packageName = "";
			// Prefers the stock browser, then the Samsung browser; when findAppIsExist returns ""
			// for both, no package is set and the system picks the handler.
			packageName = FileManager.findAppIsExist(context, "com.android.browser");

			if("".equals(packageName) == false) {
				intent.setPackage("com.android.browser");
			} else {
				packageName = FileManager.findAppIsExist(context, "com.sec.android.app.sbrowser");
				if("".equals(packageName) == false) {
					intent.setPackage("com.sec.android.app.sbrowser");
				}
			}
			context.startActivity(intent);
		} catch (Exception e) {
			LogPrint.e("onWebSiteOpen() Exception!", e);
		}
	}

	/**
	 * 도메인명만 추출하는 메서드이다.
	 *
	 * @param url
	 * @return
	 */
	public static String domainAuthority(String url) {
		if(url.contains("http://") || url.contains("https://")) {
			Uri u = Uri.parse(url);
			url = u.getAuthority();
		}

		String d = url;

		String dArr[] = url.split("\\.");

		switch(dArr.length) {
			case 2 :
				d = dArr[0];
				break;
			case 3 :
				if(url.contains(".co.kr")) {
					d = dArr[dArr.length - 3];
				} else if(url.contains("cafe24.com")) {
					d = dArr[dArr.length - 3];
				} else {
					d = dArr[dArr.length - 2];
				}
				break;
			case 4 :
				if(url.lastIndexOf(".com") != -1) {
					d = dArr[dArr.length - 2];
				} else {
					d = dArr[dArr.length - 3];
				}
				break;
			case 5 :
				if(url.contains(".co.kr")) {
					d = dArr[dArr.length - 3];
				} else {
					d = dArr[dArr.length - 2];
				}
				break;
		}

		return d;
	}

	/**
	 * 스크립트가 없지만 상품타겟팅 정보가 있으면 리턴에 필요한 타겟팅상품정보를 만들어준다.
	 *
	 * @param context
	 */
	protected static void onExceptionErrorDefence(Context context, OnCallbackExceptionErrorDefanceListener defanceListener) {
		try {
			DBAdapter adapter = new DBAdapter(context);

			// 상품타겟팅 모델을 가지고 온다.
			ArrayList<ProductModel> list = adapter.getProductTargetingInfoList();
			ProductModel pm = null;
			for(ProductModel model : list) {
				// Picks the first product-targeting entry with an empty pcode, the same no-script
				// case that onLogic flags.
				if("".equals(model.getPcode())) {
					pm = model;
					break;
				}
			}
			adapter.close();
			adapter = null;

			if(pm != null) {
				// The preferences file is named by the child package name stored under this key,
				// so that key must already be set for the reset to land where it is read.
				String packageName = SpManager.getString(context, "Key.FENNERA_CHILD_PACKAGE_NAME");
				int targetingSeq = pm.getSeq();
				// The frequency state is reset to gubun SR with count 0 for this seq, under the keys
				// FrequencyCheck reads.
				int frequencyGubun = FrequencyCheck.FREQUENCY_TARGET_GUBUN_SR;
				int frequencyCount = 0;
				// 상품타겟팅 빈도수 발동 정보를 저장한다.
				SpManager.setInteger(context, packageName,	"shared_freq_seq",	targetingSeq);
				SpManager.setInteger(context, packageName,	"SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN",	frequencyGubun);
				SpManager.setInteger(context, packageName,	"shared_freq_count",	frequencyCount);
			}

			if(defanceListener != null) {
				defanceListener.onResponse(pm);
			}

		} catch (Exception e) {
			if(defanceListener != null) {
				defanceListener.onResponse(null);
			}
		}
	}

	/**
	 * 리타게팅 도메인/패턴 정보를 이용해 URL에서 상품코드를 추출한다.
	 *
	 * @param context
	 */
	public static String getGoodsCode(Context context, String url) {

		String[] targetDomain = SpManager.getString(context,"reTargetingURL").split(",");
		String[] targetPattern = SpManager.getString(context,"reTargetingPattern").split(",");
		String goodsCode = "";

		// Domains and patterns are paired by index, so the two comma lists must have the same
		// length; otherwise only the path fallbacks below run.
		if (targetDomain.length	== targetPattern.length) {
			for(int i = 0; i < targetDomain.length; i++) {
				// Only the URL is lowercased, so patterns must be stored in lowercase to match,
				// and the code read from the query parameter comes back lowercased.
				if (url.contains(targetDomain[i])
						&& url.toLowerCase().contains(
								targetPattern[i])) {
					/**
					 * 위의 조건을 만족하는 최초의 한 건만 사용한다.
					 */
					goodsCode = Uri.parse(url.toLowerCase()).getQueryParameter(	targetPattern[i]);
					break;
				}
			}
		} else {
			LogPrint.d("타게팅할 도메인 배열과 패턴 배열 개수가 다름");
		}

		/**
		 * URL 형태
		 * DOMAIN_COOKIE/html/nc/B034689230_X001.html
		 */
		if(goodsCode == null || "".equals(goodsCode)) {
			// The fallbacks take the last path segment up to ".html" from the original URL; for
			// example, ".../html/nc/B034689230_X001.html" gives B034689230_X001.
			if(url.contains("html/nc/")) {
				goodsCode = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html"));
			}
			else if (url.contains("detailDaily/") &&
					url.contains("?cat")){
				goodsCode = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".html"));
			}
		}
		return goodsCode;

	}

	/**
	 * MC정보 가져오기
	 * 해당 광고의 mc정보를 가져온다
	 *
	 * @param Context
	 * @param String
	 * 		이미지 타입(기타 있을 수 있기 때문)
	 * @return
	 */
	public static AdMcInfo getAdMcScriptInfo(Context pContext, String pAdImgType) {
		// Returns null when the lookup throws or finds nothing, and the adapter is closed on every
		// path.
		AdMcInfo adMcInfo = null;
		DBAdapter dbAdapter = null;
		try {
			dbAdapter = new DBAdapter(pContext.getApplicationContext());
			adMcInfo = dbAdapter.getMcAdTypeInfoByImageType(pAdImgType);

		} catch (Exception e) {
			LogPrint.e("getAdMcScriptInfo() 예외 발생!", e);
		} finally {
			if(dbAdapter != null) {
				dbAdapter.close();
				dbAdapter = null;
			}
		}

		return adMcInfo;
	}

	/**
	 * 광고주 스크립트에 의해 전달 받은 상품정보를 타겟팅되게 해준다.
	 *
	 *
	 * {@link com.fennera.sdk.ProductModel} <br>
	 *
	 * @param Context
	 *            메인어플리케이션의 context
	 * @param String
	 *            url
	 * @param String
	 *            pcode
	 * @param String
	 *            id
	 * @param String
	 *            siteCode
	 * @param String
	 *            productCode
	 * @param int
	 *            seq
	 * @param String
	 *            title
	 * @param String
	 *            price
	 * @param String
	 *            imageUrl
	 * @param int
	 *            impression
	 * @param int
	 *            cpc
	 * @param String
	 *            date
	 * @param String
	 *            category
	 */
	public static void setWebCookieToTargetingInfo(Context _context,
			String url, String pcode, String id, String siteCode, String productCode,
			int seq, String title, String price, String imageUrl,
			int impression, int cpc, String date, String category) {

		// The constructor takes its arguments in a different order from this method's parameters
		// (seq first, productCode after cpc), so both lists must be kept in step.
		ProductModel model = new ProductModel(seq, url, id, siteCode,
				pcode, title, price, imageUrl, impression, cpc, productCode, date, category);
		FenneraService.sendPage(model);
	}

	/**
	 * 입력받은 string값을 #,###으로 표현하여 return 하는 메소드. ex) 10000 => 10,000
	 *
	 * @return String
	 */
	public static String getCommaNumeric(String str) {
		// A null str throws here. Text that Long.parseLong rejects, such as "1,000", "12.5" or
		// values beyond long range, is returned unchanged.
		if(str.equals(""))
			return "";
		long value = 0;
		try {
			value = Long.parseLong(str);
		} catch (Exception e) {
			return str;
		}
		// Groups digits by three: "10000" gives "10,000" and "-1234567" gives "-1,234,567".
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

}
