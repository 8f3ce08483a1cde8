/*
 * Lets the user name a recorded ringtone and sends it to the device. The device id, recording URL
 * and relation type come from the fragment arguments and are read in onCreate. The relation type
 * picks the title, description, default name and loading resource. Saving through the title bar
 * builds an upload request and sends it through the device model. The callback finishes the
 * activity with RESULT_OK on success, or shows an error toast on failure.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.resource.ErrorCodeHelper;

/**
 * Exiting is guarded by shouldConfirmExit returning true. The back button goes through
 * isInterceptingBack instead of closing directly.
 */
public class RingNameFragment extends BaseManagerFragment implements CommonTitle.OnTitleClickListener {

    private EditText nameEdit;
    private CommonTitle titleBar;
    private final int maxNameLength = 20;
    private TextView descText;

    private String url;
    private DHDevice.RelateType relateType;
    private String deviceId;


    public RingNameFragment() {
        // Required empty public constructor
    }

    private boolean hasName() {
        boolean clear = TextUtils.isEmpty(nameEdit.getText().toString());
        return !clear;
    }

    /**
     * An empty name stops here with a toast, and no request is sent. Otherwise the name is sent as
     * the user typed it, always as an aac ring.
     */
    private void uploadRing() {
        if (!hasName()) {
            showToastResource(StringRes.B1);
            return;
        }
        UploadRingRequest request = new UploadRingRequest();
        request.setName(nameEdit.getText().toString());
        request.setType(UploadRingRequest.RingType.aac);
        request.setUrl(url);
        request.setRelateType(relateType);
        // The loading indicator shown while uploading depends on whether this is a reply ring;
        // uploadCallback dismisses it.
        int id = relateType == DHDevice.RelateType.reply ? LayoutRes.b0 : LayoutRes.c0;
        onProgress(id);
        ringModel.uploadRing(deviceId, request, uploadCallback);
    }

    /**
     * Uses the device title when the type is device, null or any value not listed; only accessory
     * and reply get their own titles.
     */
    public int getTitleRes() {
        int res = StringRes.C1;
        if (relateType == DHDevice.RelateType.device) {
            res = StringRes.C1;
        } else if (relateType == DHDevice.RelateType.accessory) {
            res = StringRes.l0;
        } else if (relateType == DHDevice.RelateType.reply) {
            res = StringRes.s6;
        }
        return res;
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            isInterceptingBack();
        } else if (index == 2) {
            hideKeyboard();
            uploadRing();
        }
    }


    @Override
    protected boolean shouldConfirmExit() {
        return true;
    }

    private DeviceModel ringModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity the arguments are not read, and no model is created.
        if (getActivity() == null) {
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("device_id")) {
                deviceId = args.getString("device_id");
            }
            if (args.containsKey("url")) {
                url = args.getString("url");
            }
            if (args.containsKey("TYPE")) {
                relateType = (DHDevice.RelateType) args.getSerializable("TYPE");
            }
        }
        ringModel = new DeviceManagerImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.j0, container, false);
    }

    @Override
    protected void initViews(View view) {
        descText = view.findViewById(IdRes.b6);
        descText.setText(relateType == DHDevice.RelateType.reply ? StringRes.p4 : StringRes.t4);
        nameEdit = view.findViewById(IdRes.c6);
        // A default name is filled in only when the capability check allows it; otherwise the
        // field starts empty and uploadRing will ask for a name.
        if (!DeviceCapability.isDefaultNameDisabled()) {
            nameEdit.setText(relateType == DHDevice.RelateType.reply ? StringRes.q4 : StringRes.u4);
        }
        // The regex is a negated class: it matches any character other than letters, digits,
        // hyphen, the listed CJK range, underscore, @ and whitespace. The second filter limits the
        // name by byte length to maxNameLength, 20.
        nameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthInputFilter(maxNameLength)});
        nameEdit.requestFocus();
        // Puts the cursor after any default name, so the user can edit at the end.
        nameEdit.setSelection(nameEdit.getText().toString().length());
    }

    @Override
    protected View findAnchorView(View view) {
        titleBar = view.findViewById(IdRes.R7);
        // The title uses a back icon, a right-hand save icon and a title chosen by relation type;
        // this view is returned as the anchor.
        titleBar.initView(DrawableRes.u2, DrawableRes.G2, getTitleRes());
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initListeners() {

    }

    private ErrorHandler uploadCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            // The callback may arrive after the fragment has left its activity, so it stops here
            // before touching views or the activity.
            if (!isAdded() || getActivity() == null) {
                return;
            }
            dismissLoading();
            // A what value of 1 means success. The activity is marked RESULT_OK, and finishing is
            // delayed 500 ms, so the result is set before it closes.
            if (msg.what == 1) {
                getActivity().setResult(Activity.RESULT_OK);
                nameEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // The activity is checked again because the fragment may have been
                        // detached during the delay.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }, 500);
            } else {
                // Error code 3061 gets its own message from ErrorCodeHelper; every other failure
                // shows one generic message.
                if (msg.arg1 == 3061) {
                    showToast(getString(ErrorCodeHelper.getErrorMessageRes(msg.arg1)));
                } else {
                    showToast(getString(StringRes.z));
                }
            }
        }
    };
}
