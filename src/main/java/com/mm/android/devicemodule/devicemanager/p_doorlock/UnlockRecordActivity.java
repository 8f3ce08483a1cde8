/*
 * Shows unlock records in a pull-to-refresh list driven by UnlockRecordPresenter. initExtra
 * creates the presenter, and initViews hands it the launch intent. initListeners builds the list,
 * asks for the first page right away, and 200 ms later shows the refresh spinner with only
 * pull-down allowed. Pulling down calls refreshRecords and pulling up calls loadMoreRecords. The
 * presenter answers through showUnlockRecords, setRefreshing, showEmptyView and closeScreen.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.UnlockRecordAdapter2;
import com.mm.android.devicemodule.contract.ResumePresenter;
import com.mm.android.devicemodule.contract.UnlockRecordView2;
import com.mm.android.devicemodule.mvp.presenter.UnlockRecordPresenter;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.LineDividerDecoration;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARouter path lets other modules open this screen by that string.
 */
@Route(path = "/DHDeviceModule/activity/UnlockRecordActivity")
public class UnlockRecordActivity<T extends ResumePresenter> extends BaseManagerFragmentActivity<T> implements UnlockRecordView2, CommonTitle.OnTitleClickListener, PullToRefreshBase.OnRefreshListener2 {

    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView       recordList;
    protected UnlockRecordAdapter2 recordAdapter;
    protected View emptyView;

    @Override
    public void onDialogButtonClick(int buttonID) {
        if (buttonID == 0) {
            finish();
        }
    }

    @Override
    public void initExtra() {
        // The cast to T is unchecked. The presenter gets this activity as its UnlockRecordView2.
        presenter = (T) new UnlockRecordPresenter<>(this);
    }

    /**
     * Relies on initExtra having already assigned the presenter.
     */
    @Override
    protected void initViews() {
        ((ResumePresenter) presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_unlock_record);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        emptyView = findViewById(IdRes.unlock_record_empty_layout);
        this.refreshView = findViewById(IdRes.unlock_record_refresh_view);
        this.recordList = refreshView.getRefreshableView();
        this.recordList.addItemDecoration(new LineDividerDecoration(getResources().getColor(ColorIds.color_common_divider)));
        this.refreshView.setOnRefreshListener(this);
        this.recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new UnlockRecordAdapter2(this, new ArrayList<UnlockRecordInfo>());
        this.recordList.setAdapter(recordAdapter);
        // showEmptyView only ends the refresh animation. The empty layout's visibility is changed
        // in setRefreshing.
        showEmptyView();
       // Until setRefreshing(false) switches the mode to BOTH, only pull-down is possible, so
       // load-more cannot fire before the first result.
       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setMode(Mode.PULL_FROM_START);
                refreshView.setRefreshing(true);
            }
        },200);
        ((ResumePresenter) presenter).refreshRecords();
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = findViewById(IdRes.unlock_record_title);
        title.initView(DrawableRes.common_title_back, 0, StringRes.unlock_record_title);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void showEmptyView() {
        refreshView.onRefreshComplete();
    }

    /**
     * True shows the empty layout. False hides it and enables pulling from both ends, which allows
     * load-more.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            refreshView.setMode(Mode.BOTH);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        ((ResumePresenter) presenter).refreshRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        ((ResumePresenter) presenter).loadMoreRecords();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * The adapter's records are replaced as a whole by the list the presenter passes, then
     * redrawn.
     */
    @Override
    public void showUnlockRecords(List<UnlockRecordInfo> mRecordList) {
        recordAdapter.replaceRecords(mRecordList);
        recordAdapter.notifyDataSetChanged();
    }
}
