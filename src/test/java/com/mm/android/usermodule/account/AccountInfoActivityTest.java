/*
 * Tests the account info screen against a signed-in local CloudServer, started and stopped around
 * each test. One test reads the nickname, opens the nickname editor from the intent the row click
 * records, saves a new name and checks it in the local cache and on the server. The other sets a
 * phone number before the screen is built and expects both the email and phone rows.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.provider.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user info screen that the "me" tab opens: the signed-in account's nickname, and its change. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    private CloudServer server;

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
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
    public void showsTheNicknameAndSavesANewOne() throws Exception {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        idle(20);
        assertEquals("Tester", ((TextView) info.findViewById(ViewIds.nickNameText)).getText().toString());

        info.findViewById(ViewIds.nickNameLayout).performClick();
        // The click only records the intent; the editor is built from it below.
        Intent opened = shadowOf(info).getNextStartedActivity();
        AccountNickNameActivity nickName = Robolectric.buildActivity(AccountNickNameActivity.class, opened).setup().get();
        ((TextView) nickName.findViewById(ViewIds.nick_name_edit)).setText("Tessa");
        ((CommonTitle.OnTitleClickListener) nickName).onCommonTitleClick(2);
        // Waits up to 500 single rounds, about 10 s, for the editor to finish, which the test
        // takes as the save being done.
        for (int i = 0; i < 500 && !nickName.isFinishing(); i++) {
            idle(1);
        }
        assertEquals("Tessa", ProviderLocator.getAccountProvider().getCachedUserInfo().getNickName());
        assertEquals("Tessa", ProviderLocator.getSaasProvider().getCurrentUser(10000).getNickName());
    }

    @Test
    public void showsBothTheEmailAndThePhoneRow() throws Exception {
        // Set before the screen is built, so the screen has a phone number when it is created.
        UserManager.getInstance().updatePhone("5551234567");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        idle(20);
        assertEquals(View.VISIBLE, info.findViewById(ViewIds.emailLayout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(ViewIds.phoneLayout).getVisibility());
    }
}
