/*
 * Static builders for the JSON strings the cloud web view hands to its pages over the JS bridge.
 * The login builders read the signed-in account from the account providers. They embed a clientUA
 * value from buildClientUa, which is Base64 text of a JSON object of client environment fields. On
 * a JSONException, each builder returns an empty string instead of partial JSON.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.text.TextUtils;

import app.prefs.UserPrefs;
import app.provider.ProviderLocator;

import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudLoginHelper {
    public static String buildClientUa() {
        // Only five of the ten fields are tested here; when each of them returns the empty
        // literal, no JSON is built and callers embed an empty clientUA.
        if (
                TelberenClientEnvironment.getClientUaClientType() == ""
                && TelberenClientEnvironment.getClientUaClientVersion() == ""
                && TelberenClientEnvironment.getClientUaClientOV() == ""
                && TelberenClientEnvironment.getClientUaTerminalModel() == ""
                && TelberenClientEnvironment.getClientUaTerminalId() == ""
                ) {
            return "";
        }

        JSONObject ua = new JSONObject();
        try {
            ua.put("clientType", TelberenClientEnvironment.getClientUaClientType());
            ua.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
            ua.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
            ua.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
            ua.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
            ua.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
            ua.put("appid", TelberenClientEnvironment.getClientUaAppid());
            ua.put("project", TelberenClientEnvironment.getClientUaProject());
            ua.put("language", TelberenClientEnvironment.getClientUaLanguage());
            ua.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // getBytes uses the platform default charset; the login builders nest the resulting Base64
        // text as a plain string field, not as an object.
        return Base64.encode(ua.toString().getBytes());
    }
    /**
     * Produces an object with username, password and clientUA; the username comes from the custom
     * account provider called with 3, the password from the account provider.
     */
    public static String buildOauthInfo() {
        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("username", ProviderLocator.getAccountCustomProvider().getUsername(3));
            loginInfo.put("password",  ProviderLocator.getAccountProvider().getPassword());
            loginInfo.put("clientUA", buildClientUa());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return loginInfo.toString();
    }

    public static String buildOauthInfoWithEntryUrl() {
        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("username", ProviderLocator.getAccountCustomProvider().getUsername(3));
            loginInfo.put("password",  ProviderLocator.getAccountProvider().getPassword());
            loginInfo.put("clientUA", buildClientUa());
            // Keeps only the text before the first colon, so a stored value such as abc:8080
            // becomes abc; an empty or colon-free value passes through unchanged.
            String serviceUrl = UserPrefs.getServiceAddressInfo().getViewWeb_Addr();
            if (!TextUtils.isEmpty(serviceUrl) && serviceUrl.contains(":")) {
                serviceUrl = serviceUrl.split(":")[0];
            }
            // org.json removes the key when the value is null, so a missing address leaves
            // entryUrl out of the result.
            loginInfo.put("entryUrl", serviceUrl);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return loginInfo.toString();
    }

    /**
     * Builds the same fields as buildOauthInfoWithEntryUrl, plus the device and channel ids when
     * both are given.
     */
    public static String buildLoginInfo(String deviceSn, String channelIndex) {
        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("username", ProviderLocator.getAccountCustomProvider().getUsername(3));
            loginInfo.put("password",  ProviderLocator.getAccountProvider().getPassword());
            loginInfo.put("clientUA", buildClientUa());
            String serviceUrl = UserPrefs.getServiceAddressInfo().getViewWeb_Addr();
            if (!TextUtils.isEmpty(serviceUrl) && serviceUrl.contains(":")) {
                serviceUrl = serviceUrl.split(":")[0];
            }
            loginInfo.put("entryUrl", serviceUrl);
            // Both ids must be non-empty; if only one is present, or either is null, neither field
            // is added.
            if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(channelIndex)) {
                loginInfo.put("deviceId", deviceSn);
                loginInfo.put("channelId", channelIndex);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return loginInfo.toString();
    }

    /**
     * Wraps the given value as the single field supportPhone; the web view passes the stored
     * per-user value, or 0 when none is found.
     */
    public static String buildSupportPhoneInfo(String defPasm) {
        JSONObject supportPhoneInfo = new JSONObject();
        try {
            supportPhoneInfo.put("supportPhone", defPasm);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return supportPhoneInfo.toString();
    }
}
