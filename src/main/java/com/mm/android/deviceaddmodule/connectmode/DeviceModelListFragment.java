/*
 * Grid screen for picking a device model. On the first inflate it sets up a non-refreshing
 * sticky-header grid and creates a DeviceModelPresenter that loads the models and pushes them back
 * through showModelList. A tapped model is queried by name through the presenter, which then calls
 * back to show the next page, the config flow or the not-found page. The root view is cached and
 * reused like ConnectModeFragment's, and the presenter cache is cleared each time the view is
 * created and when the fragment is destroyed.
 */
package com.mm.android.deviceaddmodule.connectmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.adapter.DeviceModelAdapter;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.DeviceModelView;
import com.mm.android.deviceaddmodule.contract.ModelListPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.DeviceModelPresenter;
import com.mm.android.deviceaddmodule.views.PullToRefreshStickyGridView;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

public class DeviceModelListFragment extends DeviceAddBaseFragment implements DeviceModelView, DeviceModelAdapter.OnModelClickListener {

    /**
     * Cached root view, returned again on later onCreateView calls instead of inflating anew.
     */
    View rootView;

    PullToRefreshStickyGridView refreshLayout;
    StickyGridHeadersGridView gridView;

    /**
     * Created lazily on the first model list, so it stays null until the presenter calls
     * showModelList.
     */
    protected DeviceModelAdapter adapter;

    ModelListPresenter presenter;

    public DeviceModelListFragment() {
    }

    public static DeviceModelListFragment newInstance() {
        DeviceModelListFragment fragment = new DeviceModelListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showModelList(List<DeviceTypeInfo.DeviceModelInfo> list) {
        // The first list creates the adapter and attaches the click listener; later lists reuse it
        // and replace its data.
        if (adapter == null) {
            adapter = new DeviceModelAdapter(DeviceAddLayouts.item_device_model, list, getHostActivity());
            gridView.setAdapter(adapter);
            adapter.setOnModelClickListener(this);
        } else {
            adapter.replaceData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNextPage() {
        DeviceAddNavigator.goModelListNext(this);
    }

    /**
     * Overridden with an empty body so nothing runs here; setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDestroyed = false;
        //直接复用上一次的view,避免view的重新创建;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(DeviceAddLayouts.fragment_device_model_list, container, false);

            initViews(rootView);

            onViewReady();
        }
        // Runs on both the first inflate and the reuse path. On the first inflate the presenter
        // was created just above, so its cache is cleared immediately after checkModels starts.
        if (presenter != null) {
            presenter.clearCache();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter stays null only if the view was never created.
        if (presenter != null) {
            presenter.clearCache();
        }
    }

    @Override
    public void showConfigPage(boolean isSearchDev) {
        DeviceAddNavigator.goAddFlow(this, isSearchDev);
    }

    @Override
    public void showDeviceNotFound() {
        DeviceAddNavigator.goToDeviceNotFoundPage(this);
    }

    @Override
    protected void onViewReady() {
        // Reached only on the first inflate, so a single presenter serves the fragment's lifetime.
        presenter = new DeviceModelPresenter(this);
        presenter.checkModels();
    }

    @Override
    protected void initViews(View mContentView) {
        refreshLayout = mContentView.findViewById(DeviceAddIds.device_model_grid);
        // Pull-to-refresh is turned off; the widget is used only for its sticky-header grid.
        refreshLayout.setMode(Mode.DISABLED);

        gridView = refreshLayout.getRefreshableView();

        gridView.setStretchMode(GridView.STRETCH_SPACING);
        float density = getResources().getDisplayMetrics().density;
        // Four columns per screen width with integer division, e.g. 1080 px gives 270 px and 1081
        // px also gives 270 px; STRETCH_SPACING puts the leftover pixels into the gaps.
        int normalItemColumnWidth = (int) (getResources().getDisplayMetrics().widthPixels / 4);
        gridView.setColumnWidth(normalItemColumnWidth);

    }

    @Override
    public void onModelClick(int position) {
        // Rapid repeated taps are ignored so one model is not queried twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // The position is taken as an index into the adapter's current data.
        DeviceTypeInfo.DeviceModelInfo item = adapter.getItem(position);

        presenter.queryDeviceModels(item.getDeviceModelName());
    }
}
