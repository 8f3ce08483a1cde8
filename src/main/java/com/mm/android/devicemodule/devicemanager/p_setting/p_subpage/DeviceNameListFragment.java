/*
 * Edits a fixed list of sub-device names for one device. Names are loaded through
 * DeviceManagerImpl into an EditTextListAdapter of eight editable rows. Edits are sent back with
 * deleteItems. deviceItems holds the last loaded or saved names, and the right title button is
 * enabled only while the adapter's values differ from that list. Leaving with that button enabled
 * asks for confirmation first. The back key is routed through the same check.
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
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameListFragment extends BaseMvpFragment implements CommonTitle.OnTitleClickListener, EditTextListAdapter.OnListChangedListener, View.OnClickListener {
    /**
     * Index of the right title button, used for saving. The same value appears elsewhere as the
     * literal 2.
     */
    private static final int RIGHT = 2;
    private DHDevice device;
    private CommonTitle titleBar;
    private LinearLayout errorLayout;
    private ListView deviceListView;
    private EditTextListAdapter adapter;
    private List<String> deviceItems;
    private TextView refreshView;
    protected DeviceManagerImpl deviceModel;

    private void showUnsavedDialog() {
        if (this.getActivity() == null) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(this.getActivity());
        builder.setTitle(StringRes.unsaved_dialog_title);
        builder.setMessage(StringRes.unsaved_dialog_message);
        builder.setLeftButton(StringRes.common_cancel, null);
        builder.setRightButton(StringRes.unsaved_dialog_leave, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isCheckBoxChecked) {
                DeviceNameListFragment.this.hideKeyboard();
                // Leaving throws away the unsaved edits. Cancel has no listener, so it only closes
                // the dialog.
                DeviceNameListFragment.this.getActivity().finish();
            }
        });
        MessageDialog alarmDialog = builder.build();
        alarmDialog.show(this.getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 means leave and id 2 means save. An enabled save button is what marks unsaved
        // edits, so only then is the dialog shown before finishing.
        if (0 == id) {
            if (this.titleBar.isTitleEnabled(2)) {
                this.showUnsavedDialog();
            } else if (getActivity() != null) {
                hideKeyboard();
                getActivity().finish();
            }
        } else if (2 == id) {
            saveItems();
        }
    }

    @Override
    public void onListChanged(List<String> newValues) {
        // A list whose size differs from the baseline leaves the save button as it was. Otherwise
        // the button is enabled as soon as one position differs. For example, a baseline of ["A",
        // ""] against ["B", ""] enables it, and ["A", ""] against ["A", ""] disables it again.
        if (newValues.size() != this.deviceItems.size()) {
            return;
        }
        boolean flag = false;
        for (int i = 0; i < newValues.size(); i++) {
            if (!newValues.get(i).equals(this.deviceItems.get(i))) {
                flag = true;
                break;
            }
        }
        titleBar.setTitleEnabled(flag, RIGHT);
        Logger2.debug("32752", titleBar.isTitleEnabled(2)
                ? "right enable true" : "right enable false");
    }

    @Override
    public boolean isInterceptingBack() {
        // Always returns true, so the caller does no back handling of its own. Instead, back takes
        // the same path as the left title button, including the unsaved dialog.
        onCommonTitleClick(0);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.refresh_button) {
            requestDeviceList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("DHDEVICE_INFO")) {
            this.device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        }
        // Without a device the screen has nothing to load, and requestDeviceList and saveItems
        // would dereference a null device, so the activity is closed right away.
        if (this.device == null && this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_device_name_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews(View contentView) {
        this.titleBar = contentView.findViewById(IdRes.title_bar);
        this.titleBar.initView(DrawableRes.device_name_title_left,
                DrawableRes.device_name_title_right, StringRes.device_name_list_title);
        this.titleBar.setOnTitleClickListener(this);
        this.errorLayout = contentView.findViewById(IdRes.error_layout);
        this.refreshView = contentView.findViewById(IdRes.refresh_button);
        this.deviceListView = contentView.findViewById(IdRes.device_name_list);
    }

    @Override
    protected void initListeners() {
        // Save starts disabled because nothing has been edited yet. The load below disables it
        // again once the names arrive.
        this.titleBar.setTitleEnabled(false, 2);
        this.refreshView.setOnClickListener(this);
        this.deviceModel = new DeviceManagerImpl();
        //添加list的footer，显示注意事项
        View footer = LayoutInflater.from(this.getActivity()).inflate(LayoutRes.device_name_list_footer, null);
        TextView noteText = footer.findViewById(IdRes.footer_note);
        noteText.setText(StringRes.device_name_list_note);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        this.deviceListView.addFooterView(footer);

        this.deviceItems = new ArrayList();
        List<String> hints = new ArrayList();
        // Creates eight rows, each with an empty name and a 1-based hint, so the hints end in 1
        // through 8. The same list object becomes the baseline compared in onListChanged.
        for (int i = 0; i < 8; ++i) {
            hints.add(getString(StringRes.device_name_hint) + (i+1));
            deviceItems.add("");
        }
        adapter = new EditTextListAdapter(this.getContext(), hints, deviceItems);
        deviceListView.setAdapter(adapter);
        adapter.setListChangedListener(this);
        requestDeviceList();
    }

    private void requestDeviceList() {
        // A loading dialog stays up until the reply arrives. On failure, the list is replaced by
        // an error layout whose refresh button calls this method again.
        this.showLoading(LayoutRes.loading_dialog);
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                DeviceNameListFragment.this.dismissLoading();
                if (1 == msg.what) {
                    deviceListView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // A successful reply is cast to a list of strings and becomes the new baseline
                    // and the adapter's values. The fresh data has no edits, so save is disabled.
                    ArrayList<String> items =
                            (ArrayList<String>) msg.obj;

                    deviceItems.clear();
                    deviceItems.addAll(items);
                    adapter.setValues(deviceItems);
                    adapter.notifyDataSetChanged();
                    titleBar.setTitleEnabled(false, 2);
                } else {
                    showToastResource(StringRes.device_name_load_failed);
                    deviceListView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        this.deviceModel.getSubDeviceList(device.getDeviceId(), handler);
    }

    private void saveItems() {
        //perform save
        final List<String> changedItems =  adapter.getValues();
        this.showLoading(LayoutRes.loading_dialog);
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                DeviceNameListFragment.this.dismissLoading();
                if (1 == msg.what) {
                    DeviceNameListFragment.this.showToastResource(StringRes.device_name_save_success);
                    deviceItems.clear();
                    deviceItems.addAll(changedItems);
                    // Save turns off after a successful save. On failure the baseline is kept, so
                    // save stays enabled and the user can retry.
                    titleBar.setTitleEnabled(false, 2);
                    hideKeyboard();
                } else {
                    DeviceNameListFragment.this.showToastResource(StringRes.device_name_save_failed);
                }
            }
        };
        this.deviceModel.deleteItems(device.getDeviceId(), changedItems, handler);
    }
}
