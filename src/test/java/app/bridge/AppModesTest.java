/*
 * Checks that an OEM config with mainApState set to "1" makes the IP device search screen show its
 * alternate empty picture when a search finds nothing. The test loads the stock OEM config,
 * changes one property and initialises OemConfigManager with it. It then fakes a connected Wi-Fi
 * network and empties the simulated devices before any screen opens. Only after that does it start
 * the search activity, tap start search and inspect the fragment and its drawable.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.company.NetSDK.SimulatedDevices;
import com.mm.android.lc.ipDevice.DeviceSearchFragment;
import com.mm.android.lc.ipDevice.IPDeviceSearchActivity;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Properties;

/**
 * The app's modes come from the OEM config: with mainApState 1 (a main AP added) the local
 * device search shows its other picture while no device is found.
 */
@RunWith(RobolectricTestRunner.class)
public class AppModesTest {

    @Test
    public void mainApStateOnePicksTheSearchPicture() {
        Context app = ApplicationProvider.getApplicationContext();
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        // The property is changed before the Properties object is passed to OemConfigManager.init,
        // so init receives the mode already set.
        config.setProperty("mainApState", "1");
        OemConfigManager.init(app, config);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The search screen reads this shadowed network as the active one: Wi-Fi type, subtype 0,
        // available, and CONNECTED in both its detailed and plain state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With no simulated devices the search finds nothing, which is the empty case whose
        // picture is asserted below.
        SimulatedDevices.clear();

        IPDeviceSearchActivity activity = Robolectric.buildActivity(IPDeviceSearchActivity.class).setup().get();
        activity.findViewById(R.id.start_search).performClick();
        // Runs the main-looper work posted by the click, such as the fragment transaction, so the
        // container holds the search fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ImageView picture = search.getView().findViewById(IpDeviceViewIds.empty_image);
        assertEquals(DeviceSearchFragment.class, search.getClass());
        // getCreatedFromResId gives the resource the drawable was inflated from, so this checks
        // which picture was chosen rather than how it looks.
        assertEquals(IpDeviceIconIds.empty_icon_alt, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
