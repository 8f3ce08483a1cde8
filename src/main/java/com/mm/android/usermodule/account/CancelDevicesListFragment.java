/*
 * Lists the cached devices that are not shared and lets the user pick one to cancel. Each kept
 * device becomes one string joining name and id, which the adapter splits back apart. The id rides
 * on the row's TextView tag and is handed to CancelDeviceConfirmFragment on click. setupView must
 * run initViews before loadDeviceList, because the latter writes to the views the former looks up.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class CancelDevicesListFragment extends BaseFragment {
    private BaseListAdapter adapter;
    private ListView deviceList;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private CommonTitle titleBar;

    /**
     * Rebuilt from the device cache on every onCreateView, so returning from the confirm screen
     * refreshes the list. When the cache returns null nothing is set: no adapter is attached, and
     * the empty-state views keep their layout defaults.
     */
    private void loadDeviceList() {
        ArrayList arrayList = new ArrayList();
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDeviceList();
        if (devices != null) {
            for (DHDevice device : devices) {
                if (!device.isShare()) {
                    // Each item holds "name,=,deviceId"
                    arrayList.add(device.getName() + ",=," + device.getDeviceId());
                }
            }
            // With no owned devices, for example a cache holding only two shared devices, the list
            // layout is hidden and the empty text is shown; with one or more owned devices it is
            // the reverse.
            this.emptyLayout.setVisibility(arrayList.size() == 0 ? View.GONE : View.VISIBLE);
            this.emptyText.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
            BaseListAdapter listAdapter = new BaseListAdapter(LayoutRes.itemCancelDevice, arrayList, getActivity()) {
                @Override
                public void convert(ViewHolder viewHolder, Object obj, int position, ViewGroup viewGroup) {
                    final TextView textView = (TextView) viewHolder.findView(ViewIds.deviceNameText);
                    // Only the first two parts are used; a string without the separator leaves the
                    // row's text and tag as they were.
                    String[] split = ((String) obj).split(",=,");
                    if (split.length > 1) {
                        textView.setText(split[0]);
                        textView.setTag(split[1]);
                    }
                    // The tag is read at click time, not bind time, so the id passed on is
                    // whatever the row holds when tapped.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CancelDevicesListFragment.this.showDeviceDetail((String) textView.getTag());
                        }
                    });
                }
            };
            this.adapter = listAdapter;
            this.deviceList.setAdapter(listAdapter);
        }
    }

    /**
     * Replaces the list and records it on the back stack, so back or the title returns to the list
     * rather than finishing the activity.
     */
    private void showDeviceDetail(String deviceSn) {
        if (getFragmentManager() != null) {
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            beginTransaction.replace(ViewIds.fragmentContainer, CancelDeviceConfirmFragment.newInstance(deviceSn));
            beginTransaction.addToBackStack(null);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Title id 0 pops when more than one back stack entry exists; as the first entry, which is how
     * CancelDevicesActivity adds it, this screen finishes the activity instead.
     */
    private void initViews(View view) {
        this.titleBar = view.findViewById(ViewIds.titleBar);
        this.titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.cancelDevicesTitle);
        this.emptyLayout = view.findViewById(ViewIds.deviceListLayout);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    if (CancelDevicesListFragment.this.getFragmentManager() != null && CancelDevicesListFragment.this.getFragmentManager().getBackStackEntryCount() > 1) {
                        CancelDevicesListFragment.this.getFragmentManager().popBackStack();
                    } else if (CancelDevicesListFragment.this.getActivity() != null) {
                        CancelDevicesListFragment.this.getActivity().finish();
                    }
                }
            }
        });
        this.emptyText = view.findViewById(ViewIds.deviceEmptyText);
        this.emptyLayout = view.findViewById(ViewIds.deviceListLayout);
        this.deviceList = view.findViewById(ViewIds.deviceListView);
    }

    public static CancelDevicesListFragment newInstance() {
        CancelDevicesListFragment cancelDevicesListFragment = new CancelDevicesListFragment();
        cancelDevicesListFragment.setArguments(new Bundle());
        return cancelDevicesListFragment;
    }

    private void setupView(View view) {
        initViews(view);
        loadDeviceList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentCancelDevicesList, viewGroup, false);
        setupView(inflate);
        return inflate;
    }
}
