package app.routing.core.facade.launcher;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts the page and provider router (ARouter) for the application.
 */
public final class RouterLauncher {
    private RouterLauncher() {
    }

    public static void init(Application application) {
        ARouter.init(application);
    }
}
