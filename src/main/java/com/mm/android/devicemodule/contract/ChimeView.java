package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

/**
 * Presenter contract around RelateChimeInfo. Abstract calls set, clear and refresh one chime, load
 * and unbind related chimes, open ring configuration or chime adding, and handle results that come
 * back in an Intent.
 */
public interface ChimeView extends Presenter {
    void setRelateChime(RelateChimeInfo chimeInfo);

    void openChimeIntent(Intent intent);

    void clearChime();

    void refreshChime();

    void showChimeEmpty();

    // The members the related-chime screen calls on its presenter.

    void dispatchIntentData(Intent intent);

    void loadRelatedChimes();

    void unbindChime(RelateChimeInfo chime);

    void gotoRingConfig();

    void gotoAddChime();

    void handleChimeResult(Intent data);
}
