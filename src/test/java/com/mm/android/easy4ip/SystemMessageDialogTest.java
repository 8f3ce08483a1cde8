package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.provider.ProviderLocator;

import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.messagemodule.ui.mvp.view.SystemPushDialogActivity;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen's start shows the newest system message in its dialog, once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SystemMessageDialogTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent dialogOpened() throws InterruptedException {
        // A one-element array lets the lambda store its result, because a captured local variable
        // must be effectively final.
        Intent[] opened = {null};
        SignedIn.until(() -> {
            // the app's providers keep the context they were first given (one per process)
            Intent next = shadowOf((android.app.Application) ProviderLocator.getAppProvider().getContext().getApplicationContext())
                    .getNextStartedActivity();
            // When the providers' application has no queued launch, the helper falls back to the
            // application Robolectric itself created.
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // getNextStartedActivity removes the intent from the queue, so launches of other
            // activities are consumed here and dropped.
            if (next != null && SystemPushDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void theNewestSystemMessageShowsOnce() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent dialog = dialogOpened();
        UniSystemMessageInfo shown = (UniSystemMessageInfo) dialog.getSerializableExtra(SystemPushDialogActivity.SYSTEM_MESSAGE_INFO_EXTRA);
        assertEquals("New features", shown.getTitle());
        // The dialog activity is run with the captured intent before the second main-screen start,
        // which must then launch nothing.
        Robolectric.buildActivity(SystemPushDialogActivity.class, dialog).setup();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(dialogOpened());
    }
}
