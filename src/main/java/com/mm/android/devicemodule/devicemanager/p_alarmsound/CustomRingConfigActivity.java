/*
 * Lists the ringtones the presenter loads for one device or accessory, and lets the user pick one
 * and confirm it, delete custom ones, or record a new one. The adapter is created once with an
 * empty list, then refilled each time the presenter calls showRingtoneConfig. Selection state
 * lives in the adapter as a ring index, not a list position. Confirming sends that ring to the
 * presenter, and the presenter answers through onRingtoneSet, which stores "RINGTONE_NAME" as this
 * screen's result. A successful return from the record screen triggers a reload, so a new custom
 * ring appears in the list.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.contract.IntCountView;
import com.mm.android.devicemodule.contract.RingstoneView;
import com.mm.android.devicemodule.mvp.presenter.CustomRingConfigPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class CustomRingConfigActivity<T extends IntCountView> extends BaseManagerFragmentActivity<T> implements RingstoneView, CommonTitle.OnTitleClickListener, SwipeListAdapter.OnItemChildClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code used only for CustomRingRecordActivity; onActivityResult reloads only on this
     * code.
     */
    private final int customRingRequestCode = 0x2712;
    private ListView ringListView;
    private CommonTitle titleBar;
    private RingstoneAdapter ringAdapter;
    private TextView customRingButton;
    /**
     * Set once the user taps a row and never cleared here; it makes the base class ask before
     * leaving.
     */
    private boolean ringChanged;

    /**
     * The record screen receives the same extras this screen was started with.
     */
    private void openRecordActivity(int requestCode) {
        Intent intent = new Intent(this, CustomRingRecordActivity.class);
        Bundle bundle = this.getIntent().getExtras();
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    // at most three custom ringtones may exist
    private boolean hasCustomRingSlot() {
        if (ringAdapter == null) {
            return false;
        }
        int count = 0;
        List<RingstoneConfig.RingBean> rings = ringAdapter.getData();
        for (RingstoneConfig.RingBean bean : rings) {
            if (TextUtils.equals(bean.getRingMode(), RingstoneConfig.RingType.custom.name())) {
                count++;
            }
        }
        return count < 3;
    }

    /**
     * The adapter holds a ring index, so the matching bean is found by scanning getIndex(). A
     * value of -1, or an index with no matching row, sends nothing.
     */
    private void applySelectedRing() {
        if (ringAdapter != null && ringAdapter.getSelectedIndex() != -1) {
            int index = ringAdapter.getSelectedIndex();
            for (RingstoneConfig.RingBean ringLocal : ringAdapter.getData()) {
                if (ringLocal.getIndex() == index) {
                    ((IntCountView) presenter).setRingtone(ringLocal.getIndex(), ringLocal.getName());
                    break;
                }
            }
        }
    }

    /**
     * Id 0 goes through onBackPressed, so the ringChanged check applies. Id 2 is the confirm icon,
     * which is enabled only after a row is tapped.
     */
    @Override
    public void onCommonTitleClick(int arg0) {
        switch (arg0) {
            case 0:
                onBackPressed();
                break;
            case 1:
            default:
                break;
            case 2:
                applySelectedRing();
                break;
        }
    }

    /**
     * The name is put into this activity's own launch intent, which is then returned as the
     * result. The 500 ms delay is posted on the list view before finishing.
     */
    @Override // com.mm.android.devicemodule.contract.RingstoneView
    public void onRingtoneSet(String ringName, boolean needFinish) {
        Intent intent = getIntent();
        intent.putExtra("RINGTONE_NAME", ringName);
        setResult(RESULT_OK, intent);
        if (needFinish) {
            ringListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * The index is the ring's own index, not its list position. Cancel has no listener and just
     * closes the dialog.
     */
    public void showDeleteDialog(final int index) {
        BaseDialogFragment dialog = new MessageDialog.Builder(this).setTitle(StringRes.delete_ring_title).setMessage(((IntCountView) presenter).getDeleteTip()).setLeftButton(StringRes.dialog_cancel, null).setRightButton(StringRes.dialog_confirm, new MessageDialog.ButtonClickListener() {
            @Override // com.mm.android.mobilecommon.dialog.MessageDialog.ButtonClickListener
            public void onButtonClick(MessageDialog dialog, int which, boolean isCheck) {
                ((IntCountView) presenter).deleteRing(index);
            }
        }).build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override // com.mm.android.mobilecommon.base.adapter.SwipeListAdapter.OnItemChildClickListener
    public void onItemChildClick(int viewId, int viewPos, int position) {
        if (ringAdapter == null) {
            return;
        }
        RingstoneConfig.RingBean ringLocal = ringAdapter.getItem(position);
        showDeleteDialog(ringLocal.getIndex());
    }

    @Override // com.mm.android.devicemodule.contract.RingstoneView
    public void showRingtoneConfig(RingstoneConfig config) {
        if (ringAdapter == null) {
            ringAdapter = new RingstoneAdapter(LayoutRes.item_ring, config.getList(), config.getRingIndex(), ((IntCountView) presenter).isSelectable(), ((IntCountView) presenter).isCustomEnable(), this, this);
            ringListView.setAdapter(ringAdapter);
            return;
        }
        ringAdapter.setData(config.getList());
        ringAdapter.setSelectedIndex(config.getRingIndex());
        ringAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        ((IntCountView) presenter).initIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_custom_ring_config);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new CustomRingConfigPresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == customRingRequestCode) {
            if (resultCode == RESULT_OK) {
                ((IntCountView) presenter).loadRingtoneConfig();
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == IdRes.custom_ring_button) {
            if (hasCustomRingSlot()) {
                openRecordActivity(customRingRequestCode);
            } else {
                showToast(((IntCountView) presenter).getCustomLimitTip());
            }
        }
    }

    /**
     * The usage event is reported before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventReporter.onEvent(EventBean.EventType.dd_device_diy_ringTone.type, EventBean.EventType.dd_device_diy_ringTone.object, EventBean.EventType.dd_device_diy_ringTone.name);
        super.onCreate(savedInstanceState);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ringAdapter.closeOpenItem()) {
            return;
        }
        ringChanged = true;
        titleBar.setIconEnable(true, 2);
        RingstoneConfig.RingBean ring = ringAdapter.getItem(position);
        ringAdapter.setSelectedIndex(ring.getIndex());
        ringAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldConfirmExit() {
        return ringChanged;
    }

    /**
     * Row taps are wired only when the screen is selectable. An empty config with index -1 creates
     * the adapter at once, so later loads just refresh it. The real load waits 100 ms and is
     * skipped if the activity is already destroyed by then.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        ringListView = findViewById(IdRes.ring_list);
        if (((IntCountView) presenter).isSelectable()) {
            ringListView.setOnItemClickListener(this);
        }
        customRingButton = findViewById(IdRes.custom_ring_button);
        customRingButton.setText(((IntCountView) presenter).getCustomButtonText());
        customRingButton.setOnClickListener(this);
        customRingButton.setVisibility(((IntCountView) presenter).isCustomEnable() ? View.VISIBLE : View.GONE);

        RingstoneConfig data = new RingstoneConfig();
        data.setList(new ArrayList<RingstoneConfig.RingBean>());
        data.setRingIndex(-1);
        showRingtoneConfig(data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed()) {
                    ((IntCountView) presenter).loadRingtoneConfig();
                }
            }
        }, 100);
    }

    /**
     * The confirm icon appears only in selectable mode and starts disabled until a row is tapped.
     */
    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_back,
                ((IntCountView) presenter).isSelectable() ? DrawableRes.title_confirm : 0, ((IntCountView) presenter).getTitleText());
        titleBar.setIconEnable(false, 2);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }
}
