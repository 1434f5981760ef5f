/*
 * Shows the given progress bar while a page loads and hides it when loading finishes; a null bar
 * is ignored.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * FenneraSDKWebView 의 WebViewClient. 페이지를 읽는 동안 진행바를 보인다.
 */
public class FenneraSDKWebViewClient extends WebViewClient {

    private ProgressBar mProgressBar;

    public FenneraSDKWebViewClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE rather than INVISIBLE also frees the bar's layout space.
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }
}
