/*
 * Backs the phone screen. The constructor reads the reset type and the ResetPwdInfo from the
 * arguments, and checkResetType shows the tip only for type 1002. submitPhone sends the QR code
 * and the entered phone number to the repository through a WeakHandler. A successful check moves
 * the view on with the phone number and the password-toggle state. Error 12001 goes to a result
 * page and other errors become a toast, while the handler's onFinish shows the view's error page.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;

import app.resource.ErrorCodeHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.LCConfiguration;

public class ResetPhonePresenter<T extends ResetPhoneView, F extends ResetPwdModel> extends BasePresenter<T> implements ResetPhoneContract {
    /**
     * Stays 0 when the arguments lack the key, which hides the tip.
     */
    private int resetType;
    private ResetPwdInfo resetInfo;
    private F model;
    private ErrorHandler handler;

    public ResetPhonePresenter(T v, Bundle bundle) {
        super(v);
        model = (F) new ResetPwdRepositoryImpl();
        if ((bundle != null) && bundle.containsKey(LCConfiguration.resetDevicePwdCodeParam)) {
            resetType = bundle.getInt(LCConfiguration.resetDevicePwdCodeParam);
        }
        if ((bundle != null) && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            resetInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    @Override
    public void checkResetType() {
        view.get().setTipVisible(resetType == 1002);
    }

    @Override
    public void submitPhone() {
        handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (null == msg) {
                    return;
                }
                if (msg.what == 1) {
                    // obj must be a Boolean when what is 1. A false value leaves the screen
                    // unchanged and shows no message.
                    boolean success = (boolean) msg.obj;
                    if (success) {
                        view.get().navigateToVerifyCode(view.get().getPhoneNumber(),
                                view.get().isPasswordVisible(), resetInfo);
                    }
                } else {
                    // Error 12001 opens result page 3002 with the text in obj. Every other arg1 is
                    // mapped to a message resource and shown as a toast.
                    if (msg.arg1 == 12001) {
                        view.get().showError(3002, (String) msg.obj);
                    } else {
                        view.get().showToastById(ErrorCodeHelper.getErrorMessageId(msg.arg1));
                    }
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        // Without reset info nothing is sent and the handler is never used.
        if(resetInfo != null) {
            model.checkQrCode(resetInfo.getQrCode(),
                    view.get().getPhoneNumber(),
                    handler);
        }
    }

}
