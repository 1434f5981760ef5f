/*
 * Minimal host screen: super.onCreate lets the SDK's base activity set itself up first, the layout
 * supplies the banner, and the intro popup is switched on after the content is set.
 */
package com.fennera.example;

import android.os.Bundle;

import com.fennera.sdk.FenneraSDKActivity;

/**
 * The example host app: its activity extends FenneraSDKActivity, shows a RectBannerView from its
 * layout and switches the intro popup on. The SDK does the rest.
 */
public class ExampleActivity extends FenneraSDKActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        setIntroPopupVisibility(true);
    }
}
