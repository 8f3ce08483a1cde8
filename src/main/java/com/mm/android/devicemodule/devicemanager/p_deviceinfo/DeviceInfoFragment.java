/*
 * Shows a device's detail page: cover, name and channel rows, further info rows, and an on/off or
 * locked settings block bound through data binding. initExtra creates a DeviceInfoPresenter. In
 * initListeners the presenter reads the activity intent, and from then on it drives the page
 * through the DeviceSettingView methods, which map onto the row and layout setters. Row taps go to
 * the presenter. Edited names come back through onActivityResult, and cover changes through a
 * MODIFY_DEVICE_INFO event. The settings binding made in initListeners is undone in onDestroyView
 * under the same online-or-locked test.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceLockedPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceSwitchPresenter;
import com.mm.android.devicemodule.contract.DeviceDetailPresenter;
import com.mm.android.devicemodule.contract.DeviceSettingView;
import com.mm.android.devicemodule.presenter2.DeviceInfoPresenter;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceInfoFragment<T extends DeviceDetailPresenter> extends BaseManagerFragment<T> implements DeviceSettingView, CommonTitle.OnTitleClickListener, View.OnClickListener {
    /**
     * Counts consecutive title taps made while the content block is hidden.
     */
    private int tapCount = 0;
    /** False on an AP's page and on a channel of a multi-channel device: the device's on/off row can't be used there. */
    private boolean channelSwitchEnabled = true;
    protected BasePresenter settingHelper;
    protected CommonTitle titleBar;
    protected View rootView;
    protected RelativeLayout headerLayout;
    protected RelativeLayout footerLayout;
    protected LinearLayout contentLayout;
    protected CommonItem coverItem;
    protected CommonItem deviceNameItem;
    protected CommonItem channelNameItem;
    protected CommonItem secondItem;
    protected CommonItem thirdItem;
    protected CommonItem videoItem;
    protected CommonItem readonlyItem;
    protected ImageView coverImage;
    protected CommonItem deleteItem;

    /**
     * Tapping while the content is shown resets the count. With it hidden, the fifth tap resets
     * the count to 0 and asks the presenter to reload the detail. For example, taps 1 to 4 only
     * count, and tap 5 refreshes.
     */
    private void countTapToDebug() {
        if(this.contentLayout.isShown()) {
            this.tapCount = 0;
        } else {
            ++this.tapCount;
            if(this.tapCount >= 5) {
                this.tapCount = 0;
                ((DeviceDetailPresenter)this.presenter).refreshDeviceDetail();
            }
        }

    }

    /**
     * Each row's title is set here. secondItem and thirdItem get no click listener and have their
     * sub text hidden.
     */
    private void bindItemViews(View rootView) {
        this.rootView = rootView;
        this.headerLayout = rootView.findViewById(IdRes.header_layout);
        this.footerLayout = rootView.findViewById(IdRes.footer_layout);
        this.contentLayout = rootView.findViewById(IdRes.content_layout);
        this.coverItem = rootView.findViewById(IdRes.cover_item);
        this.deviceNameItem = rootView.findViewById(IdRes.device_name_item);
        this.channelNameItem = rootView.findViewById(IdRes.channel_name_item);
        this.secondItem = rootView.findViewById(IdRes.second_item);
        this.thirdItem = rootView.findViewById(IdRes.third_item);
        this.videoItem = rootView.findViewById(IdRes.video_item);
        this.readonlyItem = rootView.findViewById(IdRes.readonly_item);
        this.coverImage = rootView.findViewById(IdRes.cover_image);
        this.deleteItem = rootView.findViewById(IdRes.delete_item);
        this.coverItem.setTitle(StringRes.device_cover);
        this.deviceNameItem.setTitle(StringRes.device_name);
        this.channelNameItem.setTitle(StringRes.channel_name);
        this.secondItem.setTitle(StringRes.second_item_title);
        this.thirdItem.setTitle(StringRes.third_item_title);
        this.videoItem.setTitle(StringRes.modify_password);
        this.readonlyItem.setTitle(StringRes.readonly_item_title);
        this.deleteItem.setTitle(StringRes.delete_item_title);
        this.coverItem.setOnClickListener(this);
        this.deviceNameItem.setOnClickListener(this);
        this.channelNameItem.setOnClickListener(this);
        this.videoItem.setOnClickListener(this);
        this.readonlyItem.setOnClickListener(this);
        this.coverImage.setOnClickListener(this);
        this.deleteItem.setOnClickListener(this);
        this.secondItem.setSubVisible(false);
        this.thirdItem.setSubVisible(false);
    }

    /**
     * The read-only row is shown or hidden, labelled with title, and made non-clickable.
     */
    public void setFlagWithText(boolean state, String title) {
        this.readonlyItem.setVisibility(state?View.VISIBLE:View.GONE);
        this.readonlyItem.setName(title);
        this.readonlyItem.setSubVisible(false);
        this.readonlyItem.setClickable(false);
    }

    public void setDeviceNameVisible(boolean state) {
        this.deviceNameItem.setVisibility(state?View.VISIBLE:View.GONE);
    }

    /**
     * Button 0 finishes the activity, and button 4 feeds the tap counter; other ids are ignored.
     */
    public void onCommonTitleClick(int buttonId) {
        if(buttonId != 0) {
            if(buttonId == 4) {
                this.countTapToDebug();
            }
        } else {
            this.getActivity().finish();
        }

    }

    public void setHeaderVisible(boolean state) {
        this.headerLayout.setVisibility(state?View.VISIBLE:View.GONE);
    }

    /**
     * Only the cover, device name and channel name rows are affected.
     */
    public void setItemsClickable(boolean clickable) {
        this.coverItem.setItemClickable(clickable);
        this.deviceNameItem.setItemClickable(clickable);
        this.channelNameItem.setItemClickable(clickable);
    }

    public void showSettingTitle(String title) {
        this.channelNameItem.setName(title);
    }

    /**
     * Reads back the channel name row that showSettingTitle writes.
     */
    public String getSettingName() {
        return this.channelNameItem.getName();
    }

    /**
     * pair1 is the image URL, and pair2 is passed to the decode provider to get the key used to
     * load it.
     */
    public void showSettingPair(String pair1, String pair2) {
        this.coverItem.setImageUrl(pair1, ProviderLocator.getDecodeProvider().getDecodeKey(pair2));
    }

    /**
     * The settings helper refreshes only when the block is being shown and the device is online or
     * locked. Those are the same states in which initListeners creates the helper.
     */
    public void setContentVisible(boolean state) {
        this.contentLayout.setVisibility(state?View.VISIBLE:View.GONE);
        if(state && this.settingHelper != null && (((DeviceDetailPresenter)this.presenter).isDeviceOnline() || ((DeviceDetailPresenter)this.presenter).isDeviceLocked())) {
            this.settingHelper.refresh();
        }

    }

    public void showSettingMessage(String title) {
        this.thirdItem.setName(title);
    }

    public void setSecondItemVisible(boolean state) {
        this.secondItem.setVisibility(state?View.VISIBLE:View.GONE);
    }

    public void showSettingValue(String value) {
        this.secondItem.setName(value);
    }

    public void setVideoItemVisible(boolean state) {
        this.videoItem.setVisibility(state?View.VISIBLE:View.GONE);
    }

    /**
     * Reads back the device name row that showSettingHint writes.
     */
    public String getSettingValue() {
        return this.deviceNameItem.getName();
    }

    public void showSettingHint(String title) {
        this.deviceNameItem.setName(title);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only RESULT_OK (-1) with data, for request 201. A DEVICE_NAME extra takes
        // precedence over CHANNEL_NAME, and a null or empty name is shown as "".
        if(resultCode == -1 && data != null && requestCode == 201) {
            String title;
            if(data.hasExtra("DEVICE_NAME")) {
                title = data.getStringExtra("DEVICE_NAME");
                this.showSettingHint(!TextUtils.isEmpty(title)?title:"");
            } else if(data.hasExtra("CHANNEL_NAME")) {
                title = data.getStringExtra("CHANNEL_NAME");
                this.showSettingTitle(!TextUtils.isEmpty(title)?title:"");
            }
        }

    }

    /**
     * Each row forwards to the presenter. The cover tap also logs a statistics event first.
     */
    public void onClick(View v) {
        if(v == this.coverItem) {
            ProviderLocator.getStatisticsProvider().onEvent("E19_device_deviceDetail_setImage", "E19_device_deviceDetail_setImage");
            ((DeviceDetailPresenter)this.presenter).showFragment(this);
        } else if(v == this.deviceNameItem) {
            ((DeviceDetailPresenter)this.presenter).setDeviceSelected(false);
        } else if(v == this.channelNameItem) {
            ((DeviceDetailPresenter)this.presenter).setDeviceSelected(true);
        } else if(v == this.videoItem) {
            ((DeviceDetailPresenter)this.presenter).showDeviceMenu();
        } else if(v == this.coverImage) {
            ((DeviceDetailPresenter)this.presenter).deleteDevice();
        } else if(v == this.deleteItem) {
            ((DeviceDetailPresenter)this.presenter).showDeviceInfo();
        }

    }

    public void initExtra() {
        // The cast to T is unchecked, so T must be a type that DeviceInfoPresenter satisfies.
        this.presenter = (T) new DeviceInfoPresenter<>(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_device_info, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds only in the states where initListeners made a binding.
        if(((DeviceDetailPresenter)this.presenter).isDeviceOnline() || ((DeviceDetailPresenter)this.presenter).isDeviceLocked()) {
            ((SettingBindingBase) DataBindingUtil.getBinding(this.rootView.findViewById(IdRes.setting_layout))).unbind();
        }

    }

    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // Reacts only to a FinishCallEvent named MODIFY_DEVICE_INFO that carries a bundle. The
        // cover is shown using the device id as the decode source, and the type and URL are then
        // passed on to the presenter.
        if(messageEvent instanceof FinishCallEvent && "MODIFY_DEVICE_INFO".equalsIgnoreCase(messageEvent.getEventName())) {
            Bundle bundle = ((FinishCallEvent)messageEvent).getBundle();
            if(bundle != null) {
                String deviceCoverType = bundle.getString("DEVICE_COVER_TYPE");
                String deviceCoverPicUrl = bundle.getString("DEVICE_COVER_PICURL");
                this.showSettingPair(deviceCoverPicUrl, ((DeviceDetailPresenter)this.presenter).getDeviceId());
                ((DeviceDetailPresenter)this.presenter).saveDeviceName(deviceCoverType, deviceCoverPicUrl);
            }
        }

    }

    protected void initViews(View rootView) {
        this.bindItemViews(rootView);
    }

    /**
     * dispatchIntentData comes first because the online and locked checks and getDevice all read
     * what it loads. Online wins over locked. When the device is neither, no helper is created and
     * nothing is bound.
     */
    protected void initListeners() {
        ((DeviceDetailPresenter)this.presenter).dispatchIntentData(this.getActivity().getIntent());
        if(((DeviceDetailPresenter)this.presenter).isDeviceOnline()) {
            this.settingHelper = new DeviceSwitchPresenter<>(this, ((DeviceDetailPresenter)this.presenter).getDevice());
            ((SettingBindingBase) DataBindingUtil.bind(this.rootView.findViewById(IdRes.setting_layout))).setSetting(this.settingHelper);
        } else if(((DeviceDetailPresenter)this.presenter).isDeviceLocked()) {
            this.settingHelper = new DeviceLockedPresenter<>(this, ((DeviceDetailPresenter)this.presenter).getDevice());
            ((SettingBindingBase) DataBindingUtil.bind(this.rootView.findViewById(IdRes.setting_layout))).setSetting(this.settingHelper);
        }
        // Applies the flag stored by setChannelSwitchEnabled; this has to come after the helper
        // exists.
        if (this.settingHelper != null && !this.channelSwitchEnabled) {
            this.settingHelper.getState().setEnabled(false);
        }
    }

    public void setChannelNameVisible(boolean state) {
        this.channelNameItem.setVisibility(state?View.VISIBLE:View.GONE);
    }

    /**
     * Sets up the title bar with a back button and no right button, and returns it as the page's
     * anchor view.
     */
    protected View findAnchorView(View rootView) {
        this.titleBar = rootView.findViewById(IdRes.common_title);
        this.titleBar.initView(DrawableRes.title_back, 0, StringRes.device_info);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    public void setFooterVisible(boolean state) {
        this.footerLayout.setVisibility(state?View.VISIBLE:View.GONE);
    }

    public void setCoverItemVisible(boolean state) {
        this.coverItem.setVisibility(state?View.VISIBLE:View.GONE);
    }

    @Override
    public void setCoverVisible(boolean visible) {
        setCoverItemVisible(visible);
    }

    @Override
    public void setDeviceItemVisible(boolean visible) {
        setDeviceNameVisible(visible);
    }

    @Override
    public void setChannelItemVisible(boolean visible) {
        setChannelNameVisible(visible);
    }

    /** The delete row at the foot belongs to the device settings. */
    @Override
    public void setDeviceSettingVisible(boolean visible) {
        setFooterVisible(visible);
    }

    @Override
    public void setBaseStationVisible(boolean visible) {
        setHeaderVisible(visible);
    }

    /**
     * Online state is shown only by whether the three main rows take taps.
     */
    @Override
    public void setDeviceOnline(boolean online) {
        setItemsClickable(online);
    }

    /** The advanced settings live in the content block. */
    @Override
    public void setAdvancedSettingEnabled(boolean enabled) {
        setContentVisible(enabled);
    }

    /** Kept until the on/off row is bound (initListeners), which comes after the intent's data. */
    @Override
    public void setChannelSwitchEnabled(boolean enabled) {
        this.channelSwitchEnabled = enabled;
    }

    /** The label row (deleteItem, which opens the device's label) dims and takes no taps when disabled. */
    @Override
    public void setDeviceLabelEnabled(boolean enabled) {
        this.deleteItem.setItemEnable(enabled);
    }
}
