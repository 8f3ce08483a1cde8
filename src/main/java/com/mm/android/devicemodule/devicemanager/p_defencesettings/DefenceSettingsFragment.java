/*
 * Shows a device's defence switches (motion detection, alarm PIR, human detection, smart tracking,
 * auto-zoom) and rows for sensitivity, remote and setting entries, and passes user taps to a
 * presenter. The presenter is a DefenceSettingsPresenterImpl created in initExtra with this
 * fragment as its view. It gets the activity intent in initListeners, and its calls back into the
 * setters here set switch states, names, loaders and visibility. Visibility is chained: the
 * human-detect and smart-track sections follow the motion-detect switch, and the auto-zoom row
 * follows the smart-track switch. A sensitivity level chosen on another screen comes back through
 * onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.contract.ChannelSwitchView;
import com.mm.android.devicemodule.contract.LargeSwitchView;
import com.mm.android.devicemodule.presenter2.DefenceSettingsPresenterImpl;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 * The presenter field is typed T and every call casts it to ChannelSwitchView; the fragment itself
 * is the LargeSwitchView that the presenter updates.
 */
public class DefenceSettingsFragment<T extends ChannelSwitchView> extends BaseManagerFragment<T> implements LargeSwitchView,
        CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, View.OnClickListener {
    protected CommonTitle commonTitle;
    /**
     * The layout fields wrap whole sections so that a feature can be hidden together with its
     * surrounding rows; the CommonItem fields are the rows themselves.
     */
    protected LinearLayout motionDetectLayout;
    protected LinearLayout alarmPirLayout;
    protected LinearLayout humanDetectLayout;
    protected LinearLayout smartTrackLayout;
    protected CommonItem motionDetectItem;
    protected CommonItem alarmPirItem;
    protected CommonItem humanDetectItem;
    protected CommonItem remoteItem;
    protected CommonItem sensitivityItem;
    protected CommonItem settingEntryItem;
    protected CommonItem extraSettingEntryItem;
    protected CommonItem smartTrackItem;
    protected CommonItem autoZoomItem;

    // Turning motion detection off asks for confirmation first.
    private void onMotionDetectSwitchClick() {
        // The switch still shows the current state, so a selected switch means the tap asks to
        // turn it off; an unselected one is switched on at once, without a dialog.
        if (this.motionDetectItem.isSwitchSelected()) {
            showCloseMotionDetectDialog();
            return;
        }
        ((ChannelSwitchView) this.presenter).switchMotionDetect(true);
    }

    private void showCloseMotionDetectDialog() {
        // The "don't remind" flag is kept per user id, for example under the key
        // "MOTION_DETECT_CLOSE_NO_MESSAGE_42" for user 42, so one account's choice does not
        // silence the dialog for another; it defaults to false, so the dialog shows until it is
        // set.
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
        final long userId = ProviderLocator.getUserProvider().getUserId();
        if (!preferenceHelper.getBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, false)) {
            // Cancel has no listener, so the switch stays on; only confirm turns detection off,
            // and the flag is stored only when the checkbox was ticked and confirm was pressed.
            BaseDialogFragment dialog = new MessageDialog.Builder(getActivity()).setCheckBoxVisible(true).setCheckBoxText(StringRes.no_longer_remind).setTitle5(StringRes.close_motion_detect_tip).setLeftButton(StringRes.common_cancel, null).setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog messageDialog, int position, boolean checked) {
                    ((ChannelSwitchView) DefenceSettingsFragment.this.presenter).switchMotionDetect(false);
                    if (checked) {
                        preferenceHelper.putBoolean("MOTION_DETECT_CLOSE_NO_MESSAGE_" + userId, true);
                    }
                }
            }).build();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
            // Returning here means the direct switch-off below runs only when the user already
            // chose not to be reminded.
            return;
        }
        ((ChannelSwitchView) this.presenter).switchMotionDetect(false);
    }

    @Override
    public void setSensitivityName(int nameRes) {
        // A name from the presenter means the value has arrived, so the row's loader is stopped
        // too.
        this.sensitivityItem.setNoArrowName(nameRes);
        this.sensitivityItem.setLoadingVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutRes.fragment_defence_settings, viewGroup, false);
    }

    @Override
    public void setAutoZoomName(int nameRes) {
        this.autoZoomItem.setNoArrowName(nameRes);
    }

    @Override
    public void setSensitivityVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE; GONE also removes the row's space from the
        // layout.
        this.sensitivityItem.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back icon set up in findAnchorView; other positions do nothing.
        if (position == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void setAutoZoomItemVisible(boolean visible) {
        // The auto-zoom row can only appear while smart tracking is switched on; when it is off,
        // visible is ignored and the row is hidden.
        if (this.smartTrackItem.isSwitchSelected()) {
            this.autoZoomItem.setVisibility(visible ? 0 : 8);
        } else {
            this.autoZoomItem.setVisibility(8);
        }
    }

    @Override
    public void setRemoteItemVisible(boolean visible) {
        this.remoteItem.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void setSettingEntryVisible(boolean visible) {
        this.settingEntryItem.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void setExtraSettingEntryVisible(boolean visible) {
        this.extraSettingEntryItem.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void setHeaderAndSmartTrackLoading(boolean loading) {
        this.humanDetectItem.setLoadingVisible(loading);
        this.smartTrackItem.setLoadingVisible(loading);
    }

    @Override
    public void onCommonSwitchClick(View view) {
        int id = view.getId();
        // Every switch tap is logged for statistics before it is handled.
        if (id == IdRes.motion_detect_item) {
            ProviderLocator.getStatisticsProvider().onEvent("E10_device_DeviceDetail_remindSwitch", "E10_device_DeviceDetail_remindSwitch");
            onMotionDetectSwitchClick();
        } else if (id == IdRes.alarm_pir_item) {
            ((ChannelSwitchView) this.presenter).switchAlarmPir(!this.alarmPirItem.isSwitchSelected());
        } else if (id == IdRes.human_detect_item) {
            ((ChannelSwitchView) this.presenter).switchHumanDetect(!this.humanDetectItem.isSwitchSelected());
        } else if (id == IdRes.smart_track_item) {
            ((ChannelSwitchView) this.presenter).switchSmartTrack(!this.smartTrackItem.isSwitchSelected());
        } else if (id == IdRes.auto_zoom_item) {
            ((ChannelSwitchView) this.presenter).switchAutoZoom(!this.autoZoomItem.isSwitchSelected());
        }
    }

    @Override
    public void opeDeviceLockContent(boolean enable) {
        // Locking disables every switch and the sensitivity row; the entry rows also become
        // unclickable.
        this.motionDetectItem.setSwitchEnable(enable);
        this.alarmPirItem.setSwitchEnable(enable);
        this.humanDetectItem.setSwitchEnable(enable);
        this.sensitivityItem.setItemEnable(enable);
        // The sensitivity title is enabled whatever value enable has.
        this.sensitivityItem.setTitleEnable(true);
        this.settingEntryItem.setItemClickable(enable);
        this.extraSettingEntryItem.setItemClickable(enable);
        this.smartTrackItem.setSwitchEnable(enable);
        this.autoZoomItem.setSwitchEnable(enable);
        // When locked, the entry rows are also drawn as disabled, not just made unclickable.
        if (!enable) {
            this.settingEntryItem.disableItem();
            this.extraSettingEntryItem.disableItem();
        }
    }

    @Override
    public void setAlarmSectionVisible(boolean visible) {
        // The human-detect section shows only if the presenter reports support; otherwise it stays
        // hidden whatever visible is.
        if (((ChannelSwitchView) this.presenter).isHumanDetectSupported()) {
            this.humanDetectLayout.setVisibility(visible ? 0 : 8);
        } else {
            this.humanDetectLayout.setVisibility(8);
        }
    }

    @Override
    public void setSectionVisible(boolean visible) {
        // This controls only the alarm PIR section.
        this.alarmPirLayout.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void setMotionDetectSectionVisible(boolean visible) {
        this.motionDetectLayout.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void showTipDialog() {
        BaseDialogFragment dialog = new MessageDialog.Builder(getContext()).setMessage(StringRes.tip_message).setTitle5(StringRes.tip_title).setRightButton(StringRes.common_ok, null).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void setMotionChecked(boolean checked) {
        // The switch must be set before the two visibility calls, because
        // setAutoZoomSectionVisible reads it through isMotionDetectChecked. For example, false
        // hides the human-detect section, the smart-track section and the auto-zoom row.
        this.motionDetectItem.setSwitchSelected(checked);
        setAlarmSectionVisible(checked);
        setAutoZoomSectionVisible(checked);
    }

    @Override
    public boolean isMotionDetectSectionVisible() {
        // The section counts as shown only when it is VISIBLE (0); INVISIBLE and GONE both count
        // as hidden.
        return this.motionDetectLayout.getVisibility() == 0;
    }

    @Override
    public boolean isMotionDetectChecked() {
        // This is false while the section is hidden, even if the switch is on, so the dependent
        // sections stay hidden too.
        return isMotionDetectSectionVisible() && this.motionDetectItem.isSwitchSelected();
    }

    @Override
    public void setAutoZoomLoading(boolean loading) {
        this.autoZoomItem.setLoadingVisible(loading);
    }

    @Override
    public void setHeaderDetect(boolean checked) {
        this.humanDetectItem.setSwitchSelected(checked);
    }

    @Override
    public void setSmartTrack(boolean checked) {
        this.smartTrackItem.setSwitchSelected(checked);
        // Turning smart tracking off also clears the auto-zoom switch; its visibility is not
        // changed here.
        if (!checked) {
            setAutoZoomChecked(false);
        }
    }

    @Override
    public void setAutoZoomChecked(boolean checked) {
        this.autoZoomItem.setSwitchSelected(checked);
    }

    @Override
    public void setAutoZoomSectionVisible(boolean visible) {
        // The smart-track section follows visible only while motion detection counts as checked.
        // For example, checked with visible false hides the section and the auto-zoom row; when
        // motion detection is not checked, both are hidden whatever visible is.
        if (isMotionDetectChecked()) {
            this.smartTrackLayout.setVisibility(visible ? 0 : 8);
            if (!visible) {
                setAutoZoomItemVisible(false);
            }
            return;
        }
        this.smartTrackLayout.setVisibility(8);
        this.autoZoomItem.setVisibility(8);
    }

    @Override
    public void setHeaderAndSmartTrackName(int nameRes) {
        this.humanDetectItem.setNoArrowName(nameRes);
        this.smartTrackItem.setNoArrowName(nameRes);
    }

    @Override
    public void updateView(String abilityName, boolean loading) {
        // motionDetect and mobileDetect are matched ignoring case and take the last two branches.
        // headerDetect, humanDetect and alarmPIR must match exactly, smartTrack and autoZoomFocus
        // ignore case, and any other name changes nothing.
        if (!DHDevice.AbilitysSwitch.motionDetect.name().equalsIgnoreCase(abilityName) && !DHDevice.AbilitysSwitch.mobileDetect.name().equalsIgnoreCase(abilityName)) {
            if (DHDevice.AbilitysSwitch.headerDetect.name().equals(abilityName) || DHDevice.AbilitysSwitch.humanDetect.name().equals(abilityName)) {
                this.humanDetectItem.setLoadingVisible(loading);
            } else if (DHDevice.AbilitysSwitch.alarmPIR.name().equals(abilityName)) {
                this.alarmPirItem.setLoadingVisible(loading);
            } else if (DHDevice.AbilitysSwitch.smartTrack.name().equalsIgnoreCase(abilityName)) {
                this.smartTrackItem.setLoadingVisible(loading);
            } else if (DHDevice.AbilitysSwitch.autoZoomFocus.name().equalsIgnoreCase(abilityName)) {
                this.autoZoomItem.setLoadingVisible(loading);
            }
        } else if (DeviceHelper.isDoorbellModel(ProviderLocator.getDeviceCacheManager().getDevice(((ChannelSwitchView) this.presenter).getDevice().getDeviceId()))) {
            this.alarmPirItem.setLoadingVisible(loading);
        } else {
            this.motionDetectItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setMotionAndAlarmName(int nameRes) {
        this.motionDetectItem.setNoArrowName(nameRes);
        this.alarmPirItem.setNoArrowName(nameRes);
    }

    @Override
    public void setMotionAndMobileLoading(boolean loading) {
        this.motionDetectItem.setLoadingVisible(loading);
        this.alarmPirItem.setLoadingVisible(loading);
    }

    @Override
    public void setMobileDetectChecked(boolean checked) {
        this.alarmPirItem.setSwitchSelected(checked);
    }

    @Override
    public void setSensitivityLevel(int level) {
        // The level is shown as its decimal text, for example 3 as "3", and the loader is stopped.
        this.sensitivityItem.setName(String.valueOf(level));
        this.sensitivityItem.setLoadingVisible(false);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter must exist before initListeners hands it the intent, so it is created
        // here.
        createPresenter();
    }

    /**
     * The activity intent goes to the presenter, which relies on the presenter created in
     * initExtra.
     */
    @Override
    protected void initListeners() {
        ((ChannelSwitchView) this.presenter).dispatchIntentData(getActivity().getIntent());
    }

    @Override
    protected void initViews(View view) {
        this.motionDetectLayout = view.findViewById(IdRes.motion_detect_layout);
        this.motionDetectItem = view.findViewById(IdRes.motion_detect_item);
        this.motionDetectItem.setTitle(StringRes.motion_detect);
        this.motionDetectItem.setSubVisible(false);
        // Each switch row starts with its loader showing until the presenter reports through
        // updateView or one of the loading or name setters.
        this.motionDetectItem.setLoadingVisible(true);
        this.motionDetectItem.setOnSwitchClickListener(this);
        this.alarmPirLayout = view.findViewById(IdRes.alarm_pir_layout);
        this.alarmPirItem = view.findViewById(IdRes.alarm_pir_item);
        this.alarmPirItem.setTitle(StringRes.alarm_pir);
        this.alarmPirItem.setSubVisible(false);
        this.alarmPirItem.setLoadingVisible(true);
        this.alarmPirItem.setOnSwitchClickListener(this);
        this.humanDetectLayout = view.findViewById(IdRes.human_detect_layout);
        this.humanDetectItem = view.findViewById(IdRes.human_detect_item);
        this.humanDetectItem.setTitle(StringRes.human_detect);
        this.humanDetectItem.setSubVisible(false);
        this.humanDetectItem.setLoadingVisible(true);
        this.humanDetectItem.setOnSwitchClickListener(this);
        this.smartTrackLayout = view.findViewById(IdRes.smart_track_layout);
        this.smartTrackItem = view.findViewById(IdRes.smart_track_item);
        this.smartTrackItem.setTitle(StringRes.smart_track);
        this.smartTrackItem.setSubVisible(false);
        this.smartTrackItem.setLoadingVisible(true);
        this.smartTrackItem.setOnSwitchClickListener(this);
        this.autoZoomItem = view.findViewById(IdRes.auto_zoom_item);
        this.autoZoomItem.setTitle(StringRes.auto_zoom);
        this.autoZoomItem.setSubVisible(false);
        this.autoZoomItem.setLoadingVisible(true);
        this.autoZoomItem.setOnSwitchClickListener(this);
        this.remoteItem = view.findViewById(IdRes.remote_item);
        this.remoteItem.setTitle(StringRes.remote_setting);
        // Switch rows report through onCommonSwitchClick; the remote, sensitivity and entry rows
        // report through onClick.
        this.remoteItem.setOnClickListener(this);
        this.sensitivityItem = view.findViewById(IdRes.sensitivity_item);
        this.sensitivityItem.setTitle(StringRes.sensitivity);
        this.sensitivityItem.setLoadingVisible(true);
        this.sensitivityItem.setOnClickListener(this);
        this.settingEntryItem = view.findViewById(IdRes.setting_entry_item);
        this.settingEntryItem.setTitle(StringRes.setting_entry);
        this.settingEntryItem.setOnClickListener(this);
        this.extraSettingEntryItem = view.findViewById(IdRes.extra_setting_entry_item);
        this.extraSettingEntryItem.setTitle(StringRes.extra_setting_entry);
        this.extraSettingEntryItem.setOnClickListener(this);
    }

    @Override
    public void setMotionTitle(int titleRes) {
        this.motionDetectItem.setTitle(titleRes);
    }

    @Override
    public void createPresenter() {
        // The presenter gets this fragment as its view; the cast to T is unchecked.
        this.presenter = (T) new DefenceSettingsPresenterImpl<>(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 202 with RESULT_OK (-1) and data is handled. A missing extra reads as -1
        // and is skipped, while 0 is accepted; for example, level 2 is sent to the presenter and
        // shown as "2".
        if (requestCode == 202 && resultCode == -1 && data != null) {
            int intExtra = data.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
            if (intExtra >= 0) {
                ((ChannelSwitchView) this.presenter).setSensitivity(intExtra);
                this.sensitivityItem.setName(String.valueOf(intExtra));
            }
        }
    }

    @Override
    protected View findAnchorView(View view) {
        this.commonTitle = view.findViewById(IdRes.title);
        // The back drawable sits at the left, 0 leaves no right icon, and the title text is set.
        this.commonTitle.initView(DrawableRes.common_title_back, 0, StringRes.defence_settings);
        this.commonTitle.setOnTitleClickListener(this);
        return this.commonTitle;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each row id is sent to its own presenter handler; unknown ids are ignored.
        if (id == IdRes.remote_item) {
            ((ChannelSwitchView) this.presenter).onRemoteItemClick();
        } else if (id == IdRes.sensitivity_item) {
            ((ChannelSwitchView) this.presenter).onSensitivityItemClick();
        } else if (id == IdRes.setting_entry_item) {
            ((ChannelSwitchView) this.presenter).onSettingEntryClick();
        } else if (id == IdRes.extra_setting_entry_item) {
            ((ChannelSwitchView) this.presenter).onExtraSettingEntryClick();
        }
    }
}
