/*
 * Gson fills element from the JSON key element; an absent key leaves it null.
 */
package com.fennera.sdk.api;

import com.google.gson.annotations.SerializedName;
import com.fennera.sdk.AdModel;

import java.util.List;

/**
 * 광고 리스트 응답값
 */
public class AdListAPIJson {
    @SerializedName("element")
    public List<AdModel> element;
}
