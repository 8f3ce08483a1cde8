/*
 * Edits a device's summer-time start, end and offset, then hands them back to the caller as an
 * activity result. The start and end values come from intent extras. Type 1 uses a month-day form
 * such as "03-01 00:00", and type 2 uses a week rule such as "Mar 2nd Sun 00:00". fillFields
 * guesses the type from the text, then initTypeFromDevice overrides it from the device's
 * "WeekSummerTime" ability. Tapping a row opens the picker for the current type, which writes back
 * through applyPickedValue. Save and the back key both return the four values through
 * returnResult.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.ChoicePopup;
import com.mm.android.devicemodule.devicemanager.views.DateTimePickerPopup;
import com.mm.android.devicemodule.mvp.presenter.OffsetPresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SummerTimeActivity extends BaseManagerFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    CommonTitle title;
    RelativeLayout fromLayout;
    RelativeLayout toLayout;
    RelativeLayout offsetLayout;
    TextView fromText;
    TextView toText;
    TextView offsetText;
    /**
     * fromTime and toTime keep the values received in the intent, so switching back to their
     * original type restores them.
     */
    String fromTime;
    String toTime;
    String deviceId;
    String offset;

    private DateTimePickerPopup editDialog;
    private ChoicePopup choicePopup;
    private WheelPickerDialog choiceDialog;
    private OffsetPresenter offsetPresenter;

    @Override
    protected void initData() {
        fromTime = getIntent().getStringExtra("SUMMER_TIME_FROM");
        toTime = getIntent().getStringExtra("SUMMER_TIME_TO");
        deviceId = getIntent().getStringExtra("device_id");
        offset = getIntent().getStringExtra("SUMMER_TIME_OFFSET");
        // The offset extra is not required here; a missing offset later reads back as "0".
        if (fromTime == null || toTime == null || deviceId == null) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        setContentView(LayoutRes.summerTime);
    }

    /**
     * summerTimeType stays -1 until a type is set. initialType records which type the incoming
     * values were in, so setSummerTimeType knows whether they fit.
     */
    int summerTimeType = -1;
    int initialType;

    private String getFromText() {
        // Null text yields an empty string rather than a null extra.
        return fromText.getText() == null ? "" : fromText.getText().toString();
    }

    private String getToText() {
        return toText.getText() == null ? "" : toText.getText().toString();
    }

    private String getOffsetText() {
        // An empty offset field is reported as "0".
        return TextUtils.isEmpty(offsetText.getText()) ? "0" : offsetText.getText().toString();
    }

    /**
     * Any open picker is dismissed, because it was built for the previous type's value format.
     */
    private void setSummerTimeType(int type) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
            editDialog = null;
        }
        if (choicePopup != null && choicePopup.isShowing()) {
            choicePopup.dismiss();
            choicePopup = null;
        }
        summerTimeType = type;
        // The original values are kept only when the new type matches initialType. For example, if
        // the values were "03-01 00:00" (initialType 1) but the device has WeekSummerTime, type 2
        // replaces them with the week defaults.
        if (summerTimeType == 1) {
            if (initialType == 1) {
                fromText.setText(fromTime);
                toText.setText(toTime);
            } else {
                fromText.setText("03-01 00:00");
                toText.setText("11-01 00:00");
            }
        } else if (summerTimeType == 2) {
            if (initialType == 2) {
                fromText.setText(fromTime);
                toText.setText(toTime);
            } else {
                fromText.setText("Mar 2nd Sun 00:00");
                toText.setText("Nov 1st Sun 00:00");
            }
        }
    }

    private void showOffsetPicker() {
        String offsetString = offsetText.getText().toString();
        // The dialog is built once, so its starting index comes from the offset text at the first
        // open. The confirm listener is attached again on every open.
        if (choiceDialog == null) {

            choiceDialog = WheelPickerDialog.newInstance(getResources().getString(StringRes.common_menu_pick_dst_offset), "", offsetPresenter.getOffsetList(), offsetPresenter.getOffsetIndex(offsetString));
        }

        choiceDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentSelectedIndex = choiceDialog.getSelectedIndex();
                // The selected index reads from the presenter's offset list, the same list the
                // dialog was built from.
                offsetText.setText(offsetPresenter.getOffsetList().get(currentSelectedIndex));
                choiceDialog.dismiss();
            }
        });

        choiceDialog.show(getFragmentManagerCompat(), "SummerTimeActivity");
    }

    /**
     * from is 1 for the start row and 2 for the end row. The picker starts from that row's current
     * text. For type -1, no picker is created.
     */
    private void showTimePicker(final int from) {
        if (summerTimeType == 1) {
            if (editDialog != null && editDialog.isShowing()) {
                editDialog.dismiss();
                editDialog = null;
            }
            editDialog = new DateTimePickerPopup(this, from == 1 ? getFromText() : getToText());
            editDialog.setTitleText(from == 1 ? StringRes.devicemodule_dst_start_time : StringRes.devicemodule_dst_end_time);
            editDialog.setListener(new DateTimePickerPopup.OnDateTimeSelectedListener() {
                @Override
                public void onDateTimeSelected(String date) {
                    applyPickedValue(from, date);
                }
            });
        } else if (summerTimeType == 2) {
            if (choicePopup != null && choicePopup.isShowing()) {
                choicePopup.dismiss();
                choicePopup = null;
            }
            choicePopup = new ChoicePopup(this, from == 1 ? getFromText() : getToText());
            choicePopup.setTitleText(from == 1 ? StringRes.devicemodule_dst_start_time : StringRes.devicemodule_dst_end_time);
            choicePopup.setListener(new ChoicePopup.OnChoiceSelectedListener() {
                @Override
                public void onChoiceSelected(String choice) {
                    applyPickedValue(from, choice);
                }
            });
        }
    }

    private void initTypeFromDevice() {
        // If the device is not in the cache, the type inferred by fillFields stays as it is.
        DHDevice currentDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (currentDevice != null) {
            // The device's ability takes precedence over the format guessed from the incoming
            // values.
            if (currentDevice.hasAbility("WeekSummerTime")) {
                setSummerTimeType(2);
            } else {
                setSummerTimeType(1);
            }
        }
    }

    private void fillFields() {
        if (fromTime == null || toTime == null) {
            // Any value other than 2 maps to type 1, so missing values fall back to the month-day
            // form.
            setTypeFromValue(-1);
            return;
        }
        fromText.setText(fromTime);
        toText.setText(toTime);
        offsetText.setText(offset);
        // Both values must contain '-' to count as type 1. For example, "03-01 00:00" with "11-01
        // 00:00" gives 1, while a single week-rule value gives 2.
        if (fromTime.contains("-") && toTime.contains("-")) {
            setTypeFromValue(1);
        } else {
            setTypeFromValue(2);
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("SUMMER_TIME_FROM", getFromText());
        intent.putExtra("SUMMER_TIME_TO", getToText());
        // The type is returned so the caller knows which format the start and end strings use.
        intent.putExtra("SUMMER_TIME_TYPE", summerTimeType);
        intent.putExtra("SUMMER_TIME_OFFSET", getOffsetText());
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    private void applyPickedValue(int from, String date) {
        // An empty selection is ignored, and the row keeps its previous text.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        if (from == 1) {
            fromText.setText(date);
        } else if (from == 2) {
            toText.setText(date);
        }
    }

    private void setTypeFromValue(int value) {
        if (2 == value) {
            summerTimeType = 2;
            initialType = 2;
        } else {
            summerTimeType = 1;
            initialType = 1;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        fromLayout = findViewById(IdRes.summerTimeFromLayout);
        toLayout = findViewById(IdRes.summerTimeToLayout);
        fromText = findViewById(IdRes.summerTimeFrom);
        toText = findViewById(IdRes.summerTimeTo);
        offsetLayout = findViewById(IdRes.summerTimeOffsetLayout);
        offsetText = findViewById(IdRes.summerTimeOffset);
        fromLayout.setOnClickListener(this);
        toLayout.setOnClickListener(this);
        offsetLayout.setOnClickListener(this);

        // fillFields must run first, since it sets initialType. Otherwise setSummerTimeType would
        // compare against the default 0 and always load the hard-coded defaults.
        fillFields();
        initTypeFromDevice();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Title id 0 saves and returns the result.
        if (id == 0) {
            returnResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, so leaving with back also returns the current values as a
        // result instead of cancelling.
        if (keyCode == 4) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createAnchorView() {
        title = findViewById(IdRes.commonTitle);
        title.initView(DrawableRes.back, 0, StringRes.common_save);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter supplies the offset list and the index lookup that the offset picker uses.
        offsetPresenter = new OffsetPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fromLayout) {
            showTimePicker(1);
        } else if (v == toLayout) {
            showTimePicker(2);
        } else if (v == offsetLayout) {
            showOffsetPicker();
        }
    }
}
