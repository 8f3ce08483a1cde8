package com.mm.android.oemconfigmodule.data;

import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * Reads its setting from the OEM configuration ({@link OemConfigManager}).
 */
public class OemKeyManager {
    private static final OemKeyManager INSTANCE = new OemKeyManager();

    public static OemKeyManager getInstance() {
        return INSTANCE;
    }

    public String getStreamKey() {
        return OemConfigManager.getInstance().getKey();
    }
}
