/*
 * Lets the user choose one ring for a chime and save it only when the choice differs from the
 * stored one. ChimeSettingPresenter is created in initExtra and takes the Intent in initViews. 100
 * ms after initListeners it loads the rings, which come back through showRings. originalIndex
 * holds the ring checked when loaded and selectedIndex the current pick; save is enabled and
 * leaving asks for confirmation only while they differ.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.RingsAdapter;
import com.mm.android.devicemodule.contract.CounterView;
import com.mm.android.devicemodule.contract.RingsView;
import com.mm.android.devicemodule.presenter2.ChimeSettingPresenter;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RingConfigActivity<T extends CounterView> extends BaseManagerFragmentActivity<T> implements RingsView, CommonTitle.OnTitleClickListener, RingsAdapter.RingListener {
    CommonTitle titleBar;
    ListView ringList;
    RingsAdapter ringAdapter;
    List<RingsInfo> rings;
    /**
     * Index of the ring checked at load time; if no ring is checked it keeps its previous value, 0
     * at start.
     */
    int originalIndex;
    int selectedIndex;

    // Position 2 is the right-hand title button
    private void setTitleEnabled(boolean enabled) {
        this.titleBar.setItemEnabled(enabled, 2);
    }

    private void selectCheckedRing(List<RingsInfo> rings) {
        for (RingsInfo ring : rings) {
            if (ring.isChecked()) {
                // The first checked ring wins; both indices reset to its index, so save is
                // disabled right after loading.
                this.originalIndex = this.selectedIndex = ring.getIndex();
                this.setTitleEnabled(false);
                break;
            }
        }

    }

    @Override
    public void onCommonTitleClick(int sub) {
        if (sub == 0) {
            this.onBackPressed();
        } else if (sub == 2) {
            ((CounterView) this.presenter).applyMode(this.selectedIndex);
        }

    }

    @Override
    public void onRingSelected(RingsInfo ring) {
        this.selectedIndex = ring.getIndex();
        // E.g. original 2 and pick 3 enables save; picking 2 again disables it. The presenter is
        // told of every pick, before any save.
        this.setTitleEnabled(this.originalIndex != this.selectedIndex);
        ((CounterView) this.presenter).updateChimes(ring.getIndex());
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void initViews() {
        ((CounterView) this.presenter).handleIntent(this.getIntent());
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.activity_common_list);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        this.presenter = (T) new ChimeSettingPresenter<>(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.ringList = this.findViewById(IdRes.list_view);
        this.rings = new ArrayList();
        this.ringAdapter = new RingsAdapter(LayoutRes.item_check_list, this.rings, this, this);
        this.ringList.setAdapter(this.ringAdapter);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skip loading if the activity was destroyed during the 100 ms delay.
                if (!RingConfigActivity.this.isActivityDestroyed()) {
                    ((CounterView) RingConfigActivity.this.presenter).loadChimes();
                }

            }
        }, 100L);
    }

    @Override
    protected View createAnchorView() {
        this.titleBar = this.findViewById(IdRes.title);
        this.titleBar.initTitle(DrawableRes.title_back, DrawableRes.title_save, StringRes.chime_ring);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        // Indices are set from the new data before it is copied into rings.
        this.selectCheckedRing(rings);
        if (this.rings == null) {
            this.rings = new ArrayList();
        } else {
            this.rings.clear();
        }

        // rings is the list given to RingsAdapter, so it is refilled in place before the adapter
        // is notified.
        this.rings.addAll(rings);
        this.ringAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldConfirmExit() {
        // True after any pick that differs from the loaded ring and has not been saved.
        return this.originalIndex != this.selectedIndex;
    }
}
