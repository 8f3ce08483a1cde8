package com.mm.android.devicehomemodule.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.provider.ProviderLocator;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.constract.GroupEditView;
import com.mm.android.devicehomemodule.presenter.DeviceSearchPresenter;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Searching the device list by a typed name: the matching device's row, or an empty list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // Asks for up to 128 devices with a 20 s timeout. Saving them under -1 gives the search
        // screen devices to match without a network call of its own.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the text and presses the action key that the keyboard shows for the field. */
    private static void search(DeviceSearchActivity activity, String text) {
        EditText input = activity.findViewById(R.id.search_input_et);
        input.setText(text);
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills keyboard.imeOptions from the field. Masking with
        // IME_MASK_ACTION keeps only the action part, so the action sent is the one the field
        // declares and the field's editor-action listener runs as it would for a key press.
        input.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        // Runs the work that the search posted to the main looper, so the adapter is updated
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheDevicesWhoseNameMatches() {
        DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.devcie_search_result_list);

        search(activity, "garage");
        // Row 0 is the first match. The rows below check its name and serial, and the total count
        // for "garage" is three.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Garage Recorder", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("5E0A00000002", ((TextView) row.findViewById(R.id.tv_device_serial)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());

        // A second search replaces the first result. With no match, the adapter becomes empty and
        // the empty indicator is shown.
        search(activity, "attic");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.devcie_search_result_empty_indicate).getVisibility());
    }

    /** A tapped device that neither the cache nor the cloud knows (removed meanwhile) gives null, which the screen ignores. */
    @Test
    public void anUnknownDeviceLooksUpAsNull() throws Exception {
        DeviceSearchActivity activity = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        DeviceSearchPresenter<GroupEditView> presenter = new DeviceSearchPresenter<>(activity);
        // runBlocking bridges into the suspend function. The lambda gets the coroutine scope and a
        // continuation, passes that continuation to getDeviceById, and runBlocking returns
        // whatever the lookup resumes with.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> presenter.getDeviceById("5E0A0000FFFF", next)));
    }
}
