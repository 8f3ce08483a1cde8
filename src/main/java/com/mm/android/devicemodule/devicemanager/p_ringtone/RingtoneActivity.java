/*
 * Shows and changes a device's ringtone and ring volume through a RingtonePresenterImpl created in
 * initExtra. initViews gives the launching intent to the presenter, and initListeners then shows
 * each of the two items only if the presenter says it is supported. Each shown item starts its own
 * load. The presenter replies through the loading, name and failure callbacks. Tapping an item
 * either retries a failed load or opens a wheel picker; confirming sends the picked index to the
 * presenter. The picker stays open until the presenter reports the new name.
 */
package com.mm.android.devicemodule.devicemanager.p_ringtone;

import android.view.View;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ActionListView;
import com.mm.android.devicemodule.contract.RingListView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.presenter2.RingtonePresenterImpl;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class RingtoneActivity<T extends RingListView> extends BaseManagerFragmentActivity<T> implements ActionListView, CommonTitle.OnTitleClickListener {
    private CommonItem ringtoneItem;
    private CommonItem volumeItem;
    private WheelPickerDialog ringtoneDialog;
    private WheelPickerDialog volumeDialog;

    @Override
    public void onCommonTitleClick(int position) {
        // Only position 0 is handled, and it closes the screen; any other title position does
        // nothing.
        if (position == 0) {
            finish();
        }
    }

    @Override
    protected View createAnchorView() {
        CommonTitle titleBar = findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_back, 0, StringRes.ringtone);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_ringtone);
    }

    @Override
    protected void initViews() {
        // The presenter gets the intent here; the support and read-only answers used in
        // initListeners come from the presenter.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new RingtonePresenterImpl<>(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ringtoneItem = findViewById(IdRes.ringtone_item);
        volumeItem = findViewById(IdRes.ring_volume_item);

        if (presenter.isRingtoneSupported()) {
            initRingtoneItem();
        } else {
            ringtoneItem.setVisibility(View.GONE);
        }
        if (presenter.isRingVolumeSupported()) {
            initVolumeItem();
        } else {
            volumeItem.setVisibility(View.GONE);
        }
    }


    @Override
    public void showRingtoneLoadFailed() {
        ringtoneItem.setName(StringRes.load_failed);
    }

    @Override
    public void showRingtoneName(String name) {
        // This callback also serves the first load, when no dialog exists yet; after a confirm it
        // closes the picker once the new name is known.
        ringtoneItem.setName(name);
        if (ringtoneDialog != null) {
            ringtoneDialog.dismiss();
        }
    }

    @Override
    public void hideRingtoneLoading() {
        ringtoneItem.setLoadingVisible(false);
    }

    @Override
    public void showVolumeLoadFailed() {
        volumeItem.setName(StringRes.load_failed);
    }

    @Override
    public void showRingtoneLoading() {
        ringtoneItem.setLoadingVisible(true);
    }

    @Override
    public void showVolumeName(String name) {
        volumeItem.setName(name);
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void showVolumeLoading() {
        volumeItem.setLoadingVisible(true);
    }

    @Override
    public void hideVolumeLoading() {
        volumeItem.setLoadingVisible(false);
    }

    private void initRingtoneItem() {
        ringtoneItem.setTitle(StringRes.ringtone);
        ringtoneItem.setBottomLineVisible(true);
        ringtoneItem.setBottomLineLeftMargin(15);
        ringtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed load shows the failure text; clicking it retries instead of opening the picker
                if (ringtoneItem.getName().equals(getString(StringRes.load_failed))) {
                    presenter.loadRingtone();
                } else {
                    showRingtoneDialog();
                }
            }
        });
        // A read-only device disables the item, while the title stays enabled.
        ringtoneItem.setItemEnable(!presenter.isReadOnly());
        ringtoneItem.setTitleEnable(true);
        // The load result comes back asynchronously through showRingtoneLoading, showRingtoneName
        // or showRingtoneLoadFailed.
        presenter.loadRingtone();
    }

    private void initVolumeItem() {
        volumeItem.setTitle(StringRes.ring_volume);
        volumeItem.setBottomLineVisible(false);
        volumeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same retry rule as the ringtone item: the failure text in the name means tap
                // to reload.
                if (volumeItem.getName().equals(getString(StringRes.load_failed))) {
                    presenter.loadRingVolume();
                } else {
                    showVolumeDialog();
                }
            }
        });
        volumeItem.setItemEnable(!presenter.isReadOnly());
        volumeItem.setTitleEnable(true);
        presenter.loadRingVolume();
    }

    private void showRingtoneDialog() {
        // With no rings to offer the tap does nothing, so no empty picker is shown.
        if (presenter.getRingList() == null || presenter.getRingList().isEmpty()) {
            return;
        }
        // Names are copied in the presenter's order, so a picker index matches a ring index:
        // choosing the third name sends 2 to setRingtone.
        ArrayList<String> ringList = new ArrayList<>();
        for (RingstoneConfig.RingBean ringBean : presenter.getRingList()) {
            ringList.add(ringBean.getName());
        }
        // The picker opens on the presenter's currently selected ring.
        ringtoneDialog = WheelPickerDialog.newInstance(getResources().getString(StringRes.ringtone), "",
                ringList, presenter.getSelectedRingIndex());
        ringtoneDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ringtoneDialog.getSelectedIndex();
                presenter.setRingtone(position);
            }
        });
        ringtoneDialog.show(obtainFragmentManager(), "SelectRingDialog");
    }

    private void showVolumeDialog() {
        // Volume names and the starting index come straight from the presenter, with no empty
        // check before the picker opens.
        volumeDialog = WheelPickerDialog.newInstance(getResources().getString(StringRes.ring_volume), "",
                presenter.getVolumeNames(), presenter.getSelectedVolumeIndex());
        volumeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = volumeDialog.getSelectedIndex();
                // The index goes to the presenter as is; volumeDialog is dismissed later, in
                // showVolumeName.
                presenter.setRingVolume(position);
            }
        });
        volumeDialog.show(obtainFragmentManager(), "SelectRingVolumeDialog");
    }
}
