/*
 * Device naming and confirmation screen in the add-device flow. A DeviceSetupPresenter drives it
 * through the WlanView methods, which set the title, tip, serial, image, suggestions and the
 * visibility of form, options, agree and help, while onClick sends taps back to the same
 * presenter. The name field passes through input filters and nameWatcher, which also enables the
 * next button only for a non-blank name. The toggle icon's selected state doubles as the expanded
 * flag of suggestionList, and agreeText's selected state doubles as the agreement checkbox. After
 * confirmation, onInfoConfirmed either opens the free cloud storage page or closes the flow and
 * returns to the main screen.
 */
package com.mm.android.deviceaddmodule.devicesetup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.android.deviceaddmodule.DeviceAddColors;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ActivityResultListener;
import com.mm.android.deviceaddmodule.contract.WlanView;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.DeviceSetupPresenter;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

public class DeviceInfoFragment extends DeviceAddBaseFragment
        implements WlanView, View.OnClickListener {

    RelativeLayout contentLayout;
    ImageView deviceImage;
    TextView nextButton;
    LinearLayout expandLayout;

    ConstraintLayout formLayout;
    ImageView toggleIcon;

    LinearLayout suggestionList;
    ClearEditText nameInput;
    ScrollView scrollView;
    RelativeLayout helpLayout;

    TextView titleText;
    TextView tipText;
    TextView serialText;

    TextView agreeText;
    TextView protocolText;
    LinearLayout optionsLayout;
    TextView suggestion1;
    TextView suggestion2;
    TextView suggestion3;
    TextView suggestion4;
    TextView suggestion5;
    TextView suggestion6;

    /**
     * Byte limit handed to ByteLengthInputFilter for the name field; how bytes are counted is
     * decided by that filter.
     */
    private final int maxNameLength = 20;
    ActivityResultListener presenter;
    /**
     * Value passed to presenter.uploadRecordTime when next is tapped; it stays 1 until the
     * presenter calls setMode.
     */
    int mode = 1;

    /**
     * Keeps the next button enabled only while the trimmed name is non-blank, and replaces the
     * text with DeviceAddHelper.filterName's result whenever that differs from the trimmed name.
     */
    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String name = s.toString().trim();
            if (!TextUtils.isEmpty(name)) {
                nextButton.setEnabled(true);
                // The setText below would fire onTextChanged again, so the watcher detaches itself
                // first to avoid re-entering and reattaches once the rewrite is done.
                nameInput.removeTextChangedListener(nameWatcher);
                String changeTxt = DeviceAddHelper.filterName(name);
                // When the filtered name differs, the field takes the trimmed, filtered text and
                // the cursor moves to its end.
                if (!changeTxt.equals(name)) {
                    nameInput.setText(changeTxt);
                    nameInput.setSelection(changeTxt.length());
                }
                nameInput.addTextChangedListener(nameWatcher);
            } else {
                // Whitespace-only input trims to empty, so it also disables next.
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(
                CharSequence s,
                int start,
                int count,
                int after
        ) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds the protocol line as title, checkbox text, a space, then the agreement text; only the
     * agreement part is clickable.
     */
    public void setProtocolText(
            String titleText,
            String checkBoxText,
            String userProtocolText
    ) {

        // Span offsets come from the lengths of the preceding parts. With a 4-char title and a
        // 6-char checkbox text, the clickable span starts at offset 11, after the space.
        String allText = titleText + checkBoxText + " " + userProtocolText;
        SpannableString spannableString = new SpannableString(allText);
        if (!TextUtils.isEmpty(titleText)) {
            spannableString.setSpan(
                    null,
                    0,
                    titleText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        if (!TextUtils.isEmpty(checkBoxText)) {
            spannableString.setSpan(
                    null,
                    titleText.length(),
                    titleText.length() + checkBoxText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        if (!TextUtils.isEmpty(userProtocolText)) {
            // Tapping the agreement range opens the user protocol through the device provider; it
            // is drawn underlined in the protocol_link colour.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    ProviderLocator.getDeviceProvider().openUserProtocol(getHostActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(DeviceAddColors.protocol_link));
                }
            }, titleText.length() + checkBoxText.length() + 1,
                    titleText.length() + checkBoxText.length() + 1 + userProtocolText.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        protocolText.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan, without it the link would not
        // respond; the transparent highlight keeps the tapped range from being tinted.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(DeviceAddLayouts.fragment_device_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.SHARE);
    }

    @Override
    protected void onViewReady() {

        // Every presenter call in onClick, onActivityResult and isInterceptingBack assumes this
        // has already run.
        presenter = new DeviceSetupPresenter(this);
    }

    /**
     * Looks up all views, builds the protocol text, applies the name filters and wires every click
     * listener to this fragment's onClick.
     */
    @Override
    protected void initViews(View rootView) {

        contentLayout = rootView.findViewById(DeviceAddIds.rl_content);
        deviceImage = rootView.findViewById(DeviceAddIds.iv_device);
        nextButton = rootView.findViewById(DeviceAddIds.tv_next);
        scrollView = rootView.findViewById(DeviceAddIds.sv_content);
        expandLayout = rootView.findViewById(DeviceAddIds.ll_expand);
        nameInput = rootView.findViewById(DeviceAddIds.et_name);
        formLayout = rootView.findViewById(DeviceAddIds.cl_form);
        toggleIcon = rootView.findViewById(DeviceAddIds.iv_toggle);
        suggestionList = rootView.findViewById(DeviceAddIds.ll_suggestions);
        titleText = rootView.findViewById(DeviceAddIds.tv_title);
        tipText = rootView.findViewById(DeviceAddIds.tv_tip);
        serialText = rootView.findViewById(DeviceAddIds.tv_serial);
        optionsLayout = rootView.findViewById(DeviceAddIds.ll_options);
        agreeText = rootView.findViewById(DeviceAddIds.tv_agree);
        protocolText = rootView.findViewById(DeviceAddIds.tv_protocol);
        String userProtocolTextString = getString(DeviceAddStrings.protocol_title);
        String checkText = getString(DeviceAddStrings.protocol_check);
        String checkList = getString(DeviceAddStrings.protocol_user_agreement);
        setProtocolText(userProtocolTextString, checkText, checkList);
        // Selected means agreed, so agreement starts checked; isAgreeChecked reads this state.
        agreeText.setSelected(true);
        // Hidden to match toggleIcon starting unselected, because isListExpanded reports the
        // icon's selection, not this visibility.
        suggestionList.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        suggestionList.setOnClickListener(this);
        toggleIcon.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        formLayout.setOnClickListener(this);
        nameInput.setFilters(
                new InputFilter[]{new RegexInputFilter(
                        "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                        new ByteLengthInputFilter(maxNameLength)
                });
        nameInput.addTextChangedListener(nameWatcher);
        suggestion1 = rootView.findViewById(DeviceAddIds.tv_suggestion1);
        suggestion2 = rootView.findViewById(DeviceAddIds.tv_suggestion2);
        suggestion3 = rootView.findViewById(DeviceAddIds.tv_suggestion3);
        suggestion4 = rootView.findViewById(DeviceAddIds.tv_suggestion4);
        suggestion5 = rootView.findViewById(DeviceAddIds.tv_suggestion5);
        suggestion6 = rootView.findViewById(DeviceAddIds.tv_suggestion6);
        suggestion1.setOnClickListener(this);
        suggestion2.setOnClickListener(this);
        suggestion3.setOnClickListener(this);
        suggestion4.setOnClickListener(this);
        suggestion5.setOnClickListener(this);
        suggestion6.setOnClickListener(this);
        helpLayout = rootView.findViewById(DeviceAddIds.rl_help);
        helpLayout.setOnClickListener(this);
    }

    /**
     * The arguments bundle is empty; this fragment gets its data from the presenter and
     * DeviceAddManager instead.
     */
    public static DeviceInfoFragment newInstance() {

        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setTipText(String tip) {

        tipText.setText(tip);
    }

    @Override
    public void setTitle(String title) {

        titleText.setText(title);
    }

    @Override
    public void setFormVisible(boolean visible) {

        formLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMode(int mode) {

        this.mode = mode;
    }

    /**
     * Fills suggestion1 to suggestion6 in list order and makes each filled one visible. Entries
     * past the sixth are ignored, and slots without an entry keep their current text and
     * visibility. For example, a 2-item list updates only suggestion1 and suggestion2, and an
     * empty list changes nothing.
     */
    @Override
    public void showSuggestions(List<String> deDeNames) {

        for (int i = 0; i < deDeNames.size(); i++) {
            if (i == 0) {
                suggestion1.setVisibility(suggestion1.VISIBLE);
                suggestion1.setText((String) deDeNames.get(0));
            } else if (i == 1) {
                suggestion2.setVisibility(suggestion2.VISIBLE);
                suggestion2.setText((String) deDeNames.get(1));
            } else if (i == 2) {
                suggestion3.setVisibility(suggestion3.VISIBLE);
                suggestion3.setText((String) deDeNames.get(2));
            } else if (i == 3) {
                suggestion4.setVisibility(suggestion4.VISIBLE);
                suggestion4.setText((String) deDeNames.get(3));
            } else if (i == 4) {
                suggestion5.setVisibility(suggestion5.VISIBLE);
                suggestion5.setText((String) deDeNames.get(4));
            } else if (i == 5) {
                suggestion6.setVisibility(suggestion6.VISIBLE);
                suggestion6.setText((String) deDeNames.get(5));
            }
        }
    }

    /**
     * Keeps the icon's selected state in step with suggestionList visibility, since isListExpanded
     * reads the icon.
     */
    @Override
    public void setListExpanded(boolean isExpand) {

        toggleIcon.setSelected(isExpand);
        if (isExpand) {
            suggestionList.setVisibility(View.VISIBLE);
        } else {
            suggestionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the presenter after the base class has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == DeviceAddIds.tv_next) {
            presenter.uploadRecordTime(mode);
        } else if (id == DeviceAddIds.ll_expand) {
            presenter.openDeviceSetting();
        } else if (id == DeviceAddIds.ll_suggestions) {
            presenter.selectTimeRange();
        } else if (id == DeviceAddIds.iv_toggle) {
            // Flips the toggle locally; when opening, the presenter sets a default time range
            // before suggestionList is shown.
            boolean isSelected = !toggleIcon.isSelected();
            toggleIcon.setSelected(isSelected);
            if (isSelected) {
                presenter.setDefaultTimeRange();
                suggestionList.setVisibility(View.VISIBLE);
            } else {
                suggestionList.setVisibility(View.GONE);
            }
        } else if (id == DeviceAddIds.tv_agree) {
            // Tapping the agree text flips its selected state, which is what isAgreeChecked
            // reports.
            boolean isSelected = agreeText.isSelected();
            agreeText.setSelected(!isSelected);
        } else if (id == DeviceAddIds.rl_help) {
            presenter.openDefenceSettings();
        } else if (id == DeviceAddIds.cl_form) {
            presenter.refreshControls();
            // Scroll to the bottom once the layout has been measured
            scrollView.post(new Runnable() {
                @Override
                public void run() {

                    // The offset is content height minus viewport height, i.e. the bottom: content
                    // 1800 px in a 1200 px viewport gives scrollTo(0, 600). A negative value, from
                    // content shorter than the viewport, is clamped by ScrollView.
                    int top = contentLayout.getMeasuredHeight() - scrollView.getMeasuredHeight();
                    Logger2.debug("scrollview", "scrollHeight-> " + top);
                    scrollView.scrollTo(0, top);
                }
            });
        } else if (id == DeviceAddIds.tv_suggestion1) {
            // A suggestion tap copies its text into the name field, where it runs through the
            // filters and nameWatcher like typed text.
            nameInput.setText(suggestion1.getText());
        } else if (id == DeviceAddIds.tv_suggestion2) {
            nameInput.setText(suggestion2.getText());
        } else if (id == DeviceAddIds.tv_suggestion3) {
            nameInput.setText(suggestion3.getText());
        } else if (id == DeviceAddIds.tv_suggestion4) {
            nameInput.setText(suggestion4.getText());
        } else if (id == DeviceAddIds.tv_suggestion5) {
            nameInput.setText(suggestion5.getText());
        } else if (id == DeviceAddIds.tv_suggestion6) {
            nameInput.setText(suggestion6.getText());
        }
    }

    @Override
    public void setProtocolVisible(boolean visible) {

        protocolText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getDeviceName() {

        // Trimmed, so leading and trailing spaces never reach the presenter.
        return nameInput.getText().toString().trim();
    }

    @Override
    public void setDeviceName(String name) {

        // Null or empty names leave the current field unchanged.
        if (TextUtils.isEmpty(name))
            return;
        nameInput.setText(name);
        // The field is re-read rather than using name because the input filters may have shortened
        // or emptied it; the cursor goes to the end of what was kept.
        if (!TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setSelection(nameInput.getText().toString().length());
        }
    }

    @Override
    public boolean isListExpanded() {

        return toggleIcon.isSelected();
    }

    @Override
    public boolean isAgreeChecked() {

        // A hidden agree control counts as not agreed even if it is still selected.
        return agreeText.getVisibility() == View.VISIBLE && agreeText.isSelected();
    }

    @Override
    public void showDeviceImage(String imagePath) {

        ImageLoader.getInstance().displayImage(imagePath, deviceImage,
                DeviceImageOptions.getDeviceOptions());
    }

    @Override
    public void setSerialNumber(String deviceSnCode) {

        serialText.setText(deviceSnCode);
    }

    @Override
    public void setOptionsVisible(boolean visible) {

        optionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isOptionsVisible() {

        return optionsLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setAgreeVisible(boolean visible) {

        agreeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports success with code 200 and the request id, then picks the next page. Free cloud
     * storage opens only when the info has record save days, the device itself does not support
     * cloud and OEM config enables cloud storage. Otherwise the add flow is closed by event and
     * the main screen opened.
     */
    @Override
    public void onInfoConfirmed(boolean isDevSupportCloud) {

        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddHelper.reportAddResult(true, 200, "success", info.getRequestId());
        if (!TextUtils.isEmpty(info.getRecordSaveDays()) && !isDevSupportCloud
                && OemConfigManager.getInstance().isCloudStorageEnabled()) {
            DeviceAddNavigator.goToFreeCloudStorage(this);
        } else {
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CLOSE_ACTION));
            ProviderLocator.getMainProvider().goToMain(getContext());
        }
    }

    @Override
    public boolean isInterceptingBack() {

        // While the options layout is hidden, back is consumed and the presenter reloads the
        // device instead; when it is visible, the base class decides.
        if (!isOptionsVisible()) {
            this.presenter.reloadDevice(true);
            return true;
        }
        return super.isInterceptingBack();
    }

    @Override
    public void setHelpVisibility(int visibility) {

        helpLayout.setVisibility(visibility);
    }
}
