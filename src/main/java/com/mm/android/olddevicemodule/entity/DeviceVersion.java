/*
 * Carries one device's firmware version and the details of an available upgrade as a serializable
 * value object. Plain strings are stored as given. Both build times arrive as text and are parsed
 * into Date objects by DateUtils.parseDate using BUILD_FORMAT, so the getters hand back Dates, not
 * the original strings.
 */
package com.mm.android.olddevicemodule.entity;

import com.mm.android.olddevicemodule.share.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class DeviceVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Pattern shared by setSoftBuild and setUpgradeBuild: four-digit year, then two-digit month
	 * and day, then 24-hour time with seconds.
	 */
	public static final String BUILD_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	private String mSWVersion;
	private String mDeviceSN;
	private String mUpgradeVersion;
	private String mUpgradeDescription;

	private String mStatues;

	private String mUpgradeUrl;

	private Date mSoftBuild;
	private Date mUpgradeBuild;
	
	public String getDeviceSN() {
		return mDeviceSN;
	}

	public String getSWVersion() {
		return mSWVersion;
	}

	public Date getSoftBuild() {
		return mSoftBuild;
	}

	public String getStatues() {
		return mStatues;
	}

	public Date getUpgradeBuild() {
		return mUpgradeBuild;
	}

	public String getUpgradeDescription() {
		return mUpgradeDescription;
	}

	public String getUpgradeUrl() {
		return mUpgradeUrl;
	}

	public String getUpgradeVersion() {
		return mUpgradeVersion;
	}

	public void setDeviceSN(String deviceSN) {
		this.mDeviceSN = deviceSN;
	}
	/**
	 * Writes the same field as setSWVersion, so whichever of the two runs last decides what
	 * getSWVersion returns.
	 */
	public void setSEVersion(String sEVersion) {
		this.mSWVersion = sEVersion;
	}
	public void setSWVersion(String sWVersion) {
		this.mSWVersion = sWVersion;
	}
	public void setSoftBuild(String softBuild) {
		mSoftBuild = DateUtils.parseDate(softBuild, BUILD_FORMAT);
	}
	public void setStatues(String statues) {
		this.mStatues = statues;
	}
	public void setUpgradeBuild(String upgradeBuild) {
		mUpgradeBuild =DateUtils.parseDate(upgradeBuild, BUILD_FORMAT);
	}
	public void setUpgradeDescription(String upgradeDescription) {
		this.mUpgradeDescription = upgradeDescription;
	}
	public void setUpgradeUrl(String upgradeUrl) {
		this.mUpgradeUrl = upgradeUrl;
	}
	public void setUpgradeVersion(String upgradeVersion) {
		this.mUpgradeVersion = upgradeVersion;
	}
}
