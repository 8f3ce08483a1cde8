/*
 * An empty jpg is written into the snapshot directory, and AsyncTask work is held on a paused
 * executor. The local file activity is then opened with the photo-tab and from-play extras.
 * Afterwards the held loads are released and the main looper is pumped until the grid shows.
 * Holding the executor makes the load finish only after setup() has returned, not during it.
 */
package com.mm.android.easy4ip.me.localfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.AppKeyHelper;

import com.mm.android.yale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The local files screen, opened on its photo tab from a playing video. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {

    @Test
    public void aSavedSnapshotShowsOnThePhotoTab() throws Exception {
        File dir = new File(AppKeyHelper.getSnapshotDir());
        dir.mkdirs();
        // An empty file is enough here, since the test checks only whether the grid becomes
        // visible.
        new FileOutputStream(new File(dir, "20240101120000.jpg")).close();
        // The load runs only once the screen is up, as a slow disk would have it.
        PausedExecutorService loads = new PausedExecutorService();
        // From here on, AsyncTasks queue on the paused service instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LocalFileActivity.class)
                .putExtra("isLocalPic", true).putExtra("isFromPlay", true);
        LocalFileActivity screen = Robolectric.buildActivity(LocalFileActivity.class, intent).setup().get();
        // runAll executes the queued background work on the test thread; its results are posted
        // back to the main looper.
        loads.runAll();
        // Forty rounds of idling with a 25 ms sleep give about one second for callbacks posted
        // from other threads to reach the main looper and run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.grid).getVisibility());
    }
}
