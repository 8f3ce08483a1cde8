/*
 * Abstract form page built on DeviceAddBaseFragment that inflates one shared layout with an icon,
 * title, subtitle, action text, agree check box and next button. onCreateView inflates the layout
 * once and keeps it in rootView, calling initContentView only on that first inflation. Later calls
 * detach the kept view from its old parent and return it again. initViews looks up the widgets and
 * routes their clicks to onClick, which calls onActionClicked or onNextClicked, or ties the action
 * text's enabled state to the check box.
 */
package com.mm.android.deviceaddmodule.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;

public abstract class DeviceAddFormFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView nextButton;
    protected TextView actionText;
    protected CheckBox agreeCheckBox;
    protected ImageView icon;

    protected View rootView;

    protected abstract void initContentView();

    protected abstract void onActionClicked();

    protected abstract void onNextClicked();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its previous container, and a view can have only
        // one parent, so it is removed before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(DeviceAddLayouts.fragment_device_add_form, container, false);
            initContentView();
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        icon = v.findViewById(DeviceAddIds.iv_icon);
        titleText = v.findViewById(DeviceAddIds.tv_title);
        subtitleText = v.findViewById(DeviceAddIds.tv_subtitle);
        nextButton = v.findViewById(DeviceAddIds.tv_next);
        actionText = v.findViewById(DeviceAddIds.tv_action);
        agreeCheckBox = v.findViewById(DeviceAddIds.cb_agree);

        actionText.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == DeviceAddIds.tv_action) {
            onActionClicked();

        } else if (id == DeviceAddIds.cb_agree) {
            // Checking the box enables the action text, and unchecking it disables the text again.
            actionText.setEnabled(agreeCheckBox.isChecked());

        } else if (id == DeviceAddIds.tv_next) {
            onNextClicked();
        }
    }

    /**
     * Makes the icon span the full width at its natural height with no margins, by editing its
     * existing RelativeLayout params in place.
     */
    protected void setLayoutFullWidth() {
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        ivParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ivParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        ivParams.setMargins(0, 0, 0, 0);
    }

}
