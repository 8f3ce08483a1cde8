/*
 * Shows a device's id and type, taken from the fragment arguments, with a button that copies the
 * id to the system clipboard and a title whose back icon pops the fragment back stack. A
 * ViewLifecycleListener handed to newInstance is told, by this class's simple name, when the view
 * is created and destroyed. The listener lives only in a field, not in the arguments, so an
 * instance the system rebuilds from its arguments has none. After the first onDestroyView the
 * listener is cleared, so a later view reports nothing.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceInfoFragment extends BaseFragment {
    /**
     * Both are read once in onCreate and stay null when there are no arguments or the key is
     * absent; initViews then passes null to setText.
     */
    String deviceId;
    String deviceType;
    private ViewLifecycleListener listener;

    /**
     * Callers must put the id under "device_id" and the type under "deviceType", the keys onCreate
     * reads.
     */
    public static DeviceInfoFragment newInstance(Bundle bundle, ViewLifecycleListener listener) {
        DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
        deviceInfoFragment.setArguments(bundle);
        deviceInfoFragment.listener = listener;
        return deviceInfoFragment;
    }

    @Override
    public boolean isInterceptingBack() {
        // Before attach there is no fragment manager to pop, so back is left to the caller.
        if (!isAdded()) {
            return false;
        }
        // Once added, back is always consumed, whether or not the back stack count is above zero and popBackStack() runs.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.deviceId = getArguments().getString("device_id");
            this.deviceType = getArguments().getString("deviceType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View inflate = layoutInflater.inflate(IpDeviceLayoutIds.fragment_device_info, viewGroup, false);
        initViews(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is notified once and then dropped, so the parent never gets a second
        // destroy call from this instance.
        if (this.listener != null) {
            this.listener.onChildViewDestroyed(DeviceInfoFragment.class.getSimpleName());
            this.listener = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.listener != null) {
            this.listener.onChildViewCreated(DeviceInfoFragment.class.getSimpleName());
        }
    }

    public void copyDeviceId() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivityOrNull().getSystemService("clipboard");
        if (clipboardManager != null) {
            // The clip has no label and holds the current deviceId; the toast is shown only when
            // the clipboard service was found.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, this.deviceId));
            showToastResource(IpDeviceTextIds.copy_success);
        }
    }

    public void initViews(View rootView) {
        TextView deviceId = rootView.findViewById(IpDeviceViewIds.device_id_text);
        TextView deviceType = rootView.findViewById(IpDeviceViewIds.device_type_text);
        ImageView copyDeviceId = rootView.findViewById(IpDeviceViewIds.copy_device_id);
        CommonTitle commonTitle = rootView.findViewById(IpDeviceViewIds.common_title);
        copyDeviceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtils reports as a fast repeat are dropped.
                if (!ClickUtils.isFastDoubleClick()) {
                    DeviceInfoFragment.this.copyDeviceId();
                }
            }
        });
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Only click id 0 is handled, and only when the back stack count is above zero.
                if (position == 0 && DeviceInfoFragment.this.getFragmentManager() != null && DeviceInfoFragment.this.getFragmentManager().getBackStackEntryCount() > 0) {
                    DeviceInfoFragment.this.getFragmentManager().popBackStack();
                }
            }
        });
        // The texts come from the fields onCreate filled, so onCreate must have run first, which
        // the fragment lifecycle ensures before onCreateView.
        commonTitle.initView(IpDeviceIconIds.title_back, 0, IpDeviceTextIds.device_info_title);
        deviceId.setText(this.deviceId);
        deviceType.setText(this.deviceType);
    }
}
