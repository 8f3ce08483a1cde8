package com.mm.android.usermodule.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.mm.android.usermodule.account.AccountCancellationActivity;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.account.AccountPasswordActivity;
import com.mm.android.usermodule.account.CancelDevicesActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;
import java.util.function.Consumer;

/** The account flows of the code screens: changing the bound email, exporting the account's info, cancelling a device, cancelling the account; a password change from a wrong old one. */
@RunWith(RobolectricTestRunner.class)
public class UserChangeFlowsTest {
    /**
     * Fresh per test: started signed in before it and stopped after it.
     */
    private CloudServer server;

    /**
     * 40 main-looper runs with 25 ms real sleeps, about 1 s, letting replies from other threads
     * reach the screens.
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

    /** The shown view with this id (the flow's hidden steps keep theirs). */
    private static View shown(View v, int id) {
        // isShown is false for every view under a hidden ancestor, so skipping a hidden subtree
        // loses no shown view. The first match in depth-first order wins, and null means no shown
        // view has the id.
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
     * Throws when no shown view has the id, so a step that did not appear fails at the typing.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) shown(a.getWindow().getDecorView(), id)).setText(text);
    }

    /**
     * The pause keeps consecutive submits 600 ms apart. The idle afterwards lets the reply move
     * the screen to its next step before the next type call looks for views.
     */
    private static void submit(Activity a) throws InterruptedException {
        Thread.sleep(600);
        shown(a.getWindow().getDecorView(), ViewIds.submitButton).performClick();
        idle();
    }

    @Test
    public void theNewEmailReplacesTheOldOne() throws Exception {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        idle();
        info.findViewById(ViewIds.emailAction).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        UserChangeActivity change = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        idle();

        // Three steps follow. The code sent to the current address proves ownership, then the new
        // address is entered, then the code sent to that new address confirms it. getValidCode
        // returns the code the server sent to the given address.
        type(change, R.id.valid_code_input, server.getValidCode("tester@example.com"));
        submit(change);
        type(change, ViewIds.accountInput, "tessa@example.com");
        submit(change);
        type(change, R.id.valid_code_input, server.getValidCode("tessa@example.com"));
        submit(change);
        // Finishing closes the flow; the stored current user must now carry the new address.
        assertTrue(change.isFinishing());
        assertEquals("tessa@example.com", ProviderLocator.getSaasProvider().getCurrentUser(10000).getEmail());
    }

    @Test
    public void aWrongOldPasswordIsToldAsSuch() throws Exception {
        // No idle before typing: the fields exist once setup returns, and only the submit reply
        // needs the looper.
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, ViewIds.oldPasswordEdit, "Wrong1234");
        type(update, ViewIds.newPasswordEdit, "Newer5678");
        update.findViewById(ViewIds.passwordSubmitButton).performClick();
        idle();
        assertEquals(update.getString(R.string.passwordErrorTip), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAccountInfoIsSentToTheTypedAddress() throws Exception {
        AccountInfoExportActivity export = Robolectric.buildActivity(AccountInfoExportActivity.class).setup().get();
        idle();
        export.findViewById(ViewIds.export_button).performClick();
        idle();
        UserChangeActivity change = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(export).getNextStartedActivity()).setup().get();
        idle();

        // Same three steps as the email change, but the second address is where the exported info
        // goes; success is read from the latest toast.
        type(change, R.id.valid_code_input, server.getValidCode("tester@example.com"));
        submit(change);
        type(change, ViewIds.accountInput, "archive@example.com");
        submit(change);
        type(change, R.id.valid_code_input, server.getValidCode("archive@example.com"));
        submit(change);
        assertTrue(change.isFinishing());
        assertEquals(change.getString(R.string.successMessage), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCancelledDeviceLeavesTheAccount() throws Exception {
        DHDevice oldCam = new DHDevice(); // as the device list put it in the cache
        oldCam.setDeviceId("5E0A00000014");
        oldCam.setName("Old Cam");
        ProviderLocator.getDeviceCacheManager().addDevice(oldCam);
        // The device is put straight into the cache, so the cancel screen can list it from there.
        CancelDevicesActivity cancel = Robolectric.buildActivity(CancelDevicesActivity.class).setup().get();
        idle();
        ListView devices = (ListView) shown(cancel.getWindow().getDecorView(), ViewIds.deviceListView);
        // getView builds a row from the adapter; clicking its name selects row 0, expected to be
        // the device added above. The agreement is ticked before the cancel button is pressed.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.deviceNameText).performClick();
        idle();
        shown(cancel.getWindow().getDecorView(), ViewIds.cancelDeviceAgreeText).performClick();
        shown(cancel.getWindow().getDecorView(), ViewIds.cancelDeviceButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        UserChangeActivity change = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(cancel).getNextStartedActivity()).setup().get();
        idle();

        type(change, R.id.valid_code_input, server.getValidCode("tester@example.com"));
        submit(change);
        assertEquals(change.getString(R.string.cancelDevicesSuccess), ((TextView) shown(change.getWindow().getDecorView(), R.id.resultText)).getText().toString());
        // After the code step the device must be absent from the service's lite list; an empty
        // list also passes.
        for (Object device : ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000)) {
            assertNotEquals("5E0A00000014", ((DHDeviceLite) device).getDeviceId());
        }
    }

    /** Runs the provider call and waits for its message. */
    private static Message call(Consumer<ErrorHandler> request) throws InterruptedException {
        // A one-slot array lets the anonymous handler pass the reply out; Message.obtain(msg)
        // stores a copy of it.
        final Message[] reply = new Message[1];
        request.accept(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        // Up to 20 idle rounds, about 20 s; returns null if no reply came, and a following .what
        // or .obj then throws.
        for (int i = 0; i < 20 && reply[0] == null; i++) {
            idle();
        }
        return reply[0];
    }

    @Test
    public void anAccountWithoutDevicesIsCancelled() throws Exception {
        // the in-app cancellation is that of app mode 1
        Properties config = OEMMoudle.loadConfig("oem_config_server", ApplicationProvider.getApplicationContext());
        // The bundled config is loaded, its server address and app mode are overridden, and it is
        // passed to init so the account screens read these values.
        config.setProperty("serverAddress", server.getAddress());
        config.setProperty("appMode", "1");
        OemConfigManager.init(ApplicationProvider.getApplicationContext(), config);
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount("new@example.com");
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        // A fresh account with no devices is registered and signed in through the provider; what 1
        // is the reply expected from a successful login.
        call(h -> ProviderLocator.getAccountProvider().sendValidCode(info, h));
        info.setValideCode(server.getValidCode("new@example.com"));
        info.setPassword("Secret99");
        call(h -> ProviderLocator.getAccountProvider().submitRegister(info, "DE", h));
        assertEquals(1, call(h -> ProviderLocator.getAccountProvider().login("new@example.com", "Secret99", 0, 0, true, h)).what);

        AccountPasswordActivity security = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        idle();
        security.findViewById(ViewIds.cancel_account_layout).performClick();
        AccountCancellationActivity cancellation = Robolectric.buildActivity(AccountCancellationActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
        idle();
        shown(cancellation.getWindow().getDecorView(), ViewIds.cancelAccountButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        UserChangeActivity change = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(cancellation).getNextStartedActivity()).setup().get();
        idle();
        type(change, R.id.valid_code_input, server.getValidCode("new@example.com"));
        submit(change);
        assertTrue(change.isFinishing());
        // Once the account is cancelled, the same credentials must fail with a BusinessException
        // in the reply's obj carrying error code 22001.
        assertEquals(22001, ((BusinessException) call(h -> ProviderLocator.getAccountProvider().login("new@example.com", "Secret99", 0, 0, true, h)).obj).errorCode);
    }
}
