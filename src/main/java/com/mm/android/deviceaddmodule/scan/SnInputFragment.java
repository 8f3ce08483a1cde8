/*
 * Lets the user type a device serial by hand. No presenter is involved: the serial goes straight
 * into the shared DeviceAddInfo. Each keystroke is filtered by filterSnInput, and Next is enabled
 * only while the raw text length is 15 to 17. On Next, submitSn upper-cases and re-checks the
 * serial, stores it, builds the device code from the info, reports the input with the SN source
 * and closes the page through finishSnInput.
 */
package com.mm.android.deviceaddmodule.scan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class SnInputFragment extends DeviceAddBaseFragment implements View.OnClickListener, ClearEditText.TextChangeListener {

    private ClearEditText snEdit;
    private TextView nextButton;

    public static SnInputFragment newInstance() {
        SnInputFragment fragment = new SnInputFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void finishAdd() {
        DeviceAddNavigator.finishSnInput(this);
    }

    public SnInputFragment() {
        // Required empty public constructor
    }

    @Override
    public void afterTextChanged(EditText v, Editable v1) {
        String sn = snEdit.getText().toString();
        // Checks the raw text. For example, 14 characters keeps Next off, 15 to 17 turn it on and
        // 18 turns it off again.
        nextButton.setEnabled(!isInvalidSn(sn));
    }

    @Override
    public void beforeTextChanged(EditText v, CharSequence v1, int v2, int v3, int v4) {

    }

    @Override
    public void onTextChanged(EditText et, CharSequence s, int start, int before, int count) {
        String input = CryptoUtils.filterSnInput(s.toString());
        if (!input.equals(s.toString())) {
            et.setText(input);
            et.setSelection(input.length());
        }
    }

    private void submitSn() {
        // Re-checked after trimming, because spaces counted toward the length that enabled Next.
        // For example, 15 characters plus a trailing space trims to 14 and returns without doing
        // anything.
        String sn = snEdit.getText().toString().trim().toUpperCase();
        if (isInvalidSn(sn)) {
            return;
        }
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        // The serial is stored on the shared DeviceAddInfo. The device code is then built from
        // that info.
        deviceInfo.setDeviceSn(sn);
        String frame = DeviceAddHelper.buildDeviceCode(deviceInfo, false);
        // Reports the stored serial, the built code and the request id, with the SN source.
        DeviceAddHelper.reportDeviceInput(deviceInfo.getDeviceSn(), frame, deviceInfo.getRequestId(), "SN");//上报设备添加结果
        finishAdd();
    }

    private boolean isInvalidSn(String sn) {
        // Valid serials are 15 to 17 characters long; empty or null text is invalid.
        return TextUtils.isEmpty(sn) || sn.length() < 15 || sn.length() > 17;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (DeviceAddIds.next_btn == id) {
            submitSn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_sn_input, container, false);
        return view;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    protected void initViews(View view) {
        snEdit = view.findViewById(DeviceAddIds.sn_edit);
        snEdit.setTextChangeListener(this);
        nextButton = view.findViewById(DeviceAddIds.next_btn);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
    }
}
