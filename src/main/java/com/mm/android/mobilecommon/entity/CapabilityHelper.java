package com.mm.android.mobilecommon.entity;

public class CapabilityHelper {
    /**
     * True when the comma separated capabilities hold any of the given ones.
     */
    public static boolean containsAny(String capabilities, String... wanted) {
        for (String one : wanted) {
            if (AbilityHelper.hasAbility(capabilities, one)) {
                return true;
            }
        }
        return false;
    }
}
