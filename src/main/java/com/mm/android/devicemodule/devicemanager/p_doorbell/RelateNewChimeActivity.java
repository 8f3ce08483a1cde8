/*
 * Lets the user pick chimes to bind to a doorbell and returns the bound chime ids to the caller.
 * ChimeBindPresenter is created in initExtra, takes the Intent in initViews and loads chimes in
 * initListeners, delivering them to updateChimeList. RelateChimeAdapter2 reports each selection
 * change to onSelectionChanged, which copies it into selectedChimes and enables the save button
 * only while something is selected. Save passes that copy to bindChimes, and the presenter ends
 * the flow through finishWithChimeIds. A pop-up for third-party chimes reads and writes the
 * presenter's mode.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.devicemodule.devicemanager.views.popwindow.ThirdPartyChimePopWindow;
import com.mm.android.devicemodule.adapter.RelateChimeAdapter2;
import com.mm.android.devicemodule.contract.ChimeListView;
import com.mm.android.devicemodule.contract.ChimeNameView;
import com.mm.android.devicemodule.presenter2.ChimeBindPresenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateNewChimeActivity<T extends ChimeListView> extends BaseManagerFragmentActivity<T> implements ChimeNameView, CommonTitle.OnTitleClickListener, View.OnClickListener, RelateChimeAdapter2.OnSelectionChangedListener {
    CommonTitle titleBar;
    ListView chimeList;
    TextView addChimeButton;
    List<RelateChimeInfo> chimeData;
    RelateChimeAdapter2 chimeAdapter;
    /**
     * Copy of the adapter's latest selection; null until the first change, and also read by
     * shouldConfirmExit.
     */
    List<RelateChimeInfo> selectedChimes;
    private PopWindowFactory popWindowFactory2;
    private ThirdPartyChimePopWindow popWindow;

    // Position 2 is the right-hand title button
    private void setTitleEnabled(boolean enabled) {
        this.titleBar.setItemEnabled(enabled, 2);
    }

    @Override
    public void onCommonTitleClick(int sub) {
        // Item 0 goes through onBackPressed rather than finish; item 1 and any unknown item do
        // nothing.
        switch (sub) {
            case 0:
                this.onBackPressed();
                break;
            case 1:
            default:
                break;
            case 2:
                // Save with nothing selected is ignored, matching the disabled button in that
                // state.
                if (this.selectedChimes != null && !this.selectedChimes.isEmpty()) {
                    ((ChimeListView) this.presenter).bindChimes(this.selectedChimes);
                }
        }

    }

    @Override
    public void finishWithChimeIds(ArrayList<String> chimeIds) {
        // -1 is RESULT_OK; the ids travel back as the CHIME_ID_LIST extra on the launching Intent
        // itself.
        this.setResult(-1, this.getIntent().putExtra("CHIME_ID_LIST", chimeIds));
        this.closeActivity();
    }

    @Override
    public void updateChimeList(List<RelateChimeInfo> chimes) {
        // The adapter receives new rows through setData rather than through chimeData.
        this.chimeAdapter.setData(chimes);
        this.chimeAdapter.notifyDataSetChanged();
    }

    public void closeActivity() {
        this.finish();
    }

    private void showThirdPartyPopWindow(int currCount) {
        if (this.popWindowFactory2 == null) {
            this.popWindowFactory2 = new PopWindowFactory();
        }

        // A new pop-up is built on every click while the factory is kept and reused; the cast
        // assumes the factory returns a ThirdPartyChimePopWindow for this type.
        this.popWindow = (ThirdPartyChimePopWindow) this.popWindowFactory2.createPopWindow(this, PopWindowFactory.PopWindowType.ThirdPartyChime);
        if (this.popWindow != null) {
            // The pop-up starts from the presenter's current mode, passed in as currCount.
            this.popWindow.setCurrentCount(currCount);
            // The count picked in the pop-up becomes the presenter's new mode.
            this.popWindow.setOnChimeSelectListener(new ThirdPartyChimePopWindow.OnChimeSelectListener() {
                @Override
                public void onChimeSelect(int selectedCount) {
                    ((ChimeListView) RelateNewChimeActivity.this.presenter).setMode(selectedCount);
                }
            });
        }

    }

    @Override
    protected void initViews() {
        ((ChimeListView) this.presenter).handleIntent(this.getIntent());
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.activity_relate_new_chime);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        this.presenter = (T) new ChimeBindPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.addChimeButton) {
            this.showThirdPartyPopWindow(((ChimeListView) this.presenter).getMode());
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.chimeList = this.findViewById(IdRes.new_chime_list);
        this.addChimeButton = this.findViewById(IdRes.add_third_party_chime);
        this.addChimeButton.setOnClickListener(this);
        this.chimeData = new ArrayList();
        this.chimeAdapter = new RelateChimeAdapter2(LayoutRes.item_check_list, this.chimeData, this, this);
        this.chimeList.setAdapter(this.chimeAdapter);
        // Save starts disabled until the adapter reports a non-empty selection.
        this.setTitleEnabled(false);
        ((ChimeListView) this.presenter).loadChimes();
    }

    @Override
    protected View createAnchorView() {
        this.titleBar = this.findViewById(IdRes.title);
        this.titleBar.initTitle(DrawableRes.title_back, DrawableRes.title_save, StringRes.relate_new_chime_title);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    protected boolean shouldConfirmExit() {
        // An unsaved, non-empty selection is what makes leaving need confirmation.
        return this.selectedChimes != null && !this.selectedChimes.isEmpty();
    }

    @Override
    public void onSelectionChanged(List<RelateChimeInfo> selectedChimes) {
        // E.g. deselecting the last chime gives size 0 and disables save again.
        this.setTitleEnabled(selectedChimes.size() > 0);
        // The incoming list is copied rather than kept, so later changes to the adapter's list do
        // not reach selectedChimes.
        if (this.selectedChimes == null) {
            this.selectedChimes = new ArrayList();
        } else {
            this.selectedChimes.clear();
        }

        this.selectedChimes.addAll(selectedChimes);
    }
}
