/*
 * Lets the user pick a name for the device behind an AddApResult, with a DeviceNamePresenter doing
 * the saving. The AddApResult passed to newInstance travels in the arguments and is handed to the
 * presenter in onViewReady. The presenter calls back through showName, showImage and
 * showSuggestions to fill the screen, and through finishAddFlow when it is done. Typed text goes
 * through the field's input filters and then nameWatcher, which enables confirm only for non-blank
 * text and writes back the filterName result.
 */
package com.mm.android.deviceaddmodule.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ApAddResultListener;
import com.mm.android.deviceaddmodule.contract.WifiPasswordView;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceImageOptions;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.DeviceNamePresenter;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

public class ApNameFragment extends DeviceAddBaseFragment implements WifiPasswordView, View.OnClickListener {

    ApAddResultListener presenter;
    ClearEditText nameInput;
    TextView confirmButton;
    ImageView deviceImage;
    TextView suggestion1;
    TextView suggestion2;
    TextView suggestion3;
    TextView suggestion4;
    TextView suggestion5;
    TextView suggestion6;

    /**
     * Bundle key under which newInstance stores the AddApResult and onViewReady reads it back.
     */
    private static String apResultKey = "ap_result_param";
    /**
     * Limit handed to ByteLengthInputFilter for the name field.
     */
    private final int maxNameLength = 20;
    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank or all-space text disables confirm. For example, "  " trims to "" and takes
            // the else branch, which leaves the field exactly as typed.
            String trimmed = s.toString().trim();
            if (!TextUtils.isEmpty(trimmed)) {
                confirmButton.setEnabled(true);
                // Detached while the filtered text is written back, so this watcher is not re-entered
                nameInput.removeTextChangedListener(nameWatcher);
                // Filtering starts from the trimmed text. So whenever filtering changes something,
                // leading and trailing spaces are dropped from the field as well.
                String filtered = DeviceAddHelper.filterName(trimmed);
                // The field is rewritten only when filtering changed something, so an unchanged
                // keystroke keeps its text and cursor. After a rewrite, the cursor goes to the end
                // of the new text.
                if (!filtered.equals(trimmed)) {
                    nameInput.setText(filtered);
                    nameInput.setSelection(filtered.length());
                }
                // The watcher is attached again after every non-blank change, so later edits are
                // still seen.
                nameInput.addTextChangedListener(nameWatcher);
            } else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static ApNameFragment newInstance(AddApResult addApResult) {
        ApNameFragment apNameFragment = new ApNameFragment();
        Bundle args = new Bundle();
        // The AddApResult is stored with putSerializable, so it must be Serializable; onViewReady
        // reads it back.
        args.putSerializable(apResultKey, addApResult);
        apNameFragment.setArguments(args);
        return apNameFragment;
    }

    @Override
    public void showName(String name) {
        nameInput.setText(name);
    }

    @Override
    public void finishAddFlow() {
        // The gateway id, the getDeviceSn value and the detail flag are read from the shared add
        // info before the activity is finished.
        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        boolean isDeviceDetail = deviceAddInfo.isDeviceDetail();
        String gatewayId = deviceAddInfo.getGatewayInfo().getGatewayId();
        String deviceSn = deviceAddInfo.getDeviceSn();
        if (getActivity() != null) {
            getActivity().finish();
        }
        String action = RefreshEvent.REFRESH_DEVICE_DETAIL;
        // When isDeviceDetail is true, only the detail refresh action is posted. Otherwise, home
        // is opened and the list refresh action is used instead.
        if (!isDeviceDetail) {
            action = RefreshEvent.REFRESH_DEVICE_LIST;
            ProviderLocator.getNavigationProvider().openHome(getContext());
        }
        // Either refresh action carries the gateway id as device_id and the getDeviceSn value as
        // ap_id.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", gatewayId);
        bundle.putString("ap_id", deviceSn);
        RefreshEvent refreshEvent = new RefreshEvent(action);
        refreshEvent.setExtras(bundle);
        EventBus.getDefault().post(refreshEvent);
        // The finish event is posted after the refresh event, on the default EventBus.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH_ADD_FLOW));
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        // Items fill the six slots in order, and each slot that is used is made visible. Items
        // after the sixth are ignored. Slots past the end of the list are left untouched, so an
        // empty list changes nothing.
        for (int i = 0; i < suggestions.size(); i++) {
            if (i == 0) {
                suggestion1.setVisibility(View.VISIBLE);
                suggestion1.setText(suggestions.get(i));
            } else if (i == 1) {
                suggestion2.setVisibility(View.VISIBLE);
                suggestion2.setText(suggestions.get(i));
            } else if (i == 2) {
                suggestion3.setVisibility(View.VISIBLE);
                suggestion3.setText(suggestions.get(i));
            } else if (i == 3) {
                suggestion4.setVisibility(View.VISIBLE);
                suggestion4.setText(suggestions.get(i));
            } else if (i == 4) {
                suggestion5.setVisibility(View.VISIBLE);
                suggestion5.setText(suggestions.get(i));
            } else if (i == 5) {
                suggestion6.setVisibility(View.VISIBLE);
                suggestion6.setText(suggestions.get(i));
            }
        }
    }

    @Override
    public String getEnteredName() {
        // The name is trimmed here as well, so any name returned through this method has no
        // leading or trailing spaces, even if the field still holds them.
        return nameInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == DeviceAddIds.dev_add_confirm) {
            presenter.saveDeviceName();
        } else if (id == DeviceAddIds.suggestion_1) {
            // Copying a suggestion goes through setText, so the field's filters and nameWatcher
            // process it just as they process typed text.
            nameInput.setText(suggestion1.getText());
        } else if (id == DeviceAddIds.suggestion_2) {
            nameInput.setText(suggestion2.getText());
        } else if (id == DeviceAddIds.suggestion_3) {
            nameInput.setText(suggestion3.getText());
        } else if (id == DeviceAddIds.suggestion_4) {
            nameInput.setText(suggestion4.getText());
        } else if (id == DeviceAddIds.suggestion_5) {
            nameInput.setText(suggestion5.getText());
        } else if (id == DeviceAddIds.suggestion_6) {
            nameInput.setText(suggestion6.getText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_ap_name, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.BLANK);
    }

    @Override
    protected void onViewReady() {
        presenter = new DeviceNamePresenter(this);
        // Without arguments, the presenter is created but never given an AddApResult.
        if (getArguments() != null) {
            AddApResult addApResult = (AddApResult) getArguments().getSerializable(apResultKey);
            presenter.setApResult(addApResult);
        }
    }

    @Override
    protected void initViews(View rootView) {
        nameInput = rootView.findViewById(DeviceAddIds.name_input);
        confirmButton = rootView.findViewById(DeviceAddIds.dev_add_confirm);
        confirmButton.setOnClickListener(this);
        // The pattern filter comes before the length filter in the array, so the length limit is
        // applied to what the pattern filter lets through.
        InputFilter regexFilter = new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]");
        InputFilter lengthFilter = new ByteLengthInputFilter(maxNameLength);
        nameInput.setFilters(new InputFilter[]{regexFilter, lengthFilter});
        nameInput.addTextChangedListener(nameWatcher);
        deviceImage = rootView.findViewById(DeviceAddIds.ap_device_image);
        suggestion1 = rootView.findViewById(DeviceAddIds.suggestion_1);
        suggestion1.setOnClickListener(this);
        suggestion2 = rootView.findViewById(DeviceAddIds.suggestion_2);
        suggestion2.setOnClickListener(this);
        suggestion3 = rootView.findViewById(DeviceAddIds.suggestion_3);
        suggestion3.setOnClickListener(this);
        suggestion4 = rootView.findViewById(DeviceAddIds.suggestion_4);
        suggestion4.setOnClickListener(this);
        suggestion5 = rootView.findViewById(DeviceAddIds.suggestion_5);
        suggestion5.setOnClickListener(this);
        suggestion6 = rootView.findViewById(DeviceAddIds.suggestion_6);
        suggestion6.setOnClickListener(this);
    }

    @Override
    public void showImage(String imageUrl) {
        // An empty or null URL leaves the image view as the layout set it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, deviceImage, DeviceImageOptions.getApOptions());
        }
    }
}
