/*
 * Shows a device's five SIM APN settings (name, auth mode, user name, password, number) as an
 * editable list, loads them from the device and writes edits back. mCompareValues is the baseline
 * of the last loaded or saved values. onListChanged compares the adapter's values to it and
 * enables the title's save button (position 2) only when a field differs. That button's enabled
 * state also serves as the unsaved-changes flag, so back from the title or the system asks for
 * confirmation while it is on. Loading runs when listeners are set up, and again from the retry
 * text after a failed load.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.EditTextListAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApnSettingFragment extends BaseMvpFragment implements CommonTitle.OnTitleClickListener, EditTextListAdapter.OnListChangedListener, View.OnClickListener {

    private CommonTitle mTitle;
    private ListView listView;
    private TextView retryText;
    private LinearLayout emptyLayout;
    private EditTextListAdapter adapter;

    /**
     * Values last loaded from or saved to the device, in the same order as the keys built in
     * initListeners; edits are detected against this list.
     */
    private List<String> mCompareValues;

    protected DeviceManagerImpl mModel;
    private DHDevice mDevice;

    @Override
    protected void initViews(View view) {
        mTitle = view.findViewById(IdRes.apn_title);
        mTitle.initView(
                DrawableRes.title_back,
                DrawableRes.title_save,
                StringRes.apn_setting_title);
        mTitle.setOnTitleClickListener(this);

        emptyLayout = view.findViewById(IdRes.apn_empty_layout);
        retryText = view.findViewById(IdRes.apn_retry_text);

        listView = view.findViewById(IdRes.apn_list);
    }

    @Override
    protected void initListeners() {
        // Save starts disabled and is turned on only by onListChanged after an edit.
        mTitle.setTitleEnabled(false, 2);
        retryText.setOnClickListener(this);

        mModel = new DeviceManagerImpl();
        View v = LayoutInflater.from(getHostActivity()).inflate(LayoutRes.apn_list_footer, null);
        TextView textView = v.findViewById(IdRes.footer_text);
        textView.setText(StringRes.apn_footer_tip);
        listView.addFooterView(v);

        // Row labels; their order (APN, auth mode, user name, password, number) is the index order
        // that loadApnFromDevice and saveApnToDevice use.
        List<String> keys = new ArrayList<>();
        keys.add(getString(StringRes.apn_name));
        keys.add(getString(StringRes.apn_auth_mode));
        keys.add(getString(StringRes.apn_user_name));
        keys.add(getString(StringRes.apn_password));
        keys.add(getString(StringRes.apn_number));

        // Five empty strings give blank rows and a same-size baseline for onListChanged before the
        // device answers.
        mCompareValues = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mCompareValues.add("");
        }

        adapter = new EditTextListAdapter(getContext(), keys, mCompareValues);
        listView.setAdapter(adapter);
        adapter.setListChangedListener(this);

        loadApnFromDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_apn_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a DHDEVICE_INFO device the host activity is finished, since the load and save
        // requests use mDevice's id.
        Bundle arguments = getArguments();
        if (null != arguments && arguments.containsKey("DHDEVICE_INFO")) {
            mDevice = (DHDevice) arguments.getSerializable("DHDEVICE_INFO");
        }
        if (null == mDevice) {
            if (null != getHostActivity()) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Routes system back through the title's back handling so unsaved edits bring up the
        // discard dialog; returning true consumes the event.
        onCommonTitleClick(0);
        return true;
    }


    @Override
    public void onListChanged(List<String> values) {
        // A list whose size differs from the baseline is ignored and leaves the save button as it
        // is.
        if (values.size() != mCompareValues.size()) {
            return;
        }
        boolean hasEdit = false;
        // Stops at the first differing field; e.g. baseline [a,b,c,d,e] and values [a,x,c,d,e] set
        // hasEdit at index 1. If every field matches, hasEdit ends false and save is disabled
        // again, so undoing an edit turns the button back off.
        for (int i = 0; i < values.size(); i++) {
            hasEdit = !values.get(i).equals(mCompareValues.get(i));
            if (hasEdit) {
                break;
            }
        }
        mTitle.setTitleEnabled(hasEdit, 2);
        Logger2.debug("32752", mTitle.isTitleEnabled(2) ? "right enable true" : "right enable false");
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0: {
                // unsaved edits enable the right button; ask before leaving
                if (mTitle.isTitleEnabled(2)) {
                    showDiscardDialog();
                } else {
                    if (null != getHostActivity()) {
                        hideKeyboard();
                        getHostActivity().finish();
                    }
                }
            }
            break;
            // Position 2 is the save icon given to initView in initViews.
            case 2: {
                saveApnToDevice();
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.apn_retry_text) {
            loadApnFromDevice();
        }
    }

    private void loadApnFromDevice() {
        showProgressDialog(LayoutRes.progress_dialog);
        // what == 1 means success with a SIMInfo in obj; a success carrying a null SIMInfo leaves
        // the screen unchanged.
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                dismissProgressDialog();
                if (1 == msg.what) {
                    SIMInfo simInfo = (SIMInfo) msg.obj;
                    if (simInfo != null) {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // The device's values replace both the baseline and the adapter's rows,
                        // and save is disabled because nothing differs yet.
                        mCompareValues.clear();
                        mCompareValues.add(simInfo.getApn());
                        mCompareValues.add(simInfo.getAuthMode());
                        mCompareValues.add(simInfo.getUserName());
                        mCompareValues.add(simInfo.getUserPW());
                        mCompareValues.add(simInfo.getNumber());
                        adapter.setValues(mCompareValues);
                        adapter.notifyDataSetChanged();
                        mTitle.setTitleEnabled(false, 2);
                    }
                } else {
                    // On failure the list is swapped for the empty layout, whose retry text calls
                    // this method again.
                    showToastResource(StringRes.load_failed);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        mModel.getSimInfo(mDevice.getDeviceId(), handler);
    }

    private void saveApnToDevice() {
        SIMInfo simInfo = new SIMInfo();
        // Fields are copied by key order; if the adapter does not return exactly five values, the
        // SIMInfo is sent with none of its fields set.
        final List<String> apnList = adapter.getValues();
        if (apnList != null && apnList.size() == 5) {
            simInfo.setApn(apnList.get(0));
            simInfo.setAuthMode(apnList.get(1));
            simInfo.setUserName(apnList.get(2));
            simInfo.setUserPW(apnList.get(3));
            simInfo.setNumber(apnList.get(4));
        }

        showProgressDialog(LayoutRes.progress_dialog);
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                dismissProgressDialog();
                if (1 == msg.what) {
                    showToastResource(StringRes.save_success);
                    // The saved values become the new baseline, so save stays disabled until the
                    // next edit.
                    mCompareValues.clear();
                    mCompareValues.addAll(apnList);
                    mTitle.setTitleEnabled(false, 2);
                    hideKeyboard();
                } else {
                    showToastResource(StringRes.save_failed);
                }
            }
        };
        mModel.updateSimInfo(mDevice.getDeviceId(), simInfo, handler);
    }

    private void showDiscardDialog() {
        if (getHostActivity() == null) {
            return;
        }

        MessageDialog.Builder builder = new MessageDialog.Builder(getHostActivity());
        builder.setTitle5(StringRes.discard_dialog_title);
        builder.setMessage(StringRes.discard_dialog_message);
        // Cancel has no listener and only closes the dialog; confirm hides the keyboard and
        // finishes the host activity, dropping the edits.
        builder.setLeftButton(StringRes.cancel, null);
        builder.setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean btnClicked) {
                hideKeyboard();
                getHostActivity().finish();
            }
        });
        MessageDialog dialog = builder.build();
        dialog.show(getHostActivity().getSupportFragmentManager(), "LCAlertDialog");
    }


}
