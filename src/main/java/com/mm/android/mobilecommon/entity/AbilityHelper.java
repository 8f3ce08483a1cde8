package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * Abilities come from the cloud as one comma separated string, e.g. "PT,AudioTalk,RTSV1".
 */
public class AbilityHelper {
    public static boolean hasAbility(String abilities, String ability) {
        if (TextUtils.isEmpty(abilities) || TextUtils.isEmpty(ability)) {
            return false;
        }
        for (String one : abilities.split(",")) {
            if (ability.equalsIgnoreCase(one.trim())) {
                return true;
            }
        }
        return false;
    }
}
