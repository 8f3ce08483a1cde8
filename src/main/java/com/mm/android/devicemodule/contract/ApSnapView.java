package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

/**
 * This startActivityForResult takes an extra Class argument, so it is a different signature from
 * Activity.startActivityForResult(Intent, int).
 */
public interface ApSnapView extends MvpView {
    void setSnapEnabled(boolean enabled);

    void showApSnapItems(List<IApSnapKeyItem> apSnapItems);

    void setSnapCount(int count);

    void startActivityForResult(Intent intent, Class clazz, int requestCode);

    void clearSnapItems();

    void setEmptyVisible(boolean visible);
}
