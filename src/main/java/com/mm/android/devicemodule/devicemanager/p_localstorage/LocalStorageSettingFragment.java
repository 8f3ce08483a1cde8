/*
 * Settings page for one channel's local storage: a storage-enable switch, a local-record switch, a
 * record-period entry and a stream-type picker. A RecordStoragePresenter is created in initExtra
 * and fed the activity intent in initListeners. It drives the page through the view callbacks
 * below, which only toggle visibility, switch states and loading spinners on the views bound in
 * initViews. User taps flow back to the presenter with the requested new state, and the presenter
 * reports request progress through onAbilitySwitchChanged.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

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
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.contract.ChannelListView;
import com.mm.android.devicemodule.contract.SwitchListView;
import com.mm.android.devicemodule.presenter2.RecordStoragePresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

import app.provider.ProviderLocator;

public class LocalStorageSettingFragment<T extends ChannelListView> extends BaseManagerFragment<T> implements SwitchListView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, View.OnClickListener {
    protected CommonTitle title;

    protected LinearLayout recordLayout;
    protected LinearLayout switchLayout;
    protected CommonItem storageItem;
    protected CommonItem recordItem;
    protected CommonItem periodItem;
    protected CommonItem streamItem;
    /**
     * Kept in a field so dismissDialog can close it and the confirm listener can read the
     * selection. It is replaced each time the picker is shown.
     */
    protected WheelPickerDialog dialog;

    @Override
    public void setStreamName(String name) {
        this.streamItem.setName(name);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 is the back item set up in findAnchorView; it closes the hosting activity.
        if (index == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void setSwitchLayoutVisible(boolean visible) {
        this.switchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Showing the switch section puts the storage switch into its loading state.
        // onAbilitySwitchChanged later hides the spinner and reveals the switch.
        if (visible) {
            this.storageItem.setLoadingVisible(true);
        }
    }

    @Override
    public void showStreamTypeDialog(int selectIndex) {

        // If the presenter has no stream types, nothing is shown.
        if (this.presenter.getStreamTypes() == null || this.presenter.getStreamTypes().isEmpty()) {
            return;
        }

        ArrayList<String> values = new ArrayList<>();

        // Only "extra1" and "main" get labels (case-insensitive), and other types are skipped. The
        // picker therefore counts only recognized types: types [sub, main] give a single entry,
        // main, at index 0.
        for (String streamType : presenter.getStreamTypes()) {
            if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(streamType)) {
                values.add(getString(StringRes.stream_type_extra));
            } else if (InterfaceConstant.RecordStreamType.main.name().equalsIgnoreCase(streamType)) {
                values.add(getString(StringRes.stream_type_main));
            }
        }

        // If none of the types is recognized, no dialog is shown.
        if (values.isEmpty()) {
            return;
        }

        dialog = WheelPickerDialog.newInstance(
                getString(StringRes.stream_type),
                "", values,
                selectIndex);

        // On confirm, the wheel's selected position goes to presenter.selectStreamType, which maps
        // that index to a type.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex();
                presenter.selectStreamType(index);
            }
        });

        this.dialog.show(this.getChildFragmentManager(), "StreamTypeSelectDialog");

    }

    @Override
    public void onAbilitySwitchChanged(String type, boolean isRequesting) {
        // For the two known switch names, true shows that item's spinner, and false hides it and
        // reveals the switch. Any other type affects the whole page: true shows the error page and
        // false reloads it.
        if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(type)) {
            this.storageItem.setLoadingVisible(isRequesting);
            if (!isRequesting) {
                this.storageItem.setSwitchVisible(true);
            }
        } else if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(type)) {
            this.recordItem.setLoadingVisible(isRequesting);
            if (!isRequesting) {
                this.recordItem.setSwitchVisible(true);
            }
        } else {
            if (isRequesting) {
                showErrorPage();
            } else {
                reload();
            }
        }
    }

    @Override
    public void setStreamItemClickable(boolean clickable) {
        this.streamItem.setClickable(clickable);
    }

    @Override
    public void setRecordChecked(boolean checked) {
        this.recordItem.setSwitchSelected(checked);
        // The period entry is visible only while local recording is switched on.
        this.periodItem.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecordLayoutVisible(boolean visible) {
        this.recordLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The period item needs both the record section visible and the record switch checked,
        // which matches the rule in setRecordChecked.
        this.periodItem.setVisibility(visible && this.recordItem.isSwitchChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        this.storageItem.setLoadingVisible(visible);
        this.recordItem.setLoadingVisible(visible);

    }

    @Override
    public void setNoArrowName(int nameRes) {
        this.storageItem.setNoArrowName(nameRes);
        this.recordItem.setNoArrowName(nameRes);
    }

    @Override
    public void setStreamItemVisible(boolean visible) {
        // The stream item appears only when DeviceCapability.isSpecialMode() also holds, whatever
        // the presenter requests.
        this.streamItem.setVisibility(DeviceCapability.isSpecialMode() && visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStorageSwitchChecked(boolean checked) {
        this.storageItem.setSwitchSelected(checked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_local_storage_setting, container, false);
    }

    @Override
    protected void initListeners() {
        // The presenter receives the activity intent, not the fragment arguments;
        // LocalStorageActivity passes the same extras to both.
        presenter.handleIntent(getActivity().getIntent());
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter is created here, so initListeners and every view callback depend on
        // initExtra having run. The cast to T is unchecked.
        presenter = (T) new RecordStoragePresenter<>(this);
    }

    @Override
    protected void initViews(View contentView) {
        recordLayout = contentView.findViewById(IdRes.record_layout);
        switchLayout = contentView.findViewById(IdRes.switch_layout);

        storageItem = contentView.findViewById(IdRes.storage_item);
        storageItem.setTitle(StringRes.storage_switch);

        storageItem.setSubVisible(false);

        recordItem = contentView.findViewById(IdRes.record_item);
        recordItem.setTitle(StringRes.local_record);

        recordItem.setSubVisible(false);

        periodItem = contentView.findViewById(IdRes.period_item);
        periodItem.setTitle(StringRes.record_period);

        streamItem = contentView.findViewById(IdRes.stream_item);
        streamItem.setTitle(StringRes.stream_type);
        streamItem.setSubVisible(true);

        // The stream item starts with a spinner and is not clickable until the presenter calls
        // setStreamLoadingVisible and setStreamItemClickable.
        streamItem.setLoadingVisible(true);

        streamItem.setOnClickListener(this);
        streamItem.setClickable(false);

        periodItem.setOnClickListener(this);
        storageItem.setOnSwitchClickListener(this);
        recordItem.setOnSwitchClickListener(this);

    }

    @Override
    protected View findAnchorView(View contentView) {
        title = contentView.findViewById(IdRes.common_title);
        title.setLeftItem(DrawableRes.back_icon, 0, StringRes.local_storage_title);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void setStreamLoadingVisible(boolean visible) {
        this.streamItem.setLoadingVisible(visible);
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the bound items: the period item opens
        // the period list, and the stream item goes to presenter.onRecordClicked.
        if (v == this.periodItem) {
            this.presenter.openPeriodList();
        } else if (v == this.streamItem) {
            this.presenter.onRecordClicked();
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v == this.storageItem) {
            // Requests the opposite of the current switch state. The switch itself changes only
            // when the presenter calls setStorageSwitchChecked.
            this.presenter.setAbilitySwitch(DHDevice.AbilitysSwitch.localStorageEnable.name(), !this.storageItem.isSwitchChecked());
        } else if (v == this.recordItem) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(this.presenter.getChannel().getDeviceId());
            // The channel-level call is used only when the channel has the "ChnLocalStorage"
            // ability and the cached device reports more than one channel. For example, a
            // 4-channel device takes setChannelAbility, while a 1-channel device takes the
            // device-wide setAbilitySwitch.
            if(presenter.getChannel()!=null  && presenter.getChannel().hasAbilityInDevice("ChnLocalStorage") && device!=null && device.getChannelNum()>1){
                this.presenter.setChannelAbility(DHDevice.AbilitysSwitch.localRecord.name(), !this.recordItem.isSwitchChecked());
            }else{
                this.presenter.setAbilitySwitch(DHDevice.AbilitysSwitch.localRecord.name(), !this.recordItem.isSwitchChecked());
            }
        }
    }

    @Override
    public void disableItems() {
        // Both switches are disabled and their sub text hidden; the period item is set clickable.
        this.storageItem.setSubVisible(false);
        this.storageItem.setSwitchEnable(false);

        this.recordItem.setSubVisible(false);
        this.recordItem.setSwitchEnable(false);

        this.periodItem.setItemClickable(true);
    }
}
