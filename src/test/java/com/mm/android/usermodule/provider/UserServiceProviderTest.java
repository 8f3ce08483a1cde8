package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;


import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.provider.ProviderLocator;
import app.res.StringRes;
import app.res.ViewIds;
import com.mm.android.usermodule.login.UserLoginActivity;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

/** Sign-up and sign-in through the account provider the sign-in and sign-up screens call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserServiceProviderTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the provider answers; returns the message. */
    private static Message await(Message[] box) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; returns null if no reply came.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return box[0];
    }

    /**
     * Message.obtain(msg) stores a copy of the reply in the box.
     */
    private static ErrorHandler into(final Message[] box) {
        return new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                box[0] = Message.obtain(msg);
            }
        };
    }

    @Test
    public void signUpWithTheMailedCodeThenSignIn() throws Exception {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount("new@example.com");
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        Message[] sent = new Message[1];
        ProviderLocator.getAccountProvider().sendValidCode(info, into(sent));
        // A registration code is sent first; the server then reports it by address for the
        // register step.
        assertEquals(1, await(sent).what);

        info.setValideCode(server.getValidCode("new@example.com"));
        info.setPassword("Secret99");
        Message[] registered = new Message[1];
        ProviderLocator.getAccountProvider().submitRegister(info, "DE", into(registered));
        assertEquals(1, await(registered).what);

        Message[] login = new Message[1];
        ProviderLocator.getAccountProvider().login("new@example.com", "Secret99", 0, 0, true, into(login));
        Message reply = await(login);
        assertEquals(1, reply.what);
        assertEquals("new@example.com", ((UniUserInfo) reply.obj).getEmail());
        // isLogin confirms the provider kept the session, not only that the reply said success.
        assertTrue(ProviderLocator.getAccountProvider().isLogin());
    }

    @Test
    public void aWrongPasswordShowsThePasswordTip() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.accountInput)).setText("tester@example.com");
        ((TextView) login.findViewById(ViewIds.passwordInput)).setText("Wrong999");
        login.findViewById(ViewIds.loginButton).performClick();
        TextView tip = login.findViewById(ViewIds.errorTip);
        // Polls up to 500 × 20 ms, about 10 s, for the error tip to become visible.
        for (int i = 0; i < 500 && tip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(login.getString(StringRes.passwordErrorTip), tip.getText().toString());
        // A wrong password also clears the password field.
        assertEquals("", ((TextView) login.findViewById(ViewIds.passwordInput)).getText().toString());
    }

    @Test
    public void aDeletedSavedAccountStaysDeleted() throws Exception {
        // One saved account stored as the JSON list that the login screen's spinner builds its
        // rows from.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("temp_accounts_data", "[{\"userName\":\"old@example.com\",\"password\":\"Old12345\"}]");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        Spinner accounts = login.findViewById(ViewIds.accountSpinner);
        // Clicks the delete button in the spinner's row 0.
        accounts.getAdapter().getView(0, null, accounts).findViewById(ViewIds.accountDelete).performClick();

        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // A new login screen reads the saved list again; zero rows shows the deletion was stored.
        assertEquals(0, ((Spinner) again.findViewById(ViewIds.accountSpinner)).getAdapter().getCount());
    }
}
