/*
 * Exposes one JavaScript interface object to the page and routes each call by name to a registered
 * BridgeHandler. Calls arrive on a WebView thread and are posted to the main looper, where the
 * handler is looked up and run. The handler's CallbackFunction builds a script that hands the
 * answer to the page's onResponse.
 */
package com.mm.android.mobilecommon.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView the page can call named native handlers through. The page calls
 * {@code window.NativeBridge.callHandler(name, data, callbackId)}; the handler registered under
 * name runs on the main thread, and its answer is passed to the page's
 * {@code window.NativeBridge.onResponse(callbackId, answer)} when a callbackId was given.
 */
public class BridgeWebView extends WebView {
    static final String INTERFACE_NAME = "NativeBridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both the page's calls and the response script need JavaScript enabled.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), INTERFACE_NAME);
    }

    /**
     * A null handler removes the name. A second registration under the same name replaces the
     * first.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    private void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        // An unknown name is ignored, and the page gets no answer.
        if (handler == null) {
            return;
        }
        handler.handle(data, new CallbackFunction() {
            @Override
            public void onCallback(String answer) {
                // A missing or empty callbackId means the page asked for no answer, so none is
                // sent.
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                // JSONObject.quote makes both values valid JavaScript string literals, and a null
                // answer is sent as an empty string. The && chain skips the call if the page
                // defines no onResponse.
                String script = "window." + INTERFACE_NAME + " && window." + INTERFACE_NAME + ".onResponse && window."
                        + INTERFACE_NAME + ".onResponse(" + JSONObject.quote(callbackId) + ", " + JSONObject.quote(answer == null ? "" : answer) + ");";
                evaluateJavascript(script, null);
            }
        });
    }

    private class JsInterface {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread. Posting moves the
            // dispatch and the handler's work to the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }
}
