/*
 * Exposes three feature switches as a singleton, each forwarding to an OemConfigManager getter, so
 * OemConfigManager.init must have run first.
 */
package com.mm.android.oemconfigmodule.feature;

import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * Feature switches read from the OEM configuration ({@link OemConfigManager}).
 */
public class OemFeatureConfig {
    private static final OemFeatureConfig INSTANCE = new OemFeatureConfig();

    public static OemFeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCloudRecordEnabled() {
        return OemConfigManager.getInstance().isCloudRecordSupported();
    }

    /**
     * Answers from the guideTip key, not guide.
     */
    public boolean isGuideSupported() {
        return OemConfigManager.getInstance().isGuideTipEnabled();
    }

    public boolean isGuideEnabled() {
        return OemConfigManager.getInstance().isGuideEnabled();
    }
}
