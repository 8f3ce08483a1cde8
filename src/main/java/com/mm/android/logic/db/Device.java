/*
 * A Serializable value object describing one device: identity, login, cover image, timing,
 * network, power, sharing and access-point data. Nearly every member is a plain getter or setter.
 * The real logic sits in the ability members, where the comma-separated abiStr and the ability
 * list are kept in step by the setters. It also sits in isOnline, which interprets the status
 * text.
 */
package com.mm.android.logic.db;

import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
	/**
	 * An explicit serial version, so adding or removing fields does not by itself change the
	 * computed identifier and break reading earlier serialized forms.
	 */
	private static final long serialVersionUID = 1L;
	private String sn;
	private String devVer;
	private String deviceName;
	private String userName;
	private String passWord;
	private int devCoverMode;
	private String port;
	private String alarmSunscription;
	private String beginSunTime;
	private String endSumTime;
	private String sumTimeMode;
	private int timeZone;
	/** 是否在线 */
	private String isOnline;
	private String fromAccount;
	private int isCoverNeedDown;
	private String devCoverMd5;
	private String devCoverPath;
	private String capacity;
	private String openChannelsArray;
	private String wifiSSID;
	private int hasAccounts;
	private int sort;
	private String devModelName;
	private int rtspPort;
	private int storageState;
	private int channelCount;
	private int previewType;
	private int playbackType;
	private int devPlatform;
	private String abiStr;
	private String cloudFreePwd;
	private String deviceEncryptPwd;
	private String panoUrl;
	private String classOfDevice;
	private String electricType;
	private int electric;
	private int encryptMode;
	private int wifiIntensity;
	private int isShared;
	private int devGeneration;
	private List<String> channelNames;
	private List<SharedAccount> shareAccounts;
	/**
	 * Parsed form of abiStr. setAbiStr and setAbilityString clear and refill this list in place
	 * rather than replacing it.
	 */
	private List<String> ability;
	private int devType;
	private List<ApInfo> apList;
	private int alarmLocalCount;
	private int areaIndex;

	public String getAbiStr() {
		return abiStr;
	}

	public List<String> getAbility() {
		return ability;
	}

	/**
	 * Joins the entries with commas and strips the trailing one: ["A","B"] gives "A,B". A null or
	 * empty list gives "", and a null entry is appended as the text "null".
	 */
	public String getAbilityString() {
		if (ability == null || ability.size() == 0)
			return "";

		StringBuilder builder = new StringBuilder("");
		for (String abi : ability) {
			builder.append(abi);
			builder.append(",");
		}
		// The loop always leaves a trailing comma here, since the list has at least one entry;
		// that last comma is removed.
		if (builder.length() != 0)
			builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	public int getAlarmLocalCount() {
		return alarmLocalCount;
	}

	public String getAlarmSunscription() {
		return alarmSunscription;
	}

	public List<ApInfo> getApList() {
		return apList;
	}

	public int getAreaIndex() {
		return areaIndex;
	}

	public String getBeginSunTime() {
		return beginSunTime;
	}

	public String getCapacity() {
		return capacity;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public List<String> getChannelNames() {
		return channelNames;
	}

	public String getClassOfDevice() {
		return classOfDevice;
	}

	public String getCloudFreePwd() {
		return cloudFreePwd;
	}

	public String getDevCoverMd5() {
		return devCoverMd5;
	}

	public int getDevCoverMode() {
		return devCoverMode;
	}

	public String getDevCoverPath() {
		return devCoverPath;
	}

	public int getDevGeneration() {
		return devGeneration;
	}

	public String getDevModelName() {
		return devModelName;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public String getDevVer() {
		return devVer;
	}

	public String getDeviceEncryptPwd() {
		return deviceEncryptPwd;
	}

	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * The getter name differs from the field devType; setDeviceType writes the same field.
	 */
	public int getDeviceType() {
		return devType;
	}

	public int getElectric() {
		return electric;
	}

	public String getElectricType() {
		return electricType;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public String getEndSumTime() {
		return endSumTime;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public int getHasAccounts() {
		return hasAccounts;
	}

	public int getIsCoverNeedDown() {
		return isCoverNeedDown;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public int getIsShared() {
		return isShared;
	}

	public String getOpenChannelsArray() {
		return openChannelsArray;
	}

	public String getPanoUrl() {
		return panoUrl;
	}

	public String getPassWord() {
		return passWord;
	}

	public int getPlaybackType() {
		return playbackType;
	}

	public String getPort() {
		return port;
	}

	public int getPreviewType() {
		return previewType;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public String getSN() {
		return sn;
	}

	public List<SharedAccount> getShareAccounts() {
		return shareAccounts;
	}

	public int getSort() {
		return sort;
	}

	public int getStorageState() {
		return storageState;
	}

	public String getSumTimeMode() {
		return sumTimeMode;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public String getUserName() {
		return userName;
	}

	public int getWifiIntensity() {
		return wifiIntensity;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public boolean isOnline() {
		// True for "online" or "sleep" in any letter case, so a sleeping device counts as online.
		// Null, "" (what setIsOnline stores for null) or any other text gives false; for example,
		// "Sleep" gives true and "offline" gives false.
		return isOnline != null && ("online".equalsIgnoreCase(isOnline.toLowerCase())
				|| "sleep".equalsIgnoreCase(isOnline.toLowerCase()));
	}

	/**
	 * Only the value 1 counts as enabled; 0, 2 or -1 all give false.
	 */
	public boolean isWifiLinkEnable() {
		return wifiLinkEnable == 1;
	}

	/**
	 * abiStr is stored even when null or empty, but the list is then left as it was, so the two
	 * can disagree. Otherwise the text is split on commas: "A,B" gives [A, B]. split drops
	 * trailing empty entries, so "A,B," also gives [A, B], while "A,,B" keeps an empty middle
	 * entry.
	 */
	public void setAbiStr(String abiStr) {
		this.abiStr = abiStr;
		if (abiStr == null || abiStr.length() == 0) {
			return;
		}

		String abilitys[] = abiStr.split(",");
		if (ability == null) {
			ability = new ArrayList<String>();
		}
		// Clearing in place also empties any list handed in earlier through setAbility, since that
		// list object was kept, not copied.
		ability.clear();
		for (String abi : abilitys) {
			ability.add(abi);
		}
	}

	/**
	 * Keeps the caller's list object and rebuilds abiStr from it. abiStr reflects the list only as
	 * it was at this call, so later changes to the list do not update abiStr.
	 */
	public void setAbility(List<String> ability) {
		this.ability = ability;
		abiStr = getAbilityString();
	}

	/**
	 * Uses the same parsing as setAbiStr, but null or empty input leaves both abiStr and the list
	 * untouched. abiStr is assigned only after the list has been rebuilt.
	 */
	public void setAbilityString(String abiStr) {
		if (abiStr == null || abiStr.length() == 0) {
			return;
		}

		String abilitys[] = abiStr.split(",");
		if (ability == null) {
			ability = new ArrayList<String>();
		}
		ability.clear();
		for (String abi : abilitys) {
			ability.add(abi);
		}
		this.abiStr = abiStr;
	}

	public void setAlarmLocalCount(int alarmLocalCount) {
		this.alarmLocalCount = alarmLocalCount;
	}

	public void setAlarmSunscription(String alarmSunscription) {
		this.alarmSunscription = alarmSunscription;
	}

	public void setApList(List<ApInfo> apList) {
		this.apList = apList;
	}

	public void setAreaIndex(int areaIndex) {
		this.areaIndex = areaIndex;
	}

	public void setBeginSunTime(String beginSunTime) {
		this.beginSunTime = beginSunTime;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setChannelNames(List<String> channelNames) {
		this.channelNames = channelNames;
	}

	public void setClassOfDevice(String classOfDevice) {
		this.classOfDevice = classOfDevice;
	}

	public void setCloudFreePwd(String cloudFreePwd) {
		this.cloudFreePwd = cloudFreePwd;
	}

	public void setDevCoverMd5(String devCoverMd5) {
		this.devCoverMd5 = devCoverMd5;
	}

	public void setDevCoverMode(int devCoverMode) {
		this.devCoverMode = devCoverMode;
	}

	public void setDevCoverPath(String devCoverPath) {
		this.devCoverPath = devCoverPath;
	}

	public void setDevGeneration(int devGeneration) {
		this.devGeneration = devGeneration;
	}

	public void setDevModelName(String devModelName) {
		this.devModelName = devModelName;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public void setDevVer(String devVer) {
		this.devVer = devVer;
	}

	public void setDeviceEncryptPwd(String deviceEncryptPwd) {
		this.deviceEncryptPwd = deviceEncryptPwd;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(int devType) {
		this.devType = devType;
	}

	public void setElectric(int electric) {
		this.electric = electric;
	}

	public void setElectricType(String electricType) {
		this.electricType = electricType;
	}

	public void setEncryptMode(int encryptMode) {
		this.encryptMode = encryptMode;
	}

	public void setEndSumTime(String endSumTime) {
		this.endSumTime = endSumTime;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public void setHasAccounts(int hasAccounts) {
		this.hasAccounts = hasAccounts;
	}

	public void setIsCoverNeedDown(int isCoverNeedDown) {
		this.isCoverNeedDown = isCoverNeedDown;
	}

	public void setIsOnline(String isOnline) {
		// Null is stored as "", so after this call getIsOnline returns "" rather than null and
		// isOnline() gives false.
		this.isOnline = (isOnline == null) ? "" : isOnline;
	}

	public void setIsShared(int isShared) {
		this.isShared = isShared;
	}

	public void setOpenChannelsArray(String openChannelsArray) {
		this.openChannelsArray = openChannelsArray;
	}

	public void setPanoUrl(String panoUrl) {
		this.panoUrl = panoUrl;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public void setShareAccounts(List<SharedAccount> shareAccounts) {
		this.shareAccounts = shareAccounts;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStorageState(int storageState) {
		this.storageState = storageState;
	}

	public void setSumTimeMode(String sumTimeMode) {
		this.sumTimeMode = sumTimeMode;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWifiIntensity(int wifiIntensity) {
		this.wifiIntensity = wifiIntensity;
	}

	public void setWifiLinkEnable(int wifiLinkEnable) {
		this.wifiLinkEnable = wifiLinkEnable;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	/**
	 * Backs isWifiLinkEnable and setWifiLinkEnable. It is an ordinary instance field despite its
	 * late position, defaulting to 0, which reads as disabled.
	 */
	private int wifiLinkEnable;

}
