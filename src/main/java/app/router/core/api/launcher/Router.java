/*
 * Wraps ARouter behind a singleton. build(path) returns a Navigation that holds one ARouter
 * Postcard, the with methods add extras to it and return the same Navigation for chaining, and
 * navigation, navigate, start or startForResult hand the postcard to ARouter. RouterLauncher.init
 * starts ARouter, and build relies on it.
 */
package app.router.core.api.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

/**
 * Opens pages by route path; a thin layer over ARouter.
 */
public final class Router {
    /**
     * Created once, when the class loads. The class keeps no state, so every caller shares this
     * one instance.
     */
    private static final Router INSTANCE = new Router();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * Each call wraps a new Postcard, so extras set for one navigation never carry over into
     * another.
     */
    public Navigation build(String path) {
        return new Navigation(ARouter.getInstance().build(path));
    }

    /**
     * One navigation to a path: its extras, then navigate (or start, navigation) to open it.
     */
    public static final class Navigation {
        private final Postcard postcard;

        Navigation(Postcard postcard) {
            this.postcard = postcard;
        }

        public Navigation withBundle(Bundle bundle) {
            // ARouter takes this bundle as the postcard's extras, so call withBundle before
            // withInt and the other single-value methods.
            postcard.with(bundle);
            return this;
        }

        public Navigation withSerializable(String key, Serializable value) {
            postcard.withSerializable(key, value);
            return this;
        }

        public Navigation withBoolean(String key, boolean value) {
            postcard.withBoolean(key, value);
            return this;
        }

        public Navigation withInt(String key, int value) {
            postcard.withInt(key, value);
            return this;
        }

        public Navigation withString(String key, String value) {
            postcard.withString(key, value);
            return this;
        }

        /**
         * Skips the interceptors.
         */
        public Navigation greenChannel() {
            postcard.greenChannel();
            return this;
        }

        public Object navigation() {
            // Returns whatever ARouter's navigation yields for the path, for example a provider or
            // fragment instance.
            return postcard.navigation();
        }

        /**
         * navigate and start both open the path and drop ARouter's return value.
         */
        public void navigate() {
            postcard.navigation();
        }

        public void start() {
            postcard.navigation();
        }

        public void startForResult(Activity activity, int requestCode) {
            // The opened page's result comes back to this activity under requestCode.
            postcard.navigation(activity, requestCode);
        }
    }
}
