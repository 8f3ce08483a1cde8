/*
 * Shows a location guide as a form screen whose agree checkbox is hidden and whose action button
 * is the only control that acts, since onNextClicked does nothing. onViewReady fills the icon and
 * title from the current device's introduction info, using the "LocationOperationImages" and
 * "LocationOperationIntroduction" entries when they are non-empty. Clicking the action leaves the
 * flow, going to the home screen for offline Wi-Fi mode or hub devices and popping the fragment
 * back stack otherwise. It then posts LOCATION_GUIDE_FINISH on EventBus.
 */
package com.mm.android.deviceaddmodule.location;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

public class LocationGuideFragment extends DeviceAddFormFragment {

    public static LocationGuideFragment newInstance() {
        LocationGuideFragment fragment = new LocationGuideFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DevIntroductionInfo introductionInfo = deviceAddInfo.getDevIntroductionInfo();
        // Without introduction info the form keeps its default icon and title.
        if (introductionInfo != null) {
            Map<String, Object> images = introductionInfo.getImageInfo();
            String imageUrl = (String) images.get("LocationOperationImages");
            Map<String, Object> tips = introductionInfo.getTextInfo();
            String introduction = (String) tips.get("LocationOperationIntroduction");

            // A missing key yields null, which TextUtils.isEmpty treats like an empty string, so
            // the image load is skipped.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, icon, DeviceImageOptions.getDisplayOptions());
            }
            if (!TextUtils.isEmpty(introduction)) {
                titleText.setText(introduction);
            }
        }
    }

    @Override
    protected void onActionClicked() {
        // A detached fragment has no activity, so neither the navigation nor the finish event
        // happens.
        if (getActivity() == null) {
            return;
        }

        // Offline Wi-Fi mode and hub devices return to the home screen. All other types call
        // popBackStack(null, 1) on the support fragment manager.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().isWifiOfflineMode() || DeviceAddInfo.DeviceAddType.HUB.equals(DeviceAddManager.getInstance().getDeviceAddInfo().getCurDeviceAddType())) {
            ProviderLocator.getAppProvider().goHome(getActivity());
        } else {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name this pops every
            // entry on the back stack.
            getActivity().getSupportFragmentManager().popBackStack(null, 1);
        }

        // Posted after navigation in both branches.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.LOCATION_GUIDE_FINISH));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        agreeCheckBox.setVisibility(View.GONE);
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(DeviceAddStrings.location_guide_action);
    }

    @Override
    protected void initContentView() {
        // Views are bound before onViewReady runs, since onViewReady writes into icon and
        // titleText.
        initViews(rootView);
        onViewReady();
    }

    @Override
    protected void onNextClicked() {

    }

}
