/*
 * Adapts one ApSnapKeyInfo into the values a list row shows: icon, title image, status text, text
 * colour, usability and a time string. Each status getter maps Expired, Used and Unused to
 * matching resources and returns 0, "" or false when the info is null or the status is none of
 * these. getTimeStr() picks the time that fits the status. Each time getter either formats with
 * the item's own fixed pattern or passes the time to DateUtils.formatTime().
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.provider.ProviderLocator;

import java.text.SimpleDateFormat;

public class ApSnapKeyItem implements IApSnapKeyItem {

    private ApSnapKeyInfo mSnapKeyInfo;

    private SimpleDateFormat mSimpleDateFormat;

    public ApSnapKeyItem(ApSnapKeyInfo snapKeyInfo) {
        mSnapKeyInfo = snapKeyInfo;
        // The pattern is a two-digit year, month and day, then a 24-hour clock with seconds; it is
        // used only when isKeepDate is true.
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }

    @Override
    public int getStatusImgId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return DrawableRes.snapKeyExpiredIcon;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return DrawableRes.snapKeyUsedIcon;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return DrawableRes.snapKeyUnusedIcon;
        }
        // Reached for a status outside the three handled ones.
        return 0;
    }

    @Override
    public int getTitleResId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return DrawableRes.snapKeyExpiredTitle;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return DrawableRes.snapKeyUsedTitle;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return DrawableRes.snapKeyUnusedTitle;
        }
        return 0;
    }

    @Override
    public boolean isCanUse() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return true;
        }
        return false;
    }

    @Override
    public int getStatusStrId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return StringRes.snapKeyExpired;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return StringRes.snapKeyUsed;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return StringRes.snapKeyUnused;
        }
        return 0;
    }

    @Override
    public String getTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // Each status shows its own moment: Used shows the used time, Expired the expiry time, and
        // Unused the time from getUnUsedTime().
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return getUsedTimeStr(isKeepDate);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return getExpiredTimeStr(isKeepDate);
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return getUnUsedTimeStr(isKeepDate);
        }
        return "";
    }

    @Override
    public int getStringColorId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return ColorIds.snapKeyExpiredText;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Used) {
            return ColorIds.snapKeyUsedText;
        } else if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Unused) {
            return ColorIds.snapKeyUnusedText;
        }
        return 0;
    }

    @Override
    public String getUnUsedTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // With isKeepDate, the full date and time always appear. Otherwise DateUtils.formatTime()
        // receives the context, a time-only pattern and a date pattern, and decides the output.
        if (isKeepDate) {
            return mSimpleDateFormat.format(mSnapKeyInfo.getUnUsedTime());
        }
        // The context is taken from ProviderLocator's app provider, because this item holds none
        // of its own.
        return DateUtils.formatTime(ProviderLocator.getAppProvider().getContext(), mSnapKeyInfo.getUnUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getUsedTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (isKeepDate) {
            return mSimpleDateFormat.format(mSnapKeyInfo.getUsedTime());
        }
        return DateUtils.formatTime(ProviderLocator.getAppProvider().getContext(), mSnapKeyInfo.getUsedTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getExpiredTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        if (isKeepDate) {
            return mSimpleDateFormat.format(mSnapKeyInfo.getExpiredTime());
        }
        return DateUtils.formatTime(ProviderLocator.getAppProvider().getContext(), mSnapKeyInfo.getExpiredTime(), "HH:mm:ss", null, "yy/MM/dd");
    }

    @Override
    public String getSnapKey() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // Returns whatever key the info holds; "" is produced only for a null info.
        return mSnapKeyInfo.getSnapKey();
    }

    @Override
    public boolean isExpird() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        if (mSnapKeyInfo.getStatus() == ApSnapKeyInfo.SnapKeyStatus.Expired) {
            return true;
        }
        return false;
    }

}
