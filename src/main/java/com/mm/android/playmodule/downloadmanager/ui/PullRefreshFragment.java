/*
 * Base for a titled pull-to-refresh list whose data arrives as a Message. onCreateView inflates
 * the layout, wires the list labels and listener, and lets the subclass set up the title.
 * onViewCreated shows a loading layout. The subclass then feeds results to handleLoadMessage: the
 * first success creates the adapter and installs an empty view, and later ones update it. onResume
 * and onHiddenChanged redraw the current rows.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleStrings;
import app.resource.ErrorCodeHelper;

public abstract class PullRefreshFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Shared with subclasses in this package, which set the title and use the list directly.
     */
    CommonTitle title;
    PullToRefreshListView listView;

    /**
     * Null until the first successful load. That null check is what separates create from update.
     */
    private BaseAdapter adapter;
    /**
     * Created in initViews on the main thread, so its posts run there.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View result = inflater.inflate(LayoutIds.fragment_pull_refresh_list, container, false);
        initViews(result);
        return result;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws only when the fragment becomes visible again and data has been loaded.
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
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
        // The loading layout shows until the subclass delivers its first result.
        showLoading(LayoutIds.loading_progress);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Package-private default. DownloadManagerFragment overrides it to turn pulling off.
     */
    Mode getMode() {
        return Mode.PULL_FROM_START;
    }

    protected abstract int getEmptyLayoutId();

    /**
     * Subclasses call this on the UI thread. It always takes the non-append path.
     */
    void handleLoadMessage(Message msg) {
        handleLoadResult(msg, false);
    }

    protected abstract BaseAdapter createAdapter(Message msg);

    protected abstract void setupTitle(CommonTitle title);

    private void initViews(View view) {
        handler = new Handler();

        listView = view.findViewById(PlayModuleResourceIds.pull_refresh_list);
        setupTitle((CommonTitle) view.findViewById(PlayModuleResourceIds.title_bar));

        // The first proxy pair selects the pull-from-start header and the second pair the
        // pull-from-end footer, each getting its own pull, release and refreshing text.
        listView.getLoadingLayoutProxy(true, false).setPullLabel(getString(PlayModuleStrings.pull_down_to_refresh));
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(PlayModuleStrings.refreshing));
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(PlayModuleStrings.release_to_refresh));

        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(PlayModuleStrings.pull_up_to_load));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(PlayModuleStrings.pull_up_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(PlayModuleStrings.loading_more));

        listView.setOnRefreshListener(this);
        listView.setMode(getMode());
        listView.setScrollEmptyView(false);
    }

    /**
     * A ViewStub is set as the empty view first. When the list shows it, the stub inflates, and
     * the inflated layout replaces it as the empty view in a later main-loop pass rather than
     * inside the inflate callback.
     */
    private void setupEmptyView() {
        int layout = getEmptyLayoutId();
        final ViewStub vs = getView().findViewById(PlayModuleResourceIds.empty_view_stub);
        vs.setLayoutResource(layout);
        vs.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(final ViewStub stub, final View inflated) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setEmptyView(inflated);
                    }
                });

            }
        });
        listView.getRefreshableView().setEmptyView(vs);
    }

    protected abstract void updateAdapter(Message msg, boolean append);

    private void handleLoadResult(Message msg, boolean append) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded() || getHostActivity() == null) {
            return;
        }
        onComplete();
        listView.onRefreshComplete();
        // Example: what 1 with arg1 0 on the first load runs createAdapter, setAdapter and
        // setupEmptyView, and the next such message runs updateAdapter. Any other pair shows the
        // error string for arg1.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(msg);
                listView.setAdapter(adapter);
                setupEmptyView();
            } else {
                updateAdapter(msg, append);
            }
        } else {
            showToastResource(ErrorCodeHelper.getErrorResId(msg.arg1));
        }
        // With no adapter or no rows, the list is made visible so its empty view can show.
        if (adapter == null || adapter.isEmpty()) {
            listView.getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

}
