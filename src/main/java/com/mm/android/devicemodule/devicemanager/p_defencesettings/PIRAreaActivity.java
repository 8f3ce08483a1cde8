/*
 * Edits a device's PIR detection zones and detection radius through PirAreaPresenter.
 * initListeners binds the area view and the radius seek bar, seeds 3 or 5 zone states that are all
 * off, and after 100 ms calls presenter.exitSelectMode. showChecked loads zone states and radius
 * into the views, and showAreaStates reacts to zone edits. Any zone edit, or any seek bar change
 * after the first, enables save and sets stateChanged, which shouldConfirmExit reports. Save sends
 * the seek bar progress and the area view's states to presenter.restoreChecked.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.PIRAreaView;
import com.mm.android.devicemodule.contract.CheckListView;
import com.mm.android.devicemodule.contract.SelectPresenter;
import com.mm.android.devicemodule.presenter2.PirAreaPresenter;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class PIRAreaActivity<T extends SelectPresenter> extends BaseManagerFragmentActivity<T>
        implements CheckListView, SeekBar.OnSeekBarChangeListener, PIRAreaView.AreaListener, View.OnClickListener {

    VerticalSeekBar radiusSeekBar;
    PIRAreaView areaView;
    TextView radiusText;
    TextView noAreaText;

    View editButtonView;
    /**
     * Set by setSelectAll. When false, onClick ignores both save and back.
     */
    protected boolean controlsEnabled = true;
    /**
     * True until the first onProgressChanged, which is treated as setup rather than an edit.
     */
    private boolean firstProgress = true;

    private SparseBooleanArray areaStates;
    private boolean stateChanged = false;

    private void initStates() {
        // Select mode has 3 zones, otherwise 5, keyed 0..n-1 and all off.
        int areaNum = presenter.isSelectMode() ? 3 : 5;
        areaStates = new SparseBooleanArray();
        for (int i = 0; i < areaNum; i++) {
            areaStates.put(i, false);
        }
        areaView.setStates(areaStates);
    }

    private void scheduleInitialLoad() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                presenter.exitSelectMode();
            }

        }, 100);
    }

    @Override
    public void showChecked(SparseBooleanArray states, int ms) {
        // An empty result is ignored. Entries are copied by position 0..size-1. A toast appears
        // when no zone is on. The radius, e.g. 60, goes to the area view, the seek bar and the
        // label as "60%". The setProgress call here can trigger onProgressChanged.
        if (states.size() == 0) return;
        areaStates.clear();
        for (int i = 0; i < states.size(); i++) {
            areaStates.put(i, states.get(i));
        }
        if (states.indexOfValue(true) == -1) {
            showToastResource(StringRes.pir_area_none_selected);
        }
        areaView.setStates(areaStates);
        areaView.setRadius(ms);
        radiusSeekBar.setProgress(ms);
        areaView.setMotionAreaRadius(ms);
        radiusText.setText(ms + "%");
        radiusText.setVisibility(View.VISIBLE);
        noAreaText.setVisibility(states.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearSelection() {
        // Closes the screen.
        finish();
    }

    @Override
    public void showAreaStates(SparseBooleanArray states, boolean resetRadius) {
        // Any zone edit enables save once the save button is bound. With resetRadius, the seek bar
        // and label go back to 100%. The empty tip shows while no zone is on.
        if (editButtonView != null) {
            ClickUtils.setViewEnabled(true, editButtonView);
            stateChanged = true;
        }
        if (resetRadius) {
            radiusSeekBar.setProgress(100);
            radiusText.setText("100%");
            radiusText.setVisibility(View.VISIBLE);
        }
        noAreaText.setVisibility(states.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void setSelectAll(boolean isAll) {
        controlsEnabled = isAll;
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_pir_area);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter exists before initViews hands it the intent.
        createPresenter();
    }

    @Override
    public void createPresenter() {
        presenter = (T) new PirAreaPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        if (!controlsEnabled) return;
        if (v.getId() == IdRes.pir_area_save) {
            // The save takes the current states from the area view, not the local copy.
            areaStates = areaView.getStates();
            presenter.restoreChecked(radiusSeekBar.getProgress(), areaStates);
        } else if (v.getId() == IdRes.pir_area_back) {
            onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// the first callback comes from the initial setup, not from an edit
    	if (!firstProgress && (editButtonView != null)) {
            // Later changes, by user or code, enable save and count as an unsaved change.
            ClickUtils.setViewEnabled(true, editButtonView);
            stateChanged = true;
        }
    	firstProgress = false;
    	// Every change, including the first, updates the drawn radius and the percent label.
    	areaView.setMotionAreaRadius(progress);
        radiusText.setText(progress + "%");
        radiusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        areaView = findViewById(IdRes.pir_area_view);
        radiusSeekBar = findViewById(IdRes.pir_area_seekbar);
        radiusText = findViewById(IdRes.pir_area_radius_text);
        noAreaText = findViewById(IdRes.pir_area_empty_tip);
        noAreaText.setOnClickListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        areaView.setListener(this);
        // States are seeded before the delayed load, so the area view has zones to draw at once.
        initStates();
        scheduleInitialLoad();
    }

    @Override
    protected View createAnchorView() {
    	 // Binds the back and save buttons and disables save until the first edit. The title shows
    	 // the device name, or empty text when there is no device. Returns null, so no anchor view
    	 // is given.
    	 findViewById(IdRes.pir_area_back).setOnClickListener(this);
    	 editButtonView = findViewById(IdRes.pir_area_save);
         editButtonView.setOnClickListener(this);
         ClickUtils.setViewEnabled(false, editButtonView);
         ((TextView) findViewById(IdRes.pir_area_title)).setText((presenter.getSelectedDevice() == null) ? "" : presenter.getSelectedDevice().getName());
         return null;
    }

    @Override
    protected boolean shouldConfirmExit() {
        // Exit confirmation is needed only after an edit enabled save.
        return stateChanged;
    }
}
