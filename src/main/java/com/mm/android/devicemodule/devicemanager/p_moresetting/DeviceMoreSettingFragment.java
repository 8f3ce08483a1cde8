/*
 * Builds the more-settings screen for a whole device. initExtra creates a DeviceDetailPresenter
 * and loads the device from the arguments, closing the activity if that fails. bindViews adds five
 * setting rows, each with its own presenter built from that device, and then sets the visibility
 * of three layout sections. All add methods read the device from the presenter, so initExtra must
 * run first. When the view is destroyed, a REFRESH_DEVICE event carrying the device id is posted
 * on the EventBus.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.p_setting.BaseSettingFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BreathingLightPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceDeletePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceSoundLightPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.contract.DetailActionView;
import com.mm.android.devicemodule.contract.DeviceSelectPresenter;
import com.mm.android.devicemodule.presenter2.DeviceDetailPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class DeviceMoreSettingFragment<T extends DeviceSelectPresenter> extends BaseSettingFragment<T>
        implements DetailActionView, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;

    protected View firstSection;

    protected View secondSection;

    protected View thirdSection;

    private void updateSectionVisibility(View view) {
        this.firstSection = view.findViewById(IdRes.section_first);
        // thirdVisibility stays VISIBLE only when isUnsupported is true. Otherwise the third section
        // becomes GONE.
        int thirdVisibility = View.VISIBLE;
        // The first section follows the light-control check on the device, and the second follows
        // the time-or-mode check.
        this.firstSection.setVisibility(DeviceCapability
                .isLightControllableDevice(((DeviceSelectPresenter) this.presenter).getDevice()) ? View.VISIBLE : View.GONE);
        this.secondSection = view.findViewById(IdRes.section_second);
        this.secondSection.setVisibility(DeviceCapability
                .hasTimeOrModeDevice(((DeviceSelectPresenter) this.presenter).getDevice()) ? View.VISIBLE : View.GONE);
        this.thirdSection = view.findViewById(IdRes.section_third);
        if (!DeviceCapability.isUnsupported(((DeviceSelectPresenter) this.presenter).getDevice())) {
            thirdVisibility = View.GONE;
        }
        this.thirdSection.setVisibility(thirdVisibility);
    }

    /**
     * The device is stored under "DHDEVICE_INFO", the key DeviceMoreSettingActivity checks after
     * the channel key.
     */
    public static Fragment newInstance(DHDevice dHDevice) {
        Fragment fragment = new DeviceMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", dHDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Items are bound before section visibility is set.
     */
    @Override
    protected void bindViews(View view) {
        // Compared with the channel screen, this one has no infrared light, play sound or overturn
        // rows.
        addBreathingLightItem();
        addSoundLightItem();
        addTimeZoneItem();
        addTimeFormatItem();
        addDeviceDeleteItem();
        updateSectionVisibility(view);
    }

    @Override // com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener
    public void onCommonTitleClick(int id) {
        // Id 0 closes the hosting activity; the null check skips the call once the fragment is
        // detached.
        if (id == 0 && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void onPostLayout() {
        showGuides();
    }

    public void addBreathingLightItem() {
        addItemView(IdRes.breathing_light_item,
                new BreathingLightPresenter(this, ((DeviceSelectPresenter) this.presenter).getDevice()));
    }

    public void addDeviceDeleteItem() {
        addItemView(IdRes.device_delete_item,
                new DeviceDeletePresenter(this, ((DeviceSelectPresenter) this.presenter).getDevice()));
    }

    public void addSoundLightItem() {
        // Here the sound-light row is built directly from the presenter's device, with no provider
        // lookup.
        addItemView(IdRes.sound_light_item,
                new DeviceSoundLightPresenter(this, ((DeviceSelectPresenter) this.presenter).getDevice()));
    }

    public void addTimeFormatItem() {
        // Unlike the channel screen, the time format row here is gated only by visibility; no
        // enabled state or subtitle is set.
        boolean hasTimeFormat = DeviceCapability.hasTimeFormat(((DeviceSelectPresenter) this.presenter).getDevice());
        ApItemBuilder visible = new ApItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((DeviceSelectPresenter) this.presenter).getDeviceId());
        visible.setTitle(getString(StringRes.time_format))
                .setTargetActivity(TimeFormatActivity.class)
                .setExtras(bundle)
                .setVisible(hasTimeFormat);
        BasePresenter simplePresenter = new SimplePresenter(this, visible);
        // As on the channel screen, only the time format row turns on the shared element.
        simplePresenter.enableSharedElement();
        addItemView(IdRes.time_format_item, simplePresenter);
    }

    public void addTimeZoneItem() {
        // The time zone row is shown only for devices that DeviceCapability reports as non-cloud.
        boolean isNonCloudDevice = DeviceCapability.isNonCloudDevice(((DeviceSelectPresenter) this.presenter).getDevice());
        ApItemBuilder builder = new ApItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((DeviceSelectPresenter) this.presenter).getDeviceId());
        builder.setTitle(getString(StringRes.time_zone))
                .setTargetActivity(TimeZoneConfigActivity.class)
                .setVisible(isNonCloudDevice)
                .setExtras(bundle);
        addItemView(IdRes.time_zone_item, new SimplePresenter(this, builder));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result on; results arrive here from DeviceMoreSettingActivity, which
        // forwards them to its container fragment.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted after super.onDestroyView, with the device id in the bundle, so EventBus
        // subscribers know which device to refresh.
        RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.REFRESH_DEVICE);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((DeviceSelectPresenter) this.presenter).getDeviceId());
        refreshEvent.setBundle(bundle);
        EventBus.getDefault().post(refreshEvent);
    }

    @Override
    public void initExtra() {
        // The presenter is a DeviceDetailPresenter cast to T; a failed loadArgs below closes the
        // activity when one is attached.
        this.presenter = (T) new DeviceDetailPresenter<>(this);
        if (!((DeviceSelectPresenter) this.presenter).loadArgs(getArguments()) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected View findAnchorView(View view) {
        this.title = view.findViewById(IdRes.more_setting_title);
        this.title.initView(DrawableRes.more_setting_back, 0, StringRes.more_setting_title);
        this.title.setOnTitleClickListener(this);
        return this.title;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Uses the same fragment_more_setting layout as ChannelMoreSettingFragment, so the section
        // and item ids are shared.
        return layoutInflater.inflate(LayoutRes.fragment_more_setting, viewGroup, false);
    }
}
