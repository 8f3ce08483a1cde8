package com.mm.android.oemconfigmodule.data;

import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * Reads its setting from the OEM configuration ({@link OemConfigManager}).
 */
public class OemDataManager {
    private static final OemDataManager INSTANCE = new OemDataManager();

    public static OemDataManager getInstance() {
        return INSTANCE;
    }

    public String getCryptoKey() {
        return OemConfigManager.getInstance().getCryptoKey();
    }
}
