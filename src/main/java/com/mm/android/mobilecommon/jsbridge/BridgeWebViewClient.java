package com.mm.android.mobilecommon.jsbridge;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of a BridgeWebView. The bridge itself needs no URL handling (the page calls
 * it through the JavaScript interface), so pages load as with a plain client.
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
    }
}
