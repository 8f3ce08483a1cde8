/*
 * Edits a device's PIR settings: its work mode and, for some modes, the PIR detection value and
 * area. onCreate takes the DHDevice from the arguments, and loadDevice looks it up again by id
 * before loading the work mode from the device provider. The PIR area entry and detection row are
 * shown only when the device has the "AlarmPIRV4" ability and the mode is "motion activation".
 * Tapping the mode or detection row opens a wheel picker, and confirming sends a set request. Each
 * of the four request kinds keeps one ErrorHandler field; a new request cancels the previous one,
 * and onDestroy cancels all of them. Results arrive with msg.what 1 on success.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class PirSettingFragment extends BaseFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    /**
     * The picker currently on screen. Successful set callbacks dismiss it; on failure it stays
     * open.
     */
    private WheelPickerDialog rollDialog;

    private LinearLayout modeLayout;
    private ProgressBar modeLoading;
    private TextView modeText;
    private TextView modeDescText;
    private TextView pirAreaText;
    private LinearLayout pirLayout;
    private ProgressBar pirLoading;
    private TextView pirText;

    /**
     * Set in loadDevice from the "AlarmPIRV4" ability. It is required, alongside "motion
     * activation" mode, for the PIR rows to show.
     */
    private boolean hasPirV4;
    private String deviceId;

    /**
     * -1 means no valid mode has loaded yet. Otherwise it is a key of modeMap.
     */
    private int modeIndex = -1;
    /**
     * -1 means the PIR value has not loaded. updatePirVisibility then triggers loadPir instead of
     * reusing the cache.
     */
    private int pirIndex = -1;
    /**
     * Index-to-name maps from the provider responses. Picker labels are built in the TreeMap's
     * ascending key order.
     */
    private TreeMap<Integer, String> modeMap;
    private TreeMap<Integer, String> pirMap;

    private DHDevice device;

    private ErrorHandler loadModeCallback;
    private ErrorHandler setModeCallback;
    private ErrorHandler loadPirCallback;
    private ErrorHandler setPirCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null && data.containsKey("DHDEVICE_INFO")) {
            device = (DHDevice) data.getSerializable("DHDEVICE_INFO");
        }
        // With no device the host is finished and deviceId stays null.
        if (device == null && getHostActivity() != null) {
            getHostActivity().finish();
        }
        if (device!=null) {
            deviceId = device.getDeviceId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.setting_pir, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Called after initViews, because loadDevice attaches listeners to the views that
        // initViews has just found.
        loadDevice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handler is cancelled and its queued messages removed, so no late response touches
        // views after destruction.
        if (loadModeCallback!=null){
            loadModeCallback.cancel();
            loadModeCallback.removeCallbacksAndMessages(null);
            loadModeCallback = null;
        }
        if (setModeCallback!=null){
            setModeCallback.cancel();
            setModeCallback.removeCallbacksAndMessages(null);
            setModeCallback = null;
        }
        if (loadPirCallback!=null){
            loadPirCallback.cancel();
            loadPirCallback.removeCallbacksAndMessages(null);
            loadPirCallback = null;
        }
        if (setPirCallback!=null){
            setPirCallback.cancel();
            setPirCallback.removeCallbacksAndMessages(null);
            setPirCallback = null;
        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Index 0 finishes the host activity rather than only popping this fragment.
        if (index == 0 && getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Guards run in this order: host present, network available, then fast double-click. Any
        // failing guard drops the tap.
        if (getHostActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())){
            showToastResource(StringRes.network_unavailable);
            return;
        }
        if (ClickUtils.isFastDoubleClick()){
            return;
        }

        int id = v.getId();
        if (id == IdRes.settingPirMode) {
            // A tap while the mode is still loading is ignored.
            if (modeLoading.getVisibility()== View.VISIBLE){
                return;
            }
            // After a failed load the row shows the load_failed text, so tapping it retries the
            // load instead of opening the picker.
            if (getResources().getString(StringRes.load_failed).equals(modeText.getText().toString())){
                loadMode();
                return;
            }
            showRollDialog(modeIndex,true);

        } else if (id == IdRes.settingPirArea) {
            // The PIR area screen gets only the device id under "device_id".
            Bundle args = new Bundle();
            args.putString("device_id", deviceId);
            Intent intent = new Intent(getHostActivity(), PIRAreaActivity.class);
            intent.putExtras(args);
            startActivity(intent);

        } else if (id == IdRes.settingPirDetection) {
            if (pirLoading.getVisibility()== View.VISIBLE){
                return;
            }
            if (getResources().getString(StringRes.load_failed).equals(pirText.getText().toString())){
                loadPir();
                return;
            }
            showRollDialog(pirIndex,false);

        }
    }

    private void initViews(View view) {
        CommonTitle commonTitle = view.findViewById(IdRes.pir_title);
        modeLayout = view.findViewById(IdRes.settingPirMode);
        modeLoading = view.findViewById(IdRes.settingPirModeLoading);
        modeText = view.findViewById(IdRes.settingPirModeText);
        modeDescText = view.findViewById(IdRes.settingPirModeDesc);
        pirAreaText = view.findViewById(IdRes.settingPirArea);
        pirLayout = view.findViewById(IdRes.settingPirDetection);
        pirLoading = view.findViewById(IdRes.settingPirDetectionLoading);
        pirText = view.findViewById(IdRes.settingPirDetectionText);

        commonTitle.initView(DrawableRes.ic_pir_title_back , 0 , StringRes.pir_setting_title);
        commonTitle.setOnTitleClickListener(this);
    }

    private void loadDevice() {
        // Replaces the device from the arguments with the one found by id. If none is found, no
        // row gets a click listener and nothing loads.
        device = new DeviceManagerImpl().findDevice(deviceId);
        if (device == null){
            return;
        }
        hasPirV4 = device.hasAbility("AlarmPIRV4");
        modeLayout.setOnClickListener(this);
        pirLayout.setOnClickListener(this);
        pirAreaText.setOnClickListener(this);
        // Empty maps keep the picker label builders from iterating null before any response
        // arrives.
        modeMap = new TreeMap<>();
        pirMap = new TreeMap<>();
        loadMode();
    }

    private void loadMode() {
        // The spinner is shown and the text cleared. onClick uses that spinner to ignore taps
        // until the response comes back.
        modeLoading.setVisibility(View.VISIBLE);
        modeText.setText("");
        // Only the newest handler should deliver a result, so any earlier one is cancelled before
        // being replaced.
        if (loadModeCallback !=null){
            loadModeCallback.cancel();
            loadModeCallback = null;
        }
        loadModeCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // The spinner is hidden even when the fragment is detached. handleModeResult then
                // checks attachment before touching anything else.
                modeLoading.setVisibility(View.GONE);
                handleModeResult(msg);
            }
        };
        ProviderLocator.getDeviceProvider().getWorkMode(deviceId,loadModeCallback);
    }
    private void handleModeResult(Message msg) {
        if (this.isAdded() && getHostActivity() != null) {
            // A success needs an index other than -1, a non-empty map and an entry for that index.
            // For example, index 2 with {0:"manual", 1:"dusk to dawn", 2:"motion activation"}
            // shows motion activation and, if hasPirV4, reveals the PIR rows.
            if (1 == msg.what) {
                ResponseMapInfo responseMapInfo = (ResponseMapInfo) msg.obj;
                modeIndex = responseMapInfo.getIndex();
                modeMap = responseMapInfo.getResponseMap();
                if (modeIndex==-1){
                    showError(modeText);
                    return;
                }
                if (modeMap==null||modeMap.size()==0){
                    showError(modeText);
                    return;
                }
                if (modeMap.get(modeIndex)==null){
                    showError(modeText);
                    return;
                }
                String curMode = modeMap.get(modeIndex) != null ? modeMap.get(modeIndex) : "";
                showMode(curMode);
                updatePirVisibility(hasPirV4 && "motion activation".equals(curMode));
            }else {
                showError(modeText);
            }
        }

    }
    private void setMode(final int index) {
        // A blocking loading dialog covers the screen until the set response arrives.
        showLoading(LayoutRes.common_loading_dialog);
        if (setModeCallback !=null){
            setModeCallback.cancel();
            setModeCallback = null;
        }
        setModeCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                dismissLoading();
                if (1 == msg.what) {
                    showToast5(getResources().getString(StringRes.operate_success));
                    if (rollDialog != null) {
                        rollDialog.dismiss();
                    }
                    // modeIndex and the shown mode change only after the device confirms. On
                    // failure both keep their old values.
                    modeIndex = index;
                    String curMode = modeMap.get(index) != null ? modeMap.get(index) : "";
                    showMode(curMode);

                    // Other screens are told about the change through a DEVICE_MODE_CHANGED event
                    // carrying the device id and the raw mode string.
                    Bundle args = new Bundle();
                    args.putString("device_id", deviceId);
                    args.putString("mode", curMode);
                    EventBus.getDefault().post(new RefreshEvent(RefreshEvent.DEVICE_MODE_CHANGED, args));
                    // Switching away from "motion activation" hides the PIR rows again.
                    updatePirVisibility(hasPirV4 && "motion activation".equals(curMode));
                } else {
                    showToast5(getResources().getString(StringRes.operate_failed));
                }
            }
        };
        ProviderLocator.getDeviceProvider().setWorkMode(deviceId, index, setModeCallback);
    }
    private void showMode(String curMode) {
        int modeName = 0;
        int descRes = 0;
        // An unknown mode string leaves both resource ids at 0, which shows empty text and an
        // empty description.
        if ("manual".equals(curMode)) {
            modeName = StringRes.mode_manual;
            descRes = StringRes.mode_manual_desc;
        } else if ("dusk to dawn".equals(curMode)) {
            modeName = StringRes.mode_dusk_to_dawn;
            descRes = StringRes.mode_dusk_to_dawn_desc;
        } else if ("motion activation".equals(curMode)) {
            modeName = StringRes.mode_motion_activation;
            descRes = StringRes.mode_motion_activation_desc;
        }
        modeText.setText(modeName != 0 ? getResources().getString(modeName) : "");
        // Resets the colour, because showError may have set the error colour on the same view.
        modeText.setTextColor(getResources().getColor(ColorIds.text_normal));
        modeDescText.setText(descRes != 0 ? getResources().getString(descRes) : "");
    }

    private void loadPir() {
        pirLoading.setVisibility(View.VISIBLE);
        pirText.setText("");
        if (loadPirCallback !=null){
            loadPirCallback.cancel();
            loadPirCallback = null;
        }
        loadPirCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                pirLoading.setVisibility(View.GONE);
                handlePirResult(msg);
            }
        };
        ProviderLocator.getDeviceProvider().getPirValue(deviceId,loadPirCallback);
    }
    private void handlePirResult(Message msg) {
        if (this.isAdded() && getHostActivity() != null) {
            if (1 == msg.what) {
                ResponseMapInfo responseMapInfo = (ResponseMapInfo) msg.obj;
                pirIndex = responseMapInfo.getIndex();
                pirMap = responseMapInfo.getResponseMap();
                if (pirIndex==-1){
                    showError(pirText);
                    return;
                }
                if (pirMap==null||pirMap.size()==0){
                    showError(pirText);
                    return;
                }
                if (pirMap.get(pirIndex)==null){
                    showError(pirText);
                    return;
                }
                // The shown text is the raw value followed by the pir_unit string. For example,
                // value "5" shows as "5" plus that unit.
                String curmode = pirMap.get(pirIndex)!=null ? pirMap.get(pirIndex)+getResources().getString(StringRes.pir_unit) :"";
                pirText.setText(curmode);
                pirText.setTextColor(getResources().getColor(ColorIds.text_normal));
            }else {
                showError(pirText);
            }
        }
    }
    private void setPir(final int mindex) {
        showLoading(LayoutRes.common_loading_dialog);
        if (setPirCallback !=null){
            setPirCallback.cancel();
            setPirCallback = null;
        }
        setPirCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                dismissLoading();
                if (1 == msg.what) {
                    showToast5(getResources().getString(StringRes.operate_success));
                    if (rollDialog != null) {
                        rollDialog.dismiss();
                    }
                    // pirIndex is updated only on success, so a later updatePirVisibility reuses
                    // the confirmed value.
                    pirIndex = mindex;
                    String curmode = pirMap.get(mindex)!=null ? pirMap.get(mindex)+getResources().getString(StringRes.pir_unit) :"";
                    pirText.setText(curmode);
                    pirText.setTextColor(getResources().getColor(ColorIds.text_normal));
                } else {
                    showToast5(getResources().getString(StringRes.operate_failed));
                }
            }
        };
        ProviderLocator.getDeviceProvider().setPirValue(deviceId,mindex,setPirCallback);
    }

    private void showError(TextView textView){
        textView.setText(getResources().getString(StringRes.load_failed));
        textView.setTextColor(getResources().getColor(ColorIds.text_error));
    }
    private void showRollDialog(int current, final boolean isMode) {
        // The mode picker has no unit, and the PIR picker shows pir_unit. current is a map key
        // used as the starting wheel position.
        rollDialog = WheelPickerDialog.newInstance(isMode?getResources().getString(StringRes.mode_dialog_title):getResources().getString(StringRes.pir_dialog_title), isMode?"":getResources().getString(StringRes.pir_unit),
                isMode?buildModeLabels(modeMap):buildPirLabels(pirMap),current);
        rollDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button repeats the onClick guards, since the network may have
                // dropped while the picker was open.
                if (getHostActivity()==null){
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getHostActivity())){
                    showToastResource(StringRes.network_unavailable);
                    return;
                }
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                // The wheel position itself is sent as the new index, so it matches a map key when
                // the keys run 0, 1, 2… in order.
                int index = rollDialog.getSelectedIndex();
                if (isMode) {
                    setMode(index);
                }else {
                    setPir(index);
                }


            }
        });
        // getFragmentManager supplies the manager, and the dialog is shown under the tag
        // "CommonRollSelectDialog".
        rollDialog.show(getFragmentManager(), "CommonRollSelectDialog");
    }

    private ArrayList<String> buildModeLabels(TreeMap<Integer, String> modeMap) {
        ArrayList<String> list = new ArrayList<>();
        if (getHostActivity() == null) {
            return list;
        }
        // Every entry adds one label, using "" for unknown strings, so the list stays the same
        // length and order as the map.
        for (Map.Entry<Integer, String> entry : modeMap.entrySet()) {
            String label = "";
            if ("manual".equals(entry.getValue())) {
                label = getHostActivity().getResources().getString(StringRes.mode_manual);
            } else if ("dusk to dawn".equals(entry.getValue())) {
                label = getHostActivity().getResources().getString(StringRes.mode_dusk_to_dawn);
            } else if ("motion activation".equals(entry.getValue())) {
                label = getHostActivity().getResources().getString(StringRes.mode_motion_activation);
            }
            list.add(label);
        }
        return list;
    }
    /**
     * PIR labels are the raw values in key order, and the unit is shown by the dialog.
     */
    private ArrayList<String> buildPirLabels(TreeMap<Integer, String> pirMap) {
        ArrayList<String> list = new ArrayList<>();
        if (getHostActivity() == null) {
            return list;
        }
        for (Map.Entry<Integer, String> entry : pirMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    private void updatePirVisibility(boolean hasMode) {
        pirAreaText.setVisibility(hasMode?View.VISIBLE:View.GONE);
        pirLayout.setVisibility(hasMode?View.VISIBLE:View.GONE);
        if (!hasMode){
            return;
        }

        // When the rows become visible, a cached value is shown without a request. Otherwise it is
        // fetched. For example, the first switch to motion activation finds pirIndex -1 and calls
        // loadPir.
        if (pirIndex!=-1 && pirMap!=null) {
            String curmode = pirMap.get(pirIndex)!=null ? pirMap.get(pirIndex)+getResources().getString(StringRes.pir_unit) :"";
            pirText.setText(curmode);
            pirText.setTextColor(getResources().getColor(ColorIds.text_normal));
        }else {
            loadPir();
        }
    }

    /**
     * Stores the device under "DHDEVICE_INFO", the key onCreate reads it back from.
     */
    public static PirSettingFragment newInstance(DHDevice device) {
        PirSettingFragment fragment = new PirSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }
}
