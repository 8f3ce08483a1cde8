/*
 * Builds the more-settings screen for one channel. initExtra creates the channel presenter and
 * loads it from the arguments, closing the activity if that fails. bindViews then adds one setting
 * row per view id, each backed by its own presenter, and afterwards shows or hides three layout
 * sections based on DeviceCapability checks on the channel. Every add method reads the channel
 * from the presenter, so initExtra must run before bindViews. When the view is destroyed, a
 * REFRESH_DEVICE event carrying the device id is posted on the EventBus.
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
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ChannelOverturnPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceDeletePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceSoundLightPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.InfraredLightPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.PlaySoundPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.TimeFormatActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.contract.ChannelPresenter;
import com.mm.android.devicemodule.contract.ExtendedActionView;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class ChannelMoreSettingFragment<T extends ChannelPresenter> extends BaseSettingFragment<T>
        implements ExtendedActionView, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;

    protected View firstSection;

    protected View secondSection;

    protected View thirdSection;

    /**
     * Each section is visible only when its own capability check on the channel is true, and GONE
     * otherwise; the three checks do not depend on one another.
     */
    private void updateSectionVisibility(View view) {
        this.firstSection = view.findViewById(IdRes.section_first);
        this.firstSection.setVisibility(DeviceCapability
                .isLightControllable(((ChannelPresenter) this.presenter).getChannel()) ? View.VISIBLE
                : View.GONE);
        this.secondSection = view.findViewById(IdRes.section_second);
        this.secondSection.setVisibility(
                DeviceCapability.hasAnyChannelConfig(
                        ((ChannelPresenter) this.presenter).getChannel()) ? View.VISIBLE: View.GONE);
        this.thirdSection = view.findViewById(IdRes.section_third);
        this.thirdSection.setVisibility(DeviceCapability
                .hasSoundPlaybackChannel(((ChannelPresenter) this.presenter).getChannel()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The channel is stored under "DHCHANNEL_INFO", the same key DeviceMoreSettingActivity checks
     * to choose this fragment.
     */
    public static Fragment newInstance(DHChannel dHChannel) {
        Fragment fragment = new ChannelMoreSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", dHChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Items are bound before section visibility is set.
     */
    @Override
    protected void bindViews(View view) {
        addInfraredLightItem();
        addBreathingLightItem();
        addPlaySoundItem();
        addSoundLightItem();
        addOverturnItem();
        addTimeZoneItem();
        addTimeFormatItem();
        addDeviceDeleteItem();
        updateSectionVisibility(view);
    }

    @Override // com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener
    public void onCommonTitleClick(int id) {
        // Id 0 closes the hosting activity; the null check skips the call once the fragment is no
        // longer attached.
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
                new BreathingLightPresenter(this, ((ChannelPresenter) this.presenter).getChannel()));
    }

    public void addDeviceDeleteItem() {
        addItemView(IdRes.device_delete_item,
                new DeviceDeletePresenter(this, ((ChannelPresenter) this.presenter).getChannel()));
    }

    public void addInfraredLightItem() {
        addItemView(IdRes.infrared_light_item,
                new InfraredLightPresenter(this, ((ChannelPresenter) this.presenter).getChannel()));
    }

    public void addPlaySoundItem() {
        addItemView(IdRes.play_sound_item,
                new PlaySoundPresenter(this, ((ChannelPresenter) this.presenter).getChannel()));
    }

    public void addSoundLightItem() {
        // Unlike the other rows, this one is built from the whole device, fetched from the device
        // provider by the channel's device id, and not from the channel itself.
        addItemView(IdRes.sound_light_item, new DeviceSoundLightPresenter(this,
                ProviderLocator.getDeviceProvider().getDevice(
                        ((ChannelPresenter) this.presenter).getChannel().getDeviceId())));
    }

    public void addOverturnItem() {
        addItemView(IdRes.overturn_item,
                new ChannelOverturnPresenter(this, ((ChannelPresenter) this.presenter).getChannel()));
    }

    public void addTimeFormatItem() {
        // Two different checks drive this row: it appears when the channel has a time format
        // capability, and it is enabled only when the channel is senior-configurable.
        boolean hasTimeFormatChannel = DeviceCapability
                .hasTimeFormatChannel(((ChannelPresenter) this.presenter).getChannel());
        boolean isSeniorConfigurable = DeviceHelper
                .isSeniorConfigurable(((ChannelPresenter) this.presenter).getChannel());
        ApItemBuilder subtitle = new ApItemBuilder();
        Bundle bundle = new Bundle();
        // The device id, not the channel, is passed to TimeFormatActivity as the "device_id"
        // extra.
        bundle.putString("device_id", ((ChannelPresenter) this.presenter).getDeviceId());
        // When the channel is not configurable, the row is disabled and its subtitle shows the
        // setting-unavailable text; when it is configurable, the subtitle is empty.
        subtitle.setTitle(getString(StringRes.time_format))
                .setTargetActivity(TimeFormatActivity.class)
                .setExtras(bundle)
                .setVisible(hasTimeFormatChannel).setEnabled(isSeniorConfigurable)
                .setSubtitle(isSeniorConfigurable ? "" : getString(StringRes.setting_unavailable));
        BasePresenter simplePresenter = new SimplePresenter(this, subtitle);
        // Only the time format row turns on the shared element; the time zone row below does not.
        simplePresenter.enableSharedElement();
        addItemView(IdRes.time_format_item, simplePresenter);
    }

    public void addTimeZoneItem() {
        // The time zone row uses the same enable and subtitle rule as time format, but it is shown
        // only for display channels.
        boolean isDisplayChannel = DeviceCapability
                .isDisplayChannel(((ChannelPresenter) this.presenter).getChannel());
        boolean isSeniorConfigurable = DeviceHelper
                .isSeniorConfigurable(((ChannelPresenter) this.presenter).getChannel());
        ApItemBuilder builder = new ApItemBuilder();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelPresenter) this.presenter).getDeviceId());
        builder.setTitle(getString(StringRes.time_zone))
                .setTargetActivity(TimeZoneConfigActivity.class)
                .setExtras(bundle)
                .setVisible(isDisplayChannel).setEnabled(isSeniorConfigurable)
                .setSubtitle(isSeniorConfigurable ? "" : getString(StringRes.setting_unavailable));
        addItemView(IdRes.time_zone_item, new SimplePresenter(this, builder));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result on; DeviceMoreSettingActivity forwards its results to the
        // fragment in its container, and they arrive here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posted after super.onDestroyView, with the device id in the bundle, so EventBus
        // subscribers know which device to refresh once this screen goes away.
        RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.REFRESH_DEVICE);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ChannelPresenter) this.presenter).getDeviceId());
        refreshEvent.setBundle(bundle);
        EventBus.getDefault().post(refreshEvent);
    }

    @Override
    public void initExtra() {
        // The concrete presenter comes from the presenter2 package and is cast to T.
        this.presenter = (T) new com.mm.android.devicemodule.presenter2.ChannelPresenter(this);
        // A failed loadArgs closes the activity when one is attached.
        if (!((ChannelPresenter) this.presenter).loadArgs(getArguments()) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected View findAnchorView(View view) {
        // The title bar is returned as the anchor view, and its clicks go to onCommonTitleClick.
        this.title = view.findViewById(IdRes.more_setting_title);
        this.title.initView(DrawableRes.more_setting_back, 0, StringRes.more_setting_title);
        this.title.setOnTitleClickListener(this);
        return this.title;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Uses the same fragment_more_setting layout as DeviceMoreSettingFragment, so both screens
        // find the same section and item ids.
        return layoutInflater.inflate(LayoutRes.fragment_more_setting, viewGroup, false);
    }
}
