/*
 * Reads and writes the "Easy4ip" SharedPreferences file through a static field: login flags,
 * logging and fingerprint settings, client version, server addresses and per-device, per-channel
 * values. init must run first. Until then writes are dropped, and reads return empty strings,
 * false or 0, with -1 for fingerprint status. Per-device keys begin with the device serial, often
 * followed by a channel number, e.g. "SN1_0_finalUrl". clearDeviceConfig and removeDevice rely on
 * that layout to find them.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;

public class UserPrefs {
	
	private static SharedPreferences prefs;
	
	public static String getFirstLogin() {
		if (prefs == null) {
			return "";
		}
		
		return prefs.getString("first_login", "");
	}
	
	public static boolean clearFirstLogin() {
		if (prefs == null) {
			return false;
		}
		// Returns false both before init and when commit fails to write.
		return prefs.edit().remove("first_login").commit();
	}
	
	public static boolean isLogEnable() {
		if (prefs == null) {
			return false;
		}
		return prefs.getBoolean("logEnable", false);
	}
	
	public static void setLogEnable(boolean enable) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putBoolean("logEnable", enable);
		editor.apply();
	}
	
	public static void setOsAndAppVer(String os, String ver) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putString("os", os);
		editor.putString("appver", ver);
		editor.apply();
	}
	
	public static SharedPreferences getPrefs() {
		return prefs;
	}
	
	public static void init(Context context) {
		// MODE_PRIVATE limits the file to this app. The name matches the one GlobalPrefs starts
		// with.
		prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
	}
	
	public static void setLastToken(String userName, String token) {
		if (prefs == null) {
			return;
		}
		// Lower-casing maps different spellings of one account to one key, e.g. "Bob" and "bob"
		// both store under "lastTokenbob".
		userName = userName.toLowerCase();
		Editor editor = prefs.edit();
		editor.putString("lastToken"+userName, token);
		editor.apply();
	}
	
	
	/**
	 * A new object is returned even before init, with its fields left as the constructor set them.
	 * A key that is absent reads as an empty string.
	 */
	public static ServiceAddressInfo getServiceAddressInfo() {
		ServiceAddressInfo info = new ServiceAddressInfo();
		if (prefs == null) {
			return info;
		}
		info.setUAD_Addr(prefs.getString("UADAddr", ""));
		info.setVQS_Addr(prefs.getString("VQSAddr", ""));
		info.setFAQ_Addr(prefs.getString("FAQAddr", ""));
		info.setCFS_Addr(prefs.getString("CFSAddr", ""));
		info.setCS_Addr(prefs.getString("CSAddr", ""));
		info.setAS_Addr(prefs.getString("ASAddr", ""));
		info.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
		info.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
		info.setUSV_Addr(prefs.getString("USV_Addr", ""));
		info.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
		info.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
		info.setDUS_Addr(prefs.getString("DUS_Addr", ""));
		info.setEPNS_Addr(prefs.getString("EPNS_Addr", ""));
		info.setIFTTT_Addr(prefs.getString("IFTTT_Addr", ""));
		info.setSAAS_Addr(prefs.getString("SAAS_Addr", ""));
		return info;
	}
	
	public static void saveServiceAddressInfo(ServiceAddressInfo serviceAddressInfo) {
		if (prefs != null && serviceAddressInfo != null) {
			Editor e = prefs.edit();
			e.putString("UADAddr", serviceAddressInfo.getUAD_Addr());
			e.putString("VQSAddr", serviceAddressInfo.getVQS_Addr());
			e.putString("FAQAddr", serviceAddressInfo.getFAQ_Addr());
			e.putString("CFSAddr", serviceAddressInfo.getCFS_Addr());
			e.putString("CSAddr", serviceAddressInfo.getCS_Addr());
			e.putString("ASAddr", serviceAddressInfo.getAS_Addr());
			e.putString("ViewWeb_Addr", serviceAddressInfo.getViewWeb_Addr());
			e.putString("ShareWeb_Addr", serviceAddressInfo.getShareWeb_Addr());
			e.putString("USV_Addr", serviceAddressInfo.getUSV_Addr());
			e.putString("MSSLB_Addr", serviceAddressInfo.getMSSLB_Addr());
			e.putString("MTSLB_Addr", serviceAddressInfo.getMTSLB_Addr());
			e.putString("IFTTT_Addr", serviceAddressInfo.getIFTTT_Addr());
			e.putString("SAAS_Addr", serviceAddressInfo.getSAAS_Addr());
			// DUS_Addr takes the HTTPS address when it is non-empty and the plain one otherwise,
			// so getServiceAddressInfo later returns whichever was kept through setDUS_Addr.
			if (serviceAddressInfo.getHTTPS_DUS_Addr() != null
					&& serviceAddressInfo.getHTTPS_DUS_Addr().length() != 0) {
				e.putString("DUS_Addr", serviceAddressInfo.getHTTPS_DUS_Addr());
			} else {
				e.putString("DUS_Addr", serviceAddressInfo.getDUS_Addr());
			}
			e.putString("EPNS_Addr", serviceAddressInfo.getEPNS_Addr());
			e.apply();
		}		
	}
	
	public static void setPhoneIdSent(boolean isPhoneIdSent) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putBoolean("isPhoneIDSend", isPhoneIdSent);
		editor.apply();
	}
	
	
	public static boolean isFingerprintAbility() {
		if (prefs == null) {
			return false;
		}
		return prefs.getBoolean("fingerprintAbility", false);
	}
	
	public static void clearFingerprintAbility() {
		if (prefs == null) {
			return;
		}
		prefs.edit().remove("fingerprintAbility").commit();
	}
	
	/**
	 * 指纹开关的状态
	 */
	public static int getFingerprintStatus() {
		if (prefs == null) {
			// -1 tells "not initialised" apart from 0, the default for a missing key.
			return -1;
		}
		return prefs.getInt("fingerprintStatus", 0);
	}
	
	public static void clearFingerprintStatus() {
		if (prefs == null) {
			return;
		}
		prefs.edit().remove("fingerprintStatus").commit();
	}
	
	public static long getFingerprintAuthenticateError() {
		if (prefs == null) {
			return 0;
		}
		// 0 both before init and when nothing was stored.
		return prefs.getLong("fingerprintAuthenticateError", 0l);
	}
	
	
	public static void setLiveTime(String deviceCode, int channelId, long liveTime) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		// The key is deviceCode_channelId_liveTime, e.g. "SN1_2_liveTime"; commit writes
		// synchronously.
		editor.putLong(deviceCode+"_"+channelId+"_liveTime", liveTime);
		editor.commit();
	}
	
	public static void clearLiveTime(String deviceCode, int channelId) {
		if (prefs == null) {
			return;
		}
		// The contains check avoids an editor and a file write when there is nothing to remove.
		if (prefs.contains(deviceCode+"_"+channelId+"_liveTime")) {
			Editor editor = prefs.edit();
			editor.remove(deviceCode+"_"+channelId+"_liveTime");
			editor.commit();
		}
	}

	public static void setFinalUrl(String deviceCode, int channelId, String finalUrl) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putString(deviceCode+"_"+ channelId + "_finalUrl", finalUrl);
		editor.commit();
	}
	
	public static void clearFinalUrl(String deviceCode, int channelId) {
		if (prefs == null) {
			return;
		}
		if (prefs.contains(deviceCode+"_"+channelId+"_finalUrl")) {
			Editor editor = prefs.edit();
			editor.remove(deviceCode+"_"+channelId+"_finalUrl");
			editor.commit();
		}
	}

	public static void clearDeviceConfig(String deviceCode) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		// Channel keys are removed for indexes 0 to channelCount-1, e.g. 2 channels clears SN1_0_*
		// and SN1_1_*.
		int length = DeviceManager.getInstance().getDevice(deviceCode).getChannelCount();
		for (int i = 0; i < length; i++) {
			editor.remove(deviceCode+"_"+i+"_MTS");
			editor.remove(deviceCode + "_" + i + "_finalUrl");
			editor.remove(deviceCode+"_"+i+"_smartTrack");
			editor.remove(deviceCode+"_"+i+"_humanDetect");
		}
		// The count stored under deviceCode_alarmLocal says how many indexed entries exist, e.g. 3
		// removes SN1_0_alarmLocal through SN1_2_alarmLocal. The count key itself is removed after
		// them.
		int localNum = getAlarmLocal(deviceCode);
		for (int i = 0; i < localNum; i++) {
			editor.remove(deviceCode+"_"+i+"_alarmLocal");
		}
		editor.remove(deviceCode+"_alarmLocal");
		// All removals reach the file in one synchronous write.
		editor.commit();
	}

	public static int getAlarmLocal(String sn){
		if(prefs == null){
			return 0;
		}
		// Holds a count of indexed alarmLocal entries, which clearDeviceConfig uses.
		return prefs.getInt(sn + "_alarmLocal", 0);
	}

	/**
	 * The preferences file, or null before init.
	 */
	public static SharedPreferences getInstance() {
		return prefs;
	}

	/**
	 * Records the account name signed in under a user id, under the key "account" + userId.
	 */
	public static void saveAccount(String userId, String account) {
		if (prefs == null) {
			return;
		}
		prefs.edit().putString("account" + userId, account).apply();
	}

	/**
	 * Drops every value kept for a device (the keys that start with its serial number).
	 */
	public static void removeDevice(String sn) {
		if (prefs == null || sn == null || sn.isEmpty()) {
			return;
		}
		Editor editor = prefs.edit();
		// Removals go through the editor rather than the map getAll returns, so the loop never
		// changes the set it iterates. They are then written together by one apply.
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(sn)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	/**
	 * The phone's system and the app version; see setOsAndAppVer.
	 */
	public static void setClientInfo(String os, String version) {
		setOsAndAppVer(os, version);
	}
}
