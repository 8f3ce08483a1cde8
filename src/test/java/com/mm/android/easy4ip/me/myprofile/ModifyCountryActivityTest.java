package com.mm.android.easy4ip.me.myprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The country screen: a picked country, saved from the title's save button, becomes the account's. */
@RunWith(RobolectricTestRunner.class)
public class ModifyCountryActivityTest {
    private CloudServer server;

    /**
     * Forty rounds at 25 ms each give about one second of real time for work posted by other
     * threads.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePickedCountryIsSaved() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyCountryActivity.class)
                .putExtra("ACCOUNT_COUNTRY_CODE", "US");
        ModifyCountryActivity screen = Robolectric.buildActivity(ModifyCountryActivity.class, intent).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.country_list);
        // Every row is scanned, and adapter items are maps keyed by "name". If no row is named
        // Uruguay, nothing is clicked and the later assertions fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Uruguay".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        saveAndConfirm(screen);
        // Both the user fetched through the SaaS provider and the account provider's user info
        // must read UY, so the save must reach both.
        assertEquals("UY", ProviderLocator.getSaasProvider().getCurrentUser(10000).getCountry());
        assertEquals("UY", ProviderLocator.getAccountProvider().getUserInfo().getCountry());
    }

    @Test
    public void aPartlyTypedNameSavesTheShownCountry() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyCountryActivity.class)
                .putExtra("ACCOUNT_COUNTRY_CODE", "FR");
        ModifyCountryActivity screen = Robolectric.buildActivity(ModifyCountryActivity.class, intent).setup().get();
        idle();
        // The input is clicked before text is set, and "Urug" matches no full country name; the
        // saved country must stay at the starting FR.
        screen.findViewById(R.id.country_input).performClick();
        idle();
        ((android.widget.EditText) screen.findViewById(R.id.country_input)).setText("Urug");
        idle();
        saveAndConfirm(screen);
        assertEquals("FR", ProviderLocator.getSaasProvider().getCurrentUser(10000).getCountry());
    }

    /** Taps save, confirms the dialog and lets the screen finish. */
    private static void saveAndConfirm(ModifyCountryActivity screen) throws Exception {
        screen.findViewById(R.id.title_right).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // This waits for at most 20 idle rounds, about 20 seconds, and stops as soon as the screen
        // is finishing.
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
            idle();
        }
    }
}
