/*
 * Hosts a single WebView inside a RelativeLayout and loads a page into it, either from a URL
 * passed in or from a URL stored in SpManager under a key. Each setLoadUrl or setType call records
 * the listener, activity or parent layout and then calls onInit. On the first call onInit builds
 * the WebView, the progress spinner and the clients; on later calls it only loads the new URL. A
 * stored target id, when present, is appended as a blockUserId query parameter, and the bundled
 * error page is loaded instead when there is no network or no URL. Page JavaScript calls back
 * through AndroidBridge, whose methods post through handler to close the activity or notify the
 * popup listener.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

import java.util.List;

public class FenneraSDKWebView extends RelativeLayout {
    private WebView mWebView;
    private ProgressBar progressBar;
    private Context mContext;

    /**
     * Bound to the thread that constructs this view; bridge calls arrive on a WebView background
     * thread, so they post through this handler before touching views or the activity.
     */
    private Handler handler = new Handler();
    private Activity mActivity;

    /**
     * Optional popup callbacks; when null, the bridge's cancel and intro-close calls finish the
     * hosting activity instead.
     */
    private FenneraSDK.OnPopupCallbackListener mPopupListner;
    /**
     * Must be set before onInit, because the spinner is only added to the layout when the WebView
     * is first built.
     */
    private boolean isShowProgress;
    /**
     * Optional overlay layout that is made visible with a translucent backdrop once loading
     * reaches 100%.
     */
    private RelativeLayout mParentLayout;

    public FenneraSDKWebView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Popup variant: keeps the listener for the load-complete, cancel and intro-close callbacks
     * and always shows the spinner.
     */
    public void setLoadUrl(String _url, FenneraSDK.OnPopupCallbackListener _listner) {
        this.mPopupListner = _listner;
        isShowProgress = true;
        onInit(_url);
    }
    /**
     * Activity variant: this activity is the one appFinish closes with RESULT_OK.
     */
    public void setLoadUrl(Activity _act, String _url){
        isShowProgress = true;
        mActivity = _act;
        onInit(_url);
    }
    /**
     * Requires that onInit has already run, since mWebView is only created there.
     */
    public void setEmptyPage() {
        mWebView.loadDataWithBaseURL("","<html></html>", "text/html", "UTF-8", "");
    }
    /**
     * Looks up the URL stored under _key; the intro and banner keys hide the spinner, and every
     * other key shows it.
     */
    public void setType(Activity _act, String _key) {
        this.mActivity = _act;
        String url = SpManager.getString(getContext(), _key);
        if(_key.equals("Key.VIEW_TYPE_INTRO") || _key.equals("Key.VIEW_TYPE_BANNER")){
            isShowProgress = false;
        }else isShowProgress = true;

        onInit(url);
    }
    /**
     * Same as the two-argument setType, but also records the parent layout that onProgressChanged
     * reveals when the page finishes.
     */
    public void setType(Activity _act, String _key, RelativeLayout _layout) {
        this.mActivity = _act;
        this.mParentLayout = _layout;
        String url = SpManager.getString(getContext(), _key);
        if(_key.equals("Key.VIEW_TYPE_INTRO") || _key.equals("Key.VIEW_TYPE_BANNER")){
            isShowProgress = false;
        }else isShowProgress = true;

        onInit(url);
    }

    public FenneraSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public FenneraSDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Builds the query suffix first: with a stored target id of 42, the URL a.com/p gets
     * ?blockUserId=42 and a.com/p?x=1 gets &blockUserId=42; an empty id adds nothing.
     */
    private void onInit(String _url) {

        String block_id = SpManager.getString(getContext(), "Key.AD_TARGET_ID");
        String block_param = "";
        if(!TextUtils.isEmpty(block_id)){
            if(_url.contains("?")) block_param = "&blockUserId="+block_id;
            else block_param = "?blockUserId="+block_id;
        }

            // On later calls the existing WebView is reused and only the new URL is loaded, so the
            // settings, clients and spinner choice from the first call stay in effect.
            if (mWebView != null) {
                if (Utils.isConnectNetwork(getContext()) && !TextUtils.isEmpty(_url)) {
                    mWebView.loadUrl(_url+block_param);
                } else
                    mWebView.loadUrl("file:///android_asset/html/error.html");

                return;
            }
            mWebView = new WebView(getContext());

            mWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
            RelativeLayout.LayoutParams lpCenter = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpCenter.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(lpCenter);

            progressBar.setIndeterminate(true);
            // The WebView is added before the spinner so that the spinner is drawn on top of it.
            addView(mWebView);
            if (isShowProgress) addView(progressBar);

            mWebView.getSettings().setJavaScriptEnabled(true);
            WebSettings webSettings = mWebView.getSettings();
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
              /* 웹뷰에서 새창 띄우는 옵션 추가*/
            mWebView.getSettings().setSupportMultipleWindows(true);

            webSettings.setUseWideViewPort(true);

            // The client is handed the same spinner instance that onProgressChanged toggles.
            mWebView.setWebViewClient(new FenneraSDKWebViewClient(progressBar));
            // Page JavaScript calls this object's methods to close the activity or to trigger the
            // listener's cancel and intro-close callbacks.
            mWebView.addJavascriptInterface(new AndroidBridge(), "EnlipleAppInterface");
            // With multiple-window support on, window.open and target=_blank requests arrive at
            // onCreateWindow.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // A hidden WebView is handed back as the new window; it never shows content
                    // because its client sends the first navigation out to an external app.
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {

                        @Override

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Prefer an installed browser activity; otherwise fall back to a plain VIEW intent
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            // Queries the activities that can view the URL as text/html and takes
                            // the first whose class name contains Browser, launching it explicitly
                            // with VIEW and BROWSABLE; if that package has no launch intent, or if
                            // no such activity exists, a plain VIEW intent lets the system choose.
                            PackageManager packageManager = view.getContext().getPackageManager();

                            Uri data = Uri.parse(url);
                            browserIntent.setDataAndType(data, "text/html");
                            List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);

                            for (ResolveInfo info : list) {
                                String activityName = info.activityInfo.name;
                                Log.e("activityName", activityName);
                                if (activityName.contains("Browser")) {
                                    Intent intent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
                                    if (intent != null) {
                                        ComponentName comp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setComponent(comp);
                                        intent.setData(data);
                                        view.getContext().startActivity(intent);
                                    } else {
                                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse(url)));
                                    }
                                    // Returning true ends the loop at the first match and stops
                                    // the hidden WebView from loading the URL itself.
                                    return true;
                                }
                            }
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                            return true;
                        }

                    });
                    // The transport in resultMsg must receive the new WebView and the message must
                    // be sent, or the new-window request is never completed.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();

                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Every progress update shows the spinner again, so it reappears during each
                    // later load until that load reaches 100.
                    progressBar.setVisibility(View.VISIBLE);
                    // This completion work runs for every page that reaches 100, including reloads
                    // and the error page, so the listener may be told more than once.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        if(mParentLayout!=null) {
                            mParentLayout.setVisibility(View.VISIBLE);
                            // An AA alpha over black gives a semi-transparent dark backdrop behind
                            // the page.
                            mParentLayout.setBackgroundColor(Color.parseColor("#AA000000"));
                        }
                        if (mPopupListner != null)
                            mPopupListner.onLoadingCompleted();

                    }
                }
            });

            // The first load follows the same rule as a reuse: with no network or an empty URL,
            // the bundled error page is shown instead.
            if (Utils.isConnectNetwork(getContext()) && !TextUtils.isEmpty(_url)) {

                mWebView.loadUrl(_url+block_param);
            } else
                mWebView.loadUrl("file:///android_asset/html/error.html");

    }

    /**
     * Reloads by loading the current URL again, which keeps any blockUserId suffix already in it.
     */
    public void refreshUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(mWebView.getUrl());
        }
    }
    /**
     * Its methods are called from page JavaScript off the UI thread; each posts its work to
     * handler so that views and the activity are touched on the handler's thread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void errorPage(final String arg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the page with a bundled image stretched to full size, with the
                    // viewport fixed to the device width and zoom disabled.
                    mWebView.setVisibility(View.VISIBLE);
                    String summary = "<html><head><meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width'></head><body> <div><img src='file:///android_res/drawable/no_connect_default.jpg' style='position:absolute; top:0px; left:0%; width:100%; height:100%;'/></div></body></html>";
                    mWebView.loadDataWithBaseURL("", summary, "text/html", "UTF-8", "");
                }
            });
        }

        @JavascriptInterface
        public void appFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When an activity was supplied, it reports RESULT_OK before finishing;
                    // otherwise the view's own context is finished without this code setting a
                    // result.
                    if (mActivity != null) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        ((Activity)getContext()).finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void appCancel() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A listener takes over cancel handling entirely; without one, the hosting
                    // activity is closed.
                    if(mPopupListner != null) mPopupListner.onCancle();
                    else {
                        ((Activity)getContext()).finish();
                    }

                }
            });
        }

        @JavascriptInterface
        public void appIntroClose() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Follows the same pattern as appCancel, but forwards to onTodayVisible.
                    if(mPopupListner != null) mPopupListner.onTodayVisible();
                    else {
                        ((Activity)getContext()).finish();
                    }

                }
            });
        }
    }
}
