/*
 * Shows three switch rows for a device's notifications (push, a second switch, and offline), each
 * starting in a loading state. A DeviceChannelPresenter made in initExtra reads the activity's
 * intent and drives the rows through the FeatureSwitchView setters: setLinkEnabled, setPtzEnabled
 * and setTalkEnabled select the push, second and offline switches. setRecordEnabled and
 * setSnapEnabled show the second and offline groups, setItemChecked toggles loading by index, and
 * setProgress marks a row unavailable. A tap asks the presenter for the opposite of the switch's
 * current state through setNightMode, setDoorOpen or setMuted. The handler itself never sets the
 * switch. Turning push off first shows a confirmation dialog unless the presenter's isTipDisabled
 * says not to.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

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
import com.mm.android.devicemodule.contract.DoorPresenter;
import com.mm.android.devicemodule.contract.FeatureSwitchView;
import com.mm.android.devicemodule.presenter2.DeviceChannelPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * T is bound to DoorPresenter, and each use casts the presenter to it.
 */
public class NotificationsSettingFragment<T extends DoorPresenter> extends BaseManagerFragment<T> implements FeatureSwitchView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener {
    protected LinearLayout secondGroup;
    protected LinearLayout thirdGroup;
    protected CommonItem pushSwitchItem;
    protected CommonItem secondSwitchItem;
    protected CommonItem offlineSwitchItem;
    protected CommonTitle titleBar;

    public NotificationsSettingFragment() {
    }

    @Override
    public void onCommonSwitchClick(View view) {
        int id = view.getId();
        if (id == com.mm.android.devicemodule.IdRes.push_switch_item) {
            // Turning the switch off asks for confirmation unless the user opted out
            if (this.pushSwitchItem.isSwitchSelected() && !((DoorPresenter) this.presenter).isTipDisabled()) {
                this.showConfirmDialog();
            } else {
                ((DoorPresenter) this.presenter).setNightMode(!this.pushSwitchItem.isSwitchSelected());
            }
        } else if (id == com.mm.android.devicemodule.IdRes.second_switch_item) {
            ((DoorPresenter) this.presenter).setDoorOpen(!this.secondSwitchItem.isSwitchSelected());
        } else if (id == com.mm.android.devicemodule.IdRes.offline_switch_item) {
            // open is the requested new state: a switch now off gives true, reports
            // offline_switch_on and calls setMuted(true).
            boolean open = !this.offlineSwitchItem.isSwitchSelected();
            EventReporter.report((open ? EventBean.EventType.offline_switch_on : EventBean.EventType.offline_switch_off).type);
            ((DoorPresenter) this.presenter).setMuted(open);
        }

    }

    @Override
    public void setSwitchOn(boolean isOn) {
        // Hides or shows the whole push row rather than changing its switch.
        this.pushSwitchItem.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.notifications_setting_fragment, container, false);
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            // Type 0 falls into an empty default, so any other type does nothing.
            case 0:
                // getActivity() is null-checked here and in initListeners before use.
                if (this.getActivity() != null) {
                    this.getActivity().finish();
                }
            default:
        }
    }

    @Override
    protected void initListeners() {
        // The presenter reads the activity's intent, which carries the same extras the activity
        // also passed in as arguments.
        if (this.getActivity() != null) {
            ((DoorPresenter) this.presenter).dispatchIntentData(this.getActivity().getIntent());
        }

    }

    @Override
    public void initExtra() {
        // Unchecked cast, as the presenter type is fixed here.
        this.presenter = (T) new DeviceChannelPresenter<>(this);
    }

    @Override
    protected void initViews(View hostView) {
        this.pushSwitchItem = hostView.findViewById(IdRes.push_switch_item);
        this.pushSwitchItem.setTitle(StringRes.push_notification);
        this.pushSwitchItem.setSubVisible(false);
        // Each row shows loading until the presenter calls setItemChecked with its index and
        // false.
        this.pushSwitchItem.setLoadingVisible(true);
        this.pushSwitchItem.setOnSwitchClickListener(this);
        this.secondGroup = hostView.findViewById(IdRes.second_switch_layout);
        this.secondSwitchItem = hostView.findViewById(IdRes.second_switch_item);
        this.secondSwitchItem.setTitle(StringRes.second_switch_title);
        this.secondSwitchItem.setSubVisible(false);
        this.secondSwitchItem.setLoadingVisible(true);
        this.secondSwitchItem.setOnSwitchClickListener(this);
        this.thirdGroup = hostView.findViewById(IdRes.offline_switch_layout);
        this.offlineSwitchItem = hostView.findViewById(IdRes.offline_switch_item);
        this.offlineSwitchItem.setTitle(StringRes.offline_notification);
        this.offlineSwitchItem.setSubVisible(false);
        this.offlineSwitchItem.setLoadingVisible(true);
        this.offlineSwitchItem.setOnSwitchClickListener(this);
    }

    @Override
    protected View findAnchorView(View rootView) {
        this.titleBar = rootView.findViewById(IdRes.notifications_title);
        this.titleBar.initView(DrawableRes.notification_title_back, 0, StringRes.notifications_setting_title);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        // Like the other setters without a null check, this needs initViews to have run.
        this.secondSwitchItem.setSwitchSelected(enabled);
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
        this.secondGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSnapEnabled(boolean enabled) {
        this.thirdGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLinkEnabled(boolean enabled) {
        this.pushSwitchItem.setSwitchSelected(enabled);
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        // Only this setter and setAudioEnabled tolerate being called before initViews has bound
        // the rows.
        if (this.pushSwitchItem != null) {
            this.pushSwitchItem.setSwitchEnable(enabled);
        }
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        // Index 0 is push, 1 second, 2 offline; any other index is ignored.
        if (index == 0) {
            this.pushSwitchItem.setLoadingVisible(checked);
        } else if (1 == index) {
            this.secondSwitchItem.setLoadingVisible(checked);
        } else if (2 == index) {
            this.offlineSwitchItem.setLoadingVisible(checked);
        }

    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        this.offlineSwitchItem.setSwitchSelected(enabled);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        if (this.secondSwitchItem != null) {
            this.secondSwitchItem.setSwitchEnable(enabled);
        }
    }

    @Override
    public void setProgress(int type) {
        // Same 0-to-2 row mapping as setItemChecked; other types leave every row unchanged.
        switch (type) {
            case 0:
                this.pushSwitchItem.setNoArrowName(StringRes.item_unavailable);
                break;
            case 1:
                this.secondSwitchItem.setNoArrowName(StringRes.item_unavailable);
                break;
            case 2:
                this.offlineSwitchItem.setNoArrowName(StringRes.item_unavailable);
        }

    }

    private void showConfirmDialog() {
        // Cancel has no listener and leaves the switch request unsent; the checkbox is offered
        // only so confirm can act on it.
        BaseDialogFragment dialog = (new MessageDialog.Builder(NotificationsSettingFragment.this.getActivity())).setCheckBoxVisible(true).setCheckBoxText(StringRes.no_longer_remind).setMessage(StringRes.close_push_tip).setLeftButton(StringRes.common_cancel, null).setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                // A ticked checkbox makes the presenter call resetDoor before the switch request.
                if (isChecked) {
                    ((DoorPresenter) NotificationsSettingFragment.this.presenter).resetDoor();
                }

                ((DoorPresenter) NotificationsSettingFragment.this.presenter).setNightMode(!NotificationsSettingFragment.this.pushSwitchItem.isSwitchSelected());
            }
        }).build();
        // Shown through the fragment's own host manager under the dialog's class name as tag.
        dialog.show(NotificationsSettingFragment.this.getFragmentManager(), dialog.getClass().getName());
    }
}
