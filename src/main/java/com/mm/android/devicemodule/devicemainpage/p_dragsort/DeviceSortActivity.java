/*
 * Lets the user reorder devices by dragging rows of a DragSortListView. initExtra creates a
 * DeviceGroupPresenter bound to this activity, and initViews passes it the intent. The presenter
 * then fills the list through showDevices, receives each drop as updateProgress(from, to), and
 * turns the title's confirm action on or off through setRefreshing. initListeners must find the
 * list view before it builds the drag controller, because the controller wraps that view.
 */
package com.mm.android.devicemodule.devicemainpage.p_dragsort;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceNameAdapter;
import com.mm.android.devicemodule.presenter.DeviceGroupPresenter;
import com.mm.android.devicemodule.presenter.view.DeviceListView;
import com.mm.android.devicemodule.presenter.view.ProgressView;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

@Route(path = "/DHDeviceModule/activity/DeviceSortActivity")
public class DeviceSortActivity<T extends ProgressView> extends BaseMvpFragmentActivity<T> implements DeviceListView, CommonTitle.OnTitleClickListener, DragSortListView.DropListener
{
    protected DeviceNameAdapter adapter;
    protected DragSortListView dragListView;
    protected CommonTitle titleBar;
    
    /**
     * Only touches on the view with id drag_handle start a drag, and the floating row is drawn
     * with drag_background_color. dragListView must already be found when this runs.
     */
    private DragSortController createDragController()
    {
        DragSortController controller = new DragSortController(dragListView);
        controller.setDragHandleId(IdRes.drag_handle);
        controller.setBackgroundColor(getResources().getColor(ColorIds.drag_background_color));
        
        return controller;
    }

    /** The title bar's taps, as onTitleAction takes them. */
    @Override
    public void onCommonTitleClick(int id) {
        onTitleAction(id);
    }

    @Override
    public void onTitleAction(int index)
    {
        // Index 2 is the one setRefreshing enables along with the right-hand confirm icon; it
        // calls presenter.showProgress before closing. Index 0 only closes the page, and any other
        // index is ignored.
        switch (index)
        {
            case 2:
                presenter.showProgress();
                finish();
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void drop(int from, int to)
    {
        // Positions arrive as DragSortListView reports them: dragging the third row to the top
        // gives drop(2, 0), passed on to the presenter unchanged.
        presenter.updateProgress(from, to);
    }

    @Override
    public void setRefreshing(boolean refreshing)
    {
        // true shows the enabled confirm icon and enables index 2; false shows the disabled icon,
        // which is how the page starts after initListeners.
        titleBar.setIconRight(refreshing ? DrawableRes.title_confirm_enabled : DrawableRes.title_confirm_disabled);
        titleBar.setTitleEnabled(refreshing, 2);
    }

    @Override
    public void showDevices(List<DHDevice> devices)
    {
        // The first call creates the adapter and attaches it to the list; later calls only swap
        // the data and notify, so the list keeps the same adapter. The devices list goes to the
        // adapter as given.
        if(adapter==null)
        {
            createAdapter();
            adapter.setData(devices);
            dragListView.setAdapter(adapter);
        }
        else
        {
            adapter.setData(devices);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews()
    {
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void initData()
    {
        setContentView(LayoutRes.activity_device_sort);
    }

    @Override
    public void initExtra()
    {
        super.initExtra();
        presenter = (T) new DeviceGroupPresenter<>(this);
    }
    
    @Override
    protected void initListeners()
    {
        // The title is set up with the back icon, the disabled confirm icon and the sort title
        // before setRefreshing(false) runs, so setRefreshing needs titleBar assigned first.
        titleBar = findViewById(IdRes.title_bar);
        titleBar.initView(DrawableRes.title_back, DrawableRes.title_confirm_disabled, StringRes.device_sort_title);
        titleBar.setOnTitleClickListener(this);
        setRefreshing(false);
        
        dragListView = findViewById(IdRes.device_sort_list);
        
        // create the drag controller
        DragSortController controller = createDragController();
        // One controller serves as both the float view manager and the touch listener; dragging
        // needs both set.
        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);
        
        // set drag listener
        dragListView.setDropListener(this);
        
        // Closes the progress display once setup is done.
        presenter.dismissProgress();
    }
    
    /**
     * Protected so a subclass can supply its own DeviceNameAdapter; showDevices calls it only
     * while adapter is null.
     */
    protected void createAdapter()
    {
        adapter = new DeviceNameAdapter(this);
    }
}
