/*
 * Keeps app-wide settings (capture mode, push time, PTZ step, message notify time and per-device
 * alarm config) in a SharedPreferences file held in a static field. That field starts null and
 * only switchUserPrefs sets it. Until switchUserPrefs runs, every setter does nothing and every
 * getter returns its default. switchUserPrefs points the class at a file named after the current
 * user id, first copying the previous user's file into it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.File;

import app.provider.ProviderLocator;

public class GlobalPrefs {
	
	private static SharedPreferences prefs;
	/**
	 * Starting file name, the same one UserPrefs.init opens; switchUserPrefs replaces it with the
	 * user id.
	 */
	private static String prefsFileName = "Easy4ip";
	
	public static void setCaptureMode(int captureMode) {
		if (prefs == null) {
			return;
		}
		
		Editor editor = prefs.edit();
		editor.putInt("captureMode", captureMode);
		editor.commit();
	}
	
	public static void setPushTime(int pushTime) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putInt("pushTime", pushTime);
		editor.commit();
	}
	
	public static void setPtzStep(int step) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		editor.putInt("ptzStep", step);
		editor.commit();
	}
	
	public static int getPtzStep() {
		if (prefs == null) {
			// 5 is also the default when the key was never written.
			return 5;
		}
		return prefs.getInt("ptzStep", 5);
	}
	
	/**
	 * 设置固定接收消息的时间
	 */
	public static void setMsgNotifyTime(String hour) {
		if (null == prefs) return;
		Editor editor = prefs.edit();
		editor.putString("msgNotifyTime", hour);
		editor.commit();
	}
	
	
	/**
	 * 获取接收消息时间
	 */
	public static String getMsgNotifyTime() {
		if (null == prefs) return "";
		return prefs.getString("msgNotifyTime", "");
	}
	
	public static void switchUserPrefs(String oldUser, Context context) {
		String newUser = String.valueOf(ProviderLocator.getUserProvider().getUserId());
		prefsFileName = newUser;
		// The copy runs before the file is opened under the new name. oldUser is a prefs file name
		// without ".xml", e.g. "Easy4ip" maps to <data dir>/shared_prefs/Easy4ip.xml.
		copyPrefsFile(context, oldUser, newUser);
		prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);		
	}
	
	private static void copyPrefsFile(Context context, String oldUser, String newUser) {
		// The app data directory is taken as the parent of the cache directory; its shared_prefs
		// folder holds the XML files SharedPreferences writes.
		String originFileName = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + oldUser+".xml";
		String targetFileName = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + newUser+".xml";
		File original = new File(originFileName);
		File target = new File(targetFileName);
		FileUtils.copyFile(original, target);
	}
	
	
	public static void setDeviceAlarmConfig(String sn, String json) {
		if (prefs == null) {
			return;
		}
		Editor editor = prefs.edit();
		// The key is the serial number with "deviceAlarmConfig" appended and no separator, e.g.
		// "ABC" gives "ABCdeviceAlarmConfig". apply writes in the background, unlike the commit
		// calls above.
		editor.putString(sn+"deviceAlarmConfig", json);
		editor.apply();
	}

	/**
	 * Sets the alarm configuration kept for a device; see setDeviceAlarmConfig.
	 */
	public static void putDeviceValue(String sn, String value) {
		setDeviceAlarmConfig(sn, value);
	}

	/**
	 * The daily period in which messages are pushed, e.g. "08:00-20:00"; see getMsgNotifyTime.
	 */
	public static String getPushPeriod() {
		return getMsgNotifyTime();
	}

	public static void setPushPeriod(String period) {
		// Writes the same msgNotifyTime key, so both setters share one value.
		setMsgNotifyTime(period);
	}
}
