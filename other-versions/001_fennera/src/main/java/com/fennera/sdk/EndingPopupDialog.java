/*
 * Shows a dimmed popup that the back key cannot cancel, with a FenneraSDKWebView and two buttons:
 * ok finishes the host Activity and close only dismisses the dialog. The constructor builds the
 * layout, shows the dialog, then sizes its window to the screen minus fixed dp margins, adds extra
 * height on some LG phones, and reads the dim amount from SpManager. setLoadUrl passes the URL and
 * callback straight to the web view.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

public class EndingPopupDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private FenneraSDKWebView webView;

    public EndingPopupDialog(Context context) {
        super(context, R.style.ThemeDim);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_ending_popup);

        webView = (FenneraSDKWebView) findViewById(R.id.webview);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);

        setCancelable(false);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int lgPhoneOffset = checkLgphoneSoftKeyHeight(dm.widthPixels, dm.heightPixels);
        // The dialog is shown first, and the size and dim below are then set on its window.
        show();

        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            layoutParams.width = dm.widthPixels - Utils.convertDpToPx(mContext, 60);
            layoutParams.height = dm.heightPixels - Utils.convertDpToPx(mContext, 150) + lgPhoneOffset;

            float _alpha = SpManager.getFloat(mContext, "Key.ENDING_POPPUP_DIM_ALPHA");
            // A negative stored value falls back to a 0.6 dim; zero or positive values are used as
            // stored.
            if (_alpha < 0)
                _alpha = 0.6f;

            layoutParams.dimAmount = _alpha;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(layoutParams);
        }

    }

    public void setLoadUrl(String _url, FenneraSDK.OnPopupCallbackListener listener) {
        webView.setLoadUrl(_url, listener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.closeBtn) {
            dismiss();
        }
    }

    /**
     * Lg폰의 하단부분이 가려지는 이슈 처리
     *
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    private int checkLgphoneSoftKeyHeight(float screenWidth, float screenHeight) {
        String DeviceModelName = android.os.Build.MODEL;
        // A device with no model name gets no extra height.
        if (TextUtils.isEmpty(DeviceModelName))
            return 0;

        // Example: a 1080x1800 screen has a ratio of 1.667, which is inside the range, so the
        // offset is 1080*1.77-1800 = 111.6, truncated to 111 pixels.
        if (DeviceModelName.toLowerCase().contains("lg") && (screenHeight / screenWidth) > 1.6f && (screenHeight / screenWidth) < 1.7f) {
            return (int) ((screenWidth * 1.77f) - screenHeight);
        } else {
            return 0;
        }
    }
}
