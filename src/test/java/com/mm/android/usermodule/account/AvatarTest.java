package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The avatar: a picture picked from the album is uploaded and becomes the account's icon. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    /**
     * Started signed in before each test and stopped after it, so each test gets its own server.
     */
    private CloudServer server;

    /**
     * Runs the main looper 40 times with a 25 ms real sleep between runs, about 1 s in all, so
     * work finished on background threads can post back and be handled.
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

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when no view matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPickedPictureIsUploaded() throws Exception {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        idle();
        info.findViewById(ViewIds.avatarLayout).performClick();
        idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from album").performClick();
        idle();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // the album hands back a picture
        File picture = new File(info.getCacheDir(), "picked.png");
        // A 40×30 solid blue bitmap saved losslessly as PNG puts a real, decodable image behind
        // the file Uri the picker returns.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // String.valueOf turns a missing toast into the text "null", so the assertion reports a
        // mismatch instead of throwing.
        assertEquals("Avatar upload success", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ProviderLocator.getSaasProvider().getCurrentUser(10000).getUserIcon());
    }
}
