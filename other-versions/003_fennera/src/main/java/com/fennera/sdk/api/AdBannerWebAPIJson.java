/*
 * Parses an ad response JSON string into public string fields, each filled from the JSON key of
 * the same name, so callers read the values directly once construction returns.
 */
package com.fennera.sdk.api;

import org.json.JSONObject;

/**
 * 광고 Json Data의 Key 값을 먼저 생성하고 받은 광고의 값을 넣은 클래스
 */
public class AdBannerWebAPIJson {

    public String shopUrl;
    public String endingUrl;
    public String fullEndingUrl;
    public String rfUrl;
    public String introUrl;
    public String bannerUrl;
    public String u;
    public String us;
    public String bntype;
    public String s;
    public String i_s;
    public String b_s;
    public String domain;


    public AdBannerWebAPIJson(String response) {
        try {
            // If the response is null or not a JSON object, this throws, the empty catch absorbs
            // it and every field stays null; otherwise no field is null, because optString yields
            // an empty string for an absent key.
            JSONObject jData = new JSONObject(response);

            shopUrl = jData.optString("shopUrl");
            endingUrl = jData.optString("endingUrl");
            fullEndingUrl = jData.optString("fullEndingUrl");
            rfUrl = jData.optString("rfUrl");
            introUrl = jData.optString("introUrl");
            bannerUrl = jData.optString("bannerUrl");
            u = jData.optString("u");
            us = jData.optString("us");
            bntype = jData.optString("bntype");
            s = jData.optString("s");
            i_s = jData.optString("i_s", "");
            b_s = jData.optString("b_s", "");
            domain = jData.optString("domain");

        } catch (Exception e) {

        }
    }
}
