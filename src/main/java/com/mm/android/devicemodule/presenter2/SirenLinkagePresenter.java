/*
 * Handles two siren settings for this.deviceId. queryOption and applyOption expose the siren
 * duration choices from the SaaS provider and send the choice back by its index. querySirenLinkage
 * and setSirenLinkage read and set the linkageSiren ability through the net provider. Each of
 * those uses a WeakHandler that disables the view's switch while the request runs and re-enables
 * it when it finishes. destroy cancels both handlers.
 */
package com.mm.android.devicemodule.presenter2;

import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.ExtendedSView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Set;

public class SirenLinkagePresenter<T extends ExtendedSView, F extends DeviceModel>
        extends SettingPresenter<T> implements Presenter {

    ErrorHandler sirenHandler;
    ErrorHandler linkageHandler;

    public SirenLinkagePresenter(T view) {
        super(view);
    }

    /**
     * Returns null when the provider has no info. The index is used as given. Items follow the
     * map's key-set iteration order, and a null map gives an empty list.
     */
    @Override
    ChoiceData queryOption() throws BusinessException {
        SirenDurationInfo sirenDurationInfo;
        sirenDurationInfo = ProviderLocator.getSaasProvider()
                                           .getSirenDurationInfo(this.deviceId, 15000);
        if (sirenDurationInfo == null) {
            return null;
        }
        ChoiceData choiceData = new ChoiceData();
        choiceData.setIndex(sirenDurationInfo.getIndex());
        ArrayList<String> sirenDurationList = new ArrayList<>();
        if (sirenDurationInfo.getSirenDurationMap() != null) {
            Set<Integer> sirenValueSets = sirenDurationInfo.getSirenDurationMap()
                                                           .keySet();
            for (Integer key : sirenValueSets) {
                sirenDurationList.add(
                        String.valueOf(sirenDurationInfo.getSirenDurationMap()
                                                        .get(key)));
            }
        }

        choiceData.setItems(sirenDurationList);
        return choiceData;
    }

    /**
     * Unlike the fixed-list duration presenter, this sends the selected position itself, not an
     * item's text.
     */
    @Override
    boolean applyOption(int selectIndex) throws BusinessException {
        return ProviderLocator.getSaasProvider()
                              .setSirenDuration(this.deviceId, selectIndex, 15000);
    }

    /**
     * On what == 1, msg.obj is the current Boolean state and sets the switch. Any other reply
     * shows the query-failed text as the name. Each call replaces sirenHandler.
     */
    public void querySirenLinkage() {
        sirenHandler = new WeakHandler<T>(this.view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    boolean b = (Boolean)msg.obj;
                    SirenLinkagePresenter.this.view.get().setSwitchChecked(b);
                } else {
                    SirenLinkagePresenter.this.view.get().setName(StringRes.query_failed);
                }
            }

            @Override
            protected void onPrepare() {
                SirenLinkagePresenter.this.view.get().setSwitchEnabled(false);
            }

            @Override
            public void onFinish() {
                SirenLinkagePresenter.this.view.get().setSwitchEnabled(true);
            }
        };

        ProviderLocator.getDHDeviceNetProvider()
                       .getAbilityStatus(this.deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), sirenHandler);

    }

    /**
     * On what == 1, a true result checks the switch to the requested state. A false result sets it
     * to the opposite and shows a toast, so a rejected change is undone on screen. Any other reply
     * shows the setting-failed text as the name.
     */
    public void setSirenLinkage(boolean isLinkage) {
        linkageHandler = new WeakHandler<T>(this.view) {

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    boolean success = (Boolean)msg.obj;
                    if (success) {
                        SirenLinkagePresenter.this.view.get().setSwitchChecked(isLinkage);
                    } else {
                        SirenLinkagePresenter.this.view.get().setSwitchChecked(!isLinkage);
                        SirenLinkagePresenter.this.view.get().showToastById(StringRes.setting_failed);
                    }
                } else {
                    SirenLinkagePresenter.this.view.get().setName(StringRes.setting_failed);
                }
            }

            @Override
            protected void onPrepare() {
                SirenLinkagePresenter.this.view.get().setSwitchEnabled(false);
            }

            @Override
            public void onFinish() {
                SirenLinkagePresenter.this.view.get().setSwitchEnabled(true);
            }
        };
        ProviderLocator.getDHDeviceNetProvider()
                       .setAbilityStatus(this.deviceId, DHDevice.AbilitysSwitch.linkageSiren.name(), isLinkage,
                               linkageHandler);


    }

    /**
     * super.destroy runs first. Each handler is then cancelled and its queued messages removed, so
     * late replies do not reach the view.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (sirenHandler != null) {
            sirenHandler.cancel();
            sirenHandler.removeCallbacksAndMessages(null);
            sirenHandler = null;
        }
        if (linkageHandler != null) {
            linkageHandler.cancel();
            linkageHandler.removeCallbacksAndMessages(null);
            linkageHandler = null;
        }
    }
}
