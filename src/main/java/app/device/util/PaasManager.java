package app.device.util;

/**
 * Whether the app works with the PaaS platform; see DeviceUtils.isPaasEnabled.
 */
public final class PaasManager {
    private PaasManager() {
    }

    public static boolean isPaasEnabled() {
        return DeviceUtils.isPaasEnabled();
    }
}
