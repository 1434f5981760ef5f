/*
 * Holds only public static final constants and no behaviour: preference key names, short codes for
 * banner targets and ad types, request parameter and action names, broadcast action strings and a
 * few integer codes. Each String and int here is a compile-time constant, so Java copies its value
 * into every class that uses it, and those classes must be rebuilt to see a change. Many string
 * values begin with "Key." while the rest are bare codes or parameter words. Changing a value
 * changes the text written or looked up under it, so anything stored under the old text is no
 * longer found by the new one.
 */
package com.fennera.sdk;

/**
 * SharedPreferences 데이터 저장시 사용될 Key String
 */
public class Key {

    /**
     * Unlike the "Key." names below, this value uses a package-qualified form.
     */
    public static final String META_DATA_MEDIA_CODE = "com.fennera.sdk.MediaCode";
    /***********************************************
     * SharedPreferences Keys
     *********************************************/
	public static final String AD_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_AD_LIST_DOWNLOAD_SAVE_DATE";
	public static final String URL_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE";

	public static final String OBSERVER_LAST_URL = "Key.FENNERA_OBSERVER_LAST_URL";
	public static final String OBSERVER_LAST_KEYWORD = "Key.FENNERA_OBSERVER_LAST_KEYWORD";

	public static final String APP_UNIQUE_CODE = "Key.FENNERA_APP_UNIQUE_CODE";
	public static final String PCODE = "Key.FENNERA_PCODE";
	public static final String URL = "Key.FENNERA_URL";

	public static final String SYSTEM_WINDOW_DENIED = "Key.SYSTEM_WINDOW_DENIED";

	public static final String AD_TARGET_ID = "Key.AD_TARGET_ID";


    public static final String APP_LIFE_STATE = "Key.FENNERA_APP_LIFE_STATE";

	public static final String CHILD_PACKAGE_NAME = "Key.FENNERA_CHILD_PACKAGE_NAME";



    /**
     * The SAVE_PRODUCT_TARGETING_FREQUENCY_ group shares one long prefix, so its names differ only
     * in their last segment, for example _SEQ against _FULL_COUNT_SEQ and _FULL_COUNT_KEYWORD_SEQ.
     */
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_GUBUN";
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_SEQ";
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_SEQ";
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_KEYWORD_SEQ = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_FULL_COUNT_KEYWORD_SEQ";
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_KEYWORD = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_KEYWORD";
    /**
     * This value has an extra suffix after COUNT that its sibling keys lack; it must stay exactly
     * as written, because a stored entry is found only by its full string.
     */
    public static final String SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT = "Key.FENNERA_SAVE_PRODUCT_TARGETING_FREQUENCY_COUNT_sdcsd";


    public static final String CHECK_CLOSE_POPUP_DATE = "Key.FENNERA_CHECK_CLOSE_POPUP_DATE";
	public static final String RECT_BANNER_REFRESH = "Key.FENNERA_RECT_BANNER_REFRESH";
	public static final String FIRST_APP_INSTALL = "Key.FENNERA_FIRST_APP_INSTALL";


	/**
	 * Both the constant names and the values spell POPPUP with a double P, so a text search for
	 * ENDING_POPUP misses these two.
	 */
	public static final String ENDING_POPPUP_DIM_ALPHA = "Key.ENDING_POPPUP_DIM_ALPHA";
	public static final String ENDING_POPPUP_CANCELABLE = "Key.ENDING_POPPUP_CANCELABLE";

    /**
     * These six codes are the parts that TARGETING_SEQUENCE joins; a code added here is not in
     * that sequence unless it is also added to that string.
     */
    public static final String BANNER_TARGET_GUBUN_SR = "SR";
    public static final String BANNER_TARGET_GUBUN_SP = "SP";
	public static final String BANNER_TARGET_GUBUN_KL = "KL";
	public static final String BANNER_TARGET_GUBUN_UM = "UM";
	public static final String BANNER_TARGET_GUBUN_ST = "ST";
	public static final String BANNER_TARGET_GUBUN_AD = "AD";

    /* 정사각, 직사각 Banner info */
	public static final int BANNER_TYPE_NONE = -1;
    /**
     * BANNER_TYPE_NONE lies outside the 0 and 1 used for the two shapes, so a test for either
     * shape is false for it.
     */
    public static final int BANNER_TYPE_RECT = 0;
    public static final int BANNER_TYPE_SQUARE = 1;

	/**
	 * BANNER_VIEW_COUNT_ADD and BANNER_VIEW_COUNT_NONE are the two values of one choice; compare
	 * them with equals, since these are String objects.
	 */
	public static final String BANNER_VIEW_COUNT_ADD = "add";
    public static final String BANNER_VIEW_COUNT_NONE = "";


    public static final String BANNER_ON_OFF_INTRO = "Key.FENNERA_BANNER_ON_OFF_INTRO";
    public static final String BANNER_ON_OFF_RECT = "Key.FENNERA_BANNER_ON_OFF_RECT";
    public static final String BANNER_ON_OFF_CLOSE = "Key.FENNERA_BANNER_ON_OFF_CLOSE";

	public static final String BANNER_AD_MANUAL_MODE = "Key.FENNERA_BANNER_AD_MANUAL_MODE";

    /**
     * These are plain 0/1 flags, kept apart from the "Key.FENNERA_BANNER_ON_OFF_*" preference names
     * that hold them.
     */
    public static final int BANNER_OFF = 0;
    public static final int BANNER_ON = 1;

	/**
	 * The six BANNER_TARGET_GUBUN codes joined by a pipe in their declared order: SR, SP, KL, UM,
	 * ST, AD. String.split takes a regular expression, so splitting on a bare "|" yields single
	 * characters; the pipe must be escaped, as in "\\|", to get the six codes back.
	 */
	public static final String TARGETING_SEQUENCE = "SR|SP|KL|UM|ST|AD";

    /*
     *
    a: 하단 배너 , b:플로팅 , c: 전면 ,D:풀스크린, E:엔딩(띠배너), F:엔딩(꽉찬), G:매너, H:포로스 C타입
     */
    public static final String AD_MOBILE_BANNER_TYPE = "a";
	/**
	 * The ad type codes are single lowercase letters from "a" through "j" in declaration order,
	 * with "z" set apart for no ad type; each letter is used once, so a code maps back to exactly
	 * one constant.
	 */
	public static final String AD_MOBILE_FLOATING_TYPE = "b";
	public static final String AD_MOBILE_INTRO_POPUP_250_250_TYPE = "c";
	public static final String AD_MOBILE_INTRO_POPUP_800_1500_TYPE = "d";
	public static final String AD_MOBILE_ENDING_POPUP_250_250_TYPE = "e";
	public static final String AD_MOBILE_ENDING_POPUP_800_1500_TYPE = "f";
	public static final String AD_MOBILE_EXIT_POPUP_TYPE = "g";
	public static final String AD_MOBILE_PUSH_TYPE = "h";
    public static final String AD_MOBILE_EDGE_BANNER_TYPE = "i";
    public static final String AD_MOBILE_M_COVER_TYPE = "j";
	public static final String AD_MOBILE_NOTHING_TYPE = "z";

	/**
	 * API_TYPE_CLICK and API_TYPE_VIEW are single uppercase letters, so they never equal the
	 * lowercase ad type codes above.
	 */
	public static final String API_TYPE_CLICK = "C";

    public static final String API_TYPE_VIEW = "V";

    /* 전환, 구매 유효 시간 1시간, 24시간, 7일 */
    public static final int CONVERSION_TIME_ONE_HOUR = 0;
    /**
     * The conversion windows are ordinal codes 0, 1 and 2, not durations; for example 2 names the
     * seven-day window and carries no time unit by itself.
     */
    public static final int CONVERSION_TIME_24_HOURS = 1;
    public static final int CONVERSION_TIME_7_DAYS = 2;
    /*-----------------------------------------------------------------------------------------------------
    ACTION NAME GROUP
    -------------------------------------------------------------------------------------------------------*/
    public static final String ACTION_WITHPANG_CLIENT_PCODE = "com.mobonclient.sdk.ACTION_WITHPANG_CLIENT_PCODE";



	/**
	 * The broadcast action strings share the "Key." prefix with preference names, but each text is
	 * distinct, so an intent filter on one action does not match another.
	 */
	public static final String BROADCAST_RECEIVER_RECT_BANNER_OPEN_EVENT = "Key.BROADCAST_RECEIVER_RECT_BANNER_OPEN_EVENT";
	public static final String BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT = "Key.BROADCAST_RECEIVER_RECT_BANNER_MANUAL_OPEN_EVENT";

	public static final String BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT = "Key.FENNERA_BROADCAST_RECEIVER_AD_DATA_CALLBACK_EVENT";

	public static final String RESTART_EVENT_BLOCK_FLAG = "Key.RESTART_EVENT_BLOCK_FLAG";


	/*-----------------------------------------------------------------------------------------------------
  	ACTION URL GROUP
  	-------------------------------------------------------------------------------------------------------*/
    public static final String PARAM_RETARGETING_PATTERN = "reTargetingPattern";
    /**
     * The PARAM_ values are literal names matched by exact, case-sensitive text; "reTargetingURL"
     * and "reTargetingUrl" would count as different names.
     */
    public static final String PARAM_RETARGETING_URL = "reTargetingURL";
    public static final String PARAM_PARAMETER_PATTERN = "parameterParsingPattern";

    public static final String PARAM_ACTION = "action";
    public static final String PARAM_RESULT = "result";
    /**
     * The value here is "parsname", which does not spell out the constant name, so search for the
     * literal when tracing where it is used.
     */
    public static final String PARAM_PARSING_URL = "parsname";
    public static final String PARAM_PRODUCT_URL = "productURL";
    public static final String PARAM_DOMAIN = "domain";
    public static final String PARAM_MAIN_URL = "mainURL";
    public static final String PARAM_ORDER_URL = "orderURL";
    public static final String PARAM_PHOTO_URL = "photoURL";
    public static final String PARAM_PACKAGENAME = "packageName";
    public static final String PARAM_PRICE = "price";

    public static final String PARAM_PCODE = "pcode";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_GOODSCODE = "goodsCode";
    public static final String PARAM_CATEGORY = "category";

    public static final String ACTION_RETARGETING_URL_AND_PATTERN = "retargetingUrlAndPattern";

    public static final String ACTION_PARSING_PRODUCT_PCODE = "ParsingProductPcode";
    public static final String ACTION_PARAMETER_PARSING_PATTERN = "patternParsing";

	/*-----------------------------------------------------------------------------------------------------
	STRING GROUP
    -------------------------------------------------------------------------------------------------------*/

    public static final String PROPERTY_UNIQUE_DEVICE_ID = "fennera_device_id";
	/*-----------------------------------------------------------------------------------------------------
    INTEGER GROUP
  	-------------------------------------------------------------------------------------------------------*/
	public static final int HTTP_PORT = 80;
	/**
	 * These are the standard default ports for HTTP and HTTPS.
	 */
	public static final int HTTPS_PORT = 443;


	public static final String BROADCAST_AD_CALLBACK = "Key.FENNERA_BROADCAST_AD_CALLBACK";
	public static final String BROADCAST_AD_SCRIPT_FLAG = "Key.FENNERA_BROADCAST_AD_SCRIPT_FLAG";
	public static final String FENNERA_POPUP_AD_DATA_KEY = "Key.FENNERA_POPUP_AD_DATA_KEY";
	public static final String RECT_BANNER_REFRESH_DELAY_MILLIS = "Key.RECT_BANNER_REFRESH_DELAY_MILLIS";
	public static final String INTRO_POPUP_TODAY_CLOSED_VISIBILITY = "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY";
	public static final String FENNERA_API_DOMAIN = "Key.FENNERA_API_DOMAIN";

	/**
	 * Meta-data 검색을 통해 가져와야할 변수 명
	 */
	public static final String FENNERA_MEDIA_U_VALUE = "Key.FENNERA_MEDIA_U_VALUE";
	public static final String FENNERA_MEDIA_US_VALUE = "Key.FENNERA_MEDIA_US_VALUE";

	public static final String FENNERA_MEDIA_S_VALUE = "Key.FENNERA_MEDIA_S_VALUE";
	public static final String FENNERA_MEDIA_INTRO_S_VALUE = "Key.FENNERA_MEDIA_INTRO_S_VALUE";
	public static final String FENNERA_MEDIA_BANNER_S_VALUE = "Key.FENNERA_MEDIA_BANNER_S_VALUE";

	public static final String FENNERA_MEDIA_BNTYPE_VALUE = "Key.FENNERA_MEDIA_BNTYPE_VALUE";


	public static final String FENNERA_INTRO_DATA = "Key.FENNERA_INTRO_DATA";
	public static final String FENNERA_BANNER_DATA = "Key.FENNERA_BANNER_DATA";
	public static final String FENNERA_ENDING_DATA = "Key.FENNERA_ENDING_DATA";


	public static final String VIEW_TYPE_SHOP = "Key.VIEW_TYPE_SHOP";           // fennera from 쇼핑몰 전면
	public static final String VIEW_TYPE_ENDING = "Key.VIEW_TYPE_ENDING";         // fennera from 쇼핑몰 띠배너
	public static final String VIEW_TYPE_FULL_ENDING = "Key.VIEW_TYPE_FULL_ENDING";
	public static final String VIEW_TYPE_RF = "Key.VIEW_TYPE_RF";
	public static final String VIEW_TYPE_INTRO = "Key.VIEW_TYPE_INTRO";        // fennera from 앱 최초 전면 CNT
	public static final String VIEW_TYPE_BANNER = "Key.VIEW_TYPE_BANNER";


	public static final String ENDING_POPUP_TYPE = "Key.ENDING_POPUP_TYPE";


	public static final String BROADCAST_INIT_BANNER = "Key.BROADCAST_INIT_BANNER";
	/**
	 * AUID and ADID differ by one letter in both name and value; since both are plain strings,
	 * using one in place of the other reads or writes the wrong entry with no error.
	 */
	public static final String AUID = "Key.AUID";
	public static final String ADID = "Key.ADID";


}
