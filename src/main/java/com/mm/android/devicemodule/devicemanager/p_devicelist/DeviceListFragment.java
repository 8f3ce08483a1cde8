/*
 * Shows the user's devices as an expandable tree with a search box, pull-to-refresh and title
 * icons for back, add and sort. The presenter built in initExtra loads data and calls back through
 * showDevices(list, sortState), which stores the full list in devices and either renders it or
 * reruns the current search. Focus on the search box switches searchMode: the title hides,
 * refreshing is disabled and results come from presenter2.searchDevices, while losing focus
 * restores the stored full list. Touches forwarded by DeviceListActivity hide the soft keyboard,
 * and refresh events from the event bus trigger a full reload or a single-device lookup.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.DeviceTreeAdapter;
import com.mm.android.devicemodule.contract.DeviceListContract;
import com.mm.android.devicemodule.contract.DeviceListView2;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.presenter2.DeviceListPresenter;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every listener itself so that title, refresh, list, adapter, touch, search and click
 * callbacks all land on this one fragment.
 */
public class DeviceListFragment<T extends DeviceListContract> extends BaseManagerFragment<T> implements DeviceListView2, CommonTitle.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, DeviceTreeAdapter.OnCheckChangedListener, DeviceListActivity.TouchListener, CustomSearchView.OnTextChangedListener, CustomSearchView.OnSearchFocusChangeListener, View.OnClickListener {
    protected CommonTitle titleBar;
    protected CustomSearchView searchView;
    protected PullToRefreshExpandableListView refreshLayout;
    protected ExpandableListView listView;
    protected DeviceTreeAdapter adapter;
    protected TextView hintText;
    protected TextView emptyText;
    protected TextView addButton;
    /**
     * Last full list delivered by the presenter; it is what gets redrawn when search ends.
     */
    protected List<DHDevice> devices;
    /**
     * Result of the latest search, replaced by the presenter's list on every keyword.
     */
    protected List<DHDevice> filteredDevices;
    protected Handler handler;
    /**
     * True while the search box has focus; it decides whether new data is shown directly or
     * re-filtered, and whether showDeviceList expands groups.
     */
    boolean searchMode = false;
    protected DeviceListContract presenter2;
    PermissionHelper permissionHelper;
    /**
     * Lets onResume skip its refresh the first time, because initListeners already started a load.
     */
    private boolean firstResume = true;

    @Override
    protected void initListeners() {
        // Expects presenter2 to be set by initExtra already; if it is still null, the call below
        // throws.
        devices = new ArrayList<>();
        filteredDevices = new ArrayList<>();
        handler = new Handler();
        permissionHelper = new PermissionHelper(this);
        presenter2.onResume();
    }

    @Override
    public void initExtra() {
        // The presenter gets this fragment as its view and answers through the DeviceListView2
        // callbacks.
        presenter2 = new DeviceListPresenter<>(this);
    }

    @Override
    protected View findAnchorView(View rootView) {
        titleBar = rootView.findViewById(IdRes.device_list_title);
        titleBar.initView(DrawableRes.title_back_icon, DrawableRes.title_add_icon, StringRes.device_manager_title);
        // The sort icon is the second right icon; updateSortState shows or disables it, and clicks
        // on it arrive as action 3.
        titleBar.setIconRight2(DrawableRes.title_sort_icon);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initViews(View rootView) {
        initSearchView(rootView);
        initListView(rootView);
    }


    private void initSearchView(View rootView) {
        searchView = rootView.findViewById(IdRes.device_list_search);
        searchView.setSearchTextHint(StringRes.search_device_hint);
        searchView.setOnTextChangedListener(this);
        searchView.setOnSearchFocusChangeListener(this);
    }

    private void initListView(View rootView) {
        refreshLayout = rootView.findViewById(IdRes.device_list_view);
        // BOTH enables pull-down, which reloads from the presenter, and pull-up, which reloads
        // cached devices.
        refreshLayout.setMode(Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
        // The (true, false) proxy addresses the top pull-down header and (false, true) the bottom
        // pull-up footer, so each direction gets its own labels.
        refreshLayout
                .getLoadingLayoutProxy(true, false)
                .setPullLabel(getString(StringRes.pull_down_label));
        refreshLayout.getLoadingLayoutProxy().setRefreshingLabel(
                getString(StringRes.refreshing_label));
        refreshLayout.getLoadingLayoutProxy(
                true, false).setReleaseLabel(
                getString(StringRes.release_label));
        refreshLayout.getLoadingLayoutProxy(
                false, true).setPullLabel(
                getString(StringRes.pull_up_label));
        refreshLayout.getLoadingLayoutProxy(
                false, true).setReleaseLabel(
                getString(StringRes.pull_up_label));
        listView = refreshLayout.getRefreshableView();
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setGroupIndicator(null);//去掉列表前默认的箭头
        // The cast means this fragment works only inside DeviceListActivity; any other host throws
        // ClassCastException.
        DeviceListActivity activity = (DeviceListActivity) getActivity();
        activity.addTouchListener(this);
        hintText = rootView.findViewById(IdRes.device_list_hint);
        emptyText = rootView.findViewById(IdRes.device_list_empty);
        addButton = rootView.findViewById(IdRes.device_list_add);

        addButton.setOnClickListener(this);
        // The add button is hidden in special mode; when shown it is raised above the list so it
        // is drawn on top.
        addButton.setVisibility(DeviceCapability.isSpecialMode() ? View.GONE : View.VISIBLE);
        if (addButton.getVisibility() == View.VISIBLE){
            addButton.bringToFront();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_device_list, container, false);
    }

    @Override
    public void onTextChanged(View view, CharSequence text) {
        // Every text change reruns the search with the full current text.
        searchDevices(text.toString());
    }

    @Override
    public void onCommonTitleClick(int rightAction) {
        switch (rightAction) {
            // Sort opens only when the presenter reports SORT_ENABLE; the device list is passed as
            // a Parcelable list, and fullBatteryLevel is used as the request code for the result.
            case 3:
                if (DeviceMainPageHelper.ListSortState.SORT_ENABLE.equals(presenter2.getSortState())) {
                    ARouter.getInstance()
                            .build("/DHDeviceModule/activity/DeviceSortActivity")
                            .withParcelableArrayList("device_list_param", (ArrayList<? extends Parcelable>)presenter2.getDeviceList())
                            .navigation(getActivity(), DeviceMainPageHelper.fullBatteryLevel);
                } else {
                    showToastInfo(StringRes.sort_disabled_tip);
                }
                break;
            case 0:
                getActivity().finish();
                break;
            // Restricted accounts get a dialog instead: the notice dialog when the app type is 1,
            // the account dialog otherwise. Others must grant camera permission before the add
            // page opens, and the add event is reported in both cases.
            case 2:
                if (ProviderLocator.getAccountProvider().isAddDeviceRestricted()){
                    if (ProviderLocator.getAppProvider().getAppType() == 1){
                        showAddDeviceNoticeDialog();
                    }else{
                        showAddDeviceDialog();
                    }
                }else{
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new TaskBase() {
                        @Override
                        public void onPermissionGranted() {
                            ProviderLocator.getStatisticsProvider().logEvent("J01_device_add","J01_device_add");
                            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation();
                        }
                    });
                }

                //埋点打开添加设备页面
                EventBean.EventType ad_device_add = EventBean.EventType.ad_device_add;
                EventReporter.reportEvent(ad_device_add.type, ad_device_add.object, ad_device_add.name);
                break;
            default:
                break;
        }
    }


    @Override
    public void onSearchFocusChange(View view, boolean hasFocus) {
        // Leaving search restores the title and both refresh directions, then redraws the stored
        // full list; the adapter check covers focus changes before any data has arrived.
        if (!hasFocus) {
            titleBar.setVisibility(View.VISIBLE);
            refreshLayout.setMode(Mode.BOTH);
            searchMode = false;

            if (adapter != null) {
                showDevices(devices);
            }
        } else {
            // Entering search hides every area until a keyword is typed, and disables pulling so
            // no reload replaces the filtered view.
            searchMode = true;
            titleBar.setVisibility(View.GONE);
            hideAllState();
            refreshLayout.setMode(Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        presenter2.loadDevices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        presenter2.loadCachedDevices(false);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ProviderLocator.getStatisticsProvider().logEvent("E07_device_manage_enter_device_deviceDetail",
                "E07_device_manage_enter_device_deviceDetail");
        // Returning true consumes the click, so tapping a group opens the device instead of
        // toggling it; expansion is driven by onCheckChanged and showDeviceList.
        DHDevice device = adapter.getGroup(groupPosition);
        presenter2.onDeviceClick(device);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ProviderLocator.getStatisticsProvider().logEvent("E07_device_manage_enter_device_deviceDetail",
                "E07_device_manage_enter_device_deviceDetail");
        // Child rows hold DataInfo entries and lead to that item's settings rather than to the
        // device.
        DataInfo dataInfo = adapter.getChild(groupPosition, childPosition);
        presenter2.openDeviceSetting(dataInfo);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns from other screens refresh the list; the first resume is skipped because
        // initListeners already loaded it.
        if (!firstResume){
            presenter2.refreshDevices();
        }
        firstResume = false;
    }



    /**
     * Used only when a search matches nothing: the list, hint and add button are hidden and only
     * the empty text shows.
     */
    private void showEmptyState(){
        refreshLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

    }

    /**
     * Reached when the full list is empty, showing the list area with its hint and, outside
     * special mode, the add button.
     */
    private void showListState(){
        refreshLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        addButton.setVisibility(DeviceCapability.isSpecialMode() ? View.GONE : View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

    }

    /**
     * Blank state for search mode before a keyword is typed, or after it is cleared.
     */
    private void hideAllState(){
        refreshLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * With devices present, the hint and add button are hidden.
     */
    private void showDeviceList(){
        refreshLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        int groupNum = adapter.getGroupCount();
        // In search mode each group is expanded if the adapter marks it selectable and collapsed
        // otherwise; with three groups of which only group 1 is selectable, group 1 opens and
        // groups 0 and 2 close.
        if (searchMode) {
            for (int i = 0; i < groupNum; i++) {
                if (adapter.isSelectable(i, adapter.getGroup(i))){
                    listView.expandGroup(i);
                }else{
                    listView.collapseGroup(i);
                }
            }
        }
    }

    public void updateDevices(List<DHDevice> devices){
        // The adapter is created on the first delivery of data, which is why other paths check it
        // for null.
        if (adapter == null) {
            adapter = new DeviceTreeAdapter(getActivity(), LayoutRes.item_device_group, LayoutRes.item_device_child);
            listView.setAdapter(adapter);
            adapter.setListener(this);
        }
        if (!searchMode) {
            showDevices(devices);
        }else{
            // While searching, new data reruns the typed query instead of replacing the results
            // with the full list.
            searchDevices(searchView.getEditText());
        }
        // Stored after rendering; this field is what onSearchFocusChange redraws when search ends.
        this.devices = devices;
    }

    private void showDevices(List<DHDevice> devices) {
        adapter.setData(devices);
        adapter.notifyDataSetChanged();
        // An empty list falls to showListState, a non-empty one to showDeviceList.
        if (devices.size() > 0) {
            showDeviceList();
        }else{
            showListState();
        }
    }



    private void searchDevices(String keyword){
        // An empty keyword shows nothing rather than the full list; the full list returns only
        // when focus leaves the box.
        if (TextUtils.isEmpty(keyword)){
            hideAllState();
        }else{
            if (filteredDevices != null){
                filteredDevices.clear();
            }
            filteredDevices = presenter2.searchDevices(keyword);
            // A null or empty result from the presenter shows the empty text instead of the list.
            if (filteredDevices == null || filteredDevices.size() == 0){
                showEmptyState();
            }else{
                showDevices(filteredDevices);
            }
        }
    }


    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            // Only release and drag hide the keyboard; a tap sends down and then up, so the
            // keyboard closes when the finger lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE: {
                InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow
                        (searchView.getWindowToken(), 0);
                break;
            }

            default:
                break;
        }
    }


    @Override
    public void onCheckChanged(int groupPosition, boolean isChecked) {
        // A checked group is collapsed and an unchecked one expanded.
        if (isChecked){
            listView.collapseGroup(groupPosition);
        }else{
            listView.expandGroup(groupPosition);
        }
    }

    @Override
    public void clearDevices() {
        // If a refresh is running, its animation is ended via showEmptyList; the refresh indicator
        // is then turned back on after 500 ms.
        if (refreshLayout.isRefreshing()){
            showEmptyList();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void showDevices(List<DHDevice> devices, DeviceMainPageHelper.ListSortState sortState) {
        // The list is updated before the sort icon, so the icon state follows the data just shown.
        updateDevices(devices);
        updateSortState(sortState);
    }

    protected void updateSortState(DeviceMainPageHelper.ListSortState sortState){
        switch (sortState){
            // Action index 3 here matches the sort case in onCommonTitleClick, so a disabled icon
            // and the SORT_ENABLE check there refer to the same button.
            case SORT_HIDE:
                titleBar.setVisibleRight2(View.GONE);
                break;
            case SORT_ENABLE:
                titleBar.setVisibleRight2(View.VISIBLE);
                titleBar.setIconEnabled(true,3);
                break;
            case SORT_DISABLE:
                titleBar.setVisibleRight2(View.VISIBLE);

                titleBar.setIconEnabled(false, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmptyList() {
        // Only ends the refresh animation, after 200 ms; the null check covers views that are
        // already gone when the post runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null){
                    refreshLayout.onRefreshComplete();
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // The floating add button goes straight to the app provider's add flow, without the
        // restriction and camera checks of the title add icon.
        if (IdRes.device_list_add == v.getId()) {
            openAddDevicePage();
        }
    }

    private void openAddDevicePage() {
        ProviderLocator.getAppProvider().startAddDevice(getActivity());
    }

    private void showAddDeviceNoticeDialog() {
        // The left button has no action attached; confirming opens the notice page with code 3001.
        BaseDialogFragment noticeDialog = new MessageDialog.Builder(getActivity())
                .setTitle5(StringRes.add_device_notice_message)
                .setLeftButton(StringRes.common_cancel, null)
                .setRightButton(StringRes.common_confirm, (dialog, which, isCheckBoxChecked) -> ProviderLocator.getAccountProvider().openNoticePage(getActivity(),3001))
                .build();
        noticeDialog.show(getFragmentManager(), noticeDialog.getClass().getName());
    }


    private void showAddDeviceDialog() {
        // Confirming opens the account page, passing false.
        BaseDialogFragment noticeDialog = new MessageDialog.Builder(getActivity())
                .setTitle5(StringRes.add_device_dialog_message)
                .setLeftButton(StringRes.common_cancel, null)
                .setRightButton(StringRes.common_confirm, (dialog, which, isCheckBoxChecked) -> ProviderLocator.getAccountProvider().openAccountPage(getActivity(), false))
                .build();
        noticeDialog.show(getFragmentManager(), noticeDialog.getClass().getName());
    }


    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent instanceof RefreshEvent){
            String eventType = messageEvent.getCode();
            // A single-device change is handled only outside search mode: the device_id from the
            // event bundle is passed to the presenter's onSearch.
            if (RefreshEvent.DEVICE_INFO_CHANGED.equals(eventType)) {
                if (!searchMode) {
                    Bundle bundle = ((RefreshEvent) messageEvent).getBundle();
                    String deviceId = bundle.getString("device_id");
                    presenter2.onSearch(deviceId);
                }
            }else if (RefreshEvent.DEVICE_LIST_CHANGED.equals(eventType)){
                presenter2.refreshDevices();
            }
        }
    }
}
