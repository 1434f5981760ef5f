package com.fennera.sdk.api;

/**
 * 리타겟팅, 파라미터 파싱 패턴
 */
public class RetargetingParsingPatternJson {

    /**
     * 작업 결과값
     */
    public String result;

    /**
     * 리타겟팅 URL 리스트
     */
    public String reTargetingURL;

    /**
     * 리타겟팅 패턴 리스트
     */
    public String reTargetingPattern;

    /**
     * 파라미터 파싱 패턴
     */
    public String parameterParsingPattern;
}
