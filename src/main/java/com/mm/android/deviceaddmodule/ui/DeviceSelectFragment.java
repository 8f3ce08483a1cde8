/*
 * Lists devices loaded by GatewaySelectPresenter so the user can pick one, then hands the picked
 * position back to the presenter when confirm is tapped. onViewReady reads select_flag_param from
 * the arguments and loads the list. It then either builds a DeviceListAdapter preselected with the
 * presenter's index, or shows the empty state. The adapter's selected position, with -1 meaning
 * none, holds the selection: item clicks toggle it, and the confirm button's enabled state follows
 * it.
 */
package com.mm.android.deviceaddmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.adapter.DeviceListAdapter;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.DeviceListModel;
import com.mm.android.deviceaddmodule.contract.DeviceListView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.presenter.GatewaySelectPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeviceSelectFragment extends DeviceAddBaseFragment implements DeviceListView, View.OnClickListener, AdapterView.OnItemClickListener {

    DeviceListModel presenter;
    ListView deviceList;
    TextView emptyView;
    TextView hintText;
    TextView confirmButton;
    ImageView deviceImage;

    /**
     * Built only in onViewReady when devices were loaded, and null on the empty path.
     */
    DeviceListAdapter deviceAdapter;

    public static DeviceSelectFragment newInstance(boolean selectFlag) {
        DeviceSelectFragment gatewaySelectFragment = new DeviceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("select_flag_param", selectFlag);
        gatewaySelectFragment.setArguments(bundle);
        return gatewaySelectFragment;
    }

    /**
     * Used when the loaded list is null or empty, so confirm stays disabled with nothing to pick.
     */
    private void showEmptyState() {
        deviceList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
    }

    @Override
    public void showHint(String hint) {
        hintText.setText(hint);
    }

    @Override
    public void openDeviceHelp() {
        DeviceAddNavigator.navigateToDeviceHelp(this);
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == DeviceAddIds.dev_add_confirm) {
            // The index defaults to 0 when no adapter was built. That happens only on the empty
            // path, where confirm has been disabled.
            int selectedIndex = 0;
            if (deviceAdapter != null) {
                selectedIndex = deviceAdapter.getSelectedPosition();
            }
            presenter.selectGateway(selectedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_device_select, container, false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null or offline items ignore the click. Tapping the selected row clears the selection to
        // -1, and tapping another row moves it there. For example, with 2 selected, tapping 2
        // gives -1 and tapping 4 gives 4.
        DHDevice item = deviceAdapter.getItem(position);
        if (item != null && item.isOnline()) {
            if (position == deviceAdapter.getSelectedPosition()) {
                deviceAdapter.setSelectedPosition(-1);
            } else {
                deviceAdapter.setSelectedPosition(position);
            }
            // After the toggle, confirm is enabled exactly when a row is selected.
            confirmButton.setEnabled(deviceAdapter.getSelectedPosition() != -1);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onViewReady() {
        presenter = new GatewaySelectPresenter(this);
        boolean selectFlag = false;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments and a missing flag both leave selectFlag false.
            selectFlag = getArguments().getBoolean("select_flag_param");
        }
        List<DHDevice> gatewayList = presenter.loadDevices(selectFlag);
        if (gatewayList != null && gatewayList.size() > 0) {
            confirmButton.setEnabled(true);
            deviceAdapter = new DeviceListAdapter(gatewayList, getActivity());
            deviceList.setAdapter(deviceAdapter);
            // The presenter's index is applied and drawn. If it is -1, nothing starts selected and
            // the next line disables confirm.
            selectItem(presenter.getSelectedIndex());
            confirmButton.setEnabled(deviceAdapter.getSelectedPosition() != -1);
        } else {
            showEmptyState();
        }
    }

    @Override
    protected void initViews(View rootView) {
        deviceList = rootView.findViewById(DeviceAddIds.device_list);
        emptyView = rootView.findViewById(DeviceAddIds.empty_view);
        deviceImage = rootView.findViewById(DeviceAddIds.list_device_image);
        hintText = rootView.findViewById(DeviceAddIds.list_hint_text);
        confirmButton = rootView.findViewById(DeviceAddIds.dev_add_confirm);
        confirmButton.setOnClickListener(this);
        deviceList.setOnItemClickListener(this);
    }

    /**
     * Sets the adapter's selection and redraws the list. It needs deviceAdapter, so it works only
     * after onViewReady has built one.
     */
    public void selectItem(int index) {
        deviceAdapter.setSelectedPosition(index);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showImage(String imageUrl) {
        // An empty or null URL leaves the image view unchanged.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, deviceImage, DeviceImageOptions.getDeviceOptions());
        }
    }
}
