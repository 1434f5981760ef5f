/*
 * Handles an incoming intent. It sets the browser-send flag in SpManager, and on newer Android it
 * moves its task to the back and passes the curl query parameter of the data URI to
 * ObserverUtils.onChange. It always finishes inside onCreate.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennera.manager.SpManager;

public class ContentsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpManager.setBrowserSendReciever(this, true);
        // SDK_INT above LOLLIPOP_MR1 means API 23 or higher; on older versions only the flag is
        // set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            moveTaskToBack(true);

            if (getIntent() != null) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String url = uri.getQueryParameter("curl");
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Toast.makeText(ContentsActivity.this, "received sdk::" + url, Toast.LENGTH_SHORT).show();
                            ObserverUtils.onChange(ContentsActivity.this, null, url, null, null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        finish();
    }
}
