package app.routing.core.facade.launcher;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

/**
 * Starts the page and provider router (ARouter) for the application.
 *
 * The routes come from the classes carrying {@code @Route} and {@code @Interceptor}: the router's
 * annotation processor writes their index classes at build time. On a phone the router finds
 * them by scanning the APK's dex files, unless a build step registers them by name; where there
 * are no dex files (a JVM test run) the scan finds nothing. So each index class that the scan
 * does not find is handed to the router here by name, before it starts, through the same
 * registration that build step calls.
 */
public final class RouterLauncher {
    private static final String TAG = "RouterLauncher";

    private static final String ROUTE_PACKAGE = "com.alibaba.android.arouter.routes";

    /**
     * The index classes: the router's own services (among them the interceptor service that
     * every navigation without greenChannel goes through), shipped in arouter-api, then those
     * that the processor writes for this app (module name "app", set in pom.xml).
     */
    private static final String[] ROUTE_INDEXES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    private RouterLauncher() {
    }

    public static void init(Application application) {
        registerRouteIndexes(application);
        ARouter.init(application);
    }

    /**
     * Loads each index class that exists and that the router's own scan does not find into the
     * router's tables: none on a phone, all of them where there are no dex files. One loaded twice
     * would stop the router's start (two interceptors with one priority). A class that is missing
     * (no interceptor or no route in the build) is left out.
     */
    private static void registerRouteIndexes(Application application) {
        Set<String> scanned;
        try {
            scanned = ClassUtils.getFileNameByPackageName(application, ROUTE_PACKAGE);
        } catch (Exception e) {
            Log.w(TAG, "no scan of the route indexes", e);
            scanned = Collections.emptySet();
        }
        Method register;
        try {
            register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "the router takes no route index by name", e);
            return;
        }
        for (String className : ROUTE_INDEXES) {
            if (scanned.contains(className)) {
                continue;
            }
            try {
                Class.forName(className);
                register.invoke(null, className);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no route index " + className);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "route index not registered: " + className, e);
            }
        }
    }
}
