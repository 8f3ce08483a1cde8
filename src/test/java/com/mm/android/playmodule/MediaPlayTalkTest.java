package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.lorreno.videoview.LCVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Talk on the live view, in a class (so a JVM) of its own: after the other live-view tests in one JVM, talk does not open. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayTalkTest {
    /** Job 5: a camera with the AudioTalk ability talks once RECORD_AUDIO is granted. */
    @Test
    public void talkOpensOnACameraThatCanTalk() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MediaPlayActivityTest.cameraInList("online").setAbility("AudioTalk");
        LCVideoView view = MediaPlayActivityTest.openLiveAndPlay();
        View talk = MediaPlayActivityTest.screen.get().findViewById(com.mm.android.yale.R.id.iv_toolbar_talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.performClick();
        MediaPlayActivityTest.idle();
        assertTrue(view.isTalkOpened(0));
        assertTrue(talk.isSelected());
    }
}
