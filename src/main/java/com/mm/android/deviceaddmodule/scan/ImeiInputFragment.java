/*
 * Lets the user type a device serial and IMEI by hand and submit them to be added. Both fields
 * share one listener: each keystroke is filtered by filterSnInput, and Next is enabled only while
 * ImeiInputPresenter accepts both values. A Next click needs an available network. submit then
 * normalizes and re-checks the values, parses them into a DeviceAddResult and asks the presenter
 * to add the device. The presenter reports back through the ScanView callbacks, which navigate to
 * loading, error, not-found, permission or setup pages, show the add-box tip, or post the add
 * event.
 */
package com.mm.android.deviceaddmodule.scan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.presenter.ImeiInputPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.contract.WifiPresenter;
import com.mm.android.deviceaddmodule.contract.ScanView;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.scan.model.DeviceAddResult;
import com.mm.android.deviceaddmodule.views.AddBoxTipDialog;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.ClearEditText;

import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class ImeiInputFragment extends DeviceAddBaseFragment implements ScanView , View.OnClickListener, ClearEditText.TextChangeListener {
    /**
     * Created in onViewReady. It does all serial and IMEI validation, parsing and the add request
     * for this page.
     */
    WifiPresenter presenter;

    private TextView tipView;
    private TextView hintView;
    private ClearEditText snEdit;
    private ClearEditText imeiEdit;
    private TextView nextButton;

    public static ImeiInputFragment newInstance() {
        ImeiInputFragment fragment = new ImeiInputFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ImeiInputFragment() {
        // Required empty public constructor
    }

    /**
     * Both fields report here, so both values are re-checked on every change to either field.
     */
    @Override
    public void afterTextChanged(EditText v, Editable v1) {
        String sn = snEdit.getText().toString();
        String imei = imeiEdit.getText().toString();
        nextButton.setEnabled(!presenter.isSnInvalid(sn) && !presenter.isImeiInvalid(imei));
    }

    @Override
    public void beforeTextChanged(EditText v, CharSequence v1, int v2, int v3, int v4) {

    }

    @Override
    public void onTextChanged(EditText et, CharSequence s, int start, int before, int count) {
        // When the filter removes characters, the field is rewritten and the cursor moved to the
        // end.
        String input = CryptoUtils.filterSnInput(s.toString());
        if (!input.equals(s.toString())) {
            et.setText(input);
            et.setSelection(input.length());
        }
    }

    @Override
    public void goNext() {
        DeviceAddNavigator.goToNextPage(this);
    }

    @Override
    public void showAddBoxTip() {
        // While the show_add_box_tip preference is not true, the tip dialog is shown and goNext
        // waits until it is dismissed.
        if (!PreferenceHelper.getInstance(getHostActivity()).getBoolean("show_add_box_tip")) {
            final AddBoxTipDialog dialog = new AddBoxTipDialog();
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    goNext();
                }
            });
            dialog.show(getHostActivity().getSupportFragmentManager(), AddBoxTipDialog.class.getName());
        } else {
            goNext();
        }
    }


    @Override
    public void goBack() {
        DeviceAddNavigator.goBack(this);
    }

    @Override
    public void showLoading() {
        DeviceAddNavigator.goToLoadingPage(this);

    }

    @Override
    public void showSearchError() {
        DeviceAddNavigator.goToSearchErrorPage(this);
    }

    @Override
    public void showDeviceNotFound() {
        DeviceAddNavigator.goToDeviceNotFoundPage(this);
    }

    @Override
    public void showPermissionRequest() {
        DeviceAddNavigator.goToTipPage(this, 1001);
    }

    @Override
    public void showSetupHint() {
        DeviceAddNavigator.goToSetupHintPage(this);
    }

    @Override
    public void postAddEvent() {
        hideSoftInput();
        // The add event is posted 100 ms after the keyboard is hidden. It is dropped if the view
        // has been destroyed in the meantime.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewDestroyed()) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ADD_DEVICE_ACTION));
                }

            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (DeviceAddIds.next_btn == id) {
            // Without a network only a toast appears and nothing is submitted.
            if (NetworkUtils.isNetworkAvailable(getHostActivity())) {
                submit();
            } else {
                showToastResource(DeviceAddStrings.network_unavailable);
            }
        }
    }

    private void submit() {
        // The serial is trimmed and upper-cased, while the IMEI is only trimmed. For example, "
        // ab12 " becomes "AB12".
        String sn = snEdit.getText().toString().trim().toUpperCase();
        String imei = imeiEdit.getText().toString().trim();

        // Failing values return silently, since the enabled state of Next already reflected the
        // presenter's checks.
        if (presenter.isSnInvalid(sn)) {
            return;
        }
        if (presenter.isImeiInvalid(imei)) {
            return;
        }
        // An IMEI of exactly 7 characters that got past isImeiInvalid is still refused here, with
        // the imei_error toast.
        if (imei.length() == 7) {
            showToastResource(DeviceAddStrings.imei_error);
            return;
        }
        // The presenter turns the pair into the serial and device code that addDevice receives.
        DeviceAddResult result = presenter.parseResult(sn, imei);
        presenter.addDevice(result.getDeviceSn(), result.getDeviceCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_imei_input, container, false);
        return view;
    }

    @Override
    protected void onViewReady() {
        presenter = new ImeiInputPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    public void setLoading(boolean show) {
        DeviceAddNavigator.setAddLoading(this, show);
    }

    @Override
    protected void initViews(View view) {
        snEdit = view.findViewById(DeviceAddIds.sn_edit);
        snEdit.setTextChangeListener(this);
        nextButton = view.findViewById(DeviceAddIds.next_btn);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        tipView = view.findViewById(DeviceAddIds.tip_text);
        hintView = view.findViewById(DeviceAddIds.hint_text);
        // For app type 1, the tip text is hidden and the hint switches to input_hint.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            tipView.setVisibility(View.GONE);
            hintView.setText(DeviceAddStrings.input_hint);
        }
        imeiEdit = view.findViewById(DeviceAddIds.imei_edit);
        imeiEdit.setTextChangeListener(this);

    }
}
