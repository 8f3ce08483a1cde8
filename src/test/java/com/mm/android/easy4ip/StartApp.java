package com.mm.android.easy4ip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.CloudServer;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts the app under Robolectric (not a test: `mvn test` leaves it out; run it with
 * `mvn -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dsteps=...]`).
 *
 * First the cloud server stand-in (stubs/cloudserver) is started on the port that the app's server
 * address setting names (serverAddress in src/main/assets/oem_config_server.properties), with
 * stubs/cloudserver/seed.json. Robolectric creates the Application named in the manifest; then
 * an activity is launched and each screen it leads to is shown: target/screens/CLASS.png and the
 * printed view tree (class, id, text, visibility).
 *
 * The launcher, SplashActivity, checks the app's signing certificate, which no build here carries:
 * on a failed check it ends the process 2 s later. So the run begins behind it, at the activity it
 * opens (MainActivity, with the extra it sets); -Dactivity=...SplashActivity shows the splash's
 * first frame, and then its check ends the run (Surefire reports the VM's exit).
 *
 * -Dsteps="VIEW_ID=text;click=VIEW_ID;..." acts on the current screen, by id entry name: types
 * text into a view, or clicks it; each screen then reached is shown too (an activity that the app
 * opens, or the one below when the current one finishes); "relaunch" opens the app again, as a user
 * does after signing in (the main screen then loads the signed-in account's devices).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StartApp {
    /** The activity that SplashActivity opens once its checks pass. */
    private static final String MAIN = "com.mm.android.easy4ip.MainActivity";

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
        String name = System.getProperty("activity", MAIN);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), Class.forName(name));
        if (name.equals(MAIN)) {
            intent.putExtra("splash2Main", true);
        }
        Activity activity = launch(intent);
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            String[] kv = step.split("=", 2);
            if (kv[0].equals("relaunch")) {
                Intent again = new Intent(ApplicationProvider.getApplicationContext(), Class.forName(MAIN));
                again.putExtra("splash2Main", true);
                activity = launch(again);
                continue;
            }
            if (kv[0].equals("click")) {
                find(activity, kv[1]).performClick();
            } else {
                ((TextView) find(activity, kv[0])).setText(kv[1]);
            }
            activity = follow("after " + step);
        }
    }

    /** The activities launched, the current one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Launches an activity over the current one, shows it, and follows where it leads. */
    private Activity launch(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        stack.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get(), "first frame");
        return follow("settled");
    }

    /**
     * After the app has run: the activity it opened, else the one under the current one when that
     * has finished, else the current one, shown.
     */
    private Activity follow(String when) throws Exception {
        settle();
        Activity activity = stack.get(stack.size() - 1).get();
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        if (next != null) {
            return launch(next);
        }
        if (activity.isFinishing() && stack.size() > 1) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.restart().resume();
            return follow("back from " + activity.getClass().getSimpleName());
        }
        return show(activity, when);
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
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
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

    /** Writes target/screens/CLASS.png and prints the view tree of every window. */
    private static Activity show(Activity activity, String when) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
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
}
