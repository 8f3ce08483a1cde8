package com.mm.android.oemconfigmodule.data;

import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * Reads its setting from the OEM configuration ({@link OemConfigManager}).
 */
public class OemKeyConfig {
    private static final OemKeyConfig INSTANCE = new OemKeyConfig();

    public static OemKeyConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigKey() {
        return OemConfigManager.getInstance().getKey();
    }
}
