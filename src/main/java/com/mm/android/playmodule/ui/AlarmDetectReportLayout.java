/*
 * Two-button panel for answering an alarm message: one button reports type "0", the other type
 * "1". setInfo stores the message and shows the panel only when isAlarmDetect is true. A click
 * sends the stored message, a fixed "1" and the chosen type through the message provider's
 * reportAlarmDetect, then shows a toast from the handler's result. setInfo should run before any
 * click, because the report uses whatever alarmInfo holds, which is null until then.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.playmodule.R;

public class AlarmDetectReportLayout extends LinearLayout implements View.OnClickListener{

    private UniAlarmMessageInfo alarmInfo;
    private TextView firstOption;
    private TextView secondOption;

    public AlarmDetectReportLayout(Context context) {
        super(context);
        initView(context);
    }

    public AlarmDetectReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlarmDetectReportLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this to inflate the option layout into this view and bind both
     * buttons with this as their listener.
     */
    private void initView (Context context) {
        LayoutInflater.from(context).inflate(R.layout.playmodule_layout_detectreport_option, this);
        firstOption = findViewById(R.id.detect_btn);
        secondOption = findViewById(R.id.undetected_btn);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);

    }

    /**
     * The super call sets visibility directly; isAlarmDetect false gives GONE, so the panel takes
     * no space.
     */
    public void setInfo(UniAlarmMessageInfo mfo, boolean isAlarmDetect) {
        this.alarmInfo = mfo;
        super.setVisibility(isAlarmDetect ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The anonymous handler reads this builder again to pick its success toast; a click on any
        // other view returns before the buttons are disabled.
        StringBuilder typeBuilder = new StringBuilder();
        int id = v.getId();
        if (id == R.id.detect_btn) {// 已检测到
            typeBuilder.append("0");
        } else if (id == R.id.undetected_btn) {// 未检测到
            typeBuilder.append("1");
        } else {
            return;
        }

        // Both buttons are disabled until the report answers. They are re-enabled whatever the
        // result. Any result whose what is not 1 also shows the error tip
        // for arg1.
        firstOption.setEnabled(false);
        secondOption.setEnabled(false);
        ((ProviderLocator) null).getMessageProvider().reportAlarmDetect(alarmInfo, "1",
                typeBuilder.toString(), new ErrorHandler() {
                    @Override
                    public void handleError(Message msg) {
                        if (msg.what == 1) {
                            firstOption.setEnabled(true);
                            secondOption.setEnabled(true);
                            // With what 1 the toast follows the type sent: "0" shows
                            // playmodule_report_detect, anything else shows
                            // playmodule_report_detect_failed.
                            Toast.makeText(getContext(), getContext().getString("0".equals(typeBuilder.toString())?R.string.playmodule_report_detect:R.string.playmodule_report_detect_failed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            firstOption.setEnabled(true);
                            secondOption.setEnabled(true);
                            Toast.makeText(getContext(), ((ErrorCodeHelper) null).getErrorTip(msg.arg1, getContext()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Adds nothing to LinearLayout's behaviour.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }
}
