/*
 * Edits a set of time slices in one of three modes, work, common or custom, each held in its own
 * fragment; the fragments are stacked in one container and only one is shown at a time.
 * initListeners reads the slices and the row position from the intent and picks the starting mode:
 * custom when DeviceCapability.isSpecialMode is true, otherwise the mode the presenter derives
 * from the slices. It then builds all three fragments, gives the slices to the starting one only,
 * and selects that mode. The radio group switches the visible fragment, and save passes that
 * fragment's slices to the presenter. showTimeSlices and returnResult send slices back as
 * RESULT_OK. Both back paths go through confirmExit.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.contract.PeriodPresenter;
import com.mm.android.devicemodule.contract.TimeSliceView;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public abstract class PeriodSettingActivity<T extends PeriodPresenter> extends BaseManagerFragmentActivity<T> implements TimeSliceView, CommonTitle.OnTitleClickListener, RadioGroup.OnCheckedChangeListener {
    protected RadioGroup modeGroup;
    /**
     * originalMode is fixed at start, while currentMode follows switchMode; confirmExit compares
     * the two.
     */
    protected DeviceConstant.PeriodSettingMode originalMode, currentMode;
    /**
     * Once setupFragments has run, all three fragments exist and stay attached, with only one
     * visible.
     */
    protected PeriodDetailFragment workFragment;
    protected CommonPeriodFragment commonFragment;
    protected WeekPeriodFragment customFragment;


    @Override
    public void onCommonTitleClick(int type) {
        // 0 is the left (back) button
        switch (type) {
            case 0:
                confirmExit();
                break;
            default:
                break;
        }
    }

    protected void confirmExit() {
        boolean needReload = false;
        // The enum names are compared ignoring case. A mode change alone counts as unsaved:
        // opening in common and switching to custom asks for confirmation even if no slice was
        // edited.
        if (!originalMode.name().equalsIgnoreCase(currentMode.name())) {
            needReload = true;
        } else {
            // When the mode is unchanged, only the fragment of the current mode is asked whether
            // its data changed.
            if (currentMode == DeviceConstant.PeriodSettingMode.work) {
                if (workFragment.isDataChanged()) {
                    needReload = true;
                }
            } else if (currentMode == DeviceConstant.PeriodSettingMode.common) {
                if (commonFragment.isDataChanged()) {
                    needReload = true;
                }
            } else {
                if (customFragment.isDataChanged()) {
                    needReload = true;
                }
            }
        }
        if (!needReload) {
            finish();
            return;
        }
        // Cancel has a null listener, so it only closes the dialog and keeps the editor open.
        // Confirm finishes without saving.
        new MessageDialog.Builder(this).setTitle(com.mm.android.devicemodule.StringRes.period_exit_tip)
                .setLeftButton(com.mm.android.devicemodule.StringRes.common_cancel, null)
                .setRightButton(com.mm.android.devicemodule.StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int button, boolean remember) {
                        finish();
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initViews() {
        // The presenter reads what it needs from the launching intent.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_period_setting);
    }

    @Override
    public void initExtra() {
        presenter = (T) createPresenter();
    }


    public abstract PeriodPresenter createPresenter();

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Work is the default, so an unknown checked id selects work mode.
        DeviceConstant.PeriodSettingMode mode = DeviceConstant.PeriodSettingMode.work;
        if (checkedId == IdRes.mode_work) {
            mode = DeviceConstant.PeriodSettingMode.work;
        } else if (checkedId == IdRes.mode_common) {
            mode = DeviceConstant.PeriodSettingMode.common;
        } else if (checkedId == IdRes.mode_custom) {
            mode = DeviceConstant.PeriodSettingMode.custom;
        }
        // RadioGroup.check also notifies this listener when the checked id changes, so the
        // checkMode call at start can run switchMode a second time with the same mode, giving the
        // same show and hide result.
        switchMode(mode);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(IdRes.period_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TimeSlice> timeSlices;
                if (currentMode == DeviceConstant.PeriodSettingMode.work) {
                    timeSlices = workFragment.getTimeSlices();
                } else if (currentMode == DeviceConstant.PeriodSettingMode.common) {
                    timeSlices = commonFragment.getTimeSlices();
                } else {
                    timeSlices = customFragment.getTimeSlices();
                }
                // Only the visible mode's slices are saved; the lists held by the hidden fragments
                // are ignored.
                presenter.setTimeSlices(timeSlices);
            }
        });
        modeGroup = findViewById(IdRes.period_mode_group);
        modeGroup.setOnCheckedChangeListener(this);
        List<TimeSlice> timeSlices = null;
        int position = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The cast is unchecked. PeriodListActivity.startPeriodSetting puts the list under
            // this key, and PERIOD_POS defaults to 0 when it is absent.
            timeSlices = (List<TimeSlice>) getIntent().getExtras().getSerializable("TIME_SLICES_LIST");
            position = getIntent().getExtras().getInt("PERIOD_POS");
        }
        // Without a list there is nothing to edit, so the screen closes before any fragment is
        // created. The return keeps the code below from using the null list.
        if (timeSlices == null) {
            closeView();
            return;
        }
        // Special mode fixes the choice to custom and hides the mode selector and its divider.
        if (DeviceCapability.isSpecialMode()) {
            originalMode = DeviceConstant.PeriodSettingMode.custom;
            modeGroup.setVisibility(View.GONE);
            findViewById(IdRes.period_mode_divider).setVisibility(View.GONE);
        } else {
            originalMode = presenter.getPeriodMode(timeSlices);
        }
        // The order matters. The fragments must exist before switchMode shows or hides them, and
        // before checkMode, through onCheckedChanged, calls switchMode again.
        setupFragments(originalMode, timeSlices, position);
        switchMode(originalMode);
        checkMode(originalMode);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle titleBar = findViewById(IdRes.period_setting_title);
        // Passing 0 for the right icon leaves only the back button active.
        titleBar.initView(DrawableRes.title_back, 0, StringRes.period_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    public void checkMode(DeviceConstant.PeriodSettingMode mode) {
        if (mode == DeviceConstant.PeriodSettingMode.work) {
            modeGroup.check(IdRes.mode_work);
        } else if (mode == DeviceConstant.PeriodSettingMode.common) {
            modeGroup.check(IdRes.mode_common);
        } else {
            modeGroup.check(IdRes.mode_custom);
        }
    }

    /**
     * All three fragments are created on every call, and only the one for mode gets the given
     * slices; the others start with empty lists. replace clears the container, and then the other
     * two are added on top in the same transaction.
     */
    public void setupFragments(DeviceConstant.PeriodSettingMode mode, List<TimeSlice> timeSlices, int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mode == DeviceConstant.PeriodSettingMode.work) {
            // This cast assumes the list taken from the intent is an ArrayList.
            workFragment = PeriodDetailFragment.newInstance((ArrayList<TimeSlice>) timeSlices);
            commonFragment = CommonPeriodFragment.newInstance(new ArrayList<TimeSlice>());
            // The position goes to the week fragment in every branch, whichever mode starts.
            customFragment = WeekPeriodFragment.newInstance(new ArrayList<TimeSlice>(), position);
            fragmentTransaction.replace(com.mm.android.devicemodule.IdRes.period_fragment_container, workFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, commonFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, customFragment);
        } else if (mode == DeviceConstant.PeriodSettingMode.common) {
            workFragment = PeriodDetailFragment.newInstance(new ArrayList<TimeSlice>());
            commonFragment = CommonPeriodFragment.newInstance((ArrayList<TimeSlice>) timeSlices);
            customFragment = WeekPeriodFragment.newInstance(new ArrayList<TimeSlice>(), position);
            fragmentTransaction.replace(com.mm.android.devicemodule.IdRes.period_fragment_container, workFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, commonFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, customFragment);
        } else {
            workFragment = PeriodDetailFragment.newInstance(new ArrayList<TimeSlice>());
            commonFragment = CommonPeriodFragment.newInstance(new ArrayList<TimeSlice>());
            customFragment = WeekPeriodFragment.newInstance((ArrayList<TimeSlice>) timeSlices, position);
            fragmentTransaction.replace(com.mm.android.devicemodule.IdRes.period_fragment_container, workFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, commonFragment);
            fragmentTransaction.add(com.mm.android.devicemodule.IdRes.period_fragment_container, customFragment);
        }
        // Commits are queued in order, so the later switchMode transaction runs after these
        // fragments are added.
        fragmentTransaction.commit();
    }


    public void switchMode(DeviceConstant.PeriodSettingMode mode) {
        // currentMode is set before the transaction, so save and confirmExit see the new mode at
        // once.
        currentMode = mode;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // One fragment is shown and two are hidden. The hidden ones stay attached and keep their
        // edits when the user switches back.
        if (mode == DeviceConstant.PeriodSettingMode.work) {
            fragmentTransaction.show(workFragment);
            fragmentTransaction.hide(commonFragment);
            fragmentTransaction.hide(customFragment);
        } else if (mode == DeviceConstant.PeriodSettingMode.common) {
            fragmentTransaction.show(commonFragment);
            fragmentTransaction.hide(workFragment);
            fragmentTransaction.hide(customFragment);
        } else {
            fragmentTransaction.show(customFragment);
            fragmentTransaction.hide(commonFragment);
            fragmentTransaction.hide(workFragment);
        }
        fragmentTransaction.commit();
    }


    @Override
    public void closeView() {
        finish();
    }

    /** The saved periods (cruise periods, a guard plan) go back to the list that opened the editor. */
    @Override
    public void showTimeSlices(List<TimeSlice> timeSlices) {
        // The slices are returned to the caller through returnResult.
        returnResult(timeSlices);
    }

    @Override
    public void returnResult(List<TimeSlice> timeSlices) {
        Intent intent = new Intent();
        // The ArrayList cast selects the Serializable putExtra overload and assumes the list
        // really is an ArrayList.
        intent.putExtra("TIME_SLICES_LIST", (ArrayList<TimeSlice>) timeSlices);
        setResult(Activity.RESULT_OK, intent);
        // The result is set before finishing so that the caller gets it in onActivityResult.
        closeView();
    }
}
