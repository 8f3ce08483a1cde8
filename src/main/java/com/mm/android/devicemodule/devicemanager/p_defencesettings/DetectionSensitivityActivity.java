/*
 * Lets the user pick a motion detection sensitivity level from 1 to 6 and save it through
 * MotionDetectPresenter. The presenter supplies the stored level (setInitialLevel), whether six
 * levels are supported and whether the max layout applies. Taps change selectedLevel, and the
 * title's save action (id 2) is enabled only while it differs from originalLevel. Saving calls
 * presenter.saveSensitivity, and onSensitivitySaved returns the level to the caller. Back, from
 * the title or the hardware key, asks before dropping an unsaved change.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.contract.OneActionView;
import com.mm.android.devicemodule.contract.OptionsView;
import com.mm.android.devicemodule.presenter2.MotionDetectPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.provider.ProviderLocator;

public class DetectionSensitivityActivity<T extends OneActionView> extends BaseManagerFragmentActivity<T> implements OptionsView, CommonTitle.OnTitleClickListener, View.OnClickListener {
	protected CommonTitle titleBar;
    protected ImageButton level1Button;
    protected ImageButton level2Button;
    protected ImageButton level3Button;
    protected ImageButton level4Button;
    protected ImageButton level5Button;
    protected ImageButton level6Button;
    protected TextView levelText;
    protected FrameLayout level5Container;
    protected FrameLayout maxLevelContainer;

    /**
     * Both are 0 until setInitialLevel runs, so they match and nothing counts as changed.
     */
    protected int originalLevel;
    protected int selectedLevel;

    /**
     * Closes right away when nothing changed. Otherwise the user must confirm discarding the
     * change.
     */
    private void handleBackPressed() {
        if (!isLevelChanged())
            finish();
        else
            showDiscardDialog();
    }

    private void showDiscardDialog() {
        // Confirm closes without saving, and cancel keeps the screen. The dialog is shown with a
        // null tag.
        BaseDialogFragment md = new MessageDialog.Builder(this).setTitle(StringRes.unsaved_changes_prompt).setLeftButton(StringRes.common_cancel, null).setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                finish();
            }
        }).build();
        md.show(getSupportFragmentManager(), null);
    }

    private boolean isLevelChanged() {
        return originalLevel != selectedLevel;
    }

    @Override
    public void onDialogButtonClick(int requestCode) {
        // 0 is the title's back action and 2 is its save action. The save is reported first and
        // sent only for a level in 1..6, so an unset level of 0 is never saved.
        switch (requestCode) {
            case 0:
            	handleBackPressed();
            	break;
            case 2:
                ProviderLocator.getStatisticsProvider().reportEvent("E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");
               if((selectedLevel >= 1) && (selectedLevel <= 6))  presenter.saveSensitivity(selectedLevel);
                break;
            default:
                break;
        }
    }

    /** The title bar's taps, as onDialogButtonClick takes them. */
    @Override
    public void onCommonTitleClick(int id) {
        onDialogButtonClick(id);
    }

    @Override
    public void showMaxSensitivityLayout(boolean isMaxLevel) {
        // Switches between the normal level layout and the max layout.
        findViewById(IdRes.sensitivity_layout).setVisibility(isMaxLevel ? View.GONE : View.VISIBLE);
        findViewById(IdRes.sensitivity_max_layout).setVisibility(isMaxLevel ? View.VISIBLE : View.GONE);
    }

    @Override
    public void selectLevel(int level) {
    	// Out-of-range levels leave the buttons untouched. Otherwise all six are cleared first, so
    	// exactly one ends up selected.
    	if ((level < 1) || (level > 6)) return;

    	level1Button.setSelected(false);
        level2Button.setSelected(false);
        level3Button.setSelected(false);
        level4Button.setSelected(false);
        level5Button.setSelected(false);
        level6Button.setSelected(false);
        if (level == 1) level1Button.setSelected(true);
        else if (level==2) level2Button.setSelected(true);
        else if (level==3) level3Button.setSelected(true);
        else if (level==4) level4Button.setSelected(true);
        else if (level==5) level5Button.setSelected(true);
        else level6Button.setSelected(true);
    }

    @Override
    public void setInitialLevel(int level) {
        // Setting both values makes isLevelChanged false, so save stays disabled until a tap.
        originalLevel = level;
        selectedLevel = originalLevel;
    }

    @Override
    public void setSixLevelsSupported(boolean isMaxLevel) {
    	// With six levels, the level-5 and max containers show and level 5 is labelled "5".
    	// Otherwise both are hidden and level 5 reads "5(MAX)" as the top level.
    	level5Container.setVisibility(isMaxLevel ? View.VISIBLE : View.GONE);
        maxLevelContainer.setVisibility(isMaxLevel ? View.VISIBLE : View.GONE);
        levelText.setText(isMaxLevel ? "5" : "5(MAX)");
    }

    @Override
    public void onSensitivitySaved(int selectedLevel) {
        Intent data = new Intent();
        // The parameter shadows the field. The caller gets it under "DETECTION_SENSITIVITY_LEVEL"
        // with RESULT_OK (-1).
        data.putExtra("DETECTION_SENSITIVITY_LEVEL", selectedLevel);
        this.setResult(-1, data);
        finish();
    }

    @Override
    protected void initViews() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_detection_sensitivity);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter exists before initViews hands it the intent.
        createPresenter();
    }

    @Override
    public void createPresenter() {
        presenter = (T) new MotionDetectPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Other ids keep the current level. Example: with original 3, tapping 5 enables save, and
        // tapping 3 again disables it.
        if (id == IdRes.sensitivity_level1)
        	selectedLevel = 1;
        else if (id == IdRes.sensitivity_level2)
        	selectedLevel = 2;
        else if (id == IdRes.sensitivity_level3)
        	selectedLevel = 3;
        else if (id == IdRes.sensitivity_level4)
        	selectedLevel = 4;
        else if (id == IdRes.sensitivity_level5)
        	selectedLevel = 5;
        else if (id == IdRes.sensitivity_level6)
        	selectedLevel = 6;
        selectLevel(selectedLevel);
        titleBar.setTitleEnabled(isLevelChanged(), 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The key is consumed so the change check runs instead of the
        // default back.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        } else {
        	handleBackPressed();
            return true;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The max layout stays hidden until showMaxSensitivityLayout says otherwise.
        findViewById(IdRes.sensitivity_max_layout).setVisibility(View.GONE);
        level1Button = findViewById(IdRes.sensitivity_level1);
        level2Button = findViewById(IdRes.sensitivity_level2);
        level3Button = findViewById(IdRes.sensitivity_level3);
        level4Button = findViewById(IdRes.sensitivity_level4);
        level5Button = findViewById(IdRes.sensitivity_level5);
        level6Button = findViewById(IdRes.sensitivity_level6);
        levelText = findViewById(IdRes.sensitivity_level5_text);
        level5Container = findViewById(IdRes.sensitivity_level5_layout);
        maxLevelContainer = findViewById(IdRes.sensitivity_max_level_layout);

        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);
        level5Button.setOnClickListener(this);
        level6Button.setOnClickListener(this);

        // Asks the presenter for the stored level 100 ms after binding, skipped if the screen is
        // already destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed())
                	presenter.refreshSensitivity();
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.title);
        // Back icon, save icon and title. Save starts disabled because nothing has changed yet.
        titleBar.initView(DrawableRes.common_title_back, DrawableRes.common_title_save, StringRes.detection_sensitivity_title);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleEnabled(false, 2);
        return titleBar;
    }
}
