/*
 * Web view page that connects cloud service pages to native code through JS bridge handlers.
 * onCreate creates the shared Gson and reads optional device and channel arguments. The handlers
 * registered in onWebViewCreated answer page requests with JSON from CloudLoginHelper. The
 * noticeNative handler turns page messages into EventBus events, an SMS compose screen, a browser
 * launch or a logout. The handlers that return the account password first check, with isCloudPage,
 * that the current page shares the cloud service URL's scheme, host and port.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.easy4ip.me.settings.model.UserShareBean;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.webview.JumpBrowserBean;
import com.mm.android.mobilecommon.eventbus.event.CloudStrategyChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceShareChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jsbridge.BridgeHandler;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.jsbridge.CallbackFunction;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewFragment;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCloudWebViewFragment extends CommonWebViewFragment {
    /**
     * Set by readArguments only when both argument keys are present; otherwise null, which makes
     * buildLoginInfo omit the device fields.
     */
    private String deviceSnCode;
    private String channelIndex;
    /**
     * Created in onCreate; used by handleCloudStrategyChanged, handlePaySuccess and jumpBrowser,
     * while the other parsers create their own Gson.
     */
    private Gson gson;

    @Override protected void onWebViewCreated(BridgeWebView mWebView) {
        super.onWebViewCreated(mWebView);
        // Messages are JSON objects with action and param; param is handed on as a raw string to
        // the handler matching the action.
        mWebView.registerHandler("noticeNative", new BridgeHandler() {
            @Override public void handle(String data, CallbackFunction callback) {
                Logger2.debug("MyCloudWebViewFragment", "noticeNative:" + data);
                String[] parse = parseBridgeMessage(data);
                // parseBridgeMessage returns null for invalid JSON, and then no callback is sent;
                // a non-null result always has two entries.
                if (parse == null || parse.length < 2) return;
                String action = parse[0];
                String value = parse[1];
                // The acknowledgement is sent before dispatch, so the page receives it even for
                // unknown actions or when the handling then fails.
                callback.onCallback("app receive:" + action);
                if ("cloudStrategyStateChange".equals(action)) {
                    handleCloudStrategyChanged(value);
                } else if ("paySuccess".equals(action)) {
                    handlePaySuccess(value);
                } else if ("logout".equals(action)) {
                    onLogout();
                } else if ("deviceShareStateChange".equals(action)) {
                    handleDeviceShareChanged(value);
                } else if ("shareDeviceSendSMS".equals(action)) {
                    sendShareSms(value);
                } else if ("jumpBrowserWithURL".equals(action)) {
                    jumpBrowser(value);
                }
            }
        });

        mWebView.registerHandler("getCloudLoginInfo", new BridgeHandler() {
            @Override public void handle(String data, CallbackFunction callback) {
                // When the current page fails the origin check, the handler returns without
                // calling back, so the page gets no reply at all.
                if (!isCloudPage(mWebView)) return;
                // Both fields may be null; buildLoginInfo then leaves out deviceId and channelId.
                String loginInfo = CloudLoginHelper.buildLoginInfo(deviceSnCode, channelIndex);
                // The payload carries the account password, so only the call is logged
                Logger2.debug("MyCloudWebViewFragment", "getCloudLoginInfo");
                callback.onCallback(loginInfo);
            }
        });

        mWebView.registerHandler("shareDeviceSupportPhone", new BridgeHandler() {
            @Override public void handle(String data, CallbackFunction callback) {
                // 0 is the fallback when the fragment is detached from its activity or the
                // preference is unset.
                String defPasm = "0";
                if (getActivity() != null) {
                    // The preference key is the user id followed by support_phone, so each account
                    // keeps its own value.
                    defPasm = PreferenceHelper.getInstance(getActivity()).getString(UserManager.getInstance().getUserId() + "support_phone", "0");
                }
                String supportPhoneInfo = CloudLoginHelper.buildSupportPhoneInfo(defPasm);
                Logger2.debug("MyCloudWebViewFragment", "shareDeviceSupportPhone:" + supportPhoneInfo);
                callback.onCallback(supportPhoneInfo);
            }
        });

        mWebView.registerHandler("getOauthInfo", new BridgeHandler() {
            @Override public void handle(String data, CallbackFunction callback) {
                // Same origin check as getCloudLoginInfo; the reply holds username, password and
                // clientUA, without an entry URL.
                if (!isCloudPage(mWebView)) return;
                String oauthInfo = CloudLoginHelper.buildOauthInfo();
                Logger2.debug("MyCloudWebViewFragment", "getOauthInfo");
                callback.onCallback(oauthInfo);
            }
        });

        mWebView.registerHandler("getOauthInfoWithEntryUrl", new BridgeHandler() {
            @Override public void handle(String data, CallbackFunction callback) {
                if (!isCloudPage(mWebView)) return;
                String oauthInfo = CloudLoginHelper.buildOauthInfoWithEntryUrl();
                Logger2.debug("MyCloudWebViewFragment", "getOauthInfoWithEntryUrl");
                callback.onCallback(oauthInfo);
            }
        });
    }

    // The account password goes only to a page on the origin of the app's cloud pages.
    private boolean isCloudPage(BridgeWebView webView) {
        // Hosts match case-insensitively, schemes exactly, and ports as parsed; Uri.getPort gives
        // -1 when no port is written, so a page that spells out port 443 does not match a cloud
        // URL with no port.
        Uri cloud = Uri.parse(ProviderLocator.getWebViewUrlProvider().getCloudServiceUrl());
        // A null page URL becomes the text null, which parses with no host, so the check fails; a
        // cloud URL with no host also fails.
        Uri page = Uri.parse(String.valueOf(webView.getUrl()));
        return cloud.getHost() != null && cloud.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(cloud.getScheme(), page.getScheme()) && cloud.getPort() == page.getPort();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Both keys are required; if either is missing, neither field is set.
        if (bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
            channelIndex = bundle.getString("CHANNEL_INDEX");
        }
    }

    private void onLogout() {
        // Triggered by the page's logout action; the web view is released before the hosting
        // activity is finished.
        releaseWebView();
        getActivity().finish();
        ErrorReporter.report(2027);
    }

    private void handleCloudStrategyChanged(String value) {
        // Any parse failure is printed and swallowed, so a malformed value posts no event;
        // handleDeviceShareChanged below behaves the same way.
        try {
            ChannelRequest request = gson.fromJson(value, ChannelRequest.class);
            EventBus.getDefault().post(new CloudStrategyChangeEvent(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDeviceShareChanged(String value) {
        try {
            // Parses a single channel, whereas handleCloudStrategyChanged reads a whole
            // ChannelRequest.
            ChannelRequest.ChannelBean request = new Gson().fromJson(value, ChannelRequest.ChannelBean.class);
            EventBus.getDefault().post(new DeviceShareChangeEvent(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePaySuccess(String value) {
        // The ids go into a Bundle under the same keys readArguments reads, and FinishCallEvent
        // listeners receive it under the pay_success tag.
        ChannelRequest.ChannelBean channelInfo = gson.fromJson(value, new TypeToken<ChannelRequest.ChannelBean>(){}.getType());
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channelInfo.getChannelId());
        EventBus.getDefault().post(new FinishCallEvent("pay_success", bundle));
    }

    private void sendShareSms(String value) {
        UserShareBean instance = new Gson().fromJson(value, UserShareBean.class);
        // Gson returns null for an empty param, in which case no SMS screen opens.
        if (instance == null) {
            return;
        }

        String phoneNumber = instance.getPhone();
        String downloadUrl = getString(R.string.app_download_url);
        Intent intent = new Intent();
        // SENDTO with an smsto URI opens an SMS composer addressed to the phone and prefilled with
        // the app download link; if no SMS app exists, the exception is caught and nothing opens.
        intent.setAction("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", downloadUrl);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void jumpBrowser(String value) {
        JumpBrowserBean jumpBrowserBean = gson.fromJson(value, new TypeToken<JumpBrowserBean>(){}.getType());
        if (getActivity() == null) {
            return;
        }

        // A null bean or an empty url ends the method here, with nothing launched.
        String eventUrl = jumpBrowserBean == null ? "" : jumpBrowserBean.getUrl();
        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }
        url = eventUrl;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started only when at least one activity can handle it, so a URL no app can
        // open is ignored instead of throwing ActivityNotFoundException.
        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (activities == null || activities.isEmpty()) {
            return;
        }

        startActivity(intent);
    }

    /**
     * optString returns an empty string for a missing key, so a message with only action logout
     * yields logout with an empty param; invalid JSON yields null.
     */
    private String[] parseBridgeMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");
            return new String[]{action, param};
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override protected void onWebViewDestroy(BridgeWebView mWebView) {
        super.onWebViewDestroy(mWebView);
        mWebView.unregisterHandler("noticeNative");
        mWebView.unregisterHandler("getCloudLoginInfo");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // The Gson must exist before any bridge message arrives, and readArguments fills the
        // device fields that getCloudLoginInfo later sends.
        super.onCreate(savedInstanceState);
        gson = new Gson();
        readArguments();
    }
}
