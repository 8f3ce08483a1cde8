package com.mm.android.lc.ipDevice;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9's check: each layout holds the views its class looks up, of the classes it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class IpDeviceLayoutsTest {
    private static View inflate(int layout) {
        return LayoutInflater.from(new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                androidx.appcompat.R.style.Theme_AppCompat_Light)).inflate(layout, null);
    }

    private static void holds(View root, Object... idAndClass) {
        for (int i = 0; i < idAndClass.length; i += 2) {
            View view = root.findViewById((Integer) idAndClass[i]);
            String name = root.getResources().getResourceEntryName((Integer) idAndClass[i]);
            assertTrue(name + " missing", view != null);
            assertTrue(name + " is " + view.getClass().getName(), ((Class<?>) idAndClass[i + 1]).isInstance(view));
        }
    }

    @Test
    public void layoutsHoldTheViewsTheirClassesLookUp() {
        // activity: IPDeviceSearchActivity
        holds(inflate(R.layout.ip_device_search_activity), R.id.start_search, View.class,
                R.id.device_search_title, CommonTitle.class, R.id.icon, ImageView.class,
                R.id.text1, TextView.class, R.id.text2, TextView.class, R.id.fragment_container, View.class);
        // fragments: DeviceLoginFragment, DeviceSearchFragment
        holds(inflate(R.layout.ip_device_login_fragment), R.id.device_search_title, CommonTitle.class,
                R.id.ip, TextView.class, R.id.port, TextView.class, R.id.username, ClearEditText.class,
                R.id.password, ClearPasswordEditText.class, R.id.device_login, TextView.class);
        holds(inflate(IpDeviceLayoutIds.fragment_device_search), IpDeviceViewIds.device_list, ListView.class,
                IpDeviceViewIds.title, CommonTitle.class, IpDeviceViewIds.empty_layout, LinearLayout.class,
                IpDeviceViewIds.refresh_icon, ImageView.class, IpDeviceViewIds.countdown_text, TextView.class,
                IpDeviceViewIds.refresh_button, Button.class);
        holds(inflate(IpDeviceLayoutIds.fragment_device_search).findViewById(IpDeviceViewIds.empty_layout),
                IpDeviceViewIds.empty_image, ImageView.class, IpDeviceViewIds.empty_text, TextView.class);
        // list item: the search result row
        holds(inflate(IpDeviceLayoutIds.item_search_device), IpDeviceViewIds.item_arrow, ImageView.class,
                IpDeviceViewIds.item_status, TextView.class, IpDeviceViewIds.item_ip, TextView.class,
                IpDeviceViewIds.item_serial, TextView.class, IpDeviceViewIds.item_type, TextView.class);
    }
}
