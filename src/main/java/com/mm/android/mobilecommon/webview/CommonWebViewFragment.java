package com.mm.android.mobilecommon.webview;

import android.Manifest;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.resource.WebDrawableIds;
import app.resource.WebViewIds;
import app.resource.WebLayoutIds;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.jsbridge.BridgeHandler;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.jsbridge.BridgeWebViewClient;
import com.mm.android.mobilecommon.jsbridge.CallbackFunction;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.net.URISyntaxException;

public class CommonWebViewFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private ProgressBar progressBar;

    /**
     * Stays null when the fragment has no arguments, and is set back to null by releaseWebView;
     * goBack and releaseWebView check for that.
     */
    protected BridgeWebView webView;
    protected String url;
    private Bundle arguments;
    private PermissionHelper permissionHelper;

    public CommonWebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(WebLayoutIds.web_view_fragment, container, false);
        initViews(view);

        return view;
    }

    /**
     * Runs when a load reaches 100%: the right side shows the go-back icon only while the WebView
     * has history, and is cleared to empty text otherwise.
     */
    private void updateRightTitle() {
        if (this.webView.canGoBack())
            titleBar.setTitleRight(WebDrawableIds.web_title_go_back);
        else
            titleBar.setTitleTextRight("");
    }

    @Override
    public void onCommonTitleClick(int index) {

        // Index 0 goes back in history, 1 does nothing, 2 closes the activity, and 3 opens the
        // "HELP_URL" argument in a new CommonWebViewActivity whose title follows the page.
        switch (index) {

            case 0:
                goBack();
                break;
            case 1:
                break;

            case 2:
                if (getActivity() != null)
                    getActivity().finish();
                break;

            case 3:
                Intent intent = new Intent();
                intent.putExtra("url", arguments.getString("HELP_URL"));
                intent.putExtra("isTitleFollowHTML", true);
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * With no page history, going back closes the hosting activity instead of leaving a blank
     * WebView.
     */
    private void goBack() {
        if (webView == null)
            return;

        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Always returns true, so the activity never runs its own back handling when this fragment is
     * on top; goBack decides between history and finishing.
     */
    @Override
    public boolean isInterceptingBack() {
        goBack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * The subclass hook runs first, while the view is still usable; the field is cleared last so
     * that a second call returns at the null check.
     */
    protected void releaseWebView() {
        BridgeWebView bw = this.webView;
        if (bw == null) {
            return;
        }

        onWebViewDestroy(bw);
        bw.stopLoading();
        bw.clearCache(true);
        bw.setVisibility(View.GONE);
        bw.destroy();
        bw.setWebChromeClient(null);
        bw.setWebViewClient(null);
        webView = null;
    }

    private void initTitleBar(View view) {
        this.titleBar = view.findViewById(WebViewIds.web_title_bar);
        // A missing "WEBTITLE" gives an empty center title rather than null.
        String title = this.arguments.containsKey("WEBTITLE") ? this.arguments.getString("WEBTITLE") : "";

        titleBar.setTitleTextCenter(title);
        titleBar.setIconLeft(WebDrawableIds.web_title_back);
        titleBar.setOnTitleClickListener(this);

        if (this.arguments.getBoolean("HELP", false)) {
            titleBar.setVisibleRight2(View.VISIBLE);
            titleBar.setIconRight2(WebDrawableIds.web_title_help);
        }
    }

    private void initViews(View view) {
        this.arguments = getArguments();
        // Without arguments no title bar or WebView is set up, so webView and progressBar stay
        // null.
        if(this.arguments == null) {
            return;
        }
        initTitleBar(view);
        initWebView(view);
        this.progressBar = view.findViewById(WebViewIds.web_progress);
    }

    private void initWebView(View view) {

        this.webView = view.findViewById(WebViewIds.web_view);

        // An empty URL is still passed to loadUrl at the end of this method; only the debug log is
        // skipped.
        this.url = (this.arguments.containsKey("url") ? this.arguments.getString("url") : "");
        WebSettings mSettings = this.webView.getSettings();
        mSettings.setBuiltInZoomControls(false);//隐藏webview缩放按钮
        mSettings.setAllowFileAccess(true);// 允许访问文件
        mSettings.setJavaScriptEnabled(true);//支持js
        mSettings.setSavePassword(false);
        mSettings.setGeolocationEnabled(true);
        mSettings.setCacheMode(2);// 设置 缓存模式
        //Set local storage support for HTML5
        mSettings.setDomStorageEnabled(true);//允许html5本地存储
        //Support viewport html tag
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The WebView's location request waits on the permission result: a grant lets the
                // origin use location and keeps that choice, a denial refuses it and keeps
                // nothing.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new TaskBase() {
                    @Override
                    public void onPermissionGranted() {

                        callback.invoke(origin, true, true);
                    }

                    @Override
                    public boolean onPermissionDenied() {

                        callback.invoke(origin, false, false);
                        return true;
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the bar is hidden and the right title is refreshed, since the finished
                // load may have added history.
                if (newProgress == 100) {
                    CommonWebViewFragment.this.progressBar.setVisibility(View.GONE);
                    CommonWebViewFragment.this.updateRightTitle();
                } else {
                    // A gone or invisible bar is shown again when a new load
                    // starts.
                    if (View.GONE == CommonWebViewFragment.this.progressBar.getVisibility() || View.INVISIBLE == CommonWebViewFragment.this.progressBar.getVisibility())
                        CommonWebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
                    CommonWebViewFragment.this.progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView mWebView, String title) {
                super.onReceivedTitle(mWebView, title);
                // The page title replaces the center title only when "isTitleFollowHTML" was set,
                // as it is for the help page opened from index 3.
                if(CommonWebViewFragment.this.arguments.getBoolean("isTitleFollowHTML", false))
                    CommonWebViewFragment.this.titleBar.setTitleTextCenter(title);
            }
        });

        this.webView.setWebViewClient(new BridgeWebViewClient(this.webView, getContext()) {
            public void onPageFinished(WebView mWebView, String url) {
                super.onPageFinished(mWebView, url);

                String pageTitle = mWebView.getTitle();
                if (CommonWebViewFragment.this.arguments.getBoolean("isTitleFollowHTML", false))
                    CommonWebViewFragment.this.titleBar.setTitleTextCenter((pageTitle != null) && (!pageTitle.startsWith("http")) ? pageTitle : "");
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        if (getActivity().getPackageManager()
                                .queryIntentActivities(intent, 0)
                                .size() > 0) {
                            startActivity(intent);
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Handlers are registered and the subclass hook runs before the first load, so both are in
        // place when the page starts.
        registerJsHandlers(this.webView);
        onWebViewCreated(this.webView);

        if (!TextUtils.isEmpty(this.url)) {
            Logger2.debug("CommonWebViewFragment", "url:" + this.url);
        }
        this.webView.loadUrl(this.url);
    }

    private void registerJsHandlers(BridgeWebView webView) {
        // Answers a "getAppVersion" call from the page with the app's versionName, or with "5.0.0"
        // if the package lookup throws.
        webView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handle(String data, CallbackFunction function) {

                String appVersion = "5.0.0";
                try {
                    appVersion =
                            getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallback(appVersion);

            }
        });
    }

    /**
     * Empty hook that subclasses can override to add settings or handlers before the URL loads.
     */
    protected void onWebViewCreated(BridgeWebView webView) {
    }

    /**
     * Empty hook that runs before the WebView is stopped and destroyed.
     */
    protected void onWebViewDestroy(BridgeWebView webView) {
    }
}
