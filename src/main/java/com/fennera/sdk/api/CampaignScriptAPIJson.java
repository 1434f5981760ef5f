/*
 * Gson fills element with AdMcInfo entries from the JSON key element, else null.
 */
package com.fennera.sdk.api;

import com.google.gson.annotations.SerializedName;
import com.fennera.sdk.AdMcInfo;

import java.util.List;

/**
 * 캠페인 스크립트 정보
 */
public class CampaignScriptAPIJson {
    @SerializedName("element")
    public List<AdMcInfo> element;
}
