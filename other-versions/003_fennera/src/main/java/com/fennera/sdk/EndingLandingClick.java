/*
 * Handles a tap on the ad. It opens landingUrl through Utils.getBrowserPackageName and reports
 * ADCLICK to the dialog's listener. For a bacon ad whose checkbox is checked and which has not
 * been reported yet, it schedules BaconInstallCheck on the main thread five seconds later.
 */
package com.fennera.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;

class EndingLandingClick implements View.OnClickListener {
    final EndingContentTask content;

    EndingLandingClick(EndingContentTask content) {
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        LogPrint.d("landing url : " + content.landingUrl);
        intent.setData(Uri.parse(content.landingUrl));
        Utils.getBrowserPackageName(content.dialog.mContext, content.landingUrl, false);

        if (content.dialog.mIEndingAdCallback != null) {
            content.dialog.mIEndingAdCallback.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);
        }

        // All four conditions must hold; a null checkbox or an already reported ad schedules
        // nothing.
        if (content.bacon
                && content.dialog.mCheckbox != null
                && content.dialog.mCheckbox.isChecked()
                && !content.dialog.isbaconInstalled) {
            new Handler(Looper.getMainLooper()).postDelayed(new BaconInstallCheck(this), 5000);
        }
    }
}
