/*
 * Records a visited page into URL and keyword targeting tables through DBAdapter. A call with the
 * same URL as the previous one is ignored, using a preference. A keyword is stored only when it
 * differs from the last one stored, and each insert is followed by trimming that table.
 */
package com.fennera.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.manager.StringManager;

/**
 * 방문한 주소를 URL 타겟팅(UM)과 키워드 타겟팅(KL) 정보로 저장한다.
 */
public class ObserverUtils {

    /**
     * @param title   페이지 제목 (없으면 null)
     * @param url     방문한 주소
     * @param keyword 검색 키워드 (없으면 제목, 그것도 없으면 주소에서 찾는다)
     * @param pcode   상품코드 (없으면 null)
     */
    public static void onChange(Context context, String title, String url, String keyword, String pcode) {
        // Only the single last URL is remembered, so visiting A, then B, then A records A twice.
        if (TextUtils.isEmpty(url) || url.equals(SpManager.getString(context, Key.OBSERVER_LAST_URL))) {
            return;
        }
        // This is saved before the database work, so if a step below throws, the URL still counts
        // as seen.
        SpManager.setString(context, Key.OBSERVER_LAST_URL, url);
        LogPrint.d("ObserverUtils", "onChange() :: url - " + url + " / pcode - " + pcode);

        DBAdapter adapter = new DBAdapter(context);
        try {
            // DBAdapter's URL checks compare the address without its scheme, "m." and "www.".
            if (!adapter.isURLTargetingInfo(url)) {
                adapter.insertURLTargetingInfo(url.replace("http://m.", "").replace("http://", "").replace("www.", ""));
                adapter.removeOverRowsURLTargeting();
            }

            if (TextUtils.isEmpty(keyword)) {
                // The URL path is percent-decoded before the keyword search, so escaped characters
                // are searched as text.
                keyword = !TextUtils.isEmpty(title) ? title : Uri.decode(Uri.parse(url).getPath());
                keyword = StringManager.incodeChecked(TargetingUtils.getMultiKeywordFind(keyword.trim()));
            }
            // An empty result from the keyword search stores nothing.
            if (!TextUtils.isEmpty(keyword) && !keyword.equals(SpManager.getString(context, Key.OBSERVER_LAST_KEYWORD))) {
                SpManager.setString(context, Key.OBSERVER_LAST_KEYWORD, keyword);
                adapter.insertKeyword(keyword);
                adapter.removeOverRowsSearchKeyword();
            }
        } finally {
            adapter.close();
        }
    }
}
