/*
 * Shows the video linkages of one device or accessory (ap) and lets the user add up to four, open
 * one in the preview setting screen, or delete one. onCreate resolves the owner through
 * DeviceManagerImpl and finishes the activity if neither is found. Once the activity is created,
 * loadLinkages queries the matching net provider, and queryCallback fills linkages, the adapter
 * and the empty view. Adding opens AddLinkageActivity with request code 1, and a RESULT_OK from it
 * reloads the list. Deleting removes the row at once and puts it back if the server refuses.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.LinkageInfoAdapter;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkageListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeListAdapter.OnItemChildClickListener {
    private View rootView;
    private CommonTitle titleBar;
    private ListView listView;
    private LinearLayout emptyView;
    private LinearLayout contentView;
    private LinkageInfoAdapter adapter;

    /**
     * The adapter is built over this very list, so clearing, removing or inserting here, followed
     * by notifyDataSetChanged, updates the rows. The list is never reassigned, so it stays an
     * ArrayList.
     */
    private List<LinkageInfo> linkages = new ArrayList<>();

    /**
     * Created in onCreate only when arguments exist.
     */
    protected DeviceManagerImpl deviceModel;
    private DHAp ap;
    /**
     * Set only when no ap was found. A valid device routes every query, delete and preview call to
     * the device provider; otherwise ap is used.
     */
    private DHDevice device;
    /**
     * The raw device_id argument, passed unchanged to AddLinkageActivity. That screen resolves a
     * device from it only when no ap is sent.
     */
    private String deviceId;

    /**
     * Read from the channel_id argument. It is forwarded to AddLinkageActivity and sent to the
     * preview screen as be_linkage_channel_id.
     */
    private String channelId;
    /**
     * Records a statistics event on each call, then stores the two ids as arguments for onCreate.
     */
    public static LinkageListFragment newInstance(String deviceId, String apId) {
        ProviderLocator.getStatisticsProvider().onEvent("device_fittings_setLinkage", "device_fittings_setLinkage");
        LinkageListFragment fragment = new LinkageListFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("ap_id", apId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String deviceId = getArguments().getString("device_id");
            String apId = getArguments().getString("ap_id");
            deviceModel = new DeviceManagerImpl();
            // ap is only looked up when an ap_id is given (a camera's linkage passes the key with null);
            // an accessory's linkages are its own, so its hub is not taken as the device.
            if (apId != null) {
                ap = deviceModel.findAp(deviceId, apId);
            }
            device = ap == null ? deviceModel.findDevice(deviceId) : null;
            this.deviceId = deviceId;
            channelId = getArguments().getString("channel_id");
        }
        // With neither owner there is nothing to show, so the activity finishes; onActivityCreated
        // then skips the query.
        if ((ap == null) && (getActivity() != null) && (device == null)) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(LayoutRes.fragment_linkage_list, container, false);
    }

    /**
     * Drops queued result messages (removeCallbacksAndMessages with null removes all of them), so
     * a late query result cannot reach views that are gone. The field is then left null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (queryCallback != null) {
            queryCallback.cancel();
            queryCallback.removeCallbacksAndMessages(null);
            queryCallback = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        initTitle();
    }

    /**
     * The list query starts here, after findViews has run in onViewCreated, because the callback
     * uses those views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ap == null && device == null) {
            return;
        }
        loadLinkages();
    }

    /**
     * Request code 1 is the add screen started by openAddLinkage. RESULT_OK (-1) means something
     * was saved there, so the list is fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == -1) {
            loadLinkages();
        }

    }

    /**
     * An ap whose status matches offline (ignoring case) gets a greyed, disabled add button; any
     * other owner gets an enabled one.
     */
    private void initTitle() {
        if (ap != null && DHAp.ApStatus.offline.name().equalsIgnoreCase(ap.getApStatus())) {
            titleBar.initView(DrawableRes.title_back, DrawableRes.title_add_disabled, StringRes.linkage_video_list);
            titleBar.setTitleEnabled(false, 2);
        } else {
            titleBar.initView(DrawableRes.title_back, DrawableRes.title_add, StringRes.linkage_video_list);
            titleBar.setTitleEnabled(true, 2);
        }
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0: // 左上角返回ICON
                        getActivity().finish();
                        break;
                    case 2: // 右上角"添加"按钮
                        // At most four linkages are allowed: with three, the add screen opens with
                        // index -1 (new); with four, a toast refuses.
                        if (linkages==null || linkages.size()<4){
                            openAddLinkage(-1);
                        }else{
                            showToastResource(StringRes.can_not_create_more_linkage);
                        }
                        break;
                }
            }
        });
    }

    private void findViews() {
        titleBar = rootView.findViewById(IdRes.title);
        contentView = rootView.findViewById(IdRes.content_layout);
        listView = rootView.findViewById(IdRes.linkage_list);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(IdRes.empty_layout);

        // For a device owner, the 配件 wording is removed from the empty-state tip.
        if (DeviceHelper.isValidDevice(device)) {
            final TextView emptyTipsTextView = rootView.findViewById(IdRes.empty_tips);
            emptyTipsTextView.setText(getString(StringRes.linkage_empty_tips).replace("配件", ""));
        }
    }

    /**
     * Builds the adapter once and afterwards only notifies it. Rows are editable when the device
     * is online, or, for an ap, when its status matches online ignoring case.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new LinkageInfoAdapter(LayoutRes.item_linkage_info, linkages, getActivity(), this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setEditable(DeviceHelper.isValidDevice(device) ? device.isOnline() : (DHAp.ApStatus.online.name().equalsIgnoreCase(ap.getApStatus())));
    }

    /**
     * Cancel has no listener, so only the delete button reaches deleteLinkage.
     */
    private void confirmDelete(final int position) {
        BaseDialogFragment confirmDialog = new MessageDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(StringRes.confirm_delete_linkage))
                .setNegativeButton(StringRes.cancel, null)
                .setPositiveButton(StringRes.delete, new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog, int which, boolean checked) {
                        deleteLinkage(position);
                    }
                }).create();
        confirmDialog.show(getFragmentManager(), confirmDialog.getClass().getName());
    }

    /**
     * Removes the row before the request so the list updates at once. Example: with [A, B, C] and
     * position 1, B is removed, leaving [A, C]. On a failure other than 3028, an error is shown
     * and B is reinserted at 1, giving [A, B, C] again; on 3028 no toast appears and B stays
     * removed.
     */
    private void deleteLinkage(final int position) {
        showLoading(LayoutRes.loading_dialog);

        final LinkageInfo info = linkages.get(position);
        // Only this one entry is sent, wrapped in a list.
        List<LinkageInfo> infoList = new ArrayList<>();
        infoList.add(info);
        linkages.remove(info);
        adapter.notifyDataSetChanged();

        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!LinkageListFragment.this.isAdded() || LinkageListFragment.this.getActivity() == null) {
                    return;
                }
                dismissLoading();
                if (msg.what == 1) {
                    refreshAdapter();
                } else {
                    if (msg.arg1 != 3028) {
                        showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
                        linkages.add(position, info);  //除3028错误以外，其他错误表现为删除失败
                    }
                    refreshAdapter();
                }
                // Runs on every result, so deleting the last row switches to the empty view.
                updateEmptyState();
            }
        };

        if (DeviceHelper.isValidDevice(device)) {
            ProviderLocator.getDHDeviceNetProvider().deleteDeviceLinkages(device.getDeviceId(), "", infoList, callback);
        } else {
            ProviderLocator.getDHApNetProvider().deleteApLinkages(ap.getDeviceId(), ap.getApId(), infoList, callback);
        }
    }

    /**
     * The loading dialog shown here is dismissed by queryCallback.
     */
    private void loadLinkages() {
        showLoading(LayoutRes.loading_dialog);

        if (DeviceHelper.isValidDevice(device)) {
            ProviderLocator.getDHDeviceNetProvider().queryDeviceLinkages(device.getDeviceId(), "", queryCallback);
        } else {
            ProviderLocator.getDHApNetProvider().queryApLinkages(ap.getDeviceId(), ap.getApId(), queryCallback);
        }
    }

    /**
     * On success the list is replaced as a whole. On failure it keeps its old rows, and only an
     * error toast is shown, with the empty state left unchanged.
     */
    protected ErrorHandler queryCallback = new ErrorHandler() {
        @Override
        public void processMessage(Message msg) {
            if (!LinkageListFragment.this.isAdded() || LinkageListFragment.this.getActivity() == null) {
                return;
            }
            dismissLoading();

            if (msg.what == 1) {
                List<LinkageInfo> list = (List<LinkageInfo>) msg.obj;
                linkages.clear();
                linkages.addAll(list);
                refreshAdapter();
                updateEmptyState();
            } else {
                showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
            }
        }
    };

    /**
     * Passes the whole current list and the chosen index, where -1 marks a new linkage.
     * AddLinkageFragment uses the list both in its device query and to find the entry being
     * replaced. The Serializable cast holds because linkages is an ArrayList.
     */
    private void openAddLinkage(int position) {
        Intent intent = new Intent(getActivity(), AddLinkageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_object_list", (Serializable) linkages);
        bundle.putSerializable("DHAP_INFO", ap);
        bundle.putSerializable("device_id", deviceId);
        bundle.putSerializable("channel_id", channelId);
        bundle.putInt("result_objcet_index", position);
        intent.putExtras(bundle);
        LinkageListFragment.this.startActivityForResult(intent, 1);
    }

    /**
     * A tap opens the stored linkage in the preview screen, with its linked device and channel as
     * the target.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LinkageInfo info = this.linkages.get(position);
        openPreviewSetting(info, info.getLinkDeviceId(), info.getLinkChannelId());
    }

    /**
     * The owner is given either as the device with channelId or as the ap with its parent id.
     * Request code 29295 is delivered to the host activity.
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
     * Only the delete tag from the swipe adapter acts; other child clicks are ignored.
     */
    @Override
    public void onItemChildClick(int tag, int viewId, int position) {
        if (tag == IdRes.linkage_item_delete_tag) {
            confirmDelete(position);
        }
    }

    /**
     * When there are no linkages, the whole content layout is hidden, not just the list.
     */
    protected void updateEmptyState() {
        if (linkages == null || (linkages != null && linkages.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
