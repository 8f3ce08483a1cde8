package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.dialog.TimeRangeDialog;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * The app's modes come from the OEM config: with device type 1 a live share lasts 6 hours at
 * most (the shipped 0 allows a day).
 */
@RunWith(RobolectricTestRunner.class)
public class AppModesTest {

    /** The live share's duration picker, as the play screen opens it, under the config's device type. */
    private static View shareDuration(String deviceType) {
        Context app = ApplicationProvider.getApplicationContext();
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        config.setProperty("deviceType", deviceType);
        OemConfigManager.init(app, config);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.show(activity.getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    /** The confirm button's visibility once the hour wheel is at hours (the minutes stay at 30). */
    private static int confirmAt(View picker, int hours) {
        ((AbstractWheel) picker.findViewById(PlayModuleResourceIds.minuteWheel)).setCurrentItem(hours);
        return picker.findViewById(PlayModuleResourceIds.confirmButton).getVisibility();
    }

    @Test
    public void deviceTypeOneCapsAShareAtSixHours() {
        View picker = shareDuration("1");
        assertEquals(View.VISIBLE, confirmAt(picker, 5));
        assertEquals(View.GONE, confirmAt(picker, 6));
    }
}
