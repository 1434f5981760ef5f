/*
 * Holds the constants the SDK shares: strings, most of them prefixed with "Key.", that name flags,
 * dates and broadcast actions; short codes for banner targeting and ad types; small integer
 * enumerations; and request parameter names. There are no methods, and every member is a
 * compile-time constant. Callers such as RetrofitService use PARAM_ACTION, PARAM_MAIN_URL and
 * PARAM_PRODUCT_URL inside annotations, which only accept constants, so these members must stay
 * constant expressions, and classes that use them get the values inlined at compile time.
 */
package com.fennera.sdk;

public class Key {

	/**
	 * Unlike most values here, this one has a dotted package-style form rather than the "Key."
	 * prefix, so it cannot equal any of the prefixed values.
	 */
	public final static String ACTION_WITHPANG_CLIENT_PCODE = "com.mobonclient.sdk.ACTION_WITHPANG_CLIENT_PCODE";	//위드팡에 상품코드 전달하기 위한 액션

	public final static String AD_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_AD_LIST_DOWNLOAD_SAVE_DATE";
	public final static String URL_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE";

	public final static String OBSERVER_LAST_URL = "Key.FENNERA_OBSERVER_LAST_URL";
	public final static String OBSERVER_LAST_KEYWORD = "Key.FENNERA_OBSERVER_LAST_KEYWORD";
	public final static String APP_UNIQUE_CODE = "Key.FENNERA_APP_UNIQUE_CODE";
	public final static String PCODE = "Key.FENNERA_PCODE";
	public final static String URL = "Key.FENNERA_URL";

	public final static String SYSTEM_WINDOW_DENIED = "Key.SYSTEM_WINDOW_DENIED";

	public final static String AD_TARGET_ID = "Key.AD_TARGET_ID";
	public final static String META_DATA_MEDIA_CODE = "com.fennera.sdk.MediaCode";

	public final static String APP_LIFE_STATE = "Key.FENNERA_APP_LIFE_STATE";

	public final static String CHILD_PACKAGE_NAME = "Key.FENNERA_CHILD_PACKAGE_NAME";

	/** 상품타겟팅 키값 **/
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN";
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ";
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_SEQ";
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_KEYWORD_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_KEYWORD_SEQ";
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_KEYWORD = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_KEYWORD";
	/**
	 * The value ends in an extra suffix that the constant's name does not carry, so any code
	 * comparing or looking up this string must use the exact value, suffix included.
	 */
	public final static String SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT_sdcsd";
	public final static String CHECK_CLOSE_POPUP_DATE = "Key.FENNERA_CHECK_CLOSE_POPUP_DATE";

	public final static String RECT_BANNER_REFRESH = "Key.FENNERA_RECT_BANNER_REFRESH";

	/** 앱 최초 설치 체크값 **/
	public final static String FIRST_APP_INSTALL = "Key.FENNERA_FIRST_APP_INSTALL";

	/** 배너 타겟 구분 **/
	public final static String BANNER_TARGET_GUBUN_SR = "SR";	//검색어타겟팅
	public final static String BANNER_TARGET_GUBUN_SP = "SP";	//상품타겟팅
	/**
	 * KL, UM, ST and AD have no description here, but each two-letter code is also a part of
	 * TARGETING_SEQUENCE, so renaming one changes that string too.
	 */
	public final static String BANNER_TARGET_GUBUN_KL = "KL";
	public final static String BANNER_TARGET_GUBUN_UM = "UM";
	public final static String BANNER_TARGET_GUBUN_ST = "ST";
	public final static String BANNER_TARGET_GUBUN_AD = "AD";


	/** 배너 타입 **/
	public final static int BANNER_TYPE_NONE = -1;
	/**
	 * The real banner types start at 0, and BANNER_TYPE_NONE, at -1, lies outside that range as
	 * the no-type value.
	 */
	public final static int BANNER_TYPE_RECT = 0;
	public final static int BANNER_TYPE_SQUARE = 1;

	public final static String BANNER_VIEW_COUNT_ADD = "add";
	public final static String BANNER_VIEW_COUNT_NONE = "";

	public final static String BANNER_ON_OFF_INTRO = "Key.FENNERA_BANNER_ON_OFF_INTRO";
	public final static String BANNER_ON_OFF_RECT = "Key.FENNERA_BANNER_ON_OFF_RECT";

	/** 배너 On/Off **/
	public final static int BANNER_OFF = 0;
	/**
	 * BANNER_OFF is 0 and BANNER_ON is 1, so this pair reads as a 0/1 switch.
	 */
	public final static int BANNER_ON = 1;

	public final static String BANNER_ON_OFF_CLOSE = "Key.FENNERA_BANNER_ON_OFF_CLOSE";
	public final static String BANNER_AD_MANUAL_MODE = "Key.FENNERA_BANNER_AD_MANUAL_MODE";

	public final static String ENDING_POPPUP_DIM_ALPHA = "Key.ENDING_POPPUP_DIM_ALPHA";

	/**
	 * Joins the six target codes in declaration order with "|" between them, giving
	 * "SR|SP|KL|UM|ST|AD". It stays a compile-time constant because each of its parts is one.
	 */
	public final static String TARGETING_SEQUENCE = BANNER_TARGET_GUBUN_SR + "|" + BANNER_TARGET_GUBUN_SP + "|" + BANNER_TARGET_GUBUN_KL + "|" + BANNER_TARGET_GUBUN_UM + "|" +
												    BANNER_TARGET_GUBUN_ST + "|" + BANNER_TARGET_GUBUN_AD;



	/**
	 * Each ad type is a single distinct letter, running "a" through "j" in order, with "z" set
	 * apart for the no-ad case.
	 */
	public final static String AD_MOBILE_BANNER_TYPE = "a";
	public final static String AD_MOBILE_FLOATING_TYPE = "b";
	public final static String AD_MOBILE_INTRO_POPUP_250_250_TYPE = "c";
	public final static String AD_MOBILE_INTRO_POPUP_800_1500_TYPE = "d";
	public final static String AD_MOBILE_ENDING_POPUP_250_250_TYPE = "e";
	public final static String AD_MOBILE_ENDING_POPUP_800_1500_TYPE = "f";
	public final static String AD_MOBILE_EXIT_POPUP_TYPE = "g";
	public final static String AD_MOBILE_PUSH_TYPE = "h";
	public final static String AD_MOBILE_EDGE_BANNER_TYPE = "i";
	public final static String AD_MOBILE_M_COVER_TYPE = "j";
	public final static String AD_MOBILE_NOTHING_TYPE = "z";

	/**
	 * A single capital letter tells a click apart from a view.
	 */
	public final static String API_TYPE_CLICK = "C";
	public final static String API_TYPE_VIEW = "V";

	/**
	 * These values are ordinals 0, 1 and 2, not lengths of time: CONVERSION_TIME_24_HOURS holds 1,
	 * not 24.
	 */
	public final static int CONVERSION_TIME_ONE_HOUR = 0;
	public final static int CONVERSION_TIME_24_HOURS = 1;
	public final static int CONVERSION_TIME_7_DAYS = 2;


	public final static String BROADCAST_RECEIVER_RECT_BANNER_OPEN_EVENT = "Key.BROADCAST_RECEIVER_RECT_BANNER_OPEN_EVENT";
	public final static String BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT = "Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT";
	public final static String BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT = "Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT";
	public final static String RESTART_EVENT_BLOCK_FLAG = "Key.RESTART_EVENT_BLOCK_FLAG";

	//URL 파싱관련
	public final static String PARAM_RETARGETING_PATTERN = "reTargetingPattern";
	public final static String PARAM_RETARGETING_URL = "reTargetingURL";
	public final static String PARAM_PARAMETER_PATTERN = "parameterParsingPattern";
	/**
	 * "action" is the query name that RetrofitService uses for the action argument of
	 * ProductParsingPcode, RetargetingParsingPattern and ParameterParsingPattern.
	 */
	public final static String PARAM_ACTION = "action";
	public final static String PARAM_RESULT = "result";
	public final static String PARAM_PARSING_URL = "parsname";




	/**
	 * PARAM_PRODUCT_URL and PARAM_MAIN_URL name the productURL and mainURL query parameters of
	 * ProductParsing, and PARAM_PRODUCT_URL also names the one in ProductParsingPcode.
	 */
	public final static String PARAM_PRODUCT_URL = "productURL";
	public final static String PARAM_DOMAIN = "domain";
	public final static String PARAM_MAIN_URL = "mainURL";
	public final static String PARAM_ORDER_URL = "orderURL";

	//광고넘버 없이 api에 요청할때 전송할 파라미터
	public final static String PARAM_PHOTO_URL = "photoURL";
	public final static String PARAM_PACKAGENAME = "packageName";
	public final static String PARAM_PRICE = "price";
	public final static String PARAM_PCODE = "pcode";
	public final static String PARAM_TITLE = "title";
	public final static String PARAM_GOODSCODE = "goodsCode";
	public final static String PARAM_CATEGORY = "category";




	public final static String ACTION_RETARGETING_URL_AND_PATTERN = "retargetingUrlAndPattern";
	public final static String ACTION_PARSING_PRODUCT_PCODE = "ParsingProductPcode";


	//고객사전용 패턴
	public final static String ACTION_PARAMETER_PARSING_PATTERN = "patternParsing";


	//고유값 속성
	public final static String PROPERTY_UNIQUE_DEVICE_ID = "fennera_device_id";

	/** Protocol Port 관리 **/
	public static final int HTTP_PORT = 80;
	/**
	 * 80 and 443 are the standard default ports for HTTP and HTTPS.
	 */
	public static final int HTTPS_PORT = 443;


	public final static String BROADCAST_AD_CALLBACK = "Key.FENNERA_BROADCAST_AD_CALLBACK";
	public final static String BROADCAST_AD_SCRIPT_FLAG = "Key.FENNERA_BROADCAST_AD_SCRIPT_FLAG";
	public final static String FENNERA_POPUP_AD_DATA_KEY = "Key.FENNERA_POPUP_AD_DATA_KEY";
	public final static String RECT_BANNER_REFRESH_DELAY_MILLIS = "Key.RECT_BANNER_REFRESH_DELAY_MILLIS";
	public final static String INTRO_POPUP_TODAY_CLOSED_VISIBILITY = "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY";

	public final static String FENNERA_API_DOMAIN = "Key.FENNERA_API_DOMAIN";

	public final static String FENNERA_MEDIA_U_VALUE = "Key.FENNERA_MEDIA_U_VALUE";
	public final static String FENNERA_MEDIA_US_VALUE = "Key.FENNERA_MEDIA_US_VALUE";
	public final static String FENNERA_MEDIA_S_VALUE = "Key.FENNERA_MEDIA_S_VALUE";
	public final static String FENNERA_MEDIA_BNTYPE_VALUE = "Key.FENNERA_MEDIA_BNTYPE_VALUE";

	/**
	 * 각 뷰의 타입을 구분한다.(No Duplicate)
	 */
	public final static String VIEW_TYPE_SHOP = "Key.VIEW_TYPE_SHOP";
	/**
	 * Each view type value is its own constant name with the "Key." prefix, which keeps the six
	 * values distinct.
	 */
	public final static String VIEW_TYPE_ENDING = "Key.VIEW_TYPE_ENDING";
	public final static String VIEW_TYPE_FULL_ENDING = "Key.VIEW_TYPE_FULL_ENDING";
	public final static String VIEW_TYPE_RF = "Key.VIEW_TYPE_RF";
	public final static String VIEW_TYPE_INTRO = "Key.VIEW_TYPE_INTRO";
	public final static String VIEW_TYPE_BANNER = "Key.VIEW_TYPE_BANNER";

	public final static String ENDING_POPUP_TYPE = "Key.ENDING_POPUP_TYPE";
	public final static String BROADCAST_INIT_BANNER = "Key.BROADCAST_INIT_BANNER";
}
