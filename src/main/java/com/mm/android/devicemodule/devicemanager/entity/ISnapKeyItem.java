/*
 * Exposes status, title and colour values as ints, the unused, used and expired times as strings,
 * and the key with its name; extending Serializable lets an entry travel in a Bundle.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * What the lists and detail pages read from a key entry.
 */
public interface ISnapKeyItem extends Serializable {
    int getStatusImgId();

    int getTitleResId();

    boolean isCanUse();

    int getStatusStrId();

    String getTimeStr(boolean isKeepDate);

    int getStringColorId();

    String getUnUsedTimeStr(boolean isKeepDate);

    String getUsedTimeStr(boolean isKeepDate);

    String getExpiredTimeStr(boolean isKeepDate);

    String getSnapKey();

    boolean isExpired();

    String getSnapKeyName();
}
