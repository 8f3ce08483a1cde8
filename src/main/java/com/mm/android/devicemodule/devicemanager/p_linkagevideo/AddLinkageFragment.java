/*
 * Lets the user pick a device to link video from, then saves that linkage either as a new entry or
 * as a replacement for the entry at a given index of the caller's list. Once the view exists, it
 * asks a net provider for candidate devices. The query callback then either fills the list or
 * shows the empty view. A click on a non-PTZ device goes through a confirmation dialog before
 * applyLinkage, which saves directly; a PTZ device goes to the preview setting screen first. Both
 * paths end by setting RESULT_OK (-1) on the host activity and finishing it.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.LinkageDeviceAdapter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class AddLinkageFragment extends BaseFragment implements LinkageDeviceAdapter.LinkageDeviceListener {
    private View rootView;
    private CommonTitle titleBar;
    private LinearLayout emptyView;
    private ListView listView;
    private LinkageDeviceAdapter adapter;

    /**
     * Candidate devices from the last successful query; each success clears and refills it, and a
     * failure leaves it as it was.
     */
    private List<LinkageDeviceInfo> devices = new ArrayList<>();

    private DHAp ap;
    private String channelId;
    /**
     * Set only when no ap was passed. When it passes DeviceHelper.isValidDevice, every query and
     * save goes to the device provider; otherwise the ap provider is used with ap.
     */
    private DHDevice device;

    private int existingIndex = -1; // 创建联动视频时联动列表的位置,-1代表新增
    /**
     * Derived from existingIndex in onCreateView. When it is false,
     * existingLinkages.get(existingIndex) supplies the ids being replaced.
     */
    private boolean isNewLinkage = false;
    /**
     * The caller's current linkage list; it is sent with existingIndex in the candidate query.
     */
    private List<LinkageInfo> existingLinkages;

    /**
     * The loading dialog shown here is dismissed only by queryCallback.
     */
    private void loadLinkageInfo() {
        showLoading(LayoutRes.loading_dialog);
        if (DeviceHelper.isValidDevice(device)) {
            ProviderLocator.getDHDeviceNetProvider().getLinkageDevices(existingLinkages, existingIndex, queryCallback);
        } else {
            ProviderLocator.getDHApNetProvider().getLinkageDevices(existingLinkages, existingIndex, queryCallback);
        }
    }

    /**
     * On what == 1, obj holds a List of LinkageDeviceInfo; on any other value, arg1 holds an error
     * code. Once the fragment is detached it returns early, since getActivity() would be null for
     * the message lookup.
     */
    private ErrorHandler queryCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (!AddLinkageFragment.this.isAdded() || AddLinkageFragment.this.getActivity() == null) {
                return;
            }
            dismissLoading();

            if (msg.what == 1) {
                List<LinkageDeviceInfo> devNames = (List<LinkageDeviceInfo>) msg.obj;
                devices.clear();
                devices.addAll(devNames);
            } else {
                showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
            }

            // updateEmptyState returns true for an empty list, so the adapter is built only when
            // there are rows. After a failed first query, the empty view appears instead.
            if (!updateEmptyState()) {
                setupAdapter();
            }
        }
    };

    private void initTitle() {
        titleBar.initView(DrawableRes.title_back, 0, StringRes.linkage_video);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) { // 左上角返回ICON
                    getActivity().finish();
                }
            }
        });
    }

    private void findViews() {
        titleBar = rootView.findViewById(IdRes.title);
        emptyView = rootView.findViewById(IdRes.empty_layout);
        listView = rootView.findViewById(IdRes.device_list);
    }

    /**
     * Swaps the list and the empty view and reports whether devices is empty.
     */
    private boolean updateEmptyState() {
        if (devices.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            return true;
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Builds the LinkageInfo to save from the chosen device. Example: when editing entry 2 of the
     * list, that entry's link device and channel are copied into the old ids so the save replaces
     * it. A new linkage (index -1) leaves the old ids unset.
     */
    private void applyLinkage(LinkageDeviceInfo info) {
        final LinkageInfo linkageInfo = new LinkageInfo();
        linkageInfo.setLinkDeviceId(info.getDeviceId());
        linkageInfo.setLinkChannelId(info.getChannelId());
        linkageInfo.setHasPreset(false);
        if (!isNewLinkage) {
            LinkageInfo oldLanked = existingLinkages.get(existingIndex);
            linkageInfo.setOldLinkDeviceId(oldLanked.getLinkDeviceId());
            linkageInfo.setOldLinkChannelId(oldLanked.getLinkChannelId());
        }
        // A PTZ device is saved through the preview screen, which receives the info with hasPreset
        // true and replies under request code 29295.
        if (info.isPTZ()) {
            // 云台设备需要对预置点设置后再保存联动视频信息
            linkageInfo.setHasPreset(true);
            openPreviewSetting(linkageInfo, info.getDeviceId(), info.getChannelId());
        } else {
            linkageInfo.setHasPreset(false);
            saveLinkage(linkageInfo);
        }
    }

    /**
     * Packs arguments under the same keys AddLinkageActivity reads from its intent. The ids are
     * stored with putSerializable but read back with getString, which works because the stored
     * values are Strings.
     */
    public static AddLinkageFragment newInstance(DHAp dHAp, ArrayList<LinkageInfo> oldList, int index, String deviceId, String channelId) {
        AddLinkageFragment selectLinkageFragment = new AddLinkageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", dHAp);
        bundle.putSerializable("result_object_list", oldList);
        bundle.putInt("result_objcet_index", index);
        bundle.putSerializable("device_id", deviceId);
        bundle.putSerializable("channel_id", channelId);
        selectLinkageFragment.setArguments(bundle);
        return selectLinkageFragment;
    }

    /**
     * Gives the adapter a copy of devices, so later changes to devices show only when this runs
     * again. This fragment receives the row clicks.
     */
    private void setupAdapter() {
        ArrayList<LinkageDeviceInfo> list = new ArrayList<>(devices);
        adapter = new LinkageDeviceAdapter(LayoutRes.item_linkage_device, list, this.getActivity(), this);
        listView.setAdapter(adapter);
    }

    /**
     * A PTZ device goes straight on because the preview screen follows. Any other device needs the
     * user to confirm first.
     */
    @Override
    public void onLinkageDeviceClick(final LinkageDeviceInfo info, int position) {
        if (info.isPTZ()) {
            applyLinkage(info);
        } else {
            showConfirmDialog(info);
        }
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog and nothing is
     * saved.
     */
    private void showConfirmDialog(final LinkageDeviceInfo info) {
        BaseDialogFragment confirmDialog = new MessageDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(StringRes.f7_linkage_video_tips)).setNegativeButton(StringRes.cancel, null).setPositiveButton(StringRes.confirm, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int which, boolean checked) {
                applyLinkage(info);
            }
        }).create();
        confirmDialog.show(getFragmentManager(), confirmDialog.getClass().getName());
    }

    /**
     * The loading dialog is dismissed in saveCallback.
     */
    private void saveLinkage(LinkageInfo info) {
        showLoading(LayoutRes.loading_dialog);
        if (DeviceHelper.isValidDevice(device)) {
            ProviderLocator.getDHDeviceNetProvider().setDeviceLinkage(device.getDeviceId(), "", info, saveCallback);
        } else {
            ProviderLocator.getDHApNetProvider().setApLinkage(ap.getDeviceId(), ap.getApId(), info, saveCallback);
        }
    }

    /**
     * Only a success whose obj is true closes the screen with RESULT_OK. A success carrying false
     * just dismisses the loading dialog and keeps the screen open.
     */
    private ErrorHandler saveCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (!AddLinkageFragment.this.isAdded() || AddLinkageFragment.this.getActivity() == null) {
                return;
            }
            dismissLoading();
            if (msg.what == 1) {
                boolean result = (boolean) msg.obj;
                if (result) {
                    showToastResource(StringRes.save_success);
                    getActivity().setResult(-1);
                    getActivity().finish();
                }
            } else {
                // Codes 11, 12, 8003 and 3009 show their own message from ErrorCodeHelper; every
                // other code shows the generic failure text.
                switch (msg.arg1) {
                    case 11:
                    case 12:
                        showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
                        break;
                    case 8003:
                    case 3009:
                        showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
                        break;
                    default:
                        showToastResource(StringRes.op_failed);
                        break;
                }
            }
        }
    };

    /**
     * Tells the preview screen which device and channel are being linked, plus who owns the
     * linkage: either the cached device with this.channelId, or the ap's id and its parent device
     * id. The host activity forwards the result back to onActivityResult here.
     */
    private void openPreviewSetting(LinkageInfo linkageInfo, String deviceId, String channelId) {
        if (DeviceHelper.isValidDevice(device)) {
            ARouter.getInstance()
                    .build("/playModule/activity/PreviewSettingActivity")
                    .withSerializable("linkage_info", linkageInfo)
                    .withString("channel_id", channelId)
                    .withString("device_id", deviceId)
                    .withString("be_linkage_device_id", device.getDeviceId())
                    .withString("be_linkage_channel_id", this.channelId)
                    .withBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
                    .navigation(getActivity(), 29295);
        } else {
            ARouter.getInstance()
                    .build("/playModule/activity/PreviewSettingActivity")
                    .withSerializable("linkage_info", linkageInfo)
                    .withString("channel_id", channelId)
                    .withString("device_id", deviceId)
                    .withString("ap_id", ap.getApId())
                    .withString("ap_parent_id", ap.getDeviceId())
                    .withBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
                    .navigation(getActivity(), 29295);
        }
    }

    /**
     * A RESULT_OK from the preview screen means the linkage was stored there, so this screen
     * passes the same result to its caller and closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 29295 && resultCode == -1) {
            getActivity().setResult(-1);
            getActivity().finish();
        }
    }

    /**
     * The fields set here must be ready before onViewCreated starts the query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ap = (DHAp) bundle.getSerializable("DHAP_INFO");
            existingLinkages = (List<LinkageInfo>) bundle.getSerializable("result_object_list");
            existingIndex = bundle.getInt("result_objcet_index");
            String deviceId = bundle.getString("device_id");
            // An accessory's linkage (ap given) is saved under the ap; otherwise the cached device.
            device = ap == null ? ProviderLocator.getDeviceCacheManager().getDevice(deviceId) : null;
            channelId = bundle.getString("channel_id");
        }
        // Without arguments, existingIndex stays -1, so the linkage is treated as new.
        isNewLinkage = (existingIndex == -1);
        return rootView = inflater.inflate(LayoutRes.fragment_add_linkage, container, false);
    }

    /**
     * The views must be found before the title is set up and before the query, whose callback uses
     * listView and emptyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        initTitle();
        loadLinkageInfo();
    }
}
