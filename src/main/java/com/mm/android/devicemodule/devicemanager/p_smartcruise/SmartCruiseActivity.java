/*
 * Shows and edits a channel's cruise settings: an on/off button, single (mode 0) or period (mode
 * 1) cruising, the stay time and the period list. The presenter is created in initExtra and cast
 * to CruiseView for every call. It receives the launch intent in initViews and, 100 ms after
 * initListeners binds the views, is asked to load the config, which showCruiseConfig renders.
 * Clicks are forwarded to the presenter, and the period mode, stay time and, in period mode,
 * period list actions pass checkDeviceReady first. Results of the period list started with code
 * 204 reach the presenter through onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.contract.CruiseView;
import com.mm.android.devicemodule.contract.CruiseView2;
import com.mm.android.devicemodule.presenter2.SmartCruisePresenterImpl;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.device.util2.DeviceHelper;

import java.util.ArrayList;

@Route(path = "/DHDeviceModule/activity/SmartCruiseActivity")
public class SmartCruiseActivity<T extends CruiseView > extends BaseManagerFragmentActivity<T> implements CruiseView2, CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected ImageButton cruiseButton;
    protected RelativeLayout stayTimeLayout;
    protected TextView periodModeView;
    private TextView singleModeView;
    private RelativeLayout periodListLayout;
    private TextView stayTimeText;
    private TextView periodText;
    private WheelPickerDialog remainDialog;
    /**
     * Stay times in seconds offered by the picker, from 10 to 300; the current value is matched
     * against these strings.
     */
    private ArrayList<String> stayTimeOptions = new ArrayList<>();

    @Override
    public void showCruiseStart() {
        // Closes the stay time picker if one was opened.
        if (remainDialog != null) {
            remainDialog.dismiss();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void showCruiseConfig(CruiseConfig cruiseConfig) {
        // Whether the user may change settings at all: in special mode this depends on
        // DeviceHelper.isSeniorConfigurable for the channel, otherwise on the channel not being
        // shared.
        boolean enabled;
        if(DeviceCapability.isSpecialMode()){
            enabled = DeviceHelper.isSeniorConfigurable(((CruiseView) presenter).getChannel());
        }else{
            enabled = !((CruiseView) presenter).getChannel().isShared();
        }
        // 巡航开关；
        cruiseButton.setSelected(cruiseConfig.isCruiseEnable());
        cruiseButton.setEnabled(enabled);

        // 定点巡航模式；
        singleModeView.setSelected(cruiseConfig.getMode() == 0);
        // The mode buttons work only while cruising is on; period mode also needs the presenter to
        // report period support.
        singleModeView.setEnabled(enabled && cruiseConfig.isCruiseEnable());

        // 周期巡航模式；
        periodModeView.setSelected(cruiseConfig.getMode() ==1);
        periodModeView.setEnabled(enabled && cruiseConfig.isCruiseEnable() && ((CruiseView)this.presenter).isPeriodSupported());

        // 停留时间；
        if(!enabled) {
            //恢复默认值，不可用状态
            ClickUtils.setViewsEnabled(false,stayTimeText);
            stayTimeText.setText(StringRes.devicemanager_modify_password_default);
            stayTimeText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            stayTimeLayout.setEnabled(false);
        }else {
            // Stay time is editable only with cruising on, period support and period mode
            // selected.
            stayTimeLayout.setEnabled(cruiseConfig.isCruiseEnable() && ((CruiseView)this.presenter).isPeriodSupported() && cruiseConfig.getMode() == 1);
            stayTimeLayout.setClickable(enabled);
            int stayTime = cruiseConfig.getStayTime();
            // Values under 10 show the ten-second option text; e.g. 30 shows "30s", while 0 or 5
            // show that option string.
            stayTimeText.setText(stayTime >= 10 ? stayTime + "s" : getString(StringRes.devicemanager_local_interface_option_ten));
        }

        // 周期列表；
        if(!enabled) {
            //恢复默认状态
            ClickUtils.setViewsEnabled(false,periodText);
            periodText.setText(StringRes.devicemanager_modify_password_default);
            periodListLayout.setEnabled(false);
            periodText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        else {
            // Mode -1 disables the period list even when cruising is on.
            periodListLayout.setEnabled(cruiseConfig.isCruiseEnable() && cruiseConfig.getMode() != -1);
            periodListLayout.setClickable(enabled);
            // The add-period hint appears only when cruising is on and no periods exist; otherwise
            // the text is blank.
            periodText.setText(cruiseConfig.getCruises().isEmpty()
                    && cruiseConfig.isCruiseEnable() ? getString(StringRes.devicemanager_cruise_list_add_period) : "");
        }
    }

    @Override
    public void setCruiseEnabled(boolean enabled) {
        // Sets all five controls to the same state at once, without the per-control rules of
        // showCruiseConfig.
        cruiseButton.setEnabled(enabled);
        singleModeView.setEnabled(enabled);
        periodModeView.setEnabled(enabled);
        stayTimeLayout.setEnabled(enabled);
        periodListLayout.setEnabled(enabled);
    }

    @Override
    public void showCruiseStop() {
        // Shows a single-button dialog with the cruise stop message.
        new MessageDialog.Builder(this)
                .setTitle(StringRes.devicemanager_cruise_dialog_title)
                .setMessage(StringRes.devicemanager_cruise_stop_message)
                .setPositiveButton(StringRes.common_confirm, null)
                .create()
                .show(getFragmentManagerCompat(), null);
    }

    /**
     * 用户发起巡航时，检查设备是否准备好。
     *
     * @return boolean 准备好则返回true，否则返回false
     */
    public boolean checkDeviceReady() {
        // When the device is not ready, this shows the not-ready dialog via resetCruise and
        // returns false, so callers abort the action.
        if (!((CruiseView) this.presenter).isDeviceReady()) {
            resetCruise();
            return false;
        }
        return true;
    }

    @Override
    public void showCruiseLoading() {
        showLoading(LayoutRes.loading_dialog);
    }

    @Override
    public void hideCruiseLoading() {
        // Each time the loading dialog is closed, a tip dialog follows.
        hideLoading3();
        new MessageDialog.Builder(this)
                .setTitle(StringRes.devicemanager_cruise_dialog_title)
                .setMessage(StringRes.devicemanager_cruise_tip_message)
                .setPositiveButton(StringRes.common_confirm, null)
                .create()
                .show(getFragmentManagerCompat(), null);
    }

    @Override
    public void resetCruise() {
        new MessageDialog.Builder(this)
                .setTitle(StringRes.devicemanager_cruise_dialog_title)
                .setMessage(StringRes.devicemanager_cruise_device_not_ready)
                .setPositiveButton(StringRes.common_confirm, null)
                .create()
                .show(getFragmentManagerCompat(), null);
    }

    @Override
    protected void initViews() {
        // Fills the picker options before the launch intent is handed to the presenter.
        stayTimeOptions.add("10");
        stayTimeOptions.add("15");
        stayTimeOptions.add("30");
        stayTimeOptions.add("45");
        stayTimeOptions.add("60");
        stayTimeOptions.add("90");
        stayTimeOptions.add("120");
        stayTimeOptions.add("150");
        stayTimeOptions.add("180");
        stayTimeOptions.add("210");
        stayTimeOptions.add("240");
        stayTimeOptions.add("270");
        stayTimeOptions.add("300");
        ((CruiseView) this.presenter).parseIntent(this.getIntent());
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.devicemanager_cruise_layout);
    }

    @Override
    public void initExtra() {
        // The presenter gets this activity as its view; every later call casts it to CruiseView.
        this.presenter = (T) new SmartCruisePresenterImpl<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded so the presenter sees results, including those of the period list started with
        // request code 204.
        super.onActivityResult(requestCode, resultCode, intent);
        ((CruiseView) this.presenter).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles cruising to the opposite of the button's current selection.
        if (id == IdRes.cruiseButton) {
            ((CruiseView) this.presenter).setCruiseEnable(!view.isSelected());
        } else if (id == IdRes.singleModeView) {
            // Choosing the mode that is already selected sends nothing.
            if (!view.isSelected()) {
                ((CruiseView) this.presenter).setCruiseMode(0);
            }
        } else if (id == IdRes.periodModeView) {
            // Period mode is also blocked when the device is not ready.
            if (!view.isSelected() && checkDeviceReady()) {
                ((CruiseView) this.presenter).setCruiseMode(1);
            }
        } else if (id == IdRes.periodListLayout) {
            // The readiness check applies only while period mode is selected; otherwise the list
            // opens directly.
            if (periodModeView.isSelected() && !checkDeviceReady()) {
                return;
            }
            CruisePeriodListActivity.start(this, ((CruiseView) this.presenter).getChannel().getDeviceId(), ((CruiseView) this.presenter).getChannel().getChannelId(), ((CruiseView) this.presenter).getCruiseConfigs());
        } else if (id == IdRes.stayTimeLayout) {
            // Changing the stay time needs a ready device.
            if (!checkDeviceReady()) {
                return;
            }
            showStayTimePicker();
        }
    }

    /**
     * Preselects the option equal to the presenter's stay time; e.g. 45 selects index 3, while a
     * value not in the list, such as 20, falls back to index 0 (10 s). Confirming parses the
     * chosen string back to an int for setStayTime.
     */
    private void showStayTimePicker() {
        int index = 0;
        for (int i = 0; i < stayTimeOptions.size(); i++) {
            if (stayTimeOptions.get(i).equalsIgnoreCase(String.valueOf(((CruiseView) this.presenter).getStayTime()))) {
                index = i;
                break;
            }
        }
        remainDialog = WheelPickerDialog.newInstance(getResources().getString(StringRes.devicemanager_detection_time_area), "S", stayTimeOptions, index);
        remainDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedIndex = remainDialog.getSelectedIndex();
                ((CruiseView) presenter).setStayTime(Integer.valueOf(stayTimeOptions.get(selectedIndex)));
            }
        });
        remainDialog.show(this.getFragmentManagerCompat(), "CollectionRemainSelectDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the picker if one was ever created.
        if (remainDialog != null) {
            remainDialog.dismiss();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // findViewById here needs the content view that initData sets.
        this.cruiseButton = this.findViewById(IdRes.cruiseButton);
        this.periodModeView = this.findViewById(IdRes.periodModeView);
        this.stayTimeLayout = this.findViewById(IdRes.stayTimeLayout);

        this.singleModeView = this.findViewById(IdRes.singleModeView);
        this.periodListLayout = this.findViewById(IdRes.periodListLayout);
        this.stayTimeText = findViewById(IdRes.stayTimeText);
        this.periodText = findViewById(IdRes.periodText);
        this.cruiseButton.setOnClickListener(this);
        this.singleModeView.setOnClickListener(this);
        this.periodModeView.setOnClickListener(this);
        this.periodListLayout.setOnClickListener(this);
        this.stayTimeLayout.setOnClickListener(this);

        // Loads the config 100 ms later, and skips it if the activity is destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed()) {
                    ((CruiseView) presenter).loadCruiseConfig();
                }
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = this.findViewById(IdRes.cruiseTitle);
        // Shows only the back arrow, with no right icon; onCommonTitleClick maps position 0 to
        // onBackPressed.
        title.initView(DrawableRes.commonres_backarrow_white, 0, StringRes.devicemanager_cruise_title);
        title.setOnTitleClickListener(this);
        return title;
    }
}
