/*
 * Shows a titleless dialog that cannot be cancelled, whose web view loads a URL through
 * setLoadUrl.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 풀 엔딩 배너
 */
public class FullEndingPopupDialog extends Dialog implements View.OnClickListener {

    private FenneraSDKWebView webView;
    private Context mContext;

    public FullEndingPopupDialog(Context context){
        super(context, R.style.ThemeDim);

        this.mContext= context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fennera_fullending_popup);

        webView = (FenneraSDKWebView) findViewById(R.id.webview);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
        // The back key and outside touches do not close it; only the two buttons do.
        setCancelable(false);
        // The dialog is shown during construction, so setLoadUrl runs on a visible dialog.
        show();
    }

    /**
     * 배너 URL setting
     */
     public void setLoadUrl( String url,FenneraSDK.OnPopupCallbackListener listener){
        webView.setLoadUrl(url, listener );
    }

    @Override
    public void onClick(View v) {
        // The okBtn branch casts mContext to Activity, so the context must be an Activity.
        if (v.getId()==R.id.okBtn){//액티비티를 종료합니다.
            ((Activity)mContext).finish();
        }else if(v.getId()==R.id.closeBtn){//팝업을 닫습니다.
            dismiss();
        }
    }

}
