/*
 * Shows a gateway's current scene mode with home, away and disarm buttons and an optional config
 * entry. initExtra creates a SceneModePresenter with this fragment as its view, and initListeners
 * passes it the host activity's intent. The presenter fills the summary, icon and subtitle through
 * showValue, showIndex and showTip. setSaving, setDirty and setSwitchOn each clear all three
 * buttons and then select home, disarm or away. Taps call presenter.showAddress for home or away
 * and presenter.showName for disarm, and the config button opens GatewayModeConfigActivity.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.presenter.SceneModePresenter;
import com.mm.android.devicemodule.presenter.view.DeviceInfoView;
import com.mm.android.devicemodule.presenter.view.SettingsView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

public class GatewayModeFragment<T extends DeviceInfoView> extends BaseMvpFragment<T> implements SettingsView, View.OnClickListener{

    private TextView summaryText;
    private TextView subtitleText;
    private ImageView iconView;

    protected TextView homeButton;
    protected TextView awayButton;
    protected TextView disarmButton;
    private View configButton;

    protected ImageView touchIcon;

    /**
     * Mirrors any mode button's press state onto the shared touchIcon. Returning false lets the
     * same gesture still reach the click listener.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if(id == IdRes.scene_mode_home_button || id == IdRes.scene_mode_away_button || id == IdRes.scene_mode_disarm_button){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touchIcon.setPressed(true);
                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL|| event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    touchIcon.setPressed(false);
                }
            }
            return false;
        }
    };

    @Override
    public void showTip(String tipText) {
        subtitleText.setText(tipText);
    }

    @Override
    public void setEditable(boolean editable) {
        // GONE rather than INVISIBLE, so a non-editable device also gives the config button no
        // layout space.
        configButton.setVisibility(editable?View.VISIBLE:View.GONE);
    }

    @Override
    public void setSaving(boolean saving) {
        // Clearing first keeps at most one mode button selected; for example, setSaving(false)
        // leaves none selected.
        clearSelection();
        homeButton.setSelected(saving);
    }

    @Override
    public void setDirty(boolean dirty) {
        clearSelection();
        disarmButton.setSelected(dirty);
    }

    @Override
    public void showValue(String info) {
        summaryText.setText(info);
    }

    @Override
    public void showIndex(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    @Override
    public void showPair(String sceneMode, String address) {
        String title;
        // Matches the enum names case-insensitively. Anything other than Home or Away, including
        // null, gets the disarm title.
        if(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode)){
            title = getResources().getString(StringRes.common_scene_mode_at_home);
        }else if(DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode)){
            title = getResources().getString(StringRes.common_scene_mode_away);
        }else{
            title = getResources().getString(StringRes.common_scene_mode_disarm);
        }
        BaseDialogFragment messageDialog = new MessageDialog.Builder(getActivity())
                .setTitle(title).setMessage(address).setLeftButton(StringRes.common_cancel,null).setRightButton(StringRes.common_bind_now, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                        // Confirming calls presenter.showName with the same mode string; the
                        // cancel button has no listener.
                        presenter.showName(sceneMode);
                    }
                }).build();
        // The dialog's class name serves as the fragment tag.
        messageDialog.show(getActivity().getSupportFragmentManager(),messageDialog.getClass().getName());
    }

    @Override
    public void setSwitchOn(boolean bOn) {
        clearSelection();
        awayButton.setSelected(bOn);
    }

    @Override
    public void onClick(View v) {
        // Home and away go through showAddress, while disarm calls showName directly, the same
        // call the showPair confirm button makes.
        if(v.getId() == IdRes.scene_mode_home_button){
            presenter.showAddress(DHDevice.SceneMode.Home.name());
        }else if(v.getId() == IdRes.scene_mode_away_button){
            presenter.showAddress(DHDevice.SceneMode.Away.name());
        }else if(v.getId() == IdRes.scene_mode_disarm_button){
            presenter.showName(DHDevice.SceneMode.Disarm.name());
        }else if (v.getId() == IdRes.gateway_bindcard_config_imagebtn) {
            // The presenter's serial is passed in the sceneMode position of
            // GatewayModeConfigActivity.start.
            GatewayModeConfigActivity.start(getActivity(),presenter.getSerial(),presenter.getDevice());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_sensormode, container, false);
    }

    @Override
    public void initExtra() {
        presenter = (T) new SceneModePresenter<>(this);
    }

    @Override
    protected void initListeners() {
        // Relies on the presenter created in initExtra; the intent comes from
        // GatewayModeChangeActivity.start and carries the device.
        presenter.handleIntent(getActivity().getIntent());
    }

    @Override
    protected void initViews(View parent) {
        summaryText = parent.findViewById(IdRes.sensor_mode_summary);
        subtitleText = parent.findViewById(IdRes.sensor_mode_subtitle);
        iconView = parent.findViewById(IdRes.sensor_mode_flag);

        homeButton = parent.findViewById(IdRes.scene_mode_home_button);
        awayButton = parent.findViewById(IdRes.scene_mode_away_button);
        disarmButton = parent.findViewById(IdRes.scene_mode_disarm_button);
        touchIcon = parent.findViewById(IdRes.scene_mode_touch_icon);
        configButton = parent.findViewById(IdRes.gateway_bindcard_config_imagebtn);

        // Touch listeners only drive touchIcon, and the actions themselves come from the click
        // listeners set below.
        homeButton.setOnTouchListener(touchListener);
        awayButton.setOnTouchListener(touchListener);
        disarmButton.setOnTouchListener(touchListener);

        homeButton.setOnClickListener(this);
        awayButton.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
        configButton.setOnClickListener(this);
    }
    /**
     * Shared reset used by setSaving, setDirty and setSwitchOn before each selects a single
     * button.
     */
    protected void clearSelection() {
        homeButton.setSelected(false);
        awayButton.setSelected(false);
        disarmButton.setSelected(false);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String tag = event.getCode();
        // Only DEVICE_REFRESH events are handled. showMessage is called only when the bundle's
        // device_id equals the presenter's current device id.
        if (event instanceof RefreshEvent) {
            if (RefreshEvent.DEVICE_REFRESH.equals(tag)) {
                Bundle bundle = ((RefreshEvent) event).getBundle();
                String deviceId = bundle.getString("device_id");
                if (deviceId.equals(((DeviceInfoView) presenter).getDevice().getDeviceId())) {
                    ((DeviceInfoView) presenter).showMessage(deviceId);
                }
            }
        }
    }
}
