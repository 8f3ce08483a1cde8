/*
 * Adapts one SmartLockSnapKeyInfo into list-row display values in the same way as ApSnapKeyItem.
 * The failed, bUsed and notUsed statuses map to the expired, used and not-used icons, titles,
 * texts and colours, and null info or any other status gives 0, "" or false. Unlike ApSnapKeyItem,
 * the times arrive as UTC strings. Every time getter ignores isKeepDate and goes through
 * displayTime(), which parses the string, shifts it by the local offset and formats it with the
 * item's fixed pattern.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapKeyItem implements ISnapKeyItem{

    private SmartLockSnapKeyInfo mSnapKeyInfo;

    private SimpleDateFormat mSimpleDateFormat;

    public SnapKeyItem(SmartLockSnapKeyInfo snapKeyInfo) {
        mSnapKeyInfo = snapKeyInfo;
        mSimpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    }

    @Override
    public int getStatusImgId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        // failed is shown with the expired resources; notUsed has its own icon and string but
        // shares the unused title below.
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return DrawableRes.snapKeyExpiredIcon;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return DrawableRes.snapKeyUsedIcon;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return DrawableRes.snapKeyNotUsedIcon;
        }
        return 0;
    }

    @Override
    public int getTitleResId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return DrawableRes.snapKeyExpiredTitle;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return DrawableRes.snapKeyUsedTitle;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return DrawableRes.snapKeyUnusedTitle;
        }
        return 0;
    }

    @Override
    public boolean isCanUse() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        // Only notUsed keys are usable.
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return true;
        }
        return false;
    }

    @Override
    public int getStatusStrId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return StringRes.snapKeyExpired;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return StringRes.snapKeyUsed;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return StringRes.snapKeyNotUsed;
        }
        return 0;
    }

    @Override
    public String getTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // bUsed and failed both end up showing getUtcTime(), while notUsed shows the creation
        // time.
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return getUsedTimeStr(isKeepDate);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return getExpiredTimeStr(isKeepDate);
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return getUnUsedTimeStr(isKeepDate);
        }
        return "";
    }

    @Override
    public int getStringColorId() {
        if (mSnapKeyInfo == null) {
            return 0;
        }
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return ColorIds.snapKeyExpiredText;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return ColorIds.snapKeyUsedText;
        } else if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return ColorIds.snapKeyUnusedText;
        }
        return 0;
    }

    @Override
    public String getUnUsedTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // A not-used key shows when it was created.
        return displayTime(mSnapKeyInfo.getCreateUtcTime());
    }

    @Override
    public String getUsedTimeStr(boolean isKeepDate) {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return displayTime(mSnapKeyInfo.getUtcTime());
    }

    // Converts a UTC timestamp string to local display time.
    private String displayTime(String utcTime) {
        // The pattern expects compact UTC text: a four-digit year, month and day, a literal T,
        // hour, minute and second, then a literal Z.
        Date date = DateUtils.parseDate(utcTime, "yyyyMMdd'T'HHmmss'Z'");
        // The offset is multiplied by 1000 before being added to epoch milliseconds, so it is
        // taken as seconds: an offset of 3600 moves the shown time one hour later, and a negative
        // offset moves it earlier.
        long timeZoneOffset = DateUtils.getTimeZoneOffset() * 1000;
        long dateLong = date.getTime() + timeZoneOffset;
        Date date1 = new Date(dateLong);
        // The shifted Date is formatted with the constructor's pattern: a two-digit year and a
        // 24-hour clock.
        return mSimpleDateFormat.format(date1);
    }

    @Override
    public String getExpiredTimeStr(boolean isKeepDate) {

        if (mSnapKeyInfo == null) {
            return "";
        }
        // The expiry view shows the same field as the used view, getUtcTime().
        return displayTime(mSnapKeyInfo.getUtcTime());
    }

    @Override
    public String getSnapKey() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        return mSnapKeyInfo.getSnapKey();
    }

    @Override
    public boolean isExpired() {
        if (mSnapKeyInfo == null) {
            return false;
        }
        // True only for failed, the status shown with the expired resources.
        if (mSnapKeyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return true;
        }
        return false;
    }

    @Override
    public String getSnapKeyName() {
        if (mSnapKeyInfo == null) {
            return "";
        }
        // The name comes straight from the info; "" is returned only when the info itself is null.
        return mSnapKeyInfo.getName();
    }
}
