package com.mm.android.usermodule.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and password reset from the sign-in screen's links, with the code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndResetTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 40 main-looper runs with 25 ms real sleeps, about 1 s in all.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The shown view with this id (hidden steps of the flow keep theirs). */
    private static View shown(View v, int id) {
        // A view under a hidden ancestor is never shown, so pruning here loses no match; the first
        // shown match in depth-first order is returned, or null.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if no shown view has the id.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) shown(a.getWindow().getDecorView(), id)).setText(text);
    }

    private static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(600); // past the flow's double-tap guard
        shown(a.getWindow().getDecorView(), id).performClick();
        // The idle lets the flow reach its next step before views are looked up again.
        idle();
    }

    /** Taps firstTap (if not 0), fills the account page, types a wrong code, then the code the stand-in sent, and returns the finished flow's result. */
    private Intent runFlow(UserLoginActivity login, int link, String account, String password, int firstTap) throws Exception {
        // The link starts the flow for a result; its intent is read and the activity built from
        // it.
        login.findViewById(link).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        UserVerificationActivity flow = Robolectric.buildActivity(UserVerificationActivity.class, opened).setup().get();
        idle();
        if (firstTap != 0) {
            tap(flow, firstTap);
        }
        type(flow, ViewIds.accountInput, account);
        type(flow, ViewIds.passwordInput, password);
        tap(flow, ViewIds.submitButton);
        // a wrong code first: the page shows the code hint under the input
        String code = server.getValidCode(account);
        // Picks a code that cannot match: if the real code is 111111 the test types 222222,
        // otherwise it types 111111.
        type(flow, R.id.valid_code_input, code.equals("111111") ? "222222" : "111111");
        tap(flow, ViewIds.nextButton);
        assertEquals("Account reset password code error", ((TextView) shown(flow.getWindow().getDecorView(), ViewIds.errorText)).getText().toString());
        type(flow, R.id.valid_code_input, code);
        tap(flow, ViewIds.nextButton);
        // The flow ends itself with RESULT_OK, and the intent it returns carries the verified
        // account info.
        assertTrue(flow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        return shadowOf(flow).getResultIntent();
    }

    @Test
    public void registerLinkSignsUpANewEmailAccountThatSignsIn() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Register opens on a page whose next button leads to the account page, so that is the
        // first tap.
        Intent result = runFlow(login, ViewIds.register, "new@example.com", "Secret99", ViewIds.nextButton);
        UniAccountUniversalInfo info = (UniAccountUniversalInfo) result.getSerializableExtra("USER_VERIFICATION_PARAMETER");
        assertEquals(UniAccountUniversalInfo.Usage.Register, info.getUsage());

        // handed back, the sign-in screen signs the new account in
        shadowOf(login).receiveResult(new Intent(login, UserVerificationActivity.class), Activity.RESULT_OK, result);
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        assertEquals("new@example.com", ProviderLocator.getAccountProvider().getUserInfo().getEmail());
    }

    @Test
    public void aTakenEmailIsToldItIsRegistered() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(ViewIds.register).performClick();
        UserVerificationActivity flow = Robolectric.buildActivity(UserVerificationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        tap(flow, ViewIds.nextButton);
        // The account is expected to exist on the server already, so submitting it shows the
        // already-registered toast.
        type(flow, ViewIds.accountInput, "other@example.com");
        type(flow, ViewIds.passwordInput, "Secret99");
        tap(flow, ViewIds.submitButton);
        assertEquals(flow.getString(R.string.emailAlreadyRegistered), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordLinkSetsANewPassword() throws Exception {
        // a phone account (the reset page of login mode 0 takes a phone number)
        UniAccountUniversalInfo phone = new UniAccountUniversalInfo();
        phone.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        phone.setAccount("5551234567");
        phone.setUsage(UniAccountUniversalInfo.Usage.Register);
        final Message[] done = new Message[1];
        ErrorHandler into = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                done[0] = Message.obtain(msg);
            }
        };
        // The phone account is created through the provider; each call gets one idle of about 1 s
        // rather than a wait on its reply.
        ProviderLocator.getAccountProvider().sendValidCode(phone, into);
        idle();
        phone.setValideCode(server.getValidCode("5551234567"));
        phone.setPassword("OldPass11");
        ProviderLocator.getAccountProvider().submitRegister(phone, "US", into);
        idle();

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // No first tap is passed, so the account page is filled as the flow opens it.
        runFlow(login, ViewIds.forgotPassword, "5551234567", "NewPass88", 0);
        // Cleared so the loop waits for the login reply, not the one left by the register call.
        done[0] = null;
        ProviderLocator.getAccountProvider().login("5551234567", "NewPass88", 0, 0, true, into);
        for (int i = 0; i < 20 && done[0] == null; i++) {
            idle();
        }
        assertEquals(1, done[0].what);
    }

    @Test
    public void forgotPasswordSwitchesToTheEmailPageAndSetsANewPassword() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The bottom switch moves the reset flow to the email page before the account is filled.
        runFlow(login, ViewIds.forgotPassword, "tester@example.com", "Changed77", ViewIds.bottomSwitchText);
        assertEquals(1, login("Changed77"));
        // The old password must no longer sign in.
        assertTrue(login("Test1234") != 1);
    }

    private int login(String password) throws InterruptedException {
        final Message[] done = new Message[1];
        ProviderLocator.getAccountProvider().login("tester@example.com", password, 0, 0, true, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                done[0] = Message.obtain(msg);
            }
        });
        for (int i = 0; i < 20 && done[0] == null; i++) {
            idle();
        }
        return done[0].what;
    }
}
