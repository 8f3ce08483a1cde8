/*
 * SD card status and format page for one device. initListeners reads the device id, an optional
 * capacity pair and the AUTO_GO_PAGE flag from the arguments, then looks the device up in the
 * cache and renders the card status. After a confirmation dialog, the action button starts a
 * format watch by handing a fresh WeakHandler to the model's refreshDeviceList. Results arrive
 * both as handler messages carrying a format status and as LocalStorageEvent bus events filtered
 * by device id. Both paths update the same views and the shared capacity field, and a successful
 * format is rebroadcast as a recoverSuccess event.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.views.StorageStatusView;
import com.mm.android.devicemodule.localstorage.LocalStorageEvent;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

public class SdCardFormatFragment<F extends DeviceModel> extends BaseManagerFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected CommonTitle title;
    protected TextView statusText;
    protected StorageStatusView storageStatusView;
    protected TextView actionButton;
    protected DHDevice device;
    /**
     * Total card capacity, taken from the arguments or from getStorageUpdate events. After a
     * successful format, usage is redrawn as 0 of this value.
     */
    protected long capacity;
    protected String deviceId;
    protected F model;
    /**
     * When true, back always finishes the activity instead of popping the fragment back stack.
     */
    private boolean autoGoPage = false;
    /**
     * At most one handler is active: startFormatListening cancels the previous one, and
     * onDestroyView cancels the current one so no message reaches destroyed views.
     */
    protected WeakHandler formatHandler;

    private void showFormatConfirmDialog() {
        new MessageDialog.Builder(getActivity())
                .setTitle(StringRes.sdcard_format)
                .setMessage(StringRes.format_confirm_message)
                .setPositiveButton(StringRes.dialog_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean withCheck) {
                        // Formatting starts only after the user confirms; the negative button has
                        // no listener, so cancelling does nothing.
                        startFormatListening();
                    }
                })
                .setNegativeButton(StringRes.cancel, null)
                .create()
                .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    private void startFormatListening() {
        // Any earlier watch is cancelled first so that two handlers never update the views at the
        // same time.
        if (formatHandler != null) {
            formatHandler.cancel();
            formatHandler = null;
        }
        formatHandler = new WeakHandler(new WeakReference<>(this)) {

            @Override
            protected void onHandle(Message msg) {

                // 如果界面已经不可用，则不处理后续事件
                if (!isActive()) {
                    return;
                }

                // A message with what 1 carries the format status string in obj. Any other what
                // counts as a failure: it re-enables the button and shows the message for the
                // error code in arg1.
                if (msg.what == 1) {

                    String sd_status = (String) msg.obj;

                    // An empty status is ignored and the views stay as they are.
                    if (TextUtils.isEmpty(sd_status)) {
                        return;
                    }

                    // Both "format" and "formating" mean the format is still running: the button
                    // is disabled and the storage bar is hidden.
                    if (DeviceConstant.FormatStatus.format.name().equalsIgnoreCase(sd_status) || DeviceConstant.FormatStatus.formating.name().equalsIgnoreCase(sd_status)) {
                        actionButton.setText(StringRes.formatting);
                        actionButton.setEnabled(false);
                        statusText.setText(StringRes.sdcard_formatting_hint);
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.sdcard_formatting_icon, 0, 0);
                        actionButton.setText(StringRes.formatting);
                        storageStatusView.setVisibility(View.GONE);
                        actionButton.setEnabled(false);
                    } else if (DeviceConstant.FormatStatus.formated.name().equalsIgnoreCase(sd_status)) {
                        showToastById(StringRes.format_success);
                        actionButton.setText(StringRes.sdcard_format);
                        storageStatusView.updateSpace(capacity, 0);

                        LocalStorageEvent outEvent = new LocalStorageEvent(LocalStorageEvent.recoverSuccess);
                        Bundle extras = new Bundle();
                        extras.putString("device_id", device.getDeviceId());
                        extras.putBoolean(LocalStorageEvent.recoverSuccess, true);
                        outEvent.setBundle(extras);
                        EventBus.getDefault().post(outEvent);
                    }

                } else {
                    actionButton.setEnabled(true);
                    showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, getContext()));
                }

            }

            @Override
            protected void onPrepare() {
                // onPrepare reloads the page and onFinish shows the error page.
                reload();
            }

            @Override
            public void onFinish() {
                showErrorPage();
            }

        };

        // The model posts its results back to formatHandler, so the handler must be assigned
        // before this call.
        model.refreshDeviceList(deviceId, formatHandler);
    }

    /**
     * capacity is read as a pair: initListeners passes index 0 and index 1 to updateSpace, and
     * index 0 is kept as the total.
     */
    public static SdCardFormatFragment newInstance(String deviceId, long[] capacity, boolean autoGoPage) {
        SdCardFormatFragment fragment = new SdCardFormatFragment();
        Bundle extras = new Bundle();
        extras.putString("device_id", deviceId);
        extras.putBoolean("AUTO_GO_PAGE", autoGoPage);
        extras.putLongArray("SDCARD_CAPACITY", capacity);
        fragment.setArguments(extras);
        return fragment;
    }


    private void updateSdcardStatus() {
        // The button is enabled first, so every branch except empty and recovering leaves it
        // usable. An unrecognized status only re-enables the button and leaves the previous texts
        // in place.
        actionButton.setEnabled(true);
        if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(StringRes.sdcard_abnormal);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.sdcard_abnormal_icon, 0, 0);
            storageStatusView.setVisibility(View.GONE);
            actionButton.setText(StringRes.sdcard_abnormal_action);
        } else if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(StringRes.sdcard_normal);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.sdcard_normal_icon, 0, 0);
            storageStatusView.setVisibility(View.VISIBLE);
            actionButton.setText(StringRes.sdcard_format);
        } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(StringRes.sdcard_empty);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.sdcard_abnormal_icon, 0, 0);
            storageStatusView.setVisibility(View.GONE);
            actionButton.setText(StringRes.sdcard_abnormal_action);
            actionButton.setEnabled(false);
        } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(device.getSdcardStatus())) {
            statusText.setText(StringRes.formatting);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.sdcard_formatting_icon, 0, 0);
            actionButton.setText(StringRes.formatting);
            storageStatusView.setVisibility(View.GONE);
            actionButton.setEnabled(false);
        }
    }

    private void goBack() {
        // The activity finishes when autoGoPage is set, when there is no fragment manager, or when
        // the back stack is empty; otherwise the top entry is popped. The finish happens only when
        // arguments exist.
        if (autoGoPage || getFragmentManager() == null || getFragmentManager().getBackStackEntryCount() <= 0) {
            if (getArguments() != null) {
                getActivity().finish();
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            goBack();
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Whenever the base class does not intercept, this fragment handles back itself through
        // goBack and reports it as handled. LocalStorageActivity then skips its own finish().
        boolean isIntercepting = super.isInterceptingBack();
        if (!isIntercepting) {
            goBack();
            isIntercepting = true;
        }
        return isIntercepting;
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // The event is reported before the confirmation dialog, so it is counted even if the
            // user cancels.
            EventReporter.report(EventBean.EventType.sd_card_formatting.type);
            showFormatConfirmDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_sdcard_format, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(formatHandler != null){
            formatHandler.cancel();
            formatHandler = null;
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // 如果界面已经不可用，则不处理后续事件
        if (!isActive()) {
            return;
        }

        if (event instanceof LocalStorageEvent) {
            String deviceId = ((LocalStorageEvent) event).getBundle().getString("device_id");
            // Only events whose bundle device_id equals this page's id are handled. The device is
            // re-read from the cache first so that updateSdcardStatus sees the latest status.
            if (this.deviceId != null && this.deviceId.equals(deviceId)) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(this.deviceId);
                if (LocalStorageEvent.recoverSuccess.equalsIgnoreCase(event.getEventName())) {
                    showToastById(StringRes.format_success);
                    updateSdcardStatus();
                    storageStatusView.updateSpace(capacity, 0);
                } else if (LocalStorageEvent.recoverFailed.equalsIgnoreCase(event.getEventName())) {
                    showToastById(StringRes.format_failed);
                    updateSdcardStatus();
                } else if (LocalStorageEvent.recoverAbnormal.equalsIgnoreCase(event.getEventName()) || LocalStorageEvent.recoverEmpty.equalsIgnoreCase(event.getEventName())) {
                    updateSdcardStatus();
                } else if (LocalStorageEvent.getStorageUpdate.equalsIgnoreCase(event.getEventName())) {
                    // The new total arrives under "sd_storage_total" and is stored, so a later
                    // format success redraws from it with 0 used.
                    long _capacity = ((LocalStorageEvent) event).getBundle().getLong("sd_storage_total");
                    capacity = _capacity;
                    storageStatusView.updateSpace(_capacity, 0);
                }

            }
        }
    }

    @Override
    protected void initListeners() {
        if (getArguments() != null) {
            // A missing id defaults to an empty string.
            deviceId = getArguments().getString("device_id", "");
            long[] capacity = getArguments().getLongArray("SDCARD_CAPACITY");
            // The pair is used only when the total is above 0: [32000, 8000] draws 8000 used of
            // 32000 and keeps 32000 as capacity.
            if (capacity != null && capacity[0] > 0) {
                storageStatusView.updateSpace(capacity[0], capacity[1]);
                this.capacity = capacity[0];
            }
            if (getArguments().containsKey("AUTO_GO_PAGE")){
                autoGoPage = getArguments().getBoolean("AUTO_GO_PAGE");
            }
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            // If the device is not in the cache, the page keeps its initial views and the model is
            // never created.
            if (device == null) {
                return;
            }
            updateSdcardStatus();
            model = (F) new DeviceManagerImpl();
        }
    }

    @Override
    protected void initViews(View contentView) {
        statusText = contentView.findViewById(IdRes.sdcard_status_text);
        actionButton = contentView.findViewById(IdRes.sdcard_action_button);
        storageStatusView = contentView.findViewById(IdRes.storage_status_view);
        // The storage status layout inside the view starts hidden.
        storageStatusView.setStorageStatusLayoutVisible(false);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected View findAnchorView(View contentView) {
        title = contentView.findViewById(IdRes.common_title);
        title.setLeftItem(DrawableRes.back_icon, 0, StringRes.sdcard_page_title);
        title.setOnTitleClickListener(this);
        return title;
    }

}
