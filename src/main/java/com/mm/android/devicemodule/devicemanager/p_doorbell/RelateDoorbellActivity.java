/*
 * Lists doorbells as plain strings, with an empty-state view when there are none.
 * DeviceListPresenter2 is created in initExtra, gets the Intent in initViews, and is asked to
 * refresh 100 ms after initListeners has set up the list. It reports back through showDoorbells,
 * which uses setEmptyVisible to show either emptyView or doorbellList.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.StringItemAdapter;
import com.mm.android.devicemodule.contract.ActionView;
import com.mm.android.devicemodule.contract.StringListView;
import com.mm.android.devicemodule.presenter2.DeviceListPresenter2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateDoorbellActivity<T extends ActionView> extends BaseManagerFragmentActivity<T> implements StringListView, CommonTitle.OnTitleClickListener {
    RelativeLayout emptyView;
    ListView doorbellList;
    StringItemAdapter doorbellAdapter;

    /**
     * A new Handler is made on each loadDoorbells call and stored here.
     */
    Handler handler;

    private void setEmptyVisible(boolean visible) {

        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        doorbellList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void loadDoorbells() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the activity is destroyed, so the refresh is
                // skipped then.
                if (!RelateDoorbellActivity.this.isActivityDestroyed()) {
                    ((ActionView) RelateDoorbellActivity.this.presenter).refresh();
                }
            }
        }, 100);
    }

    @Override
    public void onCommonTitleClick(int sub) {
        if (sub == 0) {
            finish();
        }
    }

    @Override
    public void showDoorbells(List<String> doorbells) {
        // A non-empty list hides the empty view and replaces the adapter's data; an empty list
        // only shows the empty view, leaving any old rows in the adapter but hidden.
        if (doorbells.size() > 0) {
            setEmptyVisible(false);
            if (this.doorbellAdapter != null) {
                this.doorbellAdapter.setData(doorbells);
                this.doorbellAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        setEmptyVisible(true);
    }

    @Override
    protected void initViews() {
        ((ActionView) this.presenter).handleIntent(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_common_list);
    }

    @Override
    public void initExtra() {
        this.presenter = (T) new DeviceListPresenter2<>(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The common empty layout is filled with this screen's text and icon.
        this.emptyView = findViewById(IdRes.empty_layout);
        ((TextView) findViewById(IdRes.empty_text)).setText(getString(StringRes.no_doorbell));
        ((ImageView) findViewById(IdRes.empty_image)).setImageResource(DrawableRes.empty_icon);
        this.doorbellList = findViewById(IdRes.list_view);
        // The adapter starts with an empty list; showDoorbells later supplies data through
        // setData.
        this.doorbellAdapter = new StringItemAdapter(LayoutRes.item_relate_doorbell, new ArrayList(), this);
        this.doorbellList.setAdapter(this.doorbellAdapter);
        loadDoorbells();
    }

    @Override
    protected View createAnchorView() {
        CommonTitle titleBar = findViewById(IdRes.title);
        titleBar.initTitle(DrawableRes.title_back, 0, StringRes.relate_doorbell_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }
}
