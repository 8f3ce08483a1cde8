/*
 * Builds a mobile push subscription structure for a device and sends it through the SDK's
 * SetMobileSubscribe call, with one method for iOS and one for Android. Each method starts from
 * the OEM configuration's push host and platform port. It then lets the first P2P server entry of
 * the matching type replace both host and port. Next it fills the server, identity and
 * subscription fields. Last, it calls the SDK with the caller's login handle. The singleton keeps
 * no state between calls, so the two methods can be called in any order.
 */
package app.alarm.push;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.share.utils.DateUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import app.provider.ProviderLocator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({"UseValueOf"})
public class MobilePushConfigurer {
    private static MobilePushConfigurer instance = null;

    // Creates the shared instance lazily on the first call and returns the same object afterwards.
    public static MobilePushConfigurer getInstance() {
        if (instance == null) {
            instance = new MobilePushConfigurer();
        }
        return instance;
    }

    // Returns the SDK's success flag. peroid is cast to int, so values beyond Integer range wrap.
    // subscribes must be non-null because its size sizes the structure.
    public boolean registerIosPush(long handle, String deviceToken, long peroid, HashMap<String, LinkedList<Integer>> subscribes, String sn, String deviceName) {
        List<ServerInfo> list = ProviderLocator.getP2PProvider().getServerInfoList();
        String ip = OemConfigManager.getInstance().getPushServerHost();
        int port;
        try {
            port = OemConfigManager.getInstance().getIosPushPort();
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the default iOS push port
            port = 15901;
        }
        // The first entry typed "p2p-ios-alarm" wins and replaces both ip and port. For example,
        // if that entry has port 8000, port becomes 8000 even when the OEM port was read
        // successfully. The OEM values survive only when no entry matches.
        if (!(list == null || list.isEmpty())) {
            for (ServerInfo info : list) {
                if (info.getType().equals("p2p-ios-alarm")) {
                    ip = info.getIp();
                    port = info.getPort();
                    break;
                }
            }
        }
        // One subscription slot is allocated per map entry. Skipped entries leave unused trailing
        // slots, which is why nSubScribeMax is set from the filled count afterwards.
        NET_MOBILE_PUSH_NOTIFY stuIn = new NET_MOBILE_PUSH_NOTIFY(subscribes.size());
        stuIn.emServerType = 1;
        stuIn.nPeriodOfValidity = (int) peroid;
        DateUtils.stringToByteArray(deviceToken, "utf-8", stuIn.szRegisterID);
        // The same host and port go into the redirect server, the main server and the plain
        // push-server fields.
        DateUtils.stringToByteArray(ip, "utf-8", stuIn.stuPushRedirectServer.szAddress);
        stuIn.stuPushRedirectServer.nPort = port;
        DateUtils.stringToByteArray(ip, "utf-8", stuIn.stuPushServerMain.szAddress);
        stuIn.stuPushServerMain.nPort = port;
        DateUtils.stringToByteArray(ip, "utf-8", stuIn.szPushServerAddr);
        stuIn.nPushServerPort = port;
        DateUtils.stringToByteArray("ios", "utf-8", stuIn.szUser);
        DateUtils.stringToByteArray(deviceName, "utf-8", stuIn.szDevName);
        DateUtils.stringToByteArray(sn, "utf-8", stuIn.szDevID);
        // only known alarm types with at least one channel take a subscription slot
        int i = 0;
        // The slot order follows HashMap iteration order. i advances only for accepted entries,
        // because every continue skips the i++. For example, {VideoMotion:[0,1], AlarmLocal:[],
        // AlarmIPC:[3]} fills two slots: one with code 284 and channels 0,1, and one with code 370
        // and channel 3. This gives nSubScribeMax = 2.
        for (Map.Entry<String, LinkedList<Integer>> entry : subscribes.entrySet()) {
            if (entry.getKey().equals("VideoMotion")) {
                if (entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 284;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                // Channel indices are copied in list order. A list longer than the nIndexs array
                // would throw ArrayIndexOutOfBoundsException.
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            } else if (entry.getKey().equals("AlarmLocal")) {
                if (entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 285;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            } else {
                // Keys other than the three recognised names are skipped here, so unknown alarm
                // types never consume a slot.
                if (!entry.getKey().equals("AlarmIPC") || entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 370;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            }
            i++;
        }
        // The count of filled slots is reported rather than the array length, so the empty
        // trailing slots are ignored.
        stuIn.nSubScribeMax = i;
        Logger2.log("info", "num2=" + stuIn.nSubScribeMax);
        // The two Integer arguments are fresh objects that are not read afterwards. Only the
        // boolean result is returned.
        return INetSDK.SetMobileSubscribe(handle, stuIn, new Integer(0), new Integer(0), 5000);
    }

    // The structure follows the same flow as registerIosPush, with different server-type and
    // identity fields. It also logs when the SDK call fails.
    public boolean registerAndroidPush(long handle, String regid, long peroid, HashMap<String, LinkedList<Integer>> subscribes, String sn, String deviceName) {
        List<ServerInfo> list = ProviderLocator.getP2PProvider().getServerInfoList();
        String ip = OemConfigManager.getInstance().getPushServerHost();
        int port;
        try {
            port = OemConfigManager.getInstance().getAndroidPushPort();
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the default Android push port
            port = 15900;
        }
        // The first entry typed "p2p-android-alarm" overrides the OEM host and port, exactly as in
        // the iOS method.
        if (!(list == null || list.isEmpty())) {
            for (ServerInfo info : list) {
                if (info.getType().equals("p2p-android-alarm")) {
                    ip = info.getIp();
                    port = info.getPort();
                    break;
                }
            }
        }
        // Unlike the iOS method, which stores the bare host, the host is wrapped into full HTTPS
        // URLs here. The push and main-server URLs are identical, and all three addresses share
        // one port.
        String authServerAddr = "https://" + ip + "/accounts/ClientLogin";
        String pushServerAddr = "https://" + ip + "/gcm/send";
        String pushMainServer = "https://" + ip + "/gcm/send";
        // The structure is sized by subscribes.size(), with the same unused-slot behaviour as the
        // iOS method.
        NET_MOBILE_PUSH_NOTIFY stuIn = new NET_MOBILE_PUSH_NOTIFY(subscribes.size());
        DateUtils.stringToByteArray(regid, "utf-8", stuIn.szRegisterID);
        stuIn.emServerType = 2;
        stuIn.nPeriodOfValidity = (int) peroid;
        DateUtils.stringToByteArray(authServerAddr, "utf-8", stuIn.szAuthServerAddr);
        stuIn.nAuthServerPort = port;
        DateUtils.stringToByteArray(pushServerAddr, "utf-8", stuIn.szPushServerAddr);
        stuIn.nPushServerPort = port;
        DateUtils.stringToByteArray(pushMainServer, "utf-8", stuIn.stuPushServerMain.szAddress);
        stuIn.stuPushServerMain.nPort = port;
        DateUtils.stringToByteArray(deviceName, "utf-8", stuIn.szDevName);
        DateUtils.stringToByteArray(sn, "utf-8", stuIn.szDevID);
        // The extended user flag is set together with szUserEx, which is filled from the OEM
        // configuration.
        stuIn.bUserEx = true;
        DateUtils.stringToByteArray(OemConfigManager.getInstance().getPushUserEx(), "utf-8", stuIn.szUserEx);
        DateUtils.stringToByteArray("", "utf-8", stuIn.szPassword);
        // only known alarm types with at least one channel take a subscription slot
        int i = 0;
        // This is the same filtering as the iOS loop: only VideoMotion, AlarmLocal and AlarmIPC
        // entries with at least one channel fill a slot.
        for (Map.Entry<String, LinkedList<Integer>> entry : subscribes.entrySet()) {
            if (entry.getKey().equals("VideoMotion")) {
                if (entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 284;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            } else if (entry.getKey().equals("AlarmLocal")) {
                if (entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 285;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            } else {
                if (!entry.getKey().equals("AlarmIPC") || entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                stuIn.pstuSubscribes[i].nCode = 370;
                stuIn.pstuSubscribes[i].emSubCode = -1;
                stuIn.pstuSubscribes[i].nChnNum = entry.getValue().size();
                for (int m = 0; m < entry.getValue().size(); m++) {
                    stuIn.pstuSubscribes[i].nIndexs[m] = entry.getValue().get(m).intValue();
                }
            }
            i++;
        }
        // nSubScribeMax holds the number of filled slots.
        stuIn.nSubScribeMax = i;
        Logger2.log("info", "PushConfigServer num1=" + stuIn.nSubScribeMax);
        if (INetSDK.SetMobileSubscribe(handle, stuIn, new Integer(0), new Integer(0), 5000)) {
            return true;
        }
        Logger2.log("info", "SetMobilePushNotify failed");
        return false;
    }
}
