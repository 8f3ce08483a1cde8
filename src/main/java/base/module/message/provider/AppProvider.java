package base.module.message.provider;

import app.provider.ProviderLocator;

/**
 * App settings the message module reads.
 */
public final class AppProvider {
    private static final AppProvider INSTANCE = new AppProvider();

    private AppProvider() {
    }

    public static AppProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The app's mode (AppHost.getAppMode), which also sets how message dates are listed.
     */
    public int getDateMode() {
        return ProviderLocator.getAppProvider().getAppMode();
    }
}
