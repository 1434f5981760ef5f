package com.fennera.sdk.api;

/**
 * Same shape as BannerInfoAPIJson: a result status and a raw string payload.
 */
public class ParameterParsingPatternJson {

    /**
     * 작업 결과값
     */
    public String result;

    /**
     * 파라미터 패턴
     */
    public String data;
}
