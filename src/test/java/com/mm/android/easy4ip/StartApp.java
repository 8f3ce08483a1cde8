package com.mm.android.easy4ip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cloudserver.CloudServer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Starts the app under Robolectric (not a test: `mvn test` leaves it out; run it with
 * `mvn -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dsteps=...] [-Dwifi=SSID] [-Dfingerprint]
 * [-Dqrscanner.picture=FILE] [-Dpicture=FILE]`).
 *
 * First the cloud server stand-in (stubs/cloudserver) is started on the port that the app's server
 * address setting names (serverAddress in src/main/assets/oem_config_server.properties), with
 * stubs/cloudserver/seed.json. Robolectric creates the Application named in the manifest; then
 * an activity is launched and each screen it leads to is shown: target/screens/CLASS.png and the
 * printed view tree (class, id, text, visibility), with the toasts and notifications shown since.
 *
 * The launcher, SplashActivity, checks the app's signing certificate, which no build here carries:
 * on a failed check it ends the process 2 s later. So the run begins behind it, at the activity it
 * opens (MainActivity, with the extra it sets; a relaunch takes the splash's route to it, through
 * the app's sign-in check); -Dactivity=...SplashActivity shows the splash's
 * first frame, and then its check ends the run (Surefire reports the VM's exit).
 *
 * The start plays the phone's part, as its host: external storage is mounted, with the free space
 * of this machine's disk; each runtime permission request is answered as a user who taps "allow";
 * -Dwifi=SSID makes Wi-Fi, connected to that SSID, the active network (else it is mobile data);
 * -Dfingerprint gives it a fingerprint sensor with one enrolled finger; the QR scanner's camera
 * sees the picture that -Dqrscanner.picture=FILE names (see stubs/com/mm/android/dhqrscanner); a
 * service that the app starts runs; a push that the cloud stand-in sends to the app's token is
 * delivered to the app's messaging service; a screen that finishes hands its result back to the
 * one that started it for a result (onActivityResult); a request for a picture (gallery or camera)
 * is answered with the picture -Dpicture=FILE names, or cancelled without it.
 *
 * -Dsteps="STEP;STEP;..." acts on the current screen (the topmost window, a dialog first); each
 * screen then reached is shown too (an activity that the app opens, or the one below when the
 * current one finishes). Steps:
 *   ID=text       types text into the view with that id name
 *   click=ID      clicks the view with that id name
 *   tap=TEXT      taps the shown view whose text is TEXT (the nearest view with a click listener it lies in, or its list row)
 *   item=ID#n     clicks row n (from 0) of the list with that id name
 *   ime=ID        presses the keyboard's action key (the one the text field asks for) on that field
 *   title=N       clicks item N of the screen's title bar (0 left, 1 second left, 2 right, 3 second right, 4 middle)
 *   back          presses the back key
 *   relaunch      opens the app again from the launcher: after home its task comes to the front (its top
 *                 screen resumes), else the main screen's route, as the splash takes it
 *   close         swipes the app away from the recent apps: its screens are destroyed, what it stored stays;
 *                 a push still arrives, and a notification's tap opens the app again
 *   home          presses the Home key: the screen stops and the app goes to the background
 *                 (till relaunch), so a push shows as a notification
 *   finger        touches the sensor with the enrolled finger (finger=other: with a finger not enrolled)
 *   alarm=DEVICE[/CHANNEL[/TYPE]]  the seeded device raises an alarm (channel 0, videoMotion), and
 *                 the cloud stand-in pushes it (on a gateway, CHANNEL is the accessory's id: 5E0A00000013/3/sosAlarm)
 *   system=TITLE  the cloud stand-in sends a system message with that title, and pushes it
 *   notification  taps the newest notification shown
 *   share=DEVICE/ACCOUNT  the device's owner shares it with the account on another phone: the
 *                 cloud stand-in stores a personal message for the account and pushes it
 *   signin=ACCOUNT/PASSWORD  the account signs in on another phone: the cloud stand-in ends its
 *                 session here and tells the device cloud SDK, whose listener hears 40004
 *   location=LAT,LNG  the phone moves there: its GPS reports the fix to the app's location requests
 *                 (and the geofences the app set, see stubs/com/google/android/gms/location)
 *   scroll=ID     a finger drags the list or scroll view with that id up by its shown height (the rows below come in)
 *   touch=ID@X%,Y%  a finger touches the view with that id at that point of it (down, up)
 *   swipe=TEXT    a finger drags the list row holding the shown text from its end toward its start (its actions show)
 *   drag=TEXT/N   a finger holds the handle (drag_handle) of the row holding the text and drags it N rows down (N < 0: up)
 * Windows are searched from the top down; a view under a window that takes all touches (a screen's
 * or a dialog's) isn't clicked, typed into or touched: the step prints what covers it. tap= and
 * swipe= take a view on the screen before one off it (on another page of a pager).
 * A click, tap, row or title item on a disabled view, or on one a finger can't reach (not shown,
 * or 0 px wide or high), isn't clicked: the step prints why; a touch, swipe or drag on a view not
 * shown, or off the screen, isn't made. A screen opened with
 * FLAG_ACTIVITY_CLEAR_TASK starts a new task: the screens below are destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartApp {
    /** The activity that SplashActivity opens once its checks pass, and its route. */
    private static final String MAIN = "com.mm.android.easy4ip.MainActivity";
    private static final String MAIN_ROUTE = "/app/activity/MainActivity";

    private static CloudServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/oem_config_server.properties")) {
            settings.load(in);
        }
        String address = settings.getProperty("serverAddress");
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        server = new CloudServer(port).loadSeed("stubs/cloudserver/seed.json").start();
        System.out.println("cloud server stand-in on " + server.getAddress());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        // The content providers of the manifest (the host installs them with the application)
        Context app = ApplicationProvider.getApplicationContext();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        setUpPhone(app);
        String name = System.getProperty("activity", MAIN);
        Intent intent = new Intent(app, Class.forName(name));
        if (name.equals(MAIN)) {
            // a fresh install has no session: the main screen opens sign-in in a new task (its screens cleared)
            intent.putExtra("splash2Main", true);
        }
        Activity activity = launch(intent, -1);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println(">> " + step);
            String[] kv = step.split("=", 2);
            if (kv[0].equals("home")) {
                stack.get(stack.size() - 1).pause().stop();
                setForeground(false);
                inBackground = true;
                activity = follow("after home");
                continue;
            }
            if (kv[0].equals("relaunch")) {
                setForeground(true);
                if (inBackground) {
                    // the app's task is brought to the front (the splash then finishes at once): its top screen shows again
                    inBackground = false;
                    stack.get(stack.size() - 1).restart().resume();
                    activity = follow("brought to the front");
                } else {
                    activity = enter();
                }
                continue;
            }
            if (kv[0].equals("close")) {
                if (!inBackground) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                while (!stack.isEmpty()) {
                    requestCodes.remove(stack.size() - 1);
                    stack.remove(stack.size() - 1).destroy();
                }
                setForeground(false);
                inBackground = false;
                settle();
                System.out.println("-- the app's screens are closed");
                continue;
            }
            act(activity, kv[0], kv.length > 1 ? kv[1] : "");
            activity = stack.isEmpty() ? reopened(activity) : follow("after " + step);
        }
    }

    /** Storage, Wi-Fi, fingerprint sensor and push delivery, as the class comment tells. */
    private static void setUpPhone(Context app) {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, Environment.DIRECTORY_DCIM + "/Camera").mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()), blocks(storage.getUsableSpace()));

        String ssid = System.getProperty("wifi");
        if (ssid != null) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            WifiInfo connection = ShadowWifiInfo.newInstance();
            shadowOf(connection).setSSID(ssid);
            shadowOf(wifi).setConnectionInfo(connection);
        }

        if (System.getProperty("fingerprint") != null) {
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
        }

        // the phone's media player plays any sound the app gives it (an alarm's ring)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        server.setSessionListener((account, code) -> Easy4IpComponentApi.instance().reportStatus(code));
        server.setPushSender((token, collapseKey, data) -> {
            if (!FirebaseMessaging.getInstance().deliver(token, collapseKey, data)) {
                System.out.println("-- push to a token not this phone's: not delivered");
            }
        });
    }

    /** The app's process in the foreground (a screen on top) or the background (after Home), as the activity manager reports it. */
    private static void setForeground(boolean foreground) {
        Context app = ApplicationProvider.getApplicationContext();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Bytes as StatFs blocks. */
    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** Does one step (see the class comment) on the current screen. */
    private static void act(Activity activity, String kind, String value) throws Exception {
        switch (kind) {
            case "click":
                press(find(activity, value));
                break;
            case "tap":
                tap(value);
                break;
            case "item":
                clickRow(listIn(find(activity, value.substring(0, value.indexOf('#')))), Integer.parseInt(value.substring(value.indexOf('#') + 1)));
                break;
            case "ime": {
                // the action key that the keyboard shows for the field (none on a multi-line field: its enter key types a new line)
                TextView field = (TextView) find(activity, value);
                EditorInfo keyboard = new EditorInfo();
                String why = covered(field) != null ? covered(field) : field.onCreateInputConnection(keyboard) == null ? "takes no typing"
                        : (keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ? "has no action key (its enter key types a new line)" : null;
                if (why == null) {
                    field.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
                } else {
                    System.out.println("-- not pressed: " + value + " " + why);
                }
                break;
            }
            case "title":
                clickTitleItem(Integer.parseInt(value));
                break;
            case "back": {
                // to the topmost window, as the key goes: a dialog's, else the screen's
                View[] roots = roots();
                roots[roots.length - 1].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                roots[roots.length - 1].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "finger": {
                ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
                try {
                    if (value.equals("other")) {
                        sensor.authenticationFails();
                    } else {
                        sensor.authenticationSucceeds();
                    }
                } catch (IllegalStateException notListening) {
                    System.out.println("-- no fingerprint is asked for: the touch does nothing");
                }
                break;
            }
            case "alarm": {
                String[] given = value.split("/");
                String[] alarm = {given[0], given.length > 1 ? given[1] : "0", given.length > 2 ? given[2] : "videoMotion"};
                System.out.println("-- alarm " + server.raiseAlarm(alarm[0], alarm[1], alarm[2]) + " raised");
                break;
            }
            case "system":
                System.out.println("-- system message " + server.sendSystemMessage(value, value) + " sent");
                break;
            case "notification": {
                List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                shown.get(shown.size() - 1).contentIntent.send();
                break;
            }
            case "share":
                System.out.println("-- personal message " + server.shareDevice(value.substring(0, value.indexOf('/')), value.substring(value.indexOf('/') + 1)) + " sent");
                break;
            case "location": {
                // the phone's location fix, as its GPS reports it
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(value.substring(0, value.indexOf(','))));
                fix.setLongitude(Double.parseDouble(value.substring(value.indexOf(',') + 1)));
                fix.setAccuracy(5f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                System.out.println("-- the phone is at " + value);
                break;
            }
            case "scroll": {
                // a finger drags the list's shown part from its bottom edge to its top
                Rect shown = new Rect();
                View list = find(activity, value);
                list.getGlobalVisibleRect(shown);
                stroke(list, shown.exactCenterX(), shown.bottom - 1, shown.exactCenterX(), shown.top);
                break;
            }
            case "touch": {
                View view = find(activity, value.substring(0, value.indexOf('@')));
                String[] at = value.substring(value.indexOf('@') + 1).replace("%", "").split(",");
                int[] xy = new int[2];
                view.getLocationInWindow(xy);
                float x = xy[0] + view.getWidth() * Float.parseFloat(at[0]) / 100, y = xy[1] + view.getHeight() * Float.parseFloat(at[1]) / 100;
                stroke(view, x, y, x, y);
                break;
            }
            case "swipe": {
                // the row dragged from its end toward its start
                View row = rowWith(value);
                int[] xy = new int[2];
                row.getLocationInWindow(xy);
                stroke(row, xy[0] + row.getWidth() * 0.9f, xy[1] + row.getHeight() / 2f, xy[0] + row.getWidth() * 0.1f, xy[1] + row.getHeight() / 2f);
                break;
            }
            case "drag": {
                // the row's handle (id drag_handle, as a sort list names it) held and moved by N rows
                View row = rowWith(value.substring(0, value.lastIndexOf('/')));
                View handle = row.findViewById(activity.getResources().getIdentifier("drag_handle", "id", activity.getPackageName()));
                int[] xy = new int[2];
                handle.getLocationInWindow(xy);
                float x = xy[0] + handle.getWidth() / 2f, y = xy[1] + handle.getHeight() / 2f;
                stroke(handle, x, y, x, y + row.getHeight() * Integer.parseInt(value.substring(value.lastIndexOf('/') + 1)));
                break;
            }
            case "signin":
                server.signIn(value.substring(0, value.indexOf('/')), value.substring(value.indexOf('/') + 1));
                System.out.println("-- " + value.substring(0, value.indexOf('/')) + " signed in on another phone");
                break;
            default:
                String why = covered(find(activity, kind));
                if (why == null) {
                    ((TextView) find(activity, kind)).setText(value);
                } else {
                    System.out.println("-- not typed: " + kind + " " + why);
                }
        }
    }

    /**
     * Clicks the view as a finger does: a disabled view, or one a finger can't reach (not shown,
     * or 0 px wide or high), isn't clicked, and the step says why.
     */
    private static void press(View view) {
        String why = covered(view) != null ? covered(view) : !view.isShown() ? "is not shown" : !view.isEnabled() ? "is disabled"
                : view.getWidth() == 0 || view.getHeight() == 0 ? "is " + view.getWidth() + "x" + view.getHeight() + " px" : null;
        if (why != null) {
            System.out.println("-- not clicked: " + view.getClass().getSimpleName() + idName(view)
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + " " + why);
            return;
        }
        view.performClick();
    }

    /** Taps the topmost shown view with that text: the nearest clickable view it lies in, else its row if it lies in a list. */
    private static void tap(String text) {
        View view = topmostWithText(text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView) {
                clickRow((View) v.getParent(), v);
                return;
            }
            if (v.hasOnClickListeners()) {
                press(v);
                return;
            }
        }
        press(view);
    }

    /** The topmost window's shown view with that text, one on the screen before one off it (on another page of a pager). */
    private static View topmostWithText(String text) {
        View[] roots = roots();
        for (int w = roots.length - 1; w >= 0; w--) {
            View view = withText(roots[w], text, true);
            view = view != null ? view : withText(roots[w], text, false);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    /** The first shown view with that text; onScreen: only one on the screen (not on another page of a pager). */
    private static View withText(View view, String text, boolean onScreen) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list itself, or the list with its id inside it (a pull-to-refresh wrapper carries its list's id). */
    private static View listIn(View view) {
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() == view.getId() && (child instanceof AdapterView || child instanceof RecyclerView)) {
                    return child;
                }
            }
        }
        return view;
    }

    /** Clicks row n of a list: an AdapterView, a RecyclerView, or another view group's n-th child. */
    private static void clickRow(View list, int n) {
        if (list instanceof AdapterView) {
            clickRow(list, ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition()));
        } else if (list instanceof RecyclerView) {
            press(((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView);
        } else {
            press(((ViewGroup) list).getChildAt(n));
        }
    }

    /** Clicks the given row view of a list: the row's own click listener first, as a finger's tap on it. */
    private static void clickRow(View list, View row) {
        if (row.hasOnClickListeners() || covered(row) != null || !row.isShown() || !row.isEnabled() || row.getWidth() == 0 || row.getHeight() == 0) {
            press(row);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = adapterView.getPositionForView(row);
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else {
            press(row);
        }
    }

    /** Clicks the shown title bar item tagged with its number (the title bar's own item numbers). */
    private static void clickTitleItem(int number) {
        View[] roots = roots();
        for (int w = roots.length - 1; w >= 0; w--) {
            View item = titleItem(roots[w], number);
            if (item != null) {
                press(item);
                return;
            }
        }
        throw new IllegalArgumentException("no title bar item " + number);
    }

    private static View titleItem(View view, int number) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getParent() instanceof CommonTitle && Integer.valueOf(number).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = titleItem(group.getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activities launched, the current one last, with the request code each was started for (-1: none). */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The current screen is stopped by the Home key. */
    private boolean inBackground;

    /**
     * Opens the main screen as the splash does once its checks pass: through the app's router,
     * whose sign-in check (LoginInterceptor) opens sign-in instead without a session, or the
     * fingerprint sign-in when the user turned it on.
     */
    private Activity enter() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ARouter.getInstance().build(MAIN_ROUTE).withBoolean("splash2Main", true).navigation(app);
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            settle();
        }
        shadowOf(app).getNextStartedActivityForResult();
        return launch(shadowOf(app).getNextStartedActivity(), -1);
    }

    /** Launches an activity over the current one, shows it, and follows where it leads. */
    private Activity launch(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty() && !inBackground) {
            stack.get(stack.size() - 1).pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
            // a new task: the screens below are destroyed, as on a phone
            while (!stack.isEmpty()) {
                requestCodes.remove(stack.size() - 1);
                stack.remove(stack.size() - 1).destroy();
            }
            System.out.println("-- a new task: the screens below are cleared");
        }
        inBackground = false;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get(), "first frame");
        return follow("settled");
    }

    /** With the app's screens closed: the screen the app opened (a notification's tap), else none yet. */
    private Activity reopened(Activity closed) throws Exception {
        settle();
        while (runStartedService()) {
            settle();
        }
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        return next != null && next.getComponent() != null ? launch(next, -1) : closed;
    }

    /**
     * After the app has run (permission requests answered, services started run): the activity
     * it opened, else the one under the current one when that has finished (given its result),
     * else the current one, shown.
     */
    private Activity follow(String when) throws Exception {
        settle();
        Activity activity = stack.get(stack.size() - 1).get();
        while (answerPermissionRequest(activity) || runStartedService()) {
            settle();
        }
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity.getApplication()).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            // the permission dialog, answered by answerPermissionRequest
            next = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.intent.getComponent() != null) {
            return launch(next.intent, next.requestCode);
        }
        if (next != null && next.requestCode >= 0 && isPictureRequest(next.intent)) {
            answerPictureRequest(activity, next);
            return follow(when);
        }
        if (next != null) {
            System.out.println("-- not followed: " + next.intent);
        }
        if (activity.isFinishing() && stack.size() > 1) {
            int requestCode = requestCodes.remove(stack.size() - 1);
            stack.remove(stack.size() - 1).pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                System.out.println("-- result " + shadowOf(activity).getResultCode() + " handed back for request " + requestCode);
                shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            below.restart().resume();
            return follow("back from " + activity.getClass().getSimpleName());
        }
        if (activity.isFinishing()) {
            // the task's last screen: the app has none left, as after close (relaunch opens it)
            requestCodes.remove(0);
            stack.remove(0).pause().stop().destroy();
            settle();
            System.out.println("-- " + activity.getClass().getSimpleName() + " finished: the app has no screen left");
            return activity;
        }
        return show(activity, when);
    }

    private static boolean isPictureRequest(Intent intent) {
        return Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    /**
     * Answers a request for a picture, as the gallery or the camera app: the picture -Dpicture
     * names (its file, or for the camera the picture itself), or, without one, a cancel.
     */
    private static void answerPictureRequest(Activity activity, IntentForResult request) {
        String picture = System.getProperty("picture");
        Intent result = null;
        if (picture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            result = new Intent().putExtra("data", BitmapFactory.decodeFile(picture));
        } else if (picture != null) {
            result = new Intent().setData(Uri.fromFile(new File(picture)));
        }
        System.out.println("-- " + request.intent.getAction() + (picture == null ? ": cancelled" : ": answered with " + picture));
        shadowOf(activity).callOnActivityResult(request.requestCode, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /** Permission requests answered so far. */
    private final Set<PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Answers the screen's last permission request, if new, as a user who taps "allow". */
    private boolean answerPermissionRequest(Activity activity) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return false;
        }
        System.out.println("-- allowed " + String.join(", ", request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Runs the next service that the app started: created, then given the intent it was started with. */
    private static boolean runStartedService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        if (service == null) {
            System.out.println("-- no service for " + intent);
            return true;
        }
        System.out.println("-- service " + service.serviceInfo.name + " runs");
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        return true;
    }

    /** Lets the app's timers, main-thread tasks and background requests run for 3 s. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View[] roots = roots();
        for (int w = roots.length - 1; w >= 0; w--) {
            View view = roots[w].findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
    }

    /** "is covered by WINDOW": the first window above the view's that takes all touches (a screen's or a dialog's), else null. */
    private static String covered(View view) {
        View[] roots = roots();
        for (int w = roots.length - 1; w >= 0 && roots[w] != view.getRootView(); w--) {
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) roots[w].getLayoutParams();
            if (roots[w].isShown() && (window.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                String title = window.getTitle().toString();
                return "is covered by " + (window.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "a dialog of " : "") + title.substring(title.lastIndexOf('.') + 1);
            }
        }
        return null;
    }

    /** The windows on screen, bottom first: activities' and dialogs'. */
    private static View[] roots() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View[] roots = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            roots[i] = windows.getRootView(names[i]);
        }
        return roots;
    }

    /** Toasts and notifications printed so far. */
    private static int toasts;
    private static final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Writes target/screens/CLASS.png and prints the view tree of every window, after the toasts and notifications shown since. */
    private static Activity show(Activity activity, String when) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(notification)) {
                System.out.println("-- notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        System.out.println("== " + activity.getClass().getName() + " (" + when + ")");
        decor.draw(canvas);
        print(decor, "");
        View[] roots = roots();
        boolean above = false;
        for (View root : roots) {
            if (root == decor) {
                above = true;
            } else if (above && root.getWidth() > 0) {
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
                System.out.println("-- window over it:");
                print(root, "");
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
        return activity;
    }

    private static void print(View view, String indent) {
        String id = idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + visibility);
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** " #name" of the view's id (empty without one). */
    private static String idName(View view) {
        String id = "";
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        } else if (view.getId() != View.NO_ID) {
            id = " #" + view.getId();
        }
        return id;
    }

    /**
     * A finger's stroke on the view's window, in its coordinates: down at (x0, y0), moves to (x1, y1)
     * 8 px and 16 ms apart (a steady finger), a rest there (so a list doesn't fling on), up, and a
     * second for what it set going (a drop's animation); a view not shown, or off the screen, isn't
     * touched.
     */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        String why = covered(view) != null ? covered(view) : !view.isShown() ? "is not shown" : !view.getGlobalVisibleRect(new Rect()) ? "is off the screen" : null;
        if (why != null) {
            System.out.println("-- not touched: " + view.getClass().getSimpleName() + idName(view) + " " + why);
            return;
        }
        View root = view.getRootView();
        int moves = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 8);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves + 1; i++) {
            frames(i <= moves ? 16 : 200);
            float part = Math.min(1f, i / (float) moves);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * part, y0 + (y1 - y0) * part, 0));
        }
        frames(16);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        frames(1000);
    }

    /**
     * Lets the time pass in 16 ms frames, each running the main thread's tasks then due (at most 100:
     * an animation that posts itself again, with no delay, goes on in the next frame, as on a phone).
     */
    private static void frames(long ms) {
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            for (int task = 0; task < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, end - SystemClock.uptimeMillis())));
        }
    }

    /** The list row that holds the topmost shown view with that text (the view itself outside a list). */
    private static View rowWith(String text) {
        View view = topmostWithText(text);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView) {
                return v;
            }
        }
        return view;
    }
}
