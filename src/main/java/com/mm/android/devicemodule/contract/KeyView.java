package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

import java.util.List;

/**
 * Period here is PeriodView.Period from devicemanager.views, not the InterfaceConstant.Period used
 * elsewhere in this package.
 */
public interface KeyView extends MvpView {
    void showPeriods(List<PeriodView.Period> periods);

    void showSecretKey(SecretKeyInfo secretKeyInfo);

    List<PeriodView.Period> getPeriods();

    void onPeriodsChanged();

    String getKeyName();

    String getKeyValue();

    String getKeyType();

    void setKeyEnabled(boolean enabled);

    void refreshKey();

    boolean isKeyValid();

    /**
     * The enabled flag is passed separately from the DevKeyInfo.
     */
    void showDevKey(boolean enabled, DevKeyInfo devKeyInfo);

    void showKeyName(String name);
}
