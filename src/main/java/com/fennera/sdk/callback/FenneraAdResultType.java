package com.fennera.sdk.callback;

/**
 * Success is 1 and every failure is negative. The same values are duplicated in
 * iFenneraAdCallback.FenneraAdResultType, so change both together.
 */
public class FenneraAdResultType {
	private FenneraAdResultType() {}
	public static final int FENNERA_SUCCESS_AD_LOADING = 1; // 광고 로딩 성공
	public static final int FENNERA_FAIL_NO_CAMPAIN_SCRIPT_DATA = -111; // 캠페인 스크립트 데이터 없음
	public static final int FENNERA_FAIL_NO_AD_DATA = -222; // 광고 데이터 없음
	public static final int FENNERA_FAIL_NO_SETTING_AD_TYPE = -333; // 광고 타입이 지정되지 않은경우

	public static final int FENNERA_FAIL_INTRO_POPUP_DURATION = -444; // 진입팝업 표출 시간 조건 불충족
	public static final int FENNERA_FAIL_INTRO_POPUP_UNAVAILABLE = -555; // 진입팝업 표출 불가
	public static final int FENNERA_FAIL_CLOSE_POPUP_UNAVAILABLE = -666; // 이탈팝업 표출 불가
	public static final int FENNERA_FAIL_RECT_BANNER_UNAVAILABLE = -777; // 네모 배너 광고 표출 불가
	public static final int FENNERA_FAIL_EXCEPTION_ERROR = -888; // 예외 에러 발생
}
