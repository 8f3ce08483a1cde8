/*
 * Shows the chimes linked to a doorbell and lets the user unlink one, open the ring settings or
 * add another. initExtra creates a ChimePresenterImpl and initViews hands it the launching Intent.
 * initListeners builds the list and asks the presenter to load chimes 100 ms later, and the
 * presenter answers through showChimes. The list object given to RelateChimeAdapter is cleared and
 * refilled rather than replaced, and each change is followed by notifyDataSetChanged. Clicks,
 * confirmed unlinks and a successful result for request 205 are all forwarded to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.RelateChimeAdapter;
import com.mm.android.devicemodule.contract.ChimeView;
import com.mm.android.devicemodule.contract.RelateChimeView;
import com.mm.android.devicemodule.presenter2.ChimePresenterImpl;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateChimeActivity<T extends ChimeView> extends BaseManagerFragmentActivity<T> implements RelateChimeView, CommonTitle.OnTitleClickListener, View.OnClickListener, RelateChimeAdapter.ChimeListener {
    CommonTitle titleBar;
    CommonItem chimeItem;
    ImageView addButton;
    ListView chimeList;
    RelateChimeAdapter chimeAdapter;
    /**
     * Backing list handed to chimeAdapter in initListeners; showChimes only creates a new one if
     * it is still null.
     */
    List<RelateChimeInfo> chimeInfos;

    @Override
    public void onCommonTitleClick(int sub) {
        // Only title item 0 is handled, closing the screen; every other item index is ignored.
        if (sub == 0) {
            finish();
        }
    }

    @Override
    public void showChimes(List<RelateChimeInfo> chimes) {
        // A null or empty result clears the list so the adapter shows no rows; otherwise old
        // entries are replaced by the new ones, e.g. 3 old and 2 new chimes leave 2.
        if (chimes != null && !chimes.isEmpty()) {
            if (this.chimeInfos == null) {
                this.chimeInfos = new ArrayList();
            } else {
                this.chimeInfos.clear();
            }
            this.chimeInfos.addAll(chimes);
        } else {
            this.chimeInfos.clear();
        }
        chimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChimeSelected(final RelateChimeInfo chimeInfo) {
        // Unlinking needs confirmation: only the right button calls unbindChime, and the cancel
        // button has no listener, so dismissing changes nothing.
        BaseDialogFragment build = new MessageDialog.Builder(this).setTitle5(StringRes.unbind_chime_confirm).setLeftButton(StringRes.cancel, null).setRightButton(StringRes.confirm, new MessageDialog.OnClickListener() {
            @Override
            public void onClick(MessageDialog dialog, int which, boolean isSliderValueCodeChecked) {
                ((ChimeView) RelateChimeActivity.this.presenter).unbindChime(chimeInfo);
            }
        }).build();
        // The dialog's class name serves as its fragment tag.
        build.show(getHostFragmentManager(), build.getClass().getName());
    }

    @Override
    protected void initViews() {
        ((ChimeView) this.presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_relate_chime);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // Unchecked cast to T; the presenter receives this activity as its view.
        this.presenter = (T) new ChimePresenterImpl<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled or failed result for request 205 is dropped.
        if (resultCode == -1 && requestCode == 205) {
            ((ChimeView) this.presenter).handleChimeResult(data);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity, so any other view using this listener is
        // ignored.
        if (view == this.chimeItem) {
            ((ChimeView) this.presenter).gotoRingConfig();
        } else if (view == this.addButton) {
            ((ChimeView) this.presenter).gotoAddChime();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.chimeItem = findViewById(IdRes.chime_ring_item);
        this.addButton = findViewById(IdRes.add_chime_button);
        this.chimeList = findViewById(IdRes.chime_list);
        this.chimeItem.setTitle(StringRes.chime_ring);
        this.chimeItem.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.chimeInfos = new ArrayList();
        this.chimeAdapter = new RelateChimeAdapter(LayoutRes.item_relate_chime, this.chimeInfos, this, this);
        this.chimeList.setAdapter(this.chimeAdapter);
        // Loading is posted 100 ms later on this thread's Looper rather than run at once; the
        // result arrives through showChimes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ChimeView) RelateChimeActivity.this.presenter).loadRelatedChimes();
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        this.titleBar = findViewById(IdRes.title);
        // Back icon on the left, no right icon (0), and this screen's title.
        this.titleBar.initTitle(DrawableRes.title_back, 0, StringRes.relate_chime_title);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }
}
