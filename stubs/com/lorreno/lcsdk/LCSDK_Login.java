/*
 * Stand-in for the native media SDK's login: the SDK's link to the media (P2P) server and the
 * devices the app hands it to log in to. It keeps the client id, the server it was pointed at,
 * whether it is logged in and the devices' login parameters; after initP2PSeverAfterSDK with a
 * server named it reports a successful login (error 0) to its listener. No device is reached, so
 * no device has a link (link type -2) or a device log, and no link has failed (error 0).
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LCSDK_Login {
    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> devices = new HashMap<>();
    private LCSDK_LoginListener listener;
    private String clientId;
    private boolean initialized;
    private boolean loggedIn;
    private String serverHost;
    private int serverPort;
    private int maxDeviceNum = Integer.MAX_VALUE;

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(LCSDK_LoginListener listener) {
        this.listener = listener;
    }

    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public synchronized void setMaxDeviceNum(int maxDeviceNum) {
        this.maxDeviceNum = maxDeviceNum;
    }

    public synchronized void initSDK() {
        initialized = true;
    }

    public void initP2PSeverAfterSDK(String p2pHost, int p2pPort, String relayHost, int relayPort,
            String user, String password, boolean relay) {
        final LCSDK_LoginListener current;
        synchronized (this) {
            if (!initialized || TextUtils.isEmpty(p2pHost)) {
                return;
            }
            serverHost = p2pHost;
            serverPort = p2pPort;
            loggedIn = true;
            current = listener;
        }
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onLoginResult(0, "", 0);
                }
            });
        }
    }

    public synchronized void uninit() {
        initialized = false;
        loggedIn = false;
        serverHost = null;
        serverPort = 0;
        devices.clear();
    }

    /**
     * json is a list of device login parameters, each naming its device by "Sn".
     */
    public synchronized void addDevices(String json) {
        for (JSONObject device : parse(json)) {
            String sn = device.optString("Sn");
            if (!TextUtils.isEmpty(sn) && (devices.containsKey(sn) || devices.size() < maxDeviceNum)) {
                devices.put(sn, device);
            }
        }
    }

    public synchronized void delDevices(String json) {
        for (JSONObject device : parse(json)) {
            devices.remove(device.optString("Sn"));
        }
    }

    private static JSONObject[] parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            JSONObject[] result = new JSONObject[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.optJSONObject(i) == null ? new JSONObject() : array.optJSONObject(i);
            }
            return result;
        } catch (JSONException e) {
            try {
                return new JSONObject[] {new JSONObject(json)};
            } catch (JSONException e2) {
                return new JSONObject[0];
            }
        }
    }

    /**
     * The SDK's log of its login to the device: none, as no device is reached.
     */
    public synchronized String getDevLogInfo(String deviceSn) {
        return "";
    }

    public synchronized int getErrNo(String deviceSn) {
        return 0;
    }

    /**
     * How the SDK is linked to the device: -2, no link.
     */
    public synchronized int getP2PLinkType(String deviceSn, String extra) {
        return -2;
    }
}
