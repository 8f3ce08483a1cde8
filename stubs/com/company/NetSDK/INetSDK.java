/*
 * Stand-in for the camera SDK (a native library that talks to cameras on the local network, not
 * available here). It answers searches and logins from the cameras in SimulatedDevices, and keeps
 * on them what the app sets: configs, users and passwords, disk state, push registrations. As in
 * the native SDK, a failed call returns false (or handle 0) and GetLastError() tells why; an
 * Integer passed for an output count or state is written in place, unless it is a shared boxed
 * constant.
 */
package com.company.NetSDK;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every call works in memory on SimulatedDevice objects, so nothing here opens a connection or
 * waits. Each waitTime and localIp argument is ignored, as are the out structures of the search,
 * init and reset calls; the native SDK's calls go over the network and time out. What the app
 * changes on a device lasts only as long as the process.
 */
public class INetSDK {
    static final int NET_NOERROR = 0;
    static final int NET_NETWORK_ERROR = 0x80000000 | 2;
    static final int NET_INVALID_HANDLE = 0x80000000 | 4;
    static final int NET_ILLEGAL_PARAM = 0x80000000 | 7;
    static final int NET_RETURN_DATA_ERROR = 0x80000000 | 21;
    static final int NET_INSUFFICIENT_BUFFER = 0x80000000 | 22;
    static final int NET_NO_RECORD_FOUND = 0x80000000 | 82;
    static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;
    static final int NET_LOGIN_ERROR_USER = 0x80000000 | 101;
    static final int NET_LOGIN_ERROR_CONNECT = 0x80000000 | 107;

    private static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1000);
    private static final Map<Long, Session> LOGINS = new ConcurrentHashMap<>();
    private static final Map<Long, Thread> SEARCHES = new ConcurrentHashMap<>();
    private static final ThreadLocal<Integer> LAST_ERROR = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return NET_NOERROR;
        }
    };
    private static NET_PARAM networkParam = new NET_PARAM();
    private static final Map<Long, Map<Integer, Object>> DEVICE_MODES = new ConcurrentHashMap<>();

    private static final class Session {
        final SimulatedDevice device;
        final String userName;

        Session(SimulatedDevice device, String userName) {
            this.device = device;
            this.userName = userName;
        }
    }

    private INetSDK() {
    }

    // Errors

    public static int GetLastError() {
        return LAST_ERROR.get();
    }

    private static boolean fail(int error) {
        LAST_ERROR.set(error);
        return false;
    }

    private static void ok() {
        LAST_ERROR.set(NET_NOERROR);
    }

    private static Session session(long loginId) {
        Session session = LOGINS.get(loginId);
        if (session == null) {
            LAST_ERROR.set(NET_INVALID_HANDLE);
        }
        return session;
    }

    // SDK settings

    public static void SetNetworkParam(NET_PARAM param) {
        // The parameters are only stored, and no call here reads networkParam, so connect and wait
        // times set here change nothing.
        if (param != null) {
            networkParam = param;
        }
    }

    /** The optimize modes are 0 and up; another is refused as an illegal parameter. */
    public static boolean SetOptimizeMode(int mode, Object param) {
        // param is never read, and an accepted mode has no effect in this stub.
        if (mode < 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        ok();
        return true;
    }

    /**
     * Nothing is logged; the call only reports whether info was given.
     */
    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        ok();
        return info != null;
    }

    /** Keeps a per-login mode (such as the playback stream type) for later calls. */
    public static boolean SetDeviceMode(long loginId, int mode, Object value) {
        if (session(loginId) == null) {
            return false;
        }
        Map<Integer, Object> modes = DEVICE_MODES.get(loginId);
        if (modes == null) {
            modes = new ConcurrentHashMap<>();
            DEVICE_MODES.put(loginId, modes);
        }
        if (value == null) {
            modes.remove(mode);
        } else {
            modes.put(mode, value);
        }
        ok();
        return true;
    }

    // Search

    /** Reports each known camera once to the callback, on a search thread. */
    public static long StartSearchDevicesEx(NET_IN_STARTSERACH_DEVICE in, NET_OUT_STARTSERACH_DEVICE out) {
        if (in == null || in.cbSearchDevices == null) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        final long handle = NEXT_HANDLE.getAndIncrement();
        final CB_fSearchDevicesCBEx callback = in.cbSearchDevices;
        final List<SimulatedDevice> devices = SimulatedDevices.all();
        // The thread makes one pass over the known devices and then ends. The native search keeps
        // reporting devices that answer until StopSearchDevices is called. Here, stopping is
        // checked only between devices, so a callback that is already running still finishes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (SimulatedDevice device : devices) {
                    if (!SEARCHES.containsKey(handle)) {
                        return;
                    }
                    DEVICE_NET_INFO_EX2 info = new DEVICE_NET_INFO_EX2();
                    fillNetInfo(device, info.stuDevInfo);
                    callback.invoke(handle, info);
                }
            }
        }, "NetSDK-search-" + handle);
        SEARCHES.put(handle, thread);
        thread.start();
        ok();
        return handle;
    }

    public static boolean StopSearchDevices(long searchHandle) {
        if (SEARCHES.remove(searchHandle) == null) {
            return fail(NET_INVALID_HANDLE);
        }
        ok();
        return true;
    }

    private static void fillNetInfo(SimulatedDevice device, DEVICE_NET_INFO_EX info) {
        info.iIPVersion = 4;
        copy(device.ip, info.szIP);
        info.nPort = device.port;
        copy(device.mac, info.szMac);
        copy(device.serialNo, info.szSerialNo);
        copy(device.detailType, info.szDetailType);
        copy(device.serialNo, info.szDeviceID);
        info.byInitStatus = device.initStatus;
        info.byPwdResetWay = device.pwdResetWay;
    }

    // Login

    /** Logs in to the camera at address (its IP address or serial number); returns 0 on failure. */
    public static long LoginEx2(String address, int port, String user, String password, int spec, Object capability, NET_DEVICEINFO_Ex info, Integer error) {
        SimulatedDevice device = SimulatedDevices.find(address);
        int code;
        if (device == null || (port != 0 && device.port != 0 && port != device.port && !address.trim().equalsIgnoreCase(device.serialNo))) {
            code = NET_LOGIN_ERROR_CONNECT;
        } else if (!device.isInitialized()) {
            code = NET_LOGIN_ERROR_CONNECT;
        } else {
            SimulatedDevice.User account = device.findUser(user);
            if (account == null) {
                code = NET_LOGIN_ERROR_USER;
            } else if (!String.valueOf(account.password).equals(password == null ? "" : password)) {
                code = NET_LOGIN_ERROR_PASSWORD;
            } else {
                long handle = NEXT_HANDLE.getAndIncrement();
                LOGINS.put(handle, new Session(device, user));
                // Only nChanNum of info is written, and spec and capability are ignored. The
                // native SDK also fills in the device's other details.
                if (info != null) {
                    info.nChanNum = device.channelCount;
                }
                OutInt.set(error, NET_NOERROR);
                ok();
                return handle;
            }
        }
        OutInt.set(error, code);
        LAST_ERROR.set(code);
        return 0;
    }

    public static boolean Logout(long loginId) {
        DEVICE_MODES.remove(loginId);
        if (LOGINS.remove(loginId) == null) {
            return fail(NET_INVALID_HANDLE);
        }
        ok();
        return true;
    }

    // Initialization (first admin password)

    /** Sets the admin account of the uninitialized camera with the given MAC address. */
    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime, String localIp) {
        if (in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return initDevice(SimulatedDevices.find(text(in.szMac)), in);
    }

    /** As InitDevAccount, for the camera at a known IP address. */
    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime, String localIp, String deviceIp) {
        if (in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        SimulatedDevice device = SimulatedDevices.find(deviceIp);
        if (device == null) {
            device = SimulatedDevices.find(text(in.szMac));
        }
        return initDevice(device, in);
    }

    private static boolean initDevice(SimulatedDevice device, NET_IN_INIT_DEVICE_ACCOUNT in) {
        if (device == null) {
            return fail(NET_NETWORK_ERROR);
        }
        synchronized (device) {
            if (device.isInitialized()) {
                return fail(NET_RETURN_DATA_ERROR);
            }
            String user = text(in.szUserName);
            device.userName = user.isEmpty() ? "admin" : user;
            device.password = text(in.szPwd);
            device.pwdResetWay = in.byPwdResetWay;
            device.initStatus = (byte) ((device.initStatus & ~3) | 2);
        }
        ok();
        return true;
    }

    // Password reset

    /** Makes the camera with this MAC address send a new reset code; describes where it went. */
    public static boolean GetDescriptionForResetPwd(NET_IN_DESCRIPTION_FOR_RESET_PWD in, NET_OUT_DESCRIPTION_FOR_RESET_PWD out, int waitTime, String localIp) {
        if (in == null || out == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        SimulatedDevice device = SimulatedDevices.find(text(in.szMac));
        if (device == null) {
            return fail(NET_NETWORK_ERROR);
        }
        synchronized (device) {
            // The code is only kept on the device for ResetPwd to compare against. Nothing is sent
            // to the phone or mail address shown in out.
            device.securityCode = String.format(java.util.Locale.US, "%06d", new java.security.SecureRandom().nextInt(1000000));
            copy(device.cellPhone, out.szCellPhone);
            copy("mac=" + device.mac + "&sn=" + device.serialNo + "&user=" + text(in.szUserName), out.szQrCode);
        }
        ok();
        return true;
    }

    /** Sets a new password on the camera with this MAC address if the reset code matches. */
    public static boolean ResetPwd(NET_IN_RESET_PWD in, NET_OUT_RESET_PWD out, int waitTime, String localIp) {
        if (in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        SimulatedDevice device = SimulatedDevices.find(text(in.szMac));
        if (device == null) {
            return fail(NET_NETWORK_ERROR);
        }
        synchronized (device) {
            String code = text(in.szSecurity);
            if (device.securityCode == null || !device.securityCode.equals(code)) {
                return fail(NET_ILLEGAL_PARAM);
            }
            device.securityCode = null;
            String user = text(in.szUserName);
            if (device.findUser(user) == null) {
                return fail(NET_LOGIN_ERROR_USER);
            }
            device.setPassword(user, text(in.szPwd));
        }
        ok();
        return true;
    }

    // Device information and state

    public static boolean QueryProductionDefinition(long loginId, SDK_PRODUCTION_DEFNITION definition, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        definition.bPtz = session.device.ptz;
        ok();
        return true;
    }

    /** Writes the camera's IO control state of the given type into state. */
    public static boolean QueryIOControlState(long loginId, int type, Object[] states, Integer state, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        Integer value = session.device.ioStates.get(type);
        OutInt.set(state, value == null ? 0 : value);
        ok();
        return true;
    }

    /** Type 4: the disks, into an SDK_HARDDISK_STATE. */
    public static boolean QueryDevState(long loginId, int type, Object out, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        if (type == 4 && out instanceof SDK_HARDDISK_STATE) {
            SDK_HARDDISK_STATE state = (SDK_HARDDISK_STATE) out;
            List<SimulatedDevice.Disk> disks = session.device.disks;
            state.dwDiskNum = disks.size();
            state.stDisks = new NET_DEV_DISKSTATE[disks.size()];
            for (int i = 0; i < disks.size(); i++) {
                NET_DEV_DISKSTATE disk = new NET_DEV_DISKSTATE();
                disk.dwVolume = disks.get(i).volumeMb;
                disk.dwFreeSpace = disks.get(i).freeMb;
                state.stDisks[i] = disk;
            }
            ok();
            return true;
        }
        if (out instanceof SDKDEV_WLAN_DEVICE_LIST_EX) {
            // the Wi-Fi networks the camera sees
            SDKDEV_WLAN_DEVICE_LIST_EX list = (SDKDEV_WLAN_DEVICE_LIST_EX) out;
            List<SimulatedDevice.WlanNetwork> networks = session.device.wlanNetworks;
            list.bWlanDevCount = Math.min(networks.size(), list.lstWlanDev.length);
            for (int i = 0; i < list.bWlanDevCount; i++) {
                SDKDEV_WLAN_DEVICE_EX entry = list.lstWlanDev[i];
                byte[] ssid = networks.get(i).ssid.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                System.arraycopy(ssid, 0, entry.szSSID, 0, Math.min(ssid.length, entry.szSSID.length - 1));
                entry.byAuthMode = networks.get(i).authMode;
                entry.byEncrAlgr = networks.get(i).encrAlgr;
                entry.nRSSIQuality = networks.get(i).rssiQuality;
            }
            ok();
            return true;
        }
        return fail(NET_ILLEGAL_PARAM);
    }

    /** Type 2 with ctrlType 0 formats disk nIndex: all its space is free again. */
    public static boolean ControlDevice(long loginId, int type, Object param, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        if (type == 2 && param instanceof DISKCTRL_PARAM) {
            DISKCTRL_PARAM ctrl = (DISKCTRL_PARAM) param;
            List<SimulatedDevice.Disk> disks = session.device.disks;
            if (ctrl.ctrlType != 0 || ctrl.nIndex < 0 || ctrl.nIndex >= disks.size()) {
                return fail(NET_ILLEGAL_PARAM);
            }
            SimulatedDevice.Disk disk = disks.get(ctrl.nIndex);
            disk.freeMb = disk.volumeMb;
            session.device.recordFiles.clear();
            ok();
            return true;
        }
        return fail(NET_ILLEGAL_PARAM);
    }

    // Users

    public static boolean QueryUserInfoNew(long loginId, USER_MANAGE_INFO_NEW info, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        SimulatedDevice device = session.device;
        List<SimulatedDevice.Right> rights = device.allRights();
        info.rightList = new OPR_RIGHT_NEW[rights.size()];
        for (int i = 0; i < rights.size(); i++) {
            OPR_RIGHT_NEW right = new OPR_RIGHT_NEW();
            right.dwID = rights.get(i).id;
            right.name = String.valueOf(rights.get(i).name).toCharArray();
            info.rightList[i] = right;
        }
        List<SimulatedDevice.User> users = new ArrayList<>();
        users.add(device.findUser(device.userName));
        if (device.users != null) {
            users.addAll(device.users);
        }
        info.userList = new USER_INFO_NEW[users.size()];
        for (int i = 0; i < users.size(); i++) {
            USER_INFO_NEW user = new USER_INFO_NEW();
            user.name = String.valueOf(users.get(i).name).toCharArray();
            user.rights = users.get(i).rights != null ? users.get(i).rights.clone() : new int[0];
            info.userList[i] = user;
        }
        ok();
        return true;
    }

    /**
     * Type 6 changes a password: the user named in the second structure gets the password given
     * with it, once the old password given in the first structure matches the user's.
     */
    public static boolean OperateUserInfoNew(long loginId, int type, USER_INFO_NEW opParam, USER_INFO_NEW subParam, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        if (type != 6 || subParam == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        String name = text(subParam.name);
        if (name.isEmpty()) {
            name = session.userName;
        }
        SimulatedDevice.User user = session.device.findUser(name);
        if (user == null) {
            return fail(NET_LOGIN_ERROR_USER);
        }
        if (opParam == null || !String.valueOf(user.password).equals(text(opParam.passWord))) {
            return fail(NET_LOGIN_ERROR_PASSWORD);
        }
        session.device.setPassword(name, text(subParam.passWord));
        ok();
        return true;
    }

    // Configs: exchanged as text (JSON), kept on the camera by name and channel

    /**
     * Writes the camera's config name of channel into buffer (NUL-terminated). Channel -1 of a
     * channel's config (all but the camera's own WLan) asks all channels at once: each channel's
     * config, in an array.
     */
    public static boolean GetNewDevConfig(long loginId, String name, int channel, char[] buffer, int bufferSize, Integer error, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            OutInt.set(error, NET_INVALID_HANDLE);
            return false;
        }
        String text = configText(session.device, name, channel);
        if (text != null && channel == -1 && !"WLan".equals(name)) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < session.device.channelCount; i++) {
                all.append(i > 0 ? "," : "").append(configText(session.device, name, i));
            }
            text = "[" + all + "]";
        }
        if (text == null) {
            OutInt.set(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        if (!toBuffer(text, buffer, bufferSize)) {
            OutInt.set(error, NET_INSUFFICIENT_BUFFER);
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        OutInt.set(error, NET_NOERROR);
        ok();
        return true;
    }

    /** Stores the config text in buffer as the camera's config name of channel. */
    public static boolean SetNewDevConfig(long loginId, String name, int channel, char[] buffer, long bufferSize, Integer error, Integer restart, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            OutInt.set(error, NET_INVALID_HANDLE);
            return false;
        }
        String text = fromBuffer(buffer, (int) Math.min(bufferSize, buffer.length));
        if (text.isEmpty()) {
            OutInt.set(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        synchronized (session.device) {
            Map<Integer, String> byChannel = session.device.configs.get(name);
            if (byChannel == null) {
                byChannel = new HashMap<>();
                session.device.configs.put(name, byChannel);
            }
            byChannel.put(channel, text);
        }
        OutInt.set(error, NET_NOERROR);
        // A restart is never reported, whatever the config changed.
        OutInt.set(restart, 0);
        ok();
        return true;
    }

    /** Reads config text from buffer into the structure out (an array of them: each one from the array's entry). */
    public static boolean ParseData(String name, char[] buffer, Object out, Integer returnLength) {
        if (buffer == null || out == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        try {
            // name is ignored, and the text must be Gson's JSON of the same Java class, as written
            // by PacketData or GetNewDevConfig here. It is not the camera's own config JSON that
            // the native SDK parses.
            Object parsed = GSON.fromJson(fromBuffer(buffer, buffer.length), out.getClass());
            if (parsed == null) {
                return fail(NET_RETURN_DATA_ERROR);
            }
            if (out instanceof Object[]) {
                Object[] into = (Object[]) out;
                Object[] each = (Object[]) parsed;
                for (int i = 0; i < into.length && i < each.length; i++) {
                    if (into[i] == null) {
                        into[i] = each[i];
                    } else {
                        copyFields(each[i], into[i]);
                    }
                }
            } else {
                copyFields(parsed, out);
            }
        } catch (RuntimeException e) {
            return fail(NET_RETURN_DATA_ERROR);
        }
        ok();
        return true;
    }

    /** Writes the structure in as config text into buffer. */
    public static boolean PacketData(String name, Object in, char[] buffer, int bufferSize) {
        if (in == null || buffer == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        // The output is Gson's JSON of the Java fields, so only ParseData and SetNewDevConfig in
        // this stub understand it.
        if (!toBuffer(GSON.toJson(in), buffer, bufferSize)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        ok();
        return true;
    }

    /** The config name of the camera's channel as stored, else its defaults; null for a name it doesn't know. */
    private static String configText(SimulatedDevice device, String name, int channel) {
        synchronized (device) {
            Map<Integer, String> byChannel = device.configs.get(name);
            if (byChannel != null && byChannel.get(channel) != null) {
                return byChannel.get(channel);
            }
        }
        Object defaults = newConfig(name);
        return defaults == null ? null : GSON.toJson(defaults);
    }

    private static Object newConfig(String name) {
        switch (name) {
            case "Record":
                return new CFG_RECORD_INFO();
            case "MotionDetect":
                return new CFG_MOTION_INFO();
            case "WLan":
                return new CFG_NETAPP_WLAN();
            case "VideoInOptions":
                return new CFG_VIDEO_IN_OPTIONS();
            case "ChannelTitle":
                return new AV_CFG_ChannelName();
            default:
                return null;
        }
    }

    // Records

    /** Writes the camera's recorded files of channel that overlap [start, end] into files. */
    public static boolean QueryRecordFile(long loginId, int channel, int type, NET_TIME start, NET_TIME end, String cardId, NET_RECORDFILE_INFO[] files, Integer count, int waitTime, boolean byTime) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        long from = toMillis(start);
        long to = toMillis(end);
        List<SimulatedDevice.RecordFile> recorded = session.device.recordFiles.get(channel);
        int n = 0;
        if (recorded != null) {
            for (SimulatedDevice.RecordFile file : recorded) {
                if (n >= files.length) {
                    break;
                }
                if (file.end < from || file.start > to) {
                    continue;
                }
                if (files[n] == null) {
                    files[n] = new NET_RECORDFILE_INFO();
                }
                files[n].starttime = toNetTime(file.start);
                files[n].endtime = toNetTime(file.end);
                files[n].nRecordFileType = file.type;
                n++;
            }
        }
        OutInt.set(count, n);
        if (n == 0) {
            return fail(NET_NO_RECORD_FOUND);
        }
        ok();
        return true;
    }

    /** Moves the camera's PTZ head; a camera without PTZ refuses. */
    public static boolean SDKPTZControl(long loginId, int channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        Session session = session(loginId);
        if (session == null) {
            return false;
        }
        if (!session.device.ptz || channel < 0 || channel >= session.device.channelCount) {
            return fail(NET_ILLEGAL_PARAM);
        }
        // Only the command is recorded in ptzMoves; param1 to param3 are ignored and nothing
        // moves.
        if (!stop) {
            session.device.ptzMoves.add(command);
        }
        ok();
        return true;
    }

    public static boolean SDKPTZControl(long loginId, String channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        try {
            return SDKPTZControl(loginId, Integer.parseInt(channel.trim()), command, param1, param2, param3, stop);
        } catch (RuntimeException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    // Push

    /** Registers (or, with no subscription, removes) this phone for the camera's alarm pushes. */
    public static boolean SetMobileSubscribe(long loginId, NET_MOBILE_PUSH_NOTIFY in, Integer error, Integer restart, int waitTime) {
        Session session = session(loginId);
        if (session == null) {
            OutInt.set(error, NET_INVALID_HANDLE);
            return false;
        }
        if (in == null) {
            OutInt.set(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        String id = text(in.szRegisterID);
        synchronized (session.device) {
            if (in.nSubScribeMax <= 0) {
                session.device.pushSubscriptions.remove(id);
            } else {
                session.device.pushSubscriptions.put(id, in);
            }
        }
        OutInt.set(error, NET_NOERROR);
        ok();
        return true;
    }

    // Helpers

    private static void copy(String value, byte[] target) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.util.Arrays.fill(target, (byte) 0);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }

    private static String text(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    private static String text(char[] chars) {
        if (chars == null) {
            return "";
        }
        int len = 0;
        while (len < chars.length && chars[len] != 0) {
            len++;
        }
        return new String(chars, 0, len).trim();
    }

    private static boolean toBuffer(String text, char[] buffer, int bufferSize) {
        int size = Math.min(bufferSize, buffer.length);
        if (text.length() + 1 > size) {
            return false;
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    private static String fromBuffer(char[] buffer, int size) {
        int len = 0;
        while (len < size && buffer[len] != 0) {
            len++;
        }
        return new String(buffer, 0, len).trim();
    }

    private static void copyFields(Object from, Object to) {
        Class<?> type = to.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            type = type.getSuperclass();
        }
    }

    private static long toMillis(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
        return calendar.getTimeInMillis();
    }

    private static NET_TIME toNetTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }
}
