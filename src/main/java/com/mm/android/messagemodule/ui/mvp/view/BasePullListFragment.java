/*
 * An abstract base for fragments that show a pull-to-refresh list with an empty-state panel.
 * Pulling down resets the adapter, calls shareSelected and asks the subclass to refreshData;
 * pulling up resets and calls loadMore. Results come back through the RequestView callbacks: data
 * creates the adapter on first arrival and is then handed to setData, while empty and error
 * results swap in the empty panel. The list and empty views are bound from the fragment's own
 * layout, or from an extra layout added in onViewCreated when the own layout lacks them.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;

import app.alarm.view.DeviceMessageView;
import app.alarm.view.RequestView;
import app.message.presenter.ViewBoundPresenter;
import lib.core.app.message.ImageRes;
import lib.core.app.message.IdRes;
import lib.core.app.message.LayoutRes;
import lib.core.app.message.MessageResources;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;

public abstract class BasePullListFragment<E extends DeviceMessageView, T>
        extends BaseMvpFragment<E> implements PullToRefreshBase.OnRefreshListener2<ListView>, RequestView {

    protected SwipeListAdapter<T> adapter;
    protected PullToRefreshListView listView;
    protected View emptyView;
    protected ImageView emptyIcon;
    protected TextView emptyText;
    /**
     * List position applied after each non-appending load; it stays -1 unless a subclass assigns
     * it.
     */
    protected int selection = -1;

    @Override
    public void onRequestResult(Message message) {
        onComplete();
        // The list is made visible once any request result arrives, whatever its kind.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取数据之前调用，用以处理不同类listView的公共部分
     */
    protected void beforeRefresh() {
        if (adapter != null) {
            // Runs before both pull directions, so the adapter is reset before refreshData or
            // loadMore is called.
            adapter.reset();
        }
    }


    /**
     * Needs initListViews to have bound emptyView, emptyIcon and emptyText.
     */
    protected void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setBackgroundResource(ImageRes.emptyIcon);
        emptyText.setText(MessageResources.noData);
    }

    /**
     * Same panel as showEmptyState but with the error icon and a caller-chosen string resource.
     */
    protected void showEmptyMessage(int msgId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setBackgroundResource(ImageRes.errorIcon);
        emptyText.setText(msgId);
    }

    @Override
    public void onRequestError(int errorCode) {
        showToastResource(ErrorCodeHelper.getErrorStringId(errorCode));
        // The toast is always shown; the error replaces the list only when there are no rows, and
        // existing rows stay visible otherwise.
        if (adapter == null || adapter.getCount() == 0) {
            showEmptyMessage(ErrorCodeHelper.getErrorStringId(errorCode));
        } else {
            hideEmptyState();
        }
    }

    @Override
    public void setRequestEmpty(boolean clearData) {
        // True means a fresh load came back empty, so old rows are dropped and the no-data panel
        // shown; false means a load-more found nothing, which only toasts unless the list is still
        // empty.
        if (clearData) {
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showEmptyState();
        } else {
            showToastResource(MessageResources.noMoreData);
            if (adapter == null || adapter.getCount() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    public void onRequestData(Object data, boolean appendData) {
        // the adapter is created from the first result; later results go through setData
        if (adapter == null) {
            // The first result builds the adapter from a copy of the data, which must be an
            // ArrayList of T or the cast fails; setData is still called below, so subclasses
            // handle the first result there too.
            adapter = createAdapter(new ArrayList<T>((ArrayList<T>) data));
            listView.setAdapter(adapter);
        }
        setData(data);
        // Only a fresh load jumps to the saved position; appended pages keep the current scroll.
        if (!appendData) {
            listView.getRefreshableView().setSelection(selection);
        }
        hideEmptyState();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A getLayoutId of 0 selects the shared pull-list layout.
        return inflater.inflate(getLayoutId() == 0 ? LayoutRes.pullListFragment : getLayoutId(), container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Rows are redrawn when the fragment becomes visible again, provided data has arrived.
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        beforeRefresh();
        shareSelected();
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        beforeRefresh();
        loadMore();
    }

    @Override
    public void onRefreshComplete() {
        listView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLayout(LayoutRes.pullListExtra);
    }

    /**
     * A subclass layout without the list or its empty state gets them from the extra layout,
     * added below its own views.
     */
    protected void setupLayout(int extraLayoutId) {
        // Nothing is added when both the list and the empty panel were already bound by initViews.
        if (listView != null && emptyView != null) {
            return;
        }
        View root = getView();
        // The extra layout can only be attached to a ViewGroup root.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        // The root is passed as parent so the extra layout gets matching layout params, but it is
        // attached by addView, which places it after the existing children.
        View extra = LayoutInflater.from(root.getContext()).inflate(extraLayoutId, (ViewGroup) root, false);
        ((ViewGroup) root).addView(extra);
        // All list and empty fields are rebound from the extra layout, replacing any one of them
        // found earlier.
        initListViews(extra);
    }

    protected abstract int getLayoutId();

    @Override
    public void initExtra() {
        // The presenter reports back to this fragment through the RequestView callbacks above.
        presenter = (E) new ViewBoundPresenter<>(this);
    }

    @Override
    protected void initViews(View view) {
        initListViews(view);
    }

    /**
     * Receives a copy of the first result list; called at most once while the adapter is non-null.
     */
    protected abstract SwipeListAdapter<T> createAdapter(ArrayList<T> list);

    protected void shareSelected() {
        // Called only on pull-down, between the adapter reset and refreshData.
        MessageReportUtils.notifyRefresh(getHostContext());
    }

    protected abstract void refreshData();

    protected abstract void loadMore();

    protected void hideEmptyState() {
        // Needs emptyView bound, like the other empty-state methods.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 设置请求的数据
     * @param data
     */
    protected abstract void setData(Object data);

    protected void initListViews(View view) {
        // Registering this fragment routes both pull gestures to onPullDownToRefresh and
        // onPullUpToRefresh.
        listView = view.findViewById(IdRes.refreshListView);
        listView.setOnRefreshListener(this);

        // The (true, false) proxy holds the pull-down header labels.
        listView.getLoadingLayoutProxy(true, false).setPullLabel(getString(MessageResources.pullDownLabel));
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(MessageResources.pullDownRefreshingLabel));
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(MessageResources.pullDownReleaseLabel));

        // The (false, true) proxy holds the pull-up footer labels; pull and release share one
        // text.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(MessageResources.pullUpLabel));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(MessageResources.pullUpLabel));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(MessageResources.pullUpRefreshingLabel));

        emptyView = view.findViewById(IdRes.emptyLayout);
        emptyIcon = view.findViewById(IdRes.emptyImage);
        emptyText = view.findViewById(IdRes.emptyText);

    }
}
