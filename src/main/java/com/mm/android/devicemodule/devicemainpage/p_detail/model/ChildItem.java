/*
 * Mutable record for one child entry on the device page. It holds identity fields (name, alias,
 * sn, key), network details (ip, mac, ssid, signal, encryption, wifiMode, password), its
 * ChildType, an optional DHAp, and state flags. Every field is set through plain setters with no
 * checks, so any field may be null or zero until set.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;

public class ChildItem {
    private String name;
    private String alias;
    private String ip;
    private String mac;
    private DeviceMainPageHelper.ChildType childType;
    private String sn;
    private String mode;
    /**
     * count and signal are ints that read 0 until set, so a 0 cannot be told apart from "never
     * set".
     */
    private int count;
    private boolean selected;
    /**
     * Holds the caller's DHAp reference as given, not a copy.
     */
    private DHAp apInfo;
    private boolean enabled;
    /**
     * visible starts true and nothing in this class assigns it, so getVisible returns true;
     * enabled, online and selected start false.
     */
    private boolean visible = true;
    private boolean online;
    private String key;
    private String wifiMode;
    private String password;
    private int signal;
    private String ssid;
    private String encryption;

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setWifiMode(String wifiMode) {
        this.wifiMode = wifiMode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSn() {
        return sn;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public int getCount() {
        return count;
    }

    public String getMode() {
        return mode;
    }

    public DHAp getApInfo() {
        return apInfo;
    }

    public int getSignal() {
        return signal;
    }

    public String getSsid() {
        return ssid;
    }

    public String getName() {
        return name;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getAlias() {
        return alias;
    }

    public String getWifiMode() {
        return wifiMode;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The boolean getters use the get prefix rather than is, so callers must use getEnabled,
     * getVisible and getOnline.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getOnline() {
        return online;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChildType(DeviceMainPageHelper.ChildType childType) {
        this.childType = childType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setApInfo(DHAp apInfo) {
        this.apInfo = apInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
