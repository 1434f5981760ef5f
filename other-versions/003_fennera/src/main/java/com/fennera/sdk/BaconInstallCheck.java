/*
 * Runs five seconds after a qualifying bacon ad click, which EndingLandingClick schedules, to
 * report that ad through Utils.getBaconInfo with the stored bacon s value and the clicked ad's
 * site URL, user id and site code, then sets the dialog flag that stops further checks.
 */
package com.fennera.sdk;

import android.text.TextUtils;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

class BaconInstallCheck implements Runnable {
    final EndingLandingClick listener;

    BaconInstallCheck(EndingLandingClick listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String sValue = SpManager.getString(listener.content.dialog.mContext, "Key.FENNERA_MEDIA_BACON_S_VALUE");
        // With no stored s value nothing is sent and isbaconInstalled stays false, so a later
        // qualifying click schedules another check.
        if (TextUtils.isEmpty(sValue)) return;

        String api = "www.mediacategory.com/servlet/API/ver2.0/JSON/sNo/" + sValue + "/" + "BACON";
        String callBack = Url.DOMAIN_PROTOCOL + "www.mediacategory.com/api/bacon/sdkLog/";
        EndingContentTask content = listener.content;
        Utils.getBaconInfo(listener.content.dialog.mContext, api, callBack,
                content.siteUrl, content.userId, content.siteCode);
        listener.content.dialog.isbaconInstalled = true;
    }
}
