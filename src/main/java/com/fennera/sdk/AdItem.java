/*
 * Builds one list entry from an ad JSON item, reading its title, image and landing address once in
 * the constructor.
 */
package com.fennera.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.fennera.manager.SpManager;

import org.json.JSONObject;

/**
 * /servlet/adbnMobileBanner 의 data 항목 하나. 목록형 팝업과 배너의 한 줄로 쓰인다.
 * 값은 팝업의 단일 카드와 같은 필드에서 읽는다.
 */
public class AdItem {

    public String target;
    public String title;
    public String imgUrl;
    public String landingUrl;

    public AdItem(Context context, String target, JSONObject item) {
        this.target = target;
        String pcode = item.optString("pcode");

        title = item.optString("pnm");
        // The product name wins; site_desc1 is used only when pnm is missing or empty.
        if (TextUtils.isEmpty(title)) {
            title = item.optString("site_desc1");
        }

        // Items without a pcode use mimg_300_250, and product items use img.
        imgUrl = TextUtils.isEmpty(pcode) ? item.optString("mimg_300_250") : item.optString("img");
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = "http://" + imgUrl;
        }

        landingUrl = "http://www.adserver.example" + item.optString("purl") + "&au_id=" + SpManager.getString(context, "Key.AUID");
    }
}
