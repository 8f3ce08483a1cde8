/*
 * Runs the about screen, the log service it starts and that service's command reader under
 * Robolectric, with a cloud server started before each test and stopped after it. Signing in
 * through the account provider follows the server start, so the screen's server calls have a
 * session. The tests then pump the main looper so queued callbacks run, and check views, started
 * services or dialog fragments.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.easy4ip.services.logService.LogService;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.yale.R;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The about screen against the cloud stand-in's seeded upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Created fresh in signIn and stopped in tearDown, so no server outlives a test.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        // Signs in with a 10000 ms limit; this needs the server to be running already, so it must
        // follow the start call.
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLatestVersionShowsAndItsRowOffersTheUpgrade() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Thirty rounds of idle plus a 50 ms sleep, about 1.5 s in all, give background replies
        // time to post to the main looper before the version text is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("2.5.0", ((TextView) activity.findViewById(R.id.me_app_version_from_server)).getText().toString());

        // Once the server's version is shown, clicking the version row should add a MessageDialog
        // fragment offering the upgrade; one idle lets that fragment transaction commit.
        activity.findViewById(R.id.app_version_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean offered = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            offered |= fragment instanceof MessageDialog;
        }
        assertTrue(offered);
    }

    @Test
    public void quickTapsOnTheIconOpenTheLogAndItsService() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Five clicks in a row, with no looper idling between them, are the quick taps that must
        // start the log service.
        for (int tap = 0; tap < 5; tap++) {
            activity.findViewById(R.id.me_settings_about_icon).performClick();
        }
        assertEquals(LogService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theLogServiceHourlyCheckRunsWithoutExternalStorage() {
        // With external storage reported as removed, the size-check broadcast must be handled
        // without throwing; the test passes just by reaching its end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        LogService service = Robolectric.buildService(LogService.class).create().get();
        service.sendBroadcast(new Intent("MONITOR_LOG_SIZE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLogServiceReadsACommandsWholeOutput() throws Exception {
        // execShellCommand is private, so it is reached by reflection; the service is only built
        // here, never created.
        Method exec = LogService.class.getDeclaredMethod("execShellCommand", String.class);
        exec.setAccessible(true);
        LogService service = Robolectric.buildService(LogService.class).get();
        // Each of five runs of a command that prints 10000 lines must return all 10000, so no run
        // may drop or cut short the output.
        for (int run = 0; run < 5; run++) {
            assertEquals(10000, ((List<?>) exec.invoke(service, "seq 1 10000")).size());
        }
    }
}
