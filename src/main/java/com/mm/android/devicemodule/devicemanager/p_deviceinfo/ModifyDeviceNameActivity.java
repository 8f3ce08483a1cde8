/*
 * Name editor for a device or channel, built on the base name screen with a DeviceNamePresenter.
 * After the intent is dispatched, isInputValid picks the device or channel hint and title. Save
 * hides the keyboard and passes the name to the presenter, which calls setNameText to fill the
 * field and clearNameText on success. On success the result and a MODIFY_DEVICE_INFO event carry
 * the new name, and the screen closes.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.NameView;
import com.mm.android.devicemodule.contract.TextInputPresenter;
import com.mm.android.devicemodule.presenter2.DeviceNamePresenter;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;

import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class ModifyDeviceNameActivity<T extends TextInputPresenter> extends BaseModifyNameActivity<T> implements NameView {
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // The keyboard is hidden using the window token of the content view, which works whichever
        // view has focus.
        if (inputMethodManager.isActive() || getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void showName(String name) {
        fillNameEdit(name);
    }

    /** The name the screen opens with. */
    @Override
    public void setNameText(String name) {
        showName(name);
    }

    /** The server took the new name: it goes back to the screen that asked. */
    @Override
    public void clearNameText() {
        onModifySuccess();
    }

    @Override
    public void onModifySuccess() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The presenter's isInputValid decides the key: false sends DEVICE_NAME, true sends
        // CHANNEL_NAME, with the same trimmed text in both the result and the event.
        if (!((TextInputPresenter) this.presenter).isInputValid()) {
            intent.putExtra("DEVICE_NAME", getNameText());
            bundle.putString("DEVICE_NAME", getNameText());
        } else {
            intent.putExtra("CHANNEL_NAME", getNameText());
            bundle.putString("CHANNEL_NAME", getNameText());
        }
        // RESULT_OK (-1) reaches the screen that started this one, and the EventBus event also
        // reaches subscribers to MODIFY_DEVICE_INFO.
        setResult(-1, intent);
        EventBus.getDefault().post(new FinishCallEvent("MODIFY_DEVICE_INFO", bundle));
        finish();
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new DeviceNamePresenter<>(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // The keyboard is hidden whenever the screen pauses, using the edit field's window token.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(this.nameEdit.getWindowToken(), 0);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ((TextInputPresenter) this.presenter).dispatchIntentData(getIntent());
        // The intent must be dispatched first, since isInputValid depends on it; false shows the
        // device hint and title, true the channel ones.
        if (!((TextInputPresenter) this.presenter).isInputValid()) {
            setHintText(StringRes.device_name_hint);
            this.commonTitle.setTitleCenter(StringRes.modify_device_name);
            return;
        }
        setHintText(StringRes.channel_name_hint);
        this.commonTitle.setTitleCenter(StringRes.modify_channel_name);
    }

    @Override
    public void onConfirmName(String name) {
        ProviderLocator.getStatisticsProvider().onEvent("E20_device_deviceDetail_setName", "E20_device_deviceDetail_setName");
        hideSoftInput();
        ((TextInputPresenter) this.presenter).showInputError(name);
    }

    @Override
    protected void initData() {
    }
}
