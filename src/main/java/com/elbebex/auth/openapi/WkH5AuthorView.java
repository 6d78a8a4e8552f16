/*
 * Hosts a WebView that loads a mobile-number sign-in page and reports the page's result back to a
 * WkAuthCallback. registerApp stores the request and runs init, which builds the WebView, an error
 * overlay and a top progress bar, then loads the page with the request's query string appended.
 * Page scripts reach the host through the WkRegisterInterface bridge, which answers only while the
 * current page shares the sign-in host's scheme and authority. The bridge's login result goes to
 * the callback on the main thread. WebViewClientHandler records the current page URL for that
 * check and switches the error overlay.
 */
package com.elbebex.auth.openapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbebex.auth.app.AuthReport;
import com.elbebex.auth.assit.ResourceUtils;
import com.elbebex.auth.assit.WkAuthCallback;
import com.elbebex.auth.assit.WkSDKState;
import com.elbebex.auth.server.DeviceInfoUtils;
import com.elbebex.auth.util.AuthIntentUtils;
import com.elbebex.auth.util.DeviceUtils;
import com.zennora.openapi.common.WKCommon;

public class WkH5AuthorView extends FrameLayout {
    /**
     * Production base URL of the page; the query from getParams is appended straight after
     * whatever BuildInfo.getPageUrl derives from it.
     */
    private static final String HOST_NAME = "https://oauth.auth-sdk.example/open-sso/reg/fill_mobile.do?";
    /**
     * Used instead of HOST_NAME when BuildInfo.getDebuggable() is true, both for the initial load
     * and for the origin check in the bridge.
     */
    private static final String HOST_NAME_TEST = "https://user30.auth-sdk.example/open-sso/reg/fill_mobile.do?";
    /**
     * Fixed view ids, so the error text can be placed BELOW the image and the refresh button BELOW
     * the text inside a RelativeLayout.
     */
    private static final int ID_ERROR_IMAGE = 1048583;
    private static final int ID_ERROR_TEXT = 1048584;
    /**
     * Text size in sp, shared by the error notice and the refresh button.
     */
    private static final int UI_TEXT_SIZE = 15;
    /**
     * Centred group holding the error image, notice and refresh button; its GONE state marks that
     * a refresh was requested, which onPageFinished reads.
     */
    RelativeLayout mErrorButton;
    private RelativeLayout mErrorLayout;
    /**
     * Main-thread handler created in init; callFailed and callSuccess post through it when called
     * off the main thread, so neither may be reached before init.
     */
    private Handler mHandler;
    /**
     * Created once and reused, so a later progress update below 100 can cancel the exact pending
     * hide with removeCallbacks.
     */
    Runnable mLoadProgressBarGoneRunnable;
    ProgressBar mProgressBar;
    WkAuthCallback mRegisterCallback;
    private WkSDKParams mReq;
    WebView mWebView;
    private Context mContext;
    /**
     * Written by onPageStarted on the UI thread and read by the JavaScript bridge on another
     * thread, hence volatile; null until the first page starts.
     */
    private volatile String mPageUrl;

    public WkH5AuthorView(Context context) {
        super(context);
        this.mContext = context;
    }

    public WkH5AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public WkH5AuthorView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Delivers a failure to the callback and does nothing when no callback is set. Calls made on
     * the main thread run at once; others are posted to mHandler.
     */
    private void callFailed(final String message) {
        if (this.mRegisterCallback == null) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.mRegisterCallback.onFailed(message);
            return;
        }
        this.mHandler.post(new Runnable() {
            public void run() {
                WkH5AuthorView.this.mRegisterCallback.onFailed(message);
            }
        });
    }

    /**
     * Same thread rule as callFailed, for the success payload.
     */
    private void callSuccess(final String json) {
        if (this.mRegisterCallback == null) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.mRegisterCallback.onSuccess(json);
            return;
        }
        this.mHandler.post(new Runnable() {
            public void run() {
                WkH5AuthorView.this.mRegisterCallback.onSuccess(json);
            }
        });
    }

    /**
     * Rebuilds the overlay whenever it does not yet exist or has been detached, so a call on an
     * attached overlay returns the same views without adding duplicates. Returns the centred
     * group, not the outer overlay.
     */
    private View getErrorLayout() {
        float density = getResources().getDisplayMetrics().density;
        if ((this.mErrorLayout == null)
                || (this.mErrorLayout.getParent() == null)) {
            this.mErrorLayout = new RelativeLayout(this.mContext);
            // Created invisible; loadErrorView is what shows it.
            this.mErrorLayout.setVisibility(View.INVISIBLE);
            this.mErrorLayout.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added at index 0 of the WebView, so it fills the web area rather than the whole
            // frame; mWebView must already exist.
            this.mWebView.addView(this.mErrorLayout, 0, layoutParams);
            this.mErrorButton = new RelativeLayout(this.mContext);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.mErrorLayout.addView(this.mErrorButton, layoutParams);
            ImageView errorImage = new ImageView(this.mContext);
            errorImage.setId(ID_ERROR_IMAGE);
            errorImage.setImageResource(ResourceUtils.getResourceId(this.mContext,
                    "drawable", "wk_auth_browser_error"));
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.mErrorButton.addView(errorImage, layoutParams);
            TextView errorText = new TextView(this.mContext);
            errorText.setText(ResourceUtils.getResourceId(this.mContext, "string",
                    "auth_browser_load_error_notice"));
            errorText.setTextSize(UI_TEXT_SIZE);
            errorText.setTextColor(Color.parseColor("#CCCCCC"));
            errorText.setId(ID_ERROR_TEXT);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Sizes are in dp: at density 2.0, the 3dp gap becomes 6px and the 90x30dp button
            // becomes 180x60px.
            layoutParams.topMargin = ((int) (density * 3.0F));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW,
                    errorImage.getId());
            this.mErrorButton.addView(errorText, layoutParams);
            Button refreshButton = new Button(this.mContext);
            refreshButton.setText(ResourceUtils.getResourceId(this.mContext, "string",
                    "auth_browser_load_error_refresh"));
            refreshButton.setTextSize(UI_TEXT_SIZE);
            refreshButton.setTextColor(Color.parseColor("#CCCCCC"));
            refreshButton.setBackgroundResource(ResourceUtils.getResourceId(this.mContext,
                    "drawable", "wk_auth_browser_button_solid"));
            refreshButton.setPadding(0, 0, 0, 0);
            refreshButton.setGravity(Gravity.CENTER);
            layoutParams = new RelativeLayout.LayoutParams((int) (90.0F * density),
                    (int) (30.0F * density));
            layoutParams.topMargin = ((int) (20.0F * density));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.BELOW,
                    errorText.getId());
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The reload always uses the HOST_NAME base with the current params. It then
                    // hides the group so that onPageFinished can hide the whole overlay.
                    WkH5AuthorView.this.mWebView.loadUrl(BuildInfo.getPageUrl(mContext, HOST_NAME) + getParams());
                    WkH5AuthorView.this.mErrorButton.setVisibility(View.GONE);
                }
            });
            this.mErrorButton.addView(refreshButton, layoutParams);
        }
        return this.mErrorButton;
    }

    /**
     * Builds the query string for the sign-in page, or "" when there is no request or its app id
     * or scope is empty. App id and scope go in unencoded, while name and icon are URI-encoded.
     * For example, appId a1, scope BASE and name "My App" give
     * thirdAppId=a1&scope=BASE&appName=My%20App.
     */
    final String getParams() {
        if (this.mReq == null) {
            return "";
        }
        if ((TextUtils.isEmpty(this.mReq.mAppId))
                || (TextUtils.isEmpty(this.mReq.mScope))) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("thirdAppId=" + this.mReq.mAppId);
        builder.append("&scope=" + this.mReq.mScope);
        if (!TextUtils.isEmpty(this.mReq.mAppName)) {
            builder.append("&appName=" + Uri.encode(this.mReq.mAppName));
        }
        if (!TextUtils.isEmpty(this.mReq.mAppIcon)) {
            builder.append("&appIcon=" + Uri.encode(this.mReq.mAppIcon));
        }
        return builder.toString();
    }

    /**
     * Order matters: mHandler and the WebView must exist before getErrorLayout adds the overlay
     * into the WebView, and the progress bar is added after the WebView so it draws on top.
     * Loading starts only once all views are in place. The context argument is used only to look
     * up the progress bar layout.
     */
    private void init(Context context) {
        AuthReport.report(AuthReport.H5_REGISTER_START);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mWebView = new WebView(this.mContext);
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int layoutId = ResourceUtils.getResourceId(context, "layout", "wk_auth_progressbar");
        this.mProgressBar = ((ProgressBar) LayoutInflater.from(this.mContext).inflate(layoutId, null));
        // The bar spans the full width and is as tall as the status bar.
        this.mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AuthIntentUtils.getStatusBarHeight(this.mContext)));
        addView(this.mWebView);
        getErrorLayout();
        addView(this.mProgressBar);
        loadRegisterUrl();
    }

    /**
     * True only when the request's app id equals the fixed value; a missing request or any
     * exception gives false.
     */
    private boolean isSpecialAppid() {
        try {
            return "APP_ID_PLACEHOLDER".equals(this.mReq.mAppId);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Calls getErrorLayout first so the overlay is rebuilt if it was detached. It then shows both
     * the centred group and the overlay, undoing a GONE left by a refresh.
     */
    private void loadErrorView() {
        getErrorLayout().setVisibility(View.VISIBLE);
        this.mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar, installs the chrome client, settings and bridges, then loads the
     * page.
     */
    private void loadRegisterUrl() {
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                WkH5AuthorView.this.mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden 500 ms later. Any lower value, such as a new load
                // reporting 10 within those 500 ms, cancels that pending hide and shows the bar
                // again.
                if (newProgress >= 100) {
                    if (WkH5AuthorView.this.mLoadProgressBarGoneRunnable == null) {
                        WkH5AuthorView.this.mLoadProgressBarGoneRunnable = new Runnable() {
                            public void run() {
                                WkH5AuthorView.this.mProgressBar.setVisibility(View.GONE);
                            }
                        };
                    }
                    WkH5AuthorView.this.mProgressBar.postDelayed(
                            WkH5AuthorView.this.mLoadProgressBarGoneRunnable, 500L);
                    return;
                }
                WkH5AuthorView.this.mProgressBar
                        .removeCallbacks(WkH5AuthorView.this.mLoadProgressBarGoneRunnable);
                WkH5AuthorView.this.mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        setWebViewSetting();
        // Drop bridges that older WebView versions expose to page scripts by default
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The same bridge methods are exposed under two script names, each with its own instance.
        this.mWebView.addJavascriptInterface(new WkRegisterInterface(), "client");
        this.mWebView.addJavascriptInterface(new WkRegisterInterface(), "WiFikey");
        // Debuggable builds load from the test host; the origin check in fromSignInPage follows
        // the same choice.
        if (BuildInfo.getDebuggable()) {
            this.mWebView.loadUrl(BuildInfo.getPageUrl(mContext, HOST_NAME_TEST) + getParams());
        } else {
            this.mWebView.loadUrl(BuildInfo.getPageUrl(mContext, HOST_NAME) + getParams());
        }
        mWebView.setWebViewClient(new WebViewClientHandler());
    }

    @SuppressLint({"NewApi"})
    private void setWebViewSetting() {
        WebSettings settings = mWebView.getSettings();
        // The mixed content setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Null restores the WebView's default user agent.
        settings.setUserAgentString(null);
        settings.setDefaultTextEncodingName("UTF-8");
        // The page is always fetched from the network, never from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        try {
            // These settings are set through a helper that takes the method name; any exception is
            // ignored and their defaults stay.
            AuthIntentUtils.invokeWebSettingMethod(settings,
                    "setAllowFileAccessFromFileURLs", false);
            AuthIntentUtils.invokeWebSettingMethod(settings,
                    "setAllowUniversalAccessFromFileURLs", false);
        } catch (Exception e) {
        }
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
    }

    /**
     * Releases the WebView; does nothing before registerApp has created it.
     */
    public void destory() {
        if (this.mWebView != null) {
            this.mWebView.destroy();
        }
    }

    /**
     * WebView timers are paused for the whole process, but only for the fixed app id; failures are
     * ignored. resumeTimers mirrors this.
     */
    public void pauseTimers() {
        try {
            if ((this.mWebView != null) && (isSpecialAppid())) {
                this.mWebView.pauseTimers();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The request is stored first because init immediately loads a URL built by getParams. Set the
     * callback before this so early results are not dropped.
     */
    public void registerApp(WkSDKParams params) {
        this.mReq = params;
        init(this.mContext.getApplicationContext());
    }

    public void resumeTimers() {
        try {
            if ((this.mWebView != null) && (isSpecialAppid())) {
                this.mWebView.resumeTimers();
            }
        } catch (Exception e) {
        }
    }

    public void setAuthorizationCallback(WkAuthCallback callback) {
        this.mRegisterCallback = callback;
    }

    /**
     * These methods run when page scripts call the bridge, on a thread other than the main thread,
     * so results go through callSuccess and callFailed.
     */
    public class WkRegisterInterface {
        public WkRegisterInterface() {
        }

        // Only the sign-in page's own origin gets answers; a page navigated to elsewhere gets none.
        private boolean fromSignInPage() {
            // String.valueOf turns a null URL into "null", which has no scheme and so fails the
            // comparison.
            Uri page = Uri.parse(String.valueOf(mPageUrl));
            Uri signIn = Uri.parse(BuildInfo.getPageUrl(mContext, BuildInfo.getDebuggable() ? HOST_NAME_TEST : HOST_NAME));
            // Scheme and encoded authority must both match, so a different host or port, or http
            // in place of https, is rejected.
            return TextUtils.equals(page.getScheme(), signIn.getScheme())
                    && TextUtils.equals(page.getEncodedAuthority(), signIn.getEncodedAuthority());
        }

        /**
         * Returns the IMEI and MAC address joined by "|", or "" when the current page is not on
         * the sign-in origin.
         */
        @JavascriptInterface
        public String getDhid() {
            if (!fromSignInPage()) {
                return "";
            }
            return DeviceUtils.getImei(WkH5AuthorView.this.mContext) + "|" + DeviceUtils.getMacAddress(WkH5AuthorView.this.mContext);
        }

        /**
         * Maps a key to one device or app value; an empty key, a foreign page or an unknown key
         * all yield "".
         */
        @JavascriptInterface
        public String getcltInfo(String key) {
            if (TextUtils.isEmpty(key) || !fromSignInPage()) {
                return "";
            }
            if (key.equals("vcode")) {
                return String.valueOf(DeviceInfoUtils.getVersionCode(WkH5AuthorView.this.getContext()));
            }
            if (key.equals("vname")) {
                return DeviceInfoUtils.getVersionName(WkH5AuthorView.this.getContext());
            }
            if (key.equals("sdkver")) {
                return "aio_1.6.2_191127";
            }
            if (key.equals("chanid")) {
                return WKCommon.getInstance().getChannel();
            }
            if (key.equals("appid")) {
                // Reads the request stored by registerApp.
                return mReq.mAppId;
            }
            if (key.equals("ii")) {
                return DeviceInfoUtils.getDeviceId(WkH5AuthorView.this.getContext());
            } else if (key.equals("mac")) {
                return DeviceInfoUtils.getMacAddress(WkH5AuthorView.this.getContext());
            } else if ("osver".equals(key)) {
                return String.valueOf(Build.VERSION.SDK_INT);
            } else if ("netmode".equals(key)) {
                return DeviceInfoUtils.getNetMode(WkH5AuthorView.this.getContext());
            } else if ("simop".equals(key)) {
                return DeviceInfoUtils.getSimOperator(WkH5AuthorView.this.getContext());
            } else if ("manufacturer".equals(key)) {
                return Build.MANUFACTURER;
            } else if ("osvername".equals(key)) {
                return Build.VERSION.RELEASE;
            } else if ("model".equals(key)) {
                return Build.MODEL;
            } else if ("device".equals(key)) {
                return Build.DEVICE;
            } else if ("brand".equals(key)) {
                return Build.BRAND;
            } else if ("product".equals(key)) {
                return Build.PRODUCT;
            } else if ("androidid".equals(key)) {
                return DeviceInfoUtils.getAndroidId(WkH5AuthorView.this.getContext());
            }
            return "";
        }

        /**
         * A payload longer than 10 characters counts as a successful login and is passed on
         * unchanged. Anything shorter, for example "{}" or null, reports the auth-code failure
         * status as a string.
         */
        @JavascriptInterface
        public void webAuthorLogin(String json) {
            if (!fromSignInPage()) {
                return;
            }
            if (json != null && json.length() > 10) {
                AuthReport.report(AuthReport.H5_REGISTER_SUCCESS);
                WkH5AuthorView.this.callSuccess(json);
                return;
            }
            AuthReport.report(AuthReport.H5_REGISTER_FAILED);
            WkH5AuthorView.this.callFailed(String.valueOf(WkSDKState.STATUS_AUTHCODE_FAILED));
        }
    }

    /**
     * Records the page being loaded and switches the error overlay.
     */
    class WebViewClientHandler extends WebViewClient {
        WebViewClientHandler() {
        }

        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Stored so that fromSignInPage compares against the page now loading.
            mPageUrl = url;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The overlay is hidden only after the refresh button has set the group GONE; an error
            // page that finishes loading leaves the overlay showing.
            if (WkH5AuthorView.this.mErrorButton.getVisibility() == View.GONE) {
                WkH5AuthorView.this.mErrorLayout.setVisibility(View.GONE);
            }
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Shows the overlay and reports the load error.
            WkH5AuthorView.this.loadErrorView();
            AuthReport.report(AuthReport.H5_REGISTER_LOAD_ERROR);
        }

        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // No dialog is shown over an Activity that is finishing, since the dialog needs a live
            // window.
            if (((WkH5AuthorView.this.mContext instanceof Activity))
                    && (((Activity) WkH5AuthorView.this.mContext).isFinishing())) {
                return;
            }
            int titleId = ResourceUtils.getResourceId(WkH5AuthorView.this.mContext, "string",
                    "auth_ssl_title");
            int messageId = ResourceUtils.getResourceId(WkH5AuthorView.this.mContext, "string",
                    "auth_ssl_msg");
            int continueId = ResourceUtils.getResourceId(WkH5AuthorView.this.mContext, "string",
                    "auth_ssl_continue");
            int cancelId = ResourceUtils.getResourceId(WkH5AuthorView.this.mContext, "string",
                    "auth_ssl_cancel");
            // Either button dismisses the dialog and calls handler.cancel(), so the load is always
            // cancelled after a certificate error.
            AlertDialog.Builder builder = new AlertDialog.Builder(WkH5AuthorView.this.mContext);
            builder.setTitle(WkH5AuthorView.this.mContext.getString(titleId));
            builder.setMessage(WkH5AuthorView.this.mContext.getString(messageId));
            builder.setPositiveButton(WkH5AuthorView.this.mContext.getString(continueId),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            handler
                                    .cancel();
                        }
                    });
            builder.setNegativeButton(WkH5AuthorView.this.mContext.getString(cancelId),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            handler
                                    .cancel();
                        }
                    });
            builder.create().show();
        }
    }
}
