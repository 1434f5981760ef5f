/*
 * Compile-time string constants for the ad server's endpoints, partner shopping-site host names
 * and, per site, a fragment of its order-complete page address. Each member is a public static
 * final String with a constant value, so callers inline the text when compiled and must be rebuilt
 * after a change.
 */
package com.fennera.sdk;

public class Url {
	public static final String DOMAIN       		 		= "http://naver.com";	    	//도메인
	/**
	 * Bare host with no scheme or path, while DOMAIN_COOKIE_URL below is a full http URL on the
	 * same host.
	 */
	public static final String DOMAIN_COOKIE       		 	= "adserver.example";	    	//도메인
	public static final String DOMAIN_COOKIE_URL       	 	= "http://adserver.example/t.php";	    	//도메인

	/**
	 * Host names carry no scheme or trailing slash, and several include a mobile subdomain such as
	 * m. or mw., so their text differs from the bare site domain.
	 */
	public static final String DOMAIN_11ST 				 	= "11st.co.kr";				//11번가
	public static final String DOMAIN_AKMALL 			 	= "akmall.com";				//AK몰
	public static final String DOMAIN_HALFCLUB 			 	= "halfclub.com";			//핼프클럽
	public static final String DOMAIN_CJOCLOCK 			 	= "mw.cjmall.com"; 			   //cj오클락
	public static final String DOMAIN_LOTTE 			    = "m.lotte.com"; 	    	//롯데닷컴
	public static final String DOMAIN_LOTTE_HOME_SHOPING 	= "m.lotteimall.com"; 	    //롯데홈쇼핑
	public static final String DOMAIN_AUCTION 			 	= "mobile.auction.co.kr";	//옥션
	public static final String DOMAIN_GMARKET 			 	= "gmarket.co.kr";			//지마켓
	public static final String DOMAIN_COUPANG 			 	= "coupang.com";		    //쿠팡
	public static final String DOMAIN_TICKET_MONSTER	 	= "ticketmonster.co.kr"; 	//티켓몬스터
	public static final String DOMAIN_WEMAKEPRICE		 	= "wemakeprice.com"; 		//위메프
	public static final String DOMAIN_HYUNDAI			 	= "hyundaihmall.com"; 		//현대홈쇼핑
	public static final String DOMAIN_EMART			 		= "emart.ssg.com"; 			//신세계
	
	
	/* URL의 Root부분 */
	public static final String DOMAIN_ROOT       		= "http://www.adserver.example";

	/* API 경로 */
	public static final String API_AD_LIST				= "/servlet/memberParsing";
	/**
	 * API_AD_LIST and API_BANNER are bare paths with no host, unlike the entries below, which
	 * already begin with DOMAIN_ROOT.
	 */
	public static final String API_BANNER				= "/servlet/adbnSdkApi";
	public static final String API_RETARGETING_URL_AND_PATTERN           ///servlet/adbnApp에서 처리
												= DOMAIN_ROOT + "/servlet/adbnApp"; 
	public static final String API_CONVERSION			= DOMAIN_ROOT + "/servlet/SdkConversion";
	public static final String API_VIEW_CLICK_COUNT 	= DOMAIN_ROOT + "/servlet/SdkCount";
	/**
	 * Resolves to the same path as API_AD_LIST, but as a full URL on DOMAIN_ROOT.
	 */
	public static final String API_VIEW_BANNER_OPEN_TYPE = DOMAIN_ROOT + "/servlet/memberParsing";
	public static final String API_VIEW_COUNT_DIRECT 	 = DOMAIN_ROOT + "/servlet/drcNew"; // 클릭카운트 중계
	

	/*
	 *  전환 주문완료 페이지 URL
	 */
	public static final String ORDER_11ST				= "viewOrderPayInfo.tmall";		//11번가
	/**
	 * Each ORDER_ value is only a fragment of a page address, not a whole URL, and spelling
	 * differs per site, e.g. order_complete versus orderComplete.
	 */
	public static final String ORDER_AKMALL				= "orderResult";				//AK몰
	public static final String ORDER_CJOCLOCK			= "order_end";					//cj오클락
	public static final String ORDER_LOTTE				= "order_complete";				//롯데닷컴
	public static final String ORDER_LOTTE_HOME_SHOPING = "getOrderComplete";		//롯데홈쇼핑
	public static final String ORDER_AUCTION			= "OrderConfirmMobile";			//옥션
	public static final String ORDER_GMARKET			= "ordercomplete";				//지마켓
	public static final String ORDER_COUPANG			= "orderResultForVirtualAccount";//쿠팡 - 가상계좌주문완료, (카드주문완료 tradeResultForCreditOfMobile)
	public static final String ORDER_TICKET_MONSTER 	= "buy/result";					//티켓몬스터
	public static final String ORDER_WEMAKEPRICE 	 	= "confirm_cart_order";			//위메프
	public static final String ORDER_HYUNDAI 	 	    = "orderComplete";				//현대홈쇼핑
	public static final String ORDER_EMART 	 	        = "orderComplete.ssg";			//이마트
}
