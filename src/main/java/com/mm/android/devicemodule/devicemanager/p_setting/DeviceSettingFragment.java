/*
 * Specialises the settings screen for one device, identified by the presenter's args key. It sets
 * up the title bar and binds the name and warning text through subclass hooks. Before showing
 * guides, it asks a DeviceWakeController to wake a dormant device and shows the guides only once
 * that controller reports done. On teardown it posts a DEVICE_SETTING_CLOSED RefreshEvent carrying
 * the device id on the default EventBus and then releases the controller.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.contract.ArgsPresenter;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.presenter2.DeviceBasePresenter;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public abstract class DeviceSettingFragment<T extends ArgsPresenter> extends BaseSettingFragment<T>
        implements BaseActionView, CommonTitle.OnTitleClickListener
{
    /**
     * Created in onPostLayout and released and nulled in onDestroyView.
     */
    private DeviceWakeController guideHelper;
    protected CommonTitle titleBar;

    /**
     * Id 0 closes the host activity. Id 2 opens the device info detail, but only while
     * Logger2.debugEnabled is set.
     */
    @Override
    public void onCommonTitleClick(int id)
    {
        if (id == 0) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        } else if (id == 2) {
            if (Logger2.debugEnabled)
                DeviceNavigator.openDeviceInfoDetail(getHostActivity(), ((ArgsPresenter) presenter).getArgsKey());
        }
    }

    @Override
    protected void bindViews(View rootView)
    {
        setupListeners();
        TextView txtName = rootView.findViewById(IdRes.device_name);
        TextView txtWarn = rootView.findViewById(IdRes.device_warning);
        bindPrimaryText(txtName);
        bindSecondaryText(txtWarn);
    }

    /**
     * Replaces the base hook, so guides appear only when the wake request calls onDone rather than
     * right after layout.
     */
    @Override
    protected void onPostLayout()
    {
        guideHelper = new DeviceWakeController(getHostActivity(), ((ArgsPresenter) presenter).getArgsKey());
        guideHelper.requestDormantWake(new DeviceWakeController.OnWakeDoneListener()
        {
            @Override
            public void onDone()
            {
                showGuides();
            }
        });
    }

    @Override
    public void dismissAction()
    {

        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * Request code 212 with RESULT_OK is handled here: a blank value is saved under the args key
     * and the result is not passed to the item presenters. Any other result goes through the base
     * forwarding path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ((requestCode == 212) && (resultCode == Activity.RESULT_OK)) {
            ((ArgsPresenter) presenter).saveArgs(((ArgsPresenter) presenter).getArgsKey(), "");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The event is posted after the base teardown and uses the presenter's args key as device_id.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        RefreshEvent refreshEvent = new RefreshEvent(RefreshEvent.DEVICE_SETTING_CLOSED);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", ((ArgsPresenter) presenter).getArgsKey());
        refreshEvent.setBundle(bundle);
        EventBus.getDefault().post(refreshEvent);
        if (guideHelper != null) {
            guideHelper.release();
            guideHelper = null;
        }
    }

    protected abstract void setupListeners();

    protected abstract void bindPrimaryText(View view);

    protected abstract void bindSecondaryText(View view);

    /**
     * The presenter is always a DeviceBasePresenter bound to this view; the cast to T is
     * unchecked.
     */
    @Override
    public void initExtra()
    {
        presenter = (T) new DeviceBasePresenter<>(this);
    }

    /**
     * In special mode the middle title argument is always 0. Otherwise it is the setting title
     * only when Logger2.debugEnabled is set, and 0 when it is not.
     */
    @Override
    protected View findAnchorView(View rootView)
    {
        titleBar = rootView.findViewById(IdRes.title);
        if (DeviceCapability.isSpecialMode()) {
            titleBar.initView(DrawableRes.title_back, 0, StringRes.device_setting_title);
        } else {
            titleBar.initView(DrawableRes.title_back, Logger2.debugEnabled ? StringRes.device_setting_title : 0, StringRes.device_setting_title);
        }

        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutRes.fragment_device_setting, parent, false);
    }
}
