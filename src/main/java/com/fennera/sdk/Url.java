package com.fennera.sdk;

/**
 * 광고주 도메인과 광고주 도메인별 주문 완료 파라미터값,
 * 호출 API URL 정보
 */
public class Url {
	/**
	 * DOMAIN : naver
	 */
	public static final String DOMAIN = "http://naver.com";
	/**
	 * Host only, with no scheme. It appears as the host placeholder in the URL example inside
	 * getGoodsCode.
	 */
	public static final String DOMAIN_COOKIE = "adserver.example";
	
	/**
	 * DOMAIN : 11번가
	 */
	public static final String DOMAIN_11ST = "11st.co.kr";

	/**
	 * DOMAIN: AK몰
	 */
	public static final String DOMAIN_AKMALL = "akmall.com";

	/**
	 * DOMAIN: 하프클럽
	 */
	public static final String DOMAIN_HALFCLUB = "halfclub.com";

	/**
	 * DOMAIN: 현대CJ오클락
	 */
	public static final String DOMAIN_CJOCLOCK = "mw.cjmall.com";
	/**
	 * DOMAIN: 롯데
	 */
	public static final String DOMAIN_LOTTE = "m.lotte.com";

	/**
	 * DOMAIN: 롯데 홈쇼핑
	 */
	public static final String DOMAIN_LOTTE_HOME_SHOPING = "m.lotteimall.com";

	/**
	 * DOMAIN: 옥션
	 */
	public static final String DOMAIN_AUCTION = "mobile.auction.co.kr";

	/**
	 * DOMAIN: G마켓
	 */
	public static final String DOMAIN_GMARKET = "gmarket.co.kr";

	/**
	 * DOMAIN: 쿠팡
	 */
	public static final String DOMAIN_COUPANG = "coupang.com";

	/**
	 * DOMAIN: 티켓몬스터
	 */
	public static final String DOMAIN_TICKET_MONSTER = "ticketmonster.co.kr";

	/**
	 * DOMAIN: 위메프
	 */
	public static final String DOMAIN_WEMAKEPRICE = "wemakeprice.com";

	/**
	 * DOMAIN: 현대H몰
	 */
	public static final String DOMAIN_HYUNDAI = "hyundaihmall.com";

	/**
	 * DOMAIN: 이마트
	 */
	public static final String DOMAIN_EMART = "emart.ssg.com";
	
	/**
	 * DOMAIN root
	 */
	public static final String DOMAIN_ROOT = "http://www.adserver.example";

	/**
	 * ( API : 클라이언트로 부터 광고 목록 요청 )
	 */
	public static final String API_AD_LIST = 	"/servlet/memberParsing";
	public static final String API_BANNER = 	"/servlet/adbnSdkApi"; 				// SDK 주요 기능 API
	public static final String API_AUID = 		"/servlet/auid"; 				
	public static final String API_MOBILE_BANNER = 		"/servlet/adbnMobileBanner"; 				// SDK 신 버전 배너
	
	/**
	 * (API : 클라이언트 RetargetingURL & Pattern 요청)
	 */
	public static final String API_RETARGETING_URL_AND_PATTERN = "http://www.adserver.example/servlet/adbnApp";

	/**
	 * ( API : 클라이언트 컨버전 전달 )
	 */
	public static final String API_CONVERSION = "http://www.adserver.example/servlet/SdkConversion";

	/**
	 * ( API : 클라이언트 뷰,클릭 카운트 ++ )
	 */
	public static final String API_VIEW_CLICK_COUNT = "http://www.adserver.example/servlet/SdkCount";

	/**
	 * ( API : 클라이언트 베너 타입 뷰,클릭 카운트 뷰++ 스크립트 없음 )
	 */
	public static final String API_VIEW_BANNER_OPEN_TYPE = "http://www.adserver.example/servlet/memberParsing";

	/**
	 * ( API : 클라이언트 에 없는 상품 리타게팅을 배너 노출시 cnt++)
	 */
	public static final String API_VIEW_COUNT_DIRECT = "http://www.adserver.example/servlet/drcNew";


	/**
	 * COM : viewOrderPayInfo.tmall
	 */
	public static final String ORDER_11ST = "viewOrderPayInfo.tmall";

	/**
	 * COM : orderResult
	 */
	public static final String ORDER_AKMALL = "orderResult";

	
	/**
	 * 현대 CJOClock 주문 파라미터값
	 */
	public static final String ORDER_CJOCLOCK = "order_end";

	/**
	 * 롯데 주문 파라미터 값
	 */
	public static final String ORDER_LOTTE = "order_complete";

	/**
	 * 롯데 홈쇼핑 주문 파라미터값
	 */
	public static final String ORDER_LOTTE_HOME_SHOPING = "getOrderComplete";

	/**
	 * 옥션 주문 파라미터값
	 */
	public static final String ORDER_AUCTION = "OrderConfirmMobile";

	/**
	 * Gmarket 주문 파라미터값
	 */
	public static final String ORDER_GMARKET = "ordercomplete";

	/**
	 * 쿠팡 주문 파라미터값
	 */
	public static final String ORDER_COUPANG = "orderResultForVirtualAccount";

	/**
	 * 티켓몬스터 주문 파라미터값
	 */
	public static final String ORDER_TICKET_MONSTER = "buy/result";

	/**
	 * 위메프 주문 파라미터값
	 */
	public static final String ORDER_WEMAKEPRICE = "confirm_cart_order";

	/**
	 * 현대H몰 주문 파라미터값
	 */
	public static final String ORDER_HYUNDAI = "orderComplete";

	/**
	 * 이마트 주문 파라미터값
	 */
	public static final String ORDER_EMART = "orderComplete.ssg";
}
