/*
 * Static view and context helpers for screens. Every click check goes through clickedWithin and
 * shares one timestamp, lastClickTime, under the class lock. A click accepted by any check
 * therefore starts the quiet period for all the others, app-wide. The dp/px, screen-size and
 * status-bar helpers read the context's display metrics. The enable, visibility and margin helpers
 * skip null views, and the rest wrap the keyboard, window flags, fragment manager, system services
 * and the image loader.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * View helpers used all over the screens: click debouncing, dp/px conversion, screen sizes,
 * enabling/showing groups of views, the soft keyboard, full-screen mode and image display.
 */
public class ClickUtils {
    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500L;
    /**
     * Time of the last accepted click in ms; starting at 0 makes the first call pass for any
     * ordinary interval.
     */
    private static long lastClickTime = 0L;

    /** True when the previous click was less than {@code interval} ms ago; every call counts as a click. */
    private static synchronized boolean clickedWithin(long interval) {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime; a rejected one does not. With a 500 ms
        // interval, taps at 0, 400 and 800 ms are accepted, rejected, accepted.
        long diff = now - lastClickTime;
        // A negative diff, from the clock moving back, counts as a new click and resets the
        // timestamp rather than blocking clicks until the clock catches up.
        if (diff >= 0 && diff < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * This and the variants below all run the same check with the default or a given interval, so
     * any one of them can block another.
     */
    public static boolean isFastDoubleClick() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static boolean isFastClick() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static boolean isFastClick(long interval) {
        return clickedWithin(interval);
    }

    public static boolean isFastClickWithin(long interval) {
        return clickedWithin(interval);
    }

    public static boolean isClickedWithin(long interval) {
        return clickedWithin(interval);
    }

    public static boolean isFastClickSilent() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static boolean isQuickClick() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static boolean isDoubleCall() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static boolean isFastCallback() {
        return clickedWithin(FAST_CLICK_INTERVAL);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, giving 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPxValue(Context context, float dp) {
        // Matches dip2px for positive input. For negative input dip2px's cast truncates toward
        // zero after adding 0.5: -10 dp at density 2 gives -19 there and -20 here.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int px2sp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the user's font scale counts: 42 px at scaledDensity 3 gives 14.
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int makeMeasureSpec(int size) {
        // A negative size asks for no constraint, UNSPECIFIED with size 0; any other size becomes
        // an exact measure.
        if (size < 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The width the screen has in portrait: its short side. */
    public static int getPortraitWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        // Taking the min or max of the two sides gives the same value whatever the current
        // orientation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The width the screen has in landscape: its long side. */
    public static int getLandscapeWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name at run time; when it is absent the id is 0
        // and the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setEnabled(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setEnabled(boolean enabled, View... views) {
        setViewsEnabled(enabled, views);
    }

    /** Enables or disables the view and, for a group, all its children; disabled views are dimmed. */
    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        // Half alpha on the view itself; a parent's alpha applies to everything it draws, so its
        // children look dimmed too.
        view.setAlpha(enabled ? 1.0f : 0.5f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Only direct children change; children of nested groups keep their enabled state.
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        setViewsEnabled(enabled, views);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setViewEnabled(view, enabled);
        }
    }

    public static void setLayoutsEnabled(boolean enabled, View... views) {
        setViewsEnabled(enabled, views);
    }

    /** Marks the view as active (selected) or not, as icons with a selected state show it. */
    public static void setViewActive(boolean active, View view) {
        if (view != null) {
            view.setSelected(active);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins can only be set on MarginLayoutParams; other params, or a view without params,
        // are left alone.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // Setting the params again makes the view request a new layout so the margins take effect.
        view.setLayoutParams(params);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setVisibility(view, visibility);
        }
    }

    /** Gives views[i] the visibility visibilities[i]. */
    public static void setVisibilities(View[] views, int[] visibilities) {
        if (views == null || visibilities == null) {
            return;
        }
        // Stops at the shorter array, so extra views or extra values are ignored.
        for (int i = 0; i < views.length && i < visibilities.length; i++) {
            setVisibility(views[i], visibilities[i]);
        }
    }

    public static void setVisible(boolean visible, View... views) {
        // Hidden views use GONE, so they also give up their space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token is used so the keyboard can still be
            // closed for this window.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void enterFullScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void exitFullScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void quitFullScreen(Activity activity) {
        exitFullScreen(activity);
    }

    /** Prepares the activity for a full-screen editing page: full screen, screen kept on. */
    public static void setupActivity(Activity activity) {
        if (activity != null) {
            enterFullScreen(activity);
            // The keep-screen-on flag stays while this window shows; exitFullScreen clears only
            // the full-screen flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The last added fragment of the activity that is still visible, or null. */
    public static Fragment getTopFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end of the manager's list, so the most recently added visible fragment
        // wins over earlier ones.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public static Fragment getCurrentFragment(FragmentActivity activity) {
        return getTopFragment(activity);
    }

    /** True for a fragment that is still attached to its activity. */
    public static boolean isNotNull(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The active network must also report connected; one still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process named exactly as the package, and the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not foreground process gives
                // false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Shows the image at uri in the view through the shared image loader. */
    public static void showImage(String uri, ImageView view) {
        if (view != null) {
            // A null view is skipped; the uri goes to the loader as it is, null included.
            ImageLoader.getInstance().displayImage(uri, view);
        }
    }

    /**
     * This and the two methods below display exactly as showImage does, with no extra options.
     */
    public static void showThumbnail(String uri, ImageView view) {
        showImage(uri, view);
    }

    public static void showLoadedImage(String uri, ImageView view) {
        showImage(uri, view);
    }

    public static void bindLoadedImage(String uri, ImageView view) {
        showImage(uri, view);
    }
}
