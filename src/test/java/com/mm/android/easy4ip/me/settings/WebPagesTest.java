/*
 * Points the OEM configuration at the running cloud server, then opens FAQ from settings and
 * checks that the web view activity is started. It then fetches the URL the web view would load
 * and expects status 200 and an FAQ heading. It also checks that the IFTTT URL keeps its https
 * base.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The settings' FAQ opens the web view on the account's page, which the web front serves. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        Application app = ApplicationProvider.getApplicationContext();
        // Both the server address and the default web page base are set to the server's address.
        // OemConfigManager.init must run with this config before sign-in and before any screen
        // reads the URLs.
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        config.setProperty("serverAddress", server.getAddress());
        config.setProperty("defaultH5Url", "http://" + server.getAddress());
        OemConfigManager.init(app, config);
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFaqPageOpensAndIsServed() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.me_settings_faq).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());

        // The page is fetched over plain HTTP outside the web view; only the stream is closed, not
        // the connection.
        HttpURLConnection page = (HttpURLConnection) new URL(opened.getStringExtra("url")).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // readAllBytes reads the whole body before it is decoded as UTF-8.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>FAQ</h1>"));
        }
        // Pointing defaultH5Url at a plain http address must not change the IFTTT URL, which still
        // begins with https.
        assertTrue(ProviderLocator.getWebViewUrlProvider().getIftttUrl().startsWith("https://"));
    }
}
