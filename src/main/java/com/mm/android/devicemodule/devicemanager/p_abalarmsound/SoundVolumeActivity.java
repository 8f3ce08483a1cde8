/*
 * Volume-level picker built on a SoundVolumeView slider with five levels; each level is matched by
 * position to a colour, a label and a description held in three parallel lists. A level arrives
 * either from a tap (onVolumeSelected) or from the presenter (selectItem). Both paths update the
 * texts and enable the confirm button only for levels the presenter supports. Confirming sends the
 * chosen label to the presenter, and showItemName returns that name to the caller in the
 * SOUND_VOLUME extra and finishes. A LoadSir overlay on the container shows a no-internet page
 * when the presenter passes -1.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DevicePresenter;
import com.mm.android.devicemodule.contract.ItemSelectView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.presenter2.SoundVolumePresenter2;
import com.mm.android.mobilecommon.loadsir.NoInternetCallback;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class SoundVolumeActivity<T extends DevicePresenter> extends BaseManagerFragmentActivity<T> implements ItemSelectView, CommonTitle.OnTitleClickListener, SoundVolumeView.SelectListener {
    private LoadService loadService;
    private CommonTitle titleBar;
    private TextView currentVolumeText;
    private TextView secondaryText;
    private TextView valueText;
    private SoundVolumeView volumeView;
    private LinearLayout loadingContainer;
    /**
     * Index into the three lists. It stays 0 until a level is selected, but confirm is only
     * enabled through onVolumeSelected, which sets it first.
     */
    private int selectedIndex;
    private List<Integer> colorList = new ArrayList<>();
    private List<String> labelList = new ArrayList<>();
    private List<Integer> valueList = new ArrayList<>();

    private boolean isVolumeViewSelected() {
        return volumeView != null && volumeView.hasUserSelected();
    }

    private void setupLoadService() {
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new NoInternetCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build();

        loadService = loadSir.register(this.loadingContainer, new Callback.OnReloadListener() {
            public void onReload(View v) {
                // Reload taps that come too quickly are ignored; any other reload tap tells the
                // presenter to stop.
                if (ClickUtils.isFastClick()) {
                } else {
                    presenter.stop();
                }
            }
        }, new Convertor<Integer>() {
            public Class<? extends Callback> map(Integer result) {
                final Class<SuccessCallback> defaultCallback = SuccessCallback.class;
                // Maps the value passed to showWithConvertor: -1 shows the no-internet page and
                // any other value shows the normal content, so selectItem(-1) switches to that
                // page.
                return result == -1 ? NoInternetCallback.class : defaultCallback;
            }
        });
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activitySoundVolume);
    }

    @Override
    protected void initViews() {
        presenter.handleIntent(getIntent());

    }

    @Override
    protected boolean shouldConfirmExit() {
        // Leaving asks for confirmation only after the user has tapped a level. Levels set through
        // setCurrentIndex don't count.
        return isVolumeViewSelected();
    }


    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.title);
        titleBar.initView(DrawableRes.titleBack, DrawableRes.titleConfirm, StringRes.soundVolumeTitle);
        titleBar.setOnTitleClickListener(this);
        // Button 2 is the confirm button that onCommonTitleClick handles as menuType 2, and it
        // starts disabled.
        titleBar.setButtonEnabled(false, 2);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int menuType) {
        if (menuType == 0) {
            onBackPressed();
        } else if (menuType == 2) {
            presenter.loadDevice(labelList.get(selectedIndex));
        }
    }

    @Override
    public int indexOfItem(String text) {
        // Returns -1 when the text is not one of the five labels, or before initListeners has
        // filled the list.
        return this.labelList.indexOf(text);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new SoundVolumePresenter2<>(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        colorList.add(ColorIds.volumeLevelColor1);
        colorList.add(ColorIds.volumeLevelColor2);
        colorList.add(ColorIds.volumeLevelColor3);
        colorList.add(ColorIds.volumeLevelColor4);
        colorList.add(ColorIds.volumeLevelColor5);
        labelList.add(getResources().getString(StringRes.volumeLevelName1));
        labelList.add(getResources().getString(StringRes.volumeLevelName2));
        labelList.add(getResources().getString(StringRes.volumeLevelName3));
        labelList.add(getResources().getString(StringRes.volumeLevelName4));
        labelList.add(getResources().getString(StringRes.volumeLevelName5));
        valueList.add(StringRes.volumeLevelDescription1);
        valueList.add(StringRes.volumeLevelDescription2);
        valueList.add(StringRes.volumeLevelDescription3);
        valueList.add(StringRes.volumeLevelDescription4);
        valueList.add(StringRes.volumeLevelDescription5);
        currentVolumeText = findViewById(IdRes.soundVolume);
        secondaryText = findViewById(IdRes.soundVolumeSecondary);
        valueText = findViewById(IdRes.soundVolumeDescription);
        volumeView = findViewById(IdRes.soundVolumeView);
        volumeView.setSelectSoundVolumeListener(this);
        // restoreState is deferred through the view's message queue, so it runs after this method
        // returns. loadService, which selectItem uses, is created only a few lines below.
        volumeView.post(new Runnable() {
            public void run() {
                presenter.restoreState(getIntent().getExtras());
            }
        });
        loadingContainer = findViewById(IdRes.soundVolumeContainer);
        setupLoadService();
    }

    @Override
    public void onVolumeSelected(int index) {
        // Out-of-range indexes, such as -1 from selectItem, change neither the texts nor the
        // button.
        if (-1 < index && index < 5) {
            titleBar.setButtonEnabled(presenter.isSupported(index), 2);
            selectedIndex = index;
            currentVolumeText.setTextColor(getResources().getColor(colorList.get(index)));
            currentVolumeText.setText(labelList.get(index));
            secondaryText.setTextColor(getResources().getColor(colorList.get(index)));
            valueText.setText(valueList.get(index));
        }

    }

    @Override
    public void showItemName(String name) {
        // The name is added to this activity's own launch intent, which is then returned as the
        // result data under the key the caller reads.
        setResult(RESULT_OK, this.getIntent().putExtra("SOUND_VOLUME", name));
        finish();
    }

    @Override
    public void selectItem(int index) {
        // The overlay is switched first, then the texts, then the slider. With -1 the slider draws
        // no selected dot, because its onDraw skips out-of-range indexes.
        loadService.showWithConvertor(index);
        onVolumeSelected(index);
        volumeView.setCurrentIndex(index);
    }
}
