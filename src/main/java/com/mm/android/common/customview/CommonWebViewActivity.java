/*
 * An activity that shows one web page in a WebView, with a title bar and a load progress bar. Its
 * Intent carries the page ("url"), the title ("WEBTITLE"), whether a help icon appears ("HELP")
 * and that icon's page ("HELP_URL"). It also carries whether the title follows the loaded page
 * ("isTitleFollowHTML"). onCreate sets the layout and then builds the title bar, the WebView and
 * the progress bar. The Chrome client drives the progress bar, and the view client loads every
 * followed link inside the same WebView. Back, from the key or the title bar, walks web history
 * before closing, and onDestroy tears the WebView down.
 */
package com.mm.android.common.customview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.common.module.res.Drawables;
import app.common.module.res.Ids;
import app.common.module.res.Layouts;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.EventMessage;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class CommonWebViewActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Kept after loading so onDestroy can check which page was shown.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(Layouts.activityCommonWebView);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initWebView();
        progressBar = findViewById(Ids.webProgressBar);
    }

    private void initTitleBar() {
        titleBar = findViewById(Ids.webTitle);
        titleBar.setTitleTextCenter(getIntent().getStringExtra("WEBTITLE"));
        titleBar.setIconLeft(Drawables.titleLeftIcon);
        titleBar.setIconRight(Drawables.titleRightIcon);
        titleBar.setOnTitleClickListener(this);
        // The second right icon appears only when HELP is true; clicking it (id 3) opens HELP_URL.
        boolean enableHelpBack = getIntent().getBooleanExtra("HELP", false);
        if (enableHelpBack) {
            titleBar.setVisibleRight2(View.VISIBLE);
            titleBar.setIconRight2(Drawables.titleHelpIcon);
        }
    }

    private void initWebView() {
        webView = findViewById(Ids.webView);

        url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // General file access is on, while file-URL access to other files or origins is off and
        // JavaScript is enabled.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        // With caching off, each load is fetched again rather than served from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below 100 it is shown again if hidden and then updated, so
                // a later navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility() || View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };

        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl(url);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 goes back in web history and finishes only when there is none. Id 2 finishes
        // outright, and id 3 opens the help page.
        switch (id) {
            case 0:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case 2: {
                finish();
            }
            break;

            case 3: {
                // The help page opens in a new instance of this activity, with its title taken
                // from the loaded page.
                Intent helpIntent = new Intent();
                helpIntent.putExtra("url", getIntent().getStringExtra("HELP_URL"));
                helpIntent.putExtra("isTitleFollowHTML", true);
                helpIntent.setClass(CommonWebViewActivity.this, CommonWebViewActivity.class);
                startActivity(helpIntent);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first; only when no history remains does the default handling
        // run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Leaving a page whose URL contains cloudPage.html posts a cloud_refresh event on the
        // default EventBus for its subscribers.
        if (url != null && url.contains("cloudPage.html"))
            EventBus.getDefault().post(new EventMessage("cloud_refresh") {});
        // The WebView is stopped, hidden and destroyed before super.onDestroy runs.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Read on every finished load, so when the flag is set each page in the history
            // updates the title. A null page title shows as empty text.
            boolean isFollow = getIntent().getBooleanExtra("isTitleFollowHTML", false);
            if (isFollow) 
            	titleBar.setTitleTextCenter(view.getTitle() == null ? "" :view.getTitle());
            	
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link navigation inside this WebView,
            // which also adds it to the history used by back.
            view.loadUrl(url);
            return true;
        }
    }
}
