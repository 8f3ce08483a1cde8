package com.mm.android.deviceaddmodule.manager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.device.api.ModelInfoCache;
import app.provider.ProviderLocator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the state of the running device-add flow (the add info shared by every step, the last AP
 * result, the polling and cloud-connect flags) and runs the flow's requests. Every request runs
 * on a background thread and answers its handler with what 1 and the result in obj, or, through
 * BusinessRunnable, with what 2 and the error code in arg1.
 */
public class DeviceAddManager {

    private static final int TIMEOUT = 30 * 1000;
    /**
     * Pause between two queries of the AP add result while polling.
     */
    private static final long POLL_INTERVAL = 3 * 1000;
    /**
     * What the device's hotspot answers on, and its fixed administrator name.
     */
    private static final int SOFT_AP_PORT = 37777;
    private static final String SOFT_AP_USER = "admin";

    private static volatile DeviceAddManager instance;

    private DeviceAddInfo deviceAddInfo;
    private AddApResult apResult;
    private volatile boolean polling = true;
    private volatile boolean connectingCloud;

    private DeviceAddManager() {
    }

    public static DeviceAddManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAddManager.class) {
                if (instance == null) {
                    instance = new DeviceAddManager();
                }
            }
        }
        return instance;
    }

    /**
     * True once a flow has created or saved its add info, until release.
     */
    public synchronized boolean isInitialized() {
        return deviceAddInfo != null;
    }

    /**
     * The add info of the running flow, created empty on first use.
     */
    public synchronized DeviceAddInfo getDeviceAddInfo() {
        if (deviceAddInfo == null) {
            deviceAddInfo = new DeviceAddInfo();
        }
        return deviceAddInfo;
    }

    public DeviceAddInfo getDeviceInfo() {
        return getDeviceAddInfo();
    }

    public synchronized void saveDeviceAddInfo(DeviceAddInfo info) {
        deviceAddInfo = info;
    }

    public synchronized void saveApResult(DeviceAddInfo info, AddApResult result) {
        deviceAddInfo = info;
        apResult = result;
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    public void setConnectingCloud(boolean connectingCloud) {
        this.connectingCloud = connectingCloud;
    }

    /**
     * Drops the flow's state, so the next flow starts from a fresh add info.
     */
    public synchronized void release() {
        deviceAddInfo = null;
        apResult = null;
        polling = true;
        connectingCloud = false;
    }

    private static String language() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Asks the server what it knows of the device to bind; obj is the server's DeviceAddInfo. Its
     * answer (model, status, bind status, access type...) also goes into the flow's add info, where
     * the later steps read it.
     */
    public void requestDeviceInfo(final String deviceSn, final String deviceCodeModel, final String deviceModelName,
                                  final String imeiCode, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DeviceAddInfo info = ProviderLocator.getSaasProvider().addDevice(deviceSn, deviceCodeModel,
                        deviceModelName, imeiCode, null, TIMEOUT);
                keepAnswer(info);
                send(handler, info);
            }
        };
    }

    /** The server's text fields and channel count over those of the flow's add info. */
    private synchronized void keepAnswer(DeviceAddInfo answer) {
        if (answer == null) {
            return;
        }
        Gson gson = new Gson();
        JsonObject mine = gson.toJsonTree(getDeviceAddInfo()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : gson.toJsonTree(answer).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                mine.add(e.getKey(), e.getValue());
            }
        }
        if (answer.getChannelNum() > 0) {
            mine.addProperty("channelNum", answer.getChannelNum());
        }
        deviceAddInfo = gson.fromJson(mine, DeviceAddInfo.class);
    }

    /**
     * Same request as requestDeviceInfo, made when a device is added by its serial and code.
     */
    public void addDevice(String deviceSn, String deviceCodeModel, String deviceModelName, String deviceCode, Handler handler) {
        requestDeviceInfo(deviceSn, deviceCodeModel, deviceModelName, deviceCode, handler);
    }

    /**
     * The introduction saved by an earlier fetch, kept on the flow's add info where the guide
     * pages read it; obj is null when none is cached.
     */
    public void getCachedIntroductionInfo(final String deviceType, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DevIntroductionInfo info;
                try {
                    info = ModelInfoCache.getIntroductionInfo(deviceType, language());
                } catch (BusinessException e) {
                    info = null;
                }
                if (info != null) {
                    getDeviceAddInfo().setDevIntroductionInfo(info);
                }
                send(handler, info);
            }
        };
    }

    public void getIntroductionFromCache(String deviceType, Handler handler) {
        getCachedIntroductionInfo(deviceType, handler);
    }

    /**
     * Fetches the introduction from the server, which also caches it; it is kept on the flow's
     * add info, where the guide pages read it.
     */
    public void fetchIntroductionInfo(final String deviceType, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DevIntroductionInfo info = ProviderLocator.getSaasProvider().addDeviceByCode(language(), deviceType, null, TIMEOUT);
                getDeviceAddInfo().setDevIntroductionInfo(info);
                send(handler, info);
            }
        };
    }

    public void getIntroductionFromServer(String deviceType, Handler handler) {
        fetchIntroductionInfo(deviceType, handler);
    }

    /**
     * The cached model list: what 1 with arg1 0 and the list in obj when one is cached, what 1
     * with arg1 1 and a null obj when not.
     */
    public void checkModelImageInfos(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DeviceTypeInfo info;
                try {
                    info = ModelInfoCache.getDeviceTypeInfo(language());
                } catch (BusinessException e) {
                    info = null;
                }
                if (handler != null) {
                    handler.obtainMessage(1, info != null ? 0 : 1, 0, info).sendToTarget();
                }
            }
        };
    }

    /**
     * Loads the model list for the phone's language from the server, which also caches it.
     */
    public void getModelImageInfos(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DeviceTypeInfo info = ProviderLocator.getSaasProvider().getDeviceTypeInfo(language(), language(), TIMEOUT);
                send(handler, info);
            }
        };
    }

    /**
     * The devices bound to the account; obj is the List.
     */
    public void queryDeviceList(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                List<DHDevice> devices = ProviderLocator.getSaasProvider().listAllDevices(TIMEOUT);
                send(handler, devices);
            }
        };
    }

    public void loadDeviceList(Handler handler) {
        queryDeviceList(handler);
    }

    /**
     * Renames an accessory of a gateway; obj is the Boolean result.
     */
    public void modifyDeviceName(final String gatewaySn, final String deviceSn, final String deviceName,
                                 final boolean toDevice, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setRecordEnabled(gatewaySn, deviceSn, deviceName, toDevice, TIMEOUT);
                send(handler, result);
            }
        };
    }

    /**
     * Renames a device or one of its channels; obj is the Boolean result.
     */
    public void modifyDeviceName(final String deviceSn, final String channelId, final String deviceName, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setLinkageEnabled(deviceSn, channelId, deviceName, TIMEOUT);
                send(handler, result);
            }
        };
    }

    /**
     * Reloads the device from the server into the device cache; obj is the DHDevice or null.
     */
    public void syncDevice(final String deviceSn, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DHDevice found = null;
                List<DHDevice> devices = ProviderLocator.getSaasProvider().listAllDevices(TIMEOUT);
                if (devices != null) {
                    for (DHDevice device : devices) {
                        if (device != null && deviceSn != null && deviceSn.equals(device.getDeviceId())) {
                            found = device;
                            ProviderLocator.getDeviceCacheManager().cacheDevice(device);
                            break;
                        }
                    }
                }
                send(handler, found);
            }
        };
    }

    /**
     * Binds the device to the account; obj is the DeviceBindResult. A device that the server's
     * answer before binding (kept in the add info) names as bound, to this account or another, is
     * not bound again: the handler gets what 1 at once, and the caller's bind-status branch runs.
     */
    public void bindDeviceRemote(final String deviceSn, final String code, final String deviceKey, final String imeiCode,
                                 final String latitude, final String longitude, final String userName,
                                 final String password, final Handler handler) {
        String bindStatus = getDeviceAddInfo().getBindStatus();
        if (DeviceAddInfo.BindStatus.bindByMe.name().equals(bindStatus) || DeviceAddInfo.BindStatus.bindByOther.name().equals(bindStatus)) {
            send(handler, null);
            return;
        }
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                DeviceBindResult result = ProviderLocator.getSaasProvider().addRemoteDevice(deviceSn, code, deviceKey,
                        imeiCode, longitude, latitude, userName, password, null, TIMEOUT);
                // The name the server gave the bound device is the one the setup page offers.
                if (result != null) {
                    getDeviceAddInfo().setDeviceDefaultName(result.getDeviceName());
                }
                send(handler, result);
            }
        };
    }

    /**
     * Adds an accessory to a gateway; obj is the Boolean result.
     */
    public void addApDevice(final String gatewayId, final String deviceSn, final String catalog, final String deviceModel,
                            final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().updateCredentials(gatewayId, deviceSn, catalog,
                        deviceModel, null, TIMEOUT);
                send(handler, result);
            }
        };
    }

    /**
     * One query of the accessory's add result, made after a pause; obj is the AddApResult.
     * Nothing is sent once polling has been turned off.
     */
    public void queryAddApResult(final String gatewaySn, final String deviceSn, final Handler handler) {
        if (!polling) {
            return;
        }
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (!polling) {
                    return;
                }
                AddApResult result = ProviderLocator.getSaasProvider().addAccessPoint(gatewaySn, deviceSn, null, TIMEOUT);
                send(handler, result);
            }
        };
    }

    /**
     * Logs in to the device through its hotspot (the Wi-Fi gateway); obj is the login result,
     * 0 on success and the SDK's last error otherwise.
     */
    public void loginSoftAp(final String ssid, final String password, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                int result = loginHotspot(password);
                send(handler, result);
            }
        };
    }

    /**
     * The networks the device sees, read through its hotspot without a password (local mode).
     */
    public void loadWifiList(String ssid, Handler handler) {
        loadWifiListWithPassword(ssid, "", handler);
    }

    /**
     * Logs in to the device's hotspot; a failed login answers what 2 with the SDK error. The
     * device SDK gives this flow no scan of the device's networks, so a successful login answers
     * what 3 (list unavailable), and the page then lets the user type the network.
     */
    public void loadWifiListWithPassword(final String ssid, final String password, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                int result = loginHotspot(password);
                if (result != 0) {
                    throw new BusinessException(result);
                }
                if (handler != null) {
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        };
    }

    private int loginHotspot(String password) {
        String address = hotspotAddress();
        if (address == null) {
            return -1;
        }
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        Integer error = 0;
        long handle = INetSDK.LoginEx2(address, SOFT_AP_PORT, SOFT_AP_USER, password == null ? "" : password, 20, null, info, error);
        if (handle == 0) {
            return INetSDK.GetLastError();
        }
        INetSDK.Logout(handle);
        return 0;
    }

    /**
     * The phone's Wi-Fi gateway, which is the device while the phone is on its hotspot.
     */
    private static String hotspotAddress() {
        Context context = ProviderLocator.getAppProvider().getContext();
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        int ip = dhcpInfo.gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    private static void send(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }
}
