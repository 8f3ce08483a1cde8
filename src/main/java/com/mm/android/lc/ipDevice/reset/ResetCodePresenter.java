/*
 * Drives the verification-code screen. The constructor pulls the ResetPwdInfo out of the
 * arguments. requestVerifyCode asks the repository to send an SMS code with a WeakHandler, and
 * that handler either passes the reset description to ResetPwdNavigator or tells the view the code
 * failed. verifyCode and cancelCountDown both clear the model's loading flag and call back into
 * the view.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

public class ResetCodePresenter<T extends ResetCodeView, F extends ResetPwdModel> extends BasePresenter<T> implements ResetCodeContract {
    private ResetPwdInfo resetInfo;
    private F model;
    private ErrorHandler handler;

    public ResetCodePresenter(T v, Bundle bundle) {
        super(v);
        // The model is always a ResetPwdRepositoryImpl, whatever F is declared as.
        model = (F) new ResetPwdRepositoryImpl();
        if ((bundle != null) && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            resetInfo  = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    @Override
    public void verifyCode() {
        if (null != model) {
            model.setLoading(false);
        }
        view.get().navigateToSetPassword(resetInfo);
    }

    @Override
    public void cancelCountDown() {
        view.get().stopCountDown();
        if (null != model) {
            model.setLoading(false);
        }
    }

    @Override
    public void requestVerifyCode() {
        handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {

            }

            @Override
            protected void onHandle(Message msg) {
                if (null == msg) {
                    return;
                }
                // A what of 1 carries the reset description in obj. Any other value is handled as
                // a failure.
                if (msg.what == 1) {//获取重置描述成功
                    NET_OUT_DESCRIPTION_FOR_RESET_PWD outDesc = (NET_OUT_DESCRIPTION_FOR_RESET_PWD) msg.obj;
                    // This relies on the view being a Fragment and on resetInfo being set. The
                    // second holds because the request is only sent when resetInfo is non-null.
                    ResetPwdNavigator.navigateAfterDescription((Fragment) view.get(),
                            resetInfo.getMac(), resetInfo.getInitStatus(), resetInfo.getPwdResetWay(), outDesc, true);
                } else {
                    view.get().showCodeError();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // Without reset info no request is sent, so neither handler branch ever runs.
        if(resetInfo != null) {
            model.sendSmsCode(resetInfo.getMac(), resetInfo.getInitStatus(), handler);
        }
    }

}
