/*
 * Voice interaction settings page for one device, built from a generic device presenter and a
 * VoiceInteractionPresenter bound to the settingItem view through data binding. The device
 * presenter restores the device from the fragment arguments, and the voice presenter then reads or
 * toggles the device's setting through its model and reports back through the SearchView calls.
 * setSearchEnabled shows or hides the device setting and help buttons, and setRefreshEnabled
 * stores the current on or off value as the activity result. The two buttons push a help page or a
 * VoiceInteractionFragment2 onto the back stack over this page.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.AnimRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DeviceArgsPresenter;
import com.mm.android.devicemodule.contract.SearchView;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.presenter2.DeviceInfoPresenter2;
import app.device.util2.DeviceHelper;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 语音交互
 */
public class VoiceInteractionFragment<T extends DeviceArgsPresenter> extends BaseManagerFragment<T> implements SearchView, View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Kept as a field so onDestroyView can find the settingItem view again and undo the binding
     * made in initListeners.
     */
    protected View rootView;

    protected TextView deviceSettingButton;
    protected TextView helpButton;


    /**
     * Only a title click id of 0 finishes the hosting activity; any other id is ignored here.
     */
    @Override
    public void onTitleBack(int animaResId) {
        if (animaResId == 0) {
            if (getBaseActivity() != null) {
                getBaseActivity().finish();
            }
        }
    }

    @Override
    public void setSearchEnabled(boolean value) {
        // Both buttons appear only when the feature is on and the device has no shared channel.
        // For example, an enabled feature on a shared-channel device still hides both buttons.
        ClickUtils.setVisible(value && !DeviceHelper.hasSharedChannel(presenter.getDevice()), deviceSettingButton);
        ClickUtils.setVisible(value && !DeviceHelper.hasSharedChannel(presenter.getDevice()), helpButton);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.deviceSetting) {
            // Drops rapid repeat taps so a double tap does not push the same page twice.
            if (ClickUtils.isFastClick()) {
                return;
            }
            openDeviceSettings();
        } else if (id == IdRes.help) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            openHelp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragmentVoiceInteraction, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding created in initListeners so the destroyed view stops observing the
        // presenter's state.
        SettingBindingBase binding = DataBindingUtil.getBinding(rootView.findViewById(IdRes.settingItem));
        binding.unbind();
    }

    @Override
    protected void initListeners() {
        // The device must be restored into presenter before the voice presenter is built, because
        // its constructor takes presenter.getDevice().
        presenter.restoreDeviceArgs(getArguments());

        VoiceInteractionPresenter voicePresenter = new VoiceInteractionPresenter(this, presenter.getDevice());

        // The voice presenter is the binding's setting variable, so the item's text, checked state
        // and click handling in the layout come from it.
        SettingBindingBase binding = DataBindingUtil.bind(rootView.findViewById(IdRes.settingItem));
        binding.setSetting(voicePresenter);
        voicePresenter.onCreate(getArguments());
    }

    @Override
    public void initExtra() {
        // Creates the device presenter that initListeners, setSearchEnabled and openDeviceSettings
        // all read the device from.
        presenter = (T) new DeviceInfoPresenter2<>(this);
    }

    @Override
    protected void initViews(View rootview) {
        deviceSettingButton = rootview.findViewById(IdRes.deviceSetting);
        helpButton = rootview.findViewById(IdRes.help);

        deviceSettingButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // Both buttons start hidden until the presenter reports the feature as enabled through
        // setSearchEnabled.
        ClickUtils.setVisible(false, deviceSettingButton);
        ClickUtils.setVisible(false, helpButton);

    }

    @Override
    protected View findAnchorView(View contentView) {
        CommonTitle titleView = contentView.findViewById(IdRes.title);
        // The 0 in the middle leaves out a right-hand title button, so only the back button and
        // the title text are set.
        titleView.initView(DrawableRes.titleBack, 0, StringRes.voiceInteraction);
        titleView.setOnTitleClickListener(this);

        return titleView;
    }

    @Override
    public void setRefreshEnabled(final boolean enable) {

        if (getBaseActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("SPEECH_INTERACTION_ENABLE", enable);
            // Puts the latest on or off value into the activity result under
            // SPEECH_INTERACTION_ENABLE with result code 30002, whichever way the page is later
            // closed.
            getBaseActivity().setResult(30002, intent);
        }
    }


    ///////////////////////////////////////////////////////////////////////
    // 用户操作
    ///////////////////////////////////////////////////////////////////////

    protected void openHelp() {
        if (getBaseActivity() == null) {
            return;
        }

        VoiceInteractionInfoFragment fragment = new VoiceInteractionInfoFragment();

        // add rather than replace keeps this page alive underneath, and addToBackStack lets a back
        // press pop the help page and return here.
        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.fragmentEnter, AnimRes.fragmentExit, AnimRes.fragmentPopEnter, AnimRes.fragmentPopExit)
                .add(IdRes.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    protected void openDeviceSettings() {
        if (getBaseActivity() == null) {
            return;
        }
        Fragment fragment = new VoiceInteractionFragment2<>();
        Bundle bundle = new Bundle();
        // The settings fragment gets only the device id, not the full set of arguments this page
        // was opened with.
        bundle.putString("device_id", presenter.getDevice().getDeviceId());
        fragment.setArguments(bundle);

        getBaseActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.fragmentEnter, AnimRes.fragmentExit, AnimRes.fragmentPopEnter, AnimRes.fragmentPopExit)
                .add(IdRes.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

}
