/*
 * Lets the user rename either a device or one of its channels, and returns the accepted name to
 * the calling screen. loadIntentData reads the serial and mode from the launching intent, looks up
 * the Device, and builds a DeviceNamePresenter; it must run before initViews, which reads the mode
 * and hands the presenter to the title bar as its click listener. When the user proceeds, onNext
 * validates the trimmed name and passes it to the presenter, which reports back through the
 * StepView methods. On success showNextStep puts the name in a RESULT_OK intent and closes the
 * screen.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.device.legacy.module.AnimRes;
import app.device.legacy.module.ColorRes;
import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;

import app.device.settings.DeviceNamePresenter;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.utils.DateUtils;
import com.mm.android.olddevicemodule.view.callback.StepView;

import java.io.UnsupportedEncodingException;

public class ModifyDevChannelNameActivity extends DeviceBaseActivity implements StepView {

    private String deviceName;
    private String channelName;
    private int modifyNameType;
    private CommonTitle title;
    private ClearEditText nameInput;

    private DeviceNamePresenter presenter;

    private String deviceSN;
    private String deviceType;
    private int channelNum;
    private Device device;

    /**
     * With no extras or an empty "devSN", this returns before creating the presenter. presenter
     * then stays null, and modifyNameType keeps its field default of 0, so every later check
     * treats the screen as a channel rename.
     */
    private void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;

        deviceType = extras.getString("deviceType", "");
        deviceSN = extras.getString("devSN");
        if (TextUtils.isEmpty(deviceSN)) return;

        device = DeviceManager.getInstance().getDeviceBySN(deviceSN);
        // 201 renames the device, any other value renames a channel
        modifyNameType = getIntent().getIntExtra("modifynametype", 201);
        if (201 == modifyNameType) {
            deviceName = getIntent().getStringExtra("devName");
        } else {
            channelName = getIntent().getStringExtra("channelName");
            // channelNum falls back to 0 when the extra is absent.
            channelNum = getIntent().getIntExtra("channelNum", 0);
        }
        presenter = new DeviceNamePresenter(this, device);
    }

    private void initViews() {
        title = findViewById(IdRes.mod_channel_title);
        nameInput = findViewById(IdRes.et_input);
        title.initView(ColorRes.selector_common_title_left_button_bg, ColorRes.white, StringRes.modify_name_title);
        // The filter caps input at 32 chars (UTF-16 units); the UTF-8 byte limit is checked
        // separately in onNext.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        title.setOnTitleClickListener(presenter);

        if (201 == modifyNameType) {
            nameInput.setText(deviceName);
            nameInput.setHint(getResources().getString(StringRes.device_name_hint));
        } else {
            nameInput.setText(channelName);
            nameInput.setHint(getResources().getString(StringRes.channel_name_hint));
        }
        // Puts the cursor after the prefilled name.
        nameInput.setSelection(nameInput.getEditableText().length());
        nameInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Replaces the text only when DateUtils.filterName changed it. setText fires this
            // watcher again, but the second pass sees unchanged text, so the equality check ends
            // the loop; the cursor is then moved to the end.
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                String output = DateUtils.filterName(input);
                if (!input.equals(output)) {
                    nameInput.setText(output);
                    nameInput.setSelection(output.length());
                }
            }
        });
    }

    @Override
    public void showProgress() {
        // The presenter's showProgress callback closes the screen with the AnimRes transition
        // instead of showing a spinner.
        finish();
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showErrorCode(int errorcode) {
        showStatus(StringRes.modify_name_failed, errorcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_modify_channel_name);
        super.onCreate(savedInstanceState);
        loadIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when loadIntentData returned early.
        if (presenter != null)
            presenter.unsubscribeAll();
    }

    @Override
    public void onNext() {
        // A whitespace-only name trims to length 0 and is rejected.
        if (0 == nameInput.getText().toString().trim().length()) {
            showChannel(StringRes.name_empty_tip);
            return;
        }

        try {
            // Limits the trimmed name to 64 UTF-8 bytes, which can be stricter than the 32-char
            // filter: 21 three-byte characters make 63 bytes and pass, while 22 make 66 and are
            // rejected. If the encoding lookup throws, the trace is printed and submission goes on
            // unchecked.
            if (nameInput.getText().toString().trim().getBytes("utf-8").length > 64) {
                showChannel(StringRes.name_too_long_tip);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        showLoadingDialog(StringRes.modify_name_loading, false);
        // The device path calls renameDevice; the channel path passes channelNum and the trimmed
        // text to presenter.changePassword.
        if (201 == modifyNameType) {
            presenter.renameDevice(nameInput.getText().toString().trim());
        } else {
            presenter.changePassword(channelNum, nameInput.getText().toString().trim());
        }
    }

    @Override
    public void showNextStep(String name) {
        Intent intent = new Intent();
        // The result key matches the extra the value was read from, "devName" or "channelName".
        if (201 == modifyNameType) {
            intent.putExtra("devName", name);
        } else {
            intent.putExtra("channelName", name);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
