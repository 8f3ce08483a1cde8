/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): one camera on the local network as the stand-in sees it. A test,
 * or the JSON file that the setting "netsdk.devices" names, fills SimulatedDevices with these;
 * searches find them and logins reach them, and what the app sets on them is kept here.
 */
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulatedDevice {
    public String serialNo = "";
    public String ip = "";
    public int port = 37777;
    public String mac = "";
    public String detailType = "";
    public String userName = "admin";
    public String password = "";
    /** Low two bits: 1 not initialized, 2 initialized. */
    public byte initStatus = 2;
    public byte pwdResetWay;
    /** Phone number that password reset codes go to. */
    public String cellPhone = "";
    /** The last password reset code the camera sent (to cellPhone), until it is used. */
    public String securityCode;
    public int channelCount = 1;
    public boolean ptz;
    /** The PTZ commands the head started (command types: 0 up, 1 down, 2 left, 3 right, ...), in order. */
    public transient List<Integer> ptzMoves = new ArrayList<>();
    /** Rights a user can hold: id and name. */
    public List<Right> rights = new ArrayList<>();
    /** Users besides the admin account above (which holds every right). */
    public List<User> users = new ArrayList<>();
    /** Disks: size and free space in MB. */
    public List<Disk> disks = new ArrayList<>();
    /** Wi-Fi networks the device sees. */
    public List<WlanNetwork> wlanNetworks = new ArrayList<>();
    /** Recorded files by channel. */
    public Map<Integer, List<RecordFile>> recordFiles = new HashMap<>();
    /** IO control states by state type. */
    public Map<Integer, Integer> ioStates = new HashMap<>();
    /** Configs by name and channel, as the text the SDK exchanges. */
    public Map<String, Map<Integer, String>> configs = new HashMap<>();
    /** Push registrations by register id. */
    public transient Map<String, NET_MOBILE_PUSH_NOTIFY> pushSubscriptions = new HashMap<>();

    public static class Right {
        public int id;
        public String name;

        public Right() {
        }

        public Right(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class User {
        public String name;
        public String password;
        public int[] rights = new int[0];
    }

    public static class Disk {
        public int volumeMb;
        public int freeMb;
    }

    public static class WlanNetwork {
        public String ssid;
        public byte authMode;
        public byte encrAlgr;
        /** Signal quality from -100 to 0. */
        public int rssiQuality;
    }

    public static class RecordFile {
        /** Milliseconds since the epoch. */
        public long start;
        public long end;
        /** 0 normal recording, 2 motion detection. */
        public byte type;
    }

    boolean isInitialized() {
        return (initStatus & 3) != 1;
    }

    /** All rights, by default one of each kind the app asks for. */
    List<Right> allRights() {
        if (rights != null && !rights.isEmpty()) {
            return rights;
        }
        List<Right> defaults = new ArrayList<>();
        defaults.add(new Right(1, "Monitor"));
        defaults.add(new Right(2, "Replay"));
        defaults.add(new Right(3, "MPTZ"));
        defaults.add(new Right(4, "AuthManuCtr"));
        defaults.add(new Right(5, "MHardisk"));
        return defaults;
    }

    User findUser(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals(userName)) {
            User admin = new User();
            admin.name = userName;
            admin.password = password;
            List<Right> all = allRights();
            admin.rights = new int[all.size()];
            for (int i = 0; i < all.size(); i++) {
                admin.rights[i] = all.get(i).id;
            }
            return admin;
        }
        if (users != null) {
            for (User user : users) {
                if (name.equals(user.name)) {
                    return user;
                }
            }
        }
        return null;
    }

    void setPassword(String name, String newPassword) {
        if (name.equals(userName)) {
            password = newPassword;
            return;
        }
        User user = findUser(name);
        if (user != null) {
            user.password = newPassword;
        }
    }
}
