package com.mm.android.oemconfigmodule.feature;

import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * Reads its setting from the OEM configuration ({@link OemConfigManager}).
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public boolean isShareEnabled() {
        return OemConfigManager.getInstance().isLiveShareEnabled();
    }
}
