package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Modes and states of the device settings pages; values that travel as text use name().
 */
public class DeviceConstant {

    /**
     * Where a custom channel cover comes from.
     */
    public enum CoverType {
        PHOTOALBUM,
        PHOTOGRAPH
    }

    public enum FormatStatus {
        format,
        formating,
        formated
    }

    public enum PasswordType {
        SettingPassword,
        ModifyPassword,
        ForgetPassword
    }

    /**
     * Schedule templates: every day, work days, or the user's own.
     */
    public enum PeriodSettingMode {
        common,
        work,
        custom
    }

    public enum SummerTimeMode {
        day,
        week
    }
}
