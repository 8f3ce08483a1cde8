package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.LCConfiguration;

import app.resource.ErrorCodeHelper;

public class ResetPwdStepPresenterImpl<T extends ResetPwdStepView, F extends ResetPwdModel> extends BasePresenter<T> implements ResetPwdStepPresenter {
    /**
     * Step code from the arguments. When absent it is 0, which falls into updateView's default
     * branch and is ignored by onNextClicked.
     */
    private int step;
    private ResetPwdInfo pwdInfo;
    /**
     * Message used for step 3002; null or empty selects the fixed failure text.
     */
    private String message;
    private F model;

    private ErrorHandler qrTask;

    public ResetPwdStepPresenterImpl(T view, Bundle bundle) {
        super(view);
        // Unchecked cast: the model is always a ResetPwdRepositoryImpl.
        model = (F) new ResetPwdRepositoryImpl();
        if(bundle != null && bundle.containsKey(LCConfiguration.resetDevicePwdCodeParam)){
            this.step = bundle.getInt(LCConfiguration.resetDevicePwdCodeParam);
        }
        if(bundle != null && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")){
            this.pwdInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
        if(bundle != null && bundle.containsKey("RESET_DEVICE_PWD_MSG_PARAM")){
            this.message = bundle.getString("RESET_DEVICE_PWD_MSG_PARAM");
        }
    }

    @Override
    public void updateView(){
        // Masked phone for the SMS hint, so 13812345678 becomes 138****5678. Missing info, a null
        // number or fewer than five characters leave it empty.
        String phone = "";
        if(pwdInfo == null) {
        }else {
            String phoneNum = pwdInfo.getPhoneNumber();
            if(phoneNum != null && phoneNum.length() >= 5) {
                StringBuffer buffer = new StringBuffer(phoneNum.substring(0, 3));
                phone = buffer.append("****").append(phoneNum.substring(phoneNum.length()-4)).toString();
            }
        }

        String imageUri = "";
        // Any code not listed, including 0, shares the branch of the explicit 1018 and 1108 to
        // 1114 cases. There the description comes from ResetPwdNavigator.getErrorMessageRes.
        switch (step){
            case 1104:
                imageUri = "drawable://" + IpDeviceIconIds.warningImage;
                view.get().showStatusWithTitle(IpDeviceTextIds.check_failed, IpDeviceTextIds.check_failed_message, imageUri);
                break;
            case 1106:
                imageUri = "drawable://" + IpDeviceIconIds.warningImage;
                view.get().showStatusWithTitle(IpDeviceTextIds.check_failed, IpDeviceTextIds.qr_get_error, imageUri);
                break;
            case 1018:
            case 1108:
            case 1109:
            case 1110:
            case 1111:
            case 1112:
            case 1113:
            case 1114:
            default:
                imageUri = "drawable://" + IpDeviceIconIds.defaultImage;
                view.get().showStatusWithTitle(IpDeviceTextIds.device_exception, ResetPwdNavigator.getErrorMessageRes(step), imageUri);
                break;
            // Steps 1001 and 2002 show the same SMS hint and differ only in whether the divider is
            // shown.
            case 1001:
                imageUri = "drawable://" + IpDeviceIconIds.codeSentImage;
                view.get().showMessageStatus(IpDeviceTextIds.sms_code_get, view.get().getContext2().getString(IpDeviceTextIds.sms_code_hint, phone),
                        imageUri, true);
                break;
            case 2001:
            case 1105:
                imageUri = "drawable://" + IpDeviceIconIds.phoneImage;
                view.get().showStatusWithTitle(IpDeviceTextIds.no_device_phone, IpDeviceTextIds.get_phone_failed_message, imageUri);
                break;
            case 2002:
                imageUri = "drawable://" + IpDeviceIconIds.codeSentImage;
                view.get().showMessageStatus(IpDeviceTextIds.sms_code_get, view.get().getContext2().getString(IpDeviceTextIds.sms_code_hint, phone),
                        imageUri, false);
                break;
            case 3003:
                imageUri = "drawable://" + IpDeviceIconIds.resetFailImage;
                view.get().showStatus(IpDeviceTextIds.modify_cancel, imageUri, IpDeviceTextIds.modify_cancel_retry);
                break;
            case 3004:
                imageUri = "drawable://" + IpDeviceIconIds.resultImage;
                view.get().showStatus(IpDeviceTextIds.modify_failed, imageUri, IpDeviceTextIds.modify_again);
                break;
            case 3005:
                imageUri = "drawable://" + IpDeviceIconIds.resultImage;
                view.get().showStatusOption(IpDeviceTextIds.no_user, imageUri, true);
                break;
            case 3002:
                imageUri = "drawable://" + IpDeviceIconIds.emptyMessageImage;
                // A non-empty message is shown as the title text; otherwise fixed title and
                // description resources are used.
                if(TextUtils.isEmpty(message)) {
                    view.get().showStatusWithTitle(IpDeviceTextIds.get_message_failed, IpDeviceTextIds.get_message_failed_1, imageUri);
                }else {
                    view.get().showTextStatus(message, imageUri);
                }
                break;
            case 3001:
                imageUri = "drawable://" + IpDeviceIconIds.successImage;
                view.get().showStatusOption(IpDeviceTextIds.reset_success, imageUri, false);
                break;
        }
    }

    @Override
    public void onNextClicked(){
        // Only 1001, 2002, 3003 and 3004 use show methods that make the next button visible, so
        // every other step ignores the click.
        switch (step){
            case 1001:
            case 2002:
                requestQrCode();
                break;
            case 3003:
            case 3004:
                view.get().showResetPwdInfo(pwdInfo);
                break;
            default:break;
        }
    }

    private void requestQrCode() {
        // Kept in qrTask. onPrepare reloads the view and onFinish shows the error page.
        qrTask = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if(null == msg) {
                    return;
                }
                if(msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if(isSuccess){
                        // On success the phone confirmation gets the full number from the reset
                        // info, not the masked one.
                        view.get().showPhoneConfirm(pwdInfo.getPhoneNumber(), pwdInfo);
                    }
                }else {
                    // 12001 opens the 3002 result page with the text from msg.obj; any other code
                    // arrives in arg1 and is shown as a toast.
                    if(msg.arg1 == 12001){
                        view.get().showErrorDialog(3002, (String) msg.obj);
                    }else{
                        view.get().showToastById(ErrorCodeHelper.getErrorMessage(msg.arg1));
                    }
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        if(pwdInfo != null){
            // Unlike ResetPwdPhonePresenter, this check sends an empty phone number.
            model.checkQrCode(pwdInfo.getQrCode(), "", qrTask);
        }
    }

    @Override
    public void onSkip(){
        // Skipping leads to the 3003 page, whose next button offers a retry.
        view.get().showDialogForState(3003, pwdInfo);
    }
}
