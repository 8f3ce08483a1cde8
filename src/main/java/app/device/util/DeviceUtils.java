/*
 * Static helpers for device lists. They build P2P login parameters, sort devices and channels into
 * kinds (remote access, AX, smart lock, XVR, multi-channel, AP-only share) and derive an AP's
 * display state. Several checks depend on the app provider's PaaS mode via isPaasEnabled. Channel
 * checks look the owning device up in the device cache manager. loginDevices snapshots the list,
 * then on a background task turns it into login parameters with buildLoginParams, serializes them
 * to JSON with Gson and hands the JSON to the P2P info loader.
 */
package app.device.util;

import android.text.TextUtils;

import app.device.util2.DeviceHelper;
import client.mobile.app.common.thread.TaskExecutor;
import client.mobile.app.device.ApStates;
import app.provider.ProviderLocator;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.AbilityHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.ExtP2PInfo;
import com.mm.android.mobilecommon.utils.DeviceLoginUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备工具类
 */

public class DeviceUtils {

    //IMCP协议能添加在设备列表最大的设备数
    public static int maxDeviceCount = 128;
    //IMCP协议每指令批量添加设备最大支持数
    public static int batchSize = 16;
    //IMCP协议一台设备下的最大通道数
    public static int maxChannelCount = 128;
    //本地缓存没有数据返回的默认值
    public static long noValue = -1;

    /**
     * 在后台线程构造所有设备的登录参数，转成json后交给P2P信息加载器
     */
    public static void loginDevices(List<DHDevice> devices) {
        // The snapshot keeps later changes by the caller out of the background task. devices must
        // not be null, since addAll rejects a null collection.
        final List<DHDevice> copy = new ArrayList<>();
        copy.addAll(devices);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> dll = DeviceUtils.buildLoginParams(copy);
                String deviceInfos = new Gson().toJson(dll);
                DeviceLoginUtils.DeviceP2pInfoLoader.addDevicesWithP2pInfo(deviceInfos);
            }
        });
    }

    /**
     * Checks run in order and the first match wins. An offline device or AP gives OFFLINE,
     * OnlyArmed gives ENABLED and NoAccessories gives NORMAL. An "in" AP on a non-AX device gives
     * DISABLED when apEnable is "off" (any case) and ENABLED otherwise. Every other AP gives
     * NORMAL. Example: an online "in" AP with apEnable "Off" on a non-AX device gives DISABLED.
     */
    public static int getApState(DHAp ap) {
        int state;
        if ("offline".equalsIgnoreCase(ap.getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(ap.getApStatus())) {
            state = ApStates.OFFLINE;
        } else if (ap.hasAbility("OnlyArmed")) {
            state = ApStates.ENABLED;
        } else if (ap.hasAbility("NoAccessories")) {
            state = ApStates.NORMAL;
        } else if (DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType()) &&
                !DeviceUtils.isAxDevice(ap.getDhDevice())) {
            state = DHAp.ApEnable.off.name().equalsIgnoreCase(ap.getApEnable())
                    ? ApStates.DISABLED : ApStates.ENABLED;
        } else if (DHAp.IoType.out.name().equalsIgnoreCase(ap.getIoType())) {
            state = ApStates.NORMAL;
        } else {
            state = ApStates.NORMAL;
        }
        return state;
    }

    /**
     * 构造批量登录参数
     * 根据配置构造出对应ClientType值的设备信息
     */
    public static List<DeviceLoginParams> buildLoginParams(List<DHDevice> devices) {
        List<DeviceLoginParams> deviceLoginParams = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (DHDevice dev : devices) {
                String password = dev.getDevicePassword();
                String username = dev.getDeviceUsername();
                // Reads the "isForceRTSP" preference (default false) once per device. When true,
                // it forces port 37777 below unless the PaaS non-PaaS-device rule applies first.
                boolean useHttp = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isForceRTSP", false);
                // Stored credentials are decrypted with the OEM crypto key and the device id
                // before they go into the parameters.
                password = CryptoUtils.decrypt(OemConfigManager.getInstance().getCryptoKey(), password, dev.getDeviceId());
                username = CryptoUtils.decrypt(OemConfigManager.getInstance().getCryptoKey(), username, dev.getDeviceId());
                boolean openPaas = DeviceUtils.isPaasEnabled();
                int type = 0;
                // Type is 0 only for a non-PaaS device while PaaS mode is on, and 1 in every other
                // case.
                if (openPaas && dev.isNonPaasDevice()) {
                    type = 0;
                } else {
                    type = 1;
                }
                int port = 554;
                // First match wins. Under the PaaS non-PaaS-device rule, the device port is used,
                // or 37777 when it is empty. The forced flag gives 37777. RTSV2 or PBSV2 uses the
                // private media port, or 554. RTSV1 or PBSV1 uses the private media port, or 8086.
                // Otherwise the RTSP port is used if set, else 554 stays. Example: PaaS off, flag
                // false, ability PBSV1, empty private port gives 8086. A non-numeric port string
                // makes parseInt throw.
                if (openPaas && dev.isNonPaasDevice()) {
                    port = TextUtils.isEmpty(dev.getPort()) ? 37777 : Integer.parseInt(dev.getPort());
                } else if (useHttp) {
                    port = 37777;
                } else if (dev.hasAbility("RTSV2") || dev.hasAbility("PBSV2")) {
                    port = TextUtils.isEmpty(dev.getPrivateMediaPort()) ? 554 : Integer.parseInt(dev.getPrivateMediaPort());
                } else if (dev.hasAbility("RTSV1") || dev.hasAbility("PBSV1")) {
                    port = TextUtils.isEmpty(dev.getPrivateMediaPort()) ? 8086 : Integer.parseInt(dev.getPrivateMediaPort());
                } else if (!TextUtils.isEmpty(dev.getRtsp_port())) {
                    port = Integer.parseInt(dev.getRtsp_port());
                }
                DeviceLoginParams param = new DeviceLoginParams(dev.getDeviceId(), type, port, username, password);

                // In PaaS mode the first extra entry starts from the RTSP port, or 554. TSV2 then
                // overrides it with the private media port (or 554), and TSV1 with the private
                // media port (or 8086). The entry shares the login type.
                if (openPaas) {
                    ExtP2PInfo info = new ExtP2PInfo();
                    int tsPort;
                    if (!TextUtils.isEmpty(dev.getRtsp_port())) {
                        tsPort = Integer.parseInt(dev.getRtsp_port());
                    } else {
                        tsPort = 554;
                    }
                    if (AbilityHelper.hasAbility(dev.getAbility(), "TSV2")) {
                        tsPort = TextUtils.isEmpty(dev.getPrivateMediaPort()) ? 554 : Integer.parseInt(dev.getPrivateMediaPort());
                    } else if (AbilityHelper.hasAbility(dev.getAbility(), "TSV1")) {
                        tsPort = TextUtils.isEmpty(dev.getPrivateMediaPort()) ? 8086 : Integer.parseInt(dev.getPrivateMediaPort());
                    }
                    info.setType(type);
                    info.setDstPort(tsPort);

                    List<ExtP2PInfo> extP2pInfo = new ArrayList<>();
                    extP2pInfo.add(info);
                    //PaaS设备额外添加类型为0、端口37777的信息
                    if (!dev.isNonPaasDevice() && ProviderLocator.getAppProvider().getPaasMode() == 1) {
                        ExtP2PInfo tcpInfo = new ExtP2PInfo();
                        tcpInfo.setDstPort(37777);
                        tcpInfo.setType(0);
                        extP2pInfo.add(tcpInfo);
                    }
                    param.setExtP2PInfo(extP2pInfo);
                }
                deviceLoginParams.add(param);
            }
        } else {
            // Null or empty input returns an empty list, never null.
            return deviceLoginParams;
        }
        return deviceLoginParams;
    }

    public static boolean isChannelOffline(DHChannel channel) {
        if (channel == null) {
            return true;
        }
        // A null channel, or a channel whose device is not in the cache, counts as offline.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return true;
        }
        // Offline if either the device status or the channel status is "offline", in any letter
        // case.
        return "offline".equalsIgnoreCase(device.getStatus())
                || "offline".equalsIgnoreCase(channel.getStatus());
    }

    /**
     * 是否开启paas平台
     */
    public static boolean isPaasEnabled() {
        return ProviderLocator.getAppProvider().getPaasMode() == 1;
    }

    /**
     * 是否为imcp远程接入设备(AGW)
     */
    public static boolean isRemoteAccessDevice(DHDevice device) {
        if (device != null) {
            // IHG is ruled out first (case-insensitive) and ARC matches case-sensitively.
            // Otherwise PaaS mode plus an ability string containing "AGW" as a substring
            // qualifies.
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                return false;
            } else if (DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog())) {
                return true;
            } else if (isPaasEnabled() && device.getAbility() != null &&
                    device.getAbility().contains("AGW")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是不是仅AP设备的分享
     * 判断方法:分享对象里面只有ap，没有通道
     */
    public static boolean isShareWithApsOnly(DHDevice device) {
        // Needs a shared device that is remote-access or AX. It is then true when the device has
        // no channels and at least one AP.
        if (device != null && (isRemoteAccessDevice(device) || isAxDevice(device)) && device.isShare()) {
            return device.getChannels().size() <= 0 && device.getAps().size() > 0;
        }
        return false;
    }


    /**
     * 是不是ARC接入有通道的设备
     */
    public static boolean isArcWithChannels(DHDevice device) {
        // Any non-zero channel count on a remote-access device counts, whether or not channel rows
        // are loaded.
        return device != null && isRemoteAccessDevice(device) && device.getChannelNum() != 0;
    }

    public static boolean isSmartLockDevice(DHDevice device) {
        // Same result as isSmartLockNonPaas, so it is false whenever PaaS mode is on.
        if (isSmartLockNonPaas(device)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是多通道场景
     */
    public static boolean isChannelOfMultiDevice(DHChannel channel) {
        if (channel == null) {
            return false;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        if (device == null) {
            return false;
        }
        // Strictly more than one channel. A null channel or a device missing from the cache gives
        // false.
        return device.getChannelNum() > 1;

    }


    /**
     * 是否是多通道场景
     */
    public static boolean hasMultiChannel(DHDevice device) {
        return device != null  && device.getChannelNum() > 1;
    }


    /**
     * 是不是AX设备
     */
    public static boolean isAxDevice(DHDevice device) {
        // A multi-channel remote-access device counts as AX. Otherwise the ability string must
        // contain "AX" as a substring. device must be non-null, since its ability is read.
        if (DeviceHelper.isMultiChannel(device) && isRemoteAccessDevice(device)) {
            return true;
        }
        return device.getAbility() != null && device.getAbility().contains("AX");
    }

    /**
     * 是否为没有通道的远程接入设备
     */

    public static boolean isEmptyArcDevice(DHDevice device) {
        if (isRemoteAccessDevice(device)) {
            // True when either the channel count is 0 or the loaded channel list is empty.
            return device.getChannelNum() == 0 || device.getChannels().size() == 0;
        }
        return false;
    }

    public static boolean isSmartLockNonPaas(DHDevice device) {
        if (DeviceUtils.isPaasEnabled()) {
            return false;
        }
        return device != null && device.getCatalog() != null&&
                DHDevice.DeviceCatalog.SmartLock.name().equals(device.getCatalog());
    }

    public static boolean isXvrDevice(DHDevice device){
        // Catalog compared with XVR ignoring case. A null device gives false.
        return device!=null&& DHDevice.DeviceCatalog.XVR.name().equalsIgnoreCase(device.getCatalog());
    }

    /**
     *List转成，分割字符串
     */
    public static String joinWithComma(List<String> list) {
        // A null list gives "". ["a","b","c"] gives "a,b,c", a one-item list gives its item with
        // no comma, and null elements are appended as "null".
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        int count = 0;
        for (String str : list) {
            count++;
            sb.append(str);
            if (count < list.size()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * A channel that cannot be used: it or its device is offline (see isChannelOffline).
     */
    public static boolean isChannelUnavailable(DHChannel channel) {
        return isChannelOffline(channel);
    }

    /**
     * A device listed with a placeholder row for its channels: one with several channels.
     */
    public static boolean isHasMultiChannelPlaceholder(DHDevice device) {
        return hasMultiChannel(device);
    }

    /**
     * Sharing is shown per channel only for the channels of multi-channel devices.
     */
    public static boolean isShareSupported(DHChannel channel) {
        return isChannelOfMultiDevice(channel);
    }

    /**
     * How many of its latest alarm messages are fetched per device for the device list: the
     * newest one.
     */
    public static int getAlarmMessageCount() {
        // Fixed at 1. Callers fetch only the newest alarm message per device.
        return 1;
    }
}
