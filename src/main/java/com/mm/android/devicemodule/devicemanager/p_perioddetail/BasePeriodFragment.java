/*
 * Provides the behaviour shared by the period-editing fragments: a long-press delete menu, a
 * time-range picker, and a validity check that runs when a range is picked. The presenter, typed
 * by T, holds the time slices and judges validity. Subclasses own their list views and implement
 * deleteTimeSlice. setRegion opens a PeriodSelectDialog with this fragment as its listener, and
 * onPeriodSelected closes that dialog only when the presenter accepts the chosen range.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DimenRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.contract.RegionView;
import com.mm.android.devicemodule.contract.TimeSliceDataView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePeriodFragment<T extends TimeSliceDataView> extends BaseManagerFragment<T> implements RegionView, PeriodSelectDialog.PeriodSelectListener {


    @Override
    protected View findAnchorView(View container) {
        return null;
    }


    /** Shows a delete / cancel menu for the time slice at the given position. */
    public void showItemMenu(final int position) {
        // The two entries are built in order: delete, in the delete colour, then cancel, which
        // gets an extra top margin so it sits apart from delete.
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setStringId(StringRes.common_delete);
        menu.setColorId(ColorIds.delete_text);
        menu.setDrawId(DrawableRes.menu_item_bg);
        menu.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_text_size));
        buttonList.add(menu);

        menu = new CommonMenu4Lc();
        menu.setStringId(StringRes.common_cancel);
        menu.setColorId(ColorIds.cancel_text);
        menu.setDrawId(DrawableRes.menu_item_bg);
        menu.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_text_size));
        menu.setMargins(0, getResources().getDimensionPixelSize(com.mm.android.devicemodule.DimenRes.menu_margin_top), 0, 0);
        buttonList.add(menu);
        CommonMenuDialog commonMenuDialog = new CommonMenuDialog();
        // Only the delete entry triggers an action, so cancel just closes the menu. The position
        // is captured when the menu is built, so it always refers to the row that was
        // long-pressed.
        commonMenuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc commonMenu) {
                if (commonMenu.getStringId() == StringRes.common_delete) {
                    deleteTimeSlice(position);
                }
            }
        });
        Bundle args = new Bundle();
        // The entries reach the dialog as fragment arguments under "BUTTON_KEY_LIST", not through
        // a setter.
        args.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        commonMenuDialog.setArguments(args);
        // The child fragment manager makes the dialog belong to this fragment rather than to the
        // activity.
        commonMenuDialog.show(getChildFragmentManager(), CommonMenuDialog.class.getSimpleName());
    }

    /**
     * Package-private hook; each subclass forwards the row index to its own presenter.
     */
    abstract void deleteTimeSlice(int position);


    @Override
    public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, final BaseDialogFragment activityListener) {
        // The presenter returns a status string. Only the two named failure codes are handled, and
        // any other value, including null, counts as accepted.
        String validate = presenter.checkTimeValidity(beginHour, beginMinute, endHour, endMinute);
        if ("TIME_VALIDITY_END_TOO_LITTLE".equalsIgnoreCase(validate)) {
            // On failure the picker stays open so the user can correct the range.
            showToastResource(StringRes.period_end_too_short);
        } else if ("TIME_VALIDITY_END_LESS_THAN_START".equalsIgnoreCase(validate)) {
            showToastResource(StringRes.period_end_before_start);
        } else {
            // activityListener is the picker dialog itself, and it is dismissed only once the
            // range passes the check.
            activityListener.dismiss();
        }

    }


    @Override
    public void setRegion(int beginHour, int beginMinute, int endHour, int endMinute) {

        // The current range prefills the picker under fixed keys, and the title comes from a
        // string resource.
        PeriodSelectDialog dialog = new PeriodSelectDialog();
        dialog.setPeriodSelectListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putString("commonSelectDialogTitle", getString(StringRes.period_select_title));
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "PeriodSelectDialog");
    }

    /**
     * The hosting activity reads this on save and on exit; the presenter holds the edited list.
     */
    public List<TimeSlice> getTimeSlices() {
        return presenter.getTimeSlices();
    }

    public boolean isDataChanged() {
        return presenter.isDataChanged();
    }
}
