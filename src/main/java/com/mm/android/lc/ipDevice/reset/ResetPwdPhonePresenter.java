/*
 * Runs the screen where the user enters an SMS code and a new device password. The constructor
 * reads the phone number, a reset-phone flag and the reset info from the arguments, and initData
 * shows the masked number. resetPassword checks the input and Wi-Fi, then passes everything to the
 * model with a handler that turns the reply into a result page. requestSmsCode asks the model to
 * check the stored QR code again. destroy releases the model and cancels both handlers.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PasswordChecker;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

public class ResetPwdPhonePresenter<T extends ResetPwdView, F extends ResetPwdModel> extends BasePresenter<T> implements ResetPwdPresenter{
    /**
     * Reset info passed in by the previous step; when it is absent, neither resetPassword nor
     * requestSmsCode sends anything.
     */
    private ResetPwdInfo pwdInfo;
    private F model;
    private String phoneNumber;
    /**
     * Passed unchanged to the model's resetPassword; stays false when the argument is absent.
     */
    private boolean isResetPhone;

    /**
     * The handlers are kept in fields so destroy can cancel them; each new request replaces the
     * previous handler.
     */
    private ErrorHandler sendTask;
    private ErrorHandler qrTask;

    public ResetPwdPhonePresenter(T view, Bundle bundle) {
        super(view);
        // The cast is unchecked: whatever F is declared as, the model is always a
        // ResetPwdRepositoryImpl.
        this.model = (F) new ResetPwdRepositoryImpl();
        // Every key is optional; a missing key leaves its field null or false.
        if(bundle != null && bundle.containsKey("RESET_DEVICE_PWD_PHONE_NUMBER_PARAM")){
            this.phoneNumber = bundle.getString("RESET_DEVICE_PWD_PHONE_NUMBER_PARAM");
        }
        if(bundle != null && bundle.containsKey("RESET_DEVICE_PWD_IS_RESET_PHONE_PARAM")){
            this.isResetPhone = bundle.getBoolean("RESET_DEVICE_PWD_IS_RESET_PHONE_PARAM");
        }
        if(bundle != null && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")){
            this.pwdInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
    }

    /**
     * Keeps the first three and last four characters, so 13812345678 becomes 138****5678. A null
     * number, an empty one or one shorter than four characters gives an empty hint.
     */
    private String maskPhone(){
        if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length()<4){
            return "";
        }
        return new StringBuffer().append(phoneNumber.substring(0, 3)).append("****").append(phoneNumber.substring(phoneNumber.length() - 4)).toString();
    }

    @Override
    public void initData(){
        view.get().showPhoneHint(maskPhone());
    }

    /**
     * Both fields go to PasswordChecker together. The codes below each reject the input with one
     * of three toasts, and any other code lets the reset go ahead.
     */
    private boolean validateInput(String pwd, String confirmPwd){
        int ret = PasswordChecker.check(pwd, confirmPwd, view.get().getContext2());
        // result codes of the checker that reject the input
        switch (ret){
            case 59999:
            case 60002:
            case 60003:
                view.get().showToastById(IpDeviceTextIds.password_invalid);
                return false;
            case 60001:
                view.get().showToastById(IpDeviceTextIds.password_length_invalid);
                return false;
            case 60005:
                view.get().showToastById(IpDeviceTextIds.password_format_invalid);
                return false;
            default: break;
        }
        return true;
    }
    @Override
    public void destroy(){
        // Releases the model and cancels pending handlers. Nulling the fields means a second
        // destroy does nothing.
        if(model != null){
            model.release();
            model = null;
        }
        if(sendTask != null){
            sendTask.cancel();
            sendTask = null;
        }
        if(qrTask != null){
            qrTask.cancel();
            qrTask = null;
        }
    }

    @Override
    public void resetPassword(String smsCode, String newPwd, String confirmPwd) {
        if(!validateInput(newPwd, confirmPwd)){
            return;
        }
        // Only a Wi-Fi connection counts; with mobile data alone the request stops here and the
        // network toast is shown.
        if(!NetworkUtils.isWifiConnected(ProviderLocator.getAppProvider().getAppContext())){
            view.get().showToastById(IpDeviceTextIds.network_unavailable);
            return;
        }
        // onPrepare reloads the view, onHandle maps the reply to a result page, and onFinish shows
        // the error page.
        sendTask = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if(null == msg) {
                    return;
                }
                // what == 1 means success. 3001 is the code that
                // ResetPwdStepPresenterImpl.updateView turns into the reset-success status.
                if(msg.what == 1) {
                    view.get().showResultPage(3001);
                }else {
                    // On failure the result code arrives in msg.obj as a boxed Integer, unlike
                    // requestSmsCode, which reads it from arg1.
                    int code = (int) msg.obj;
                    view.get().showResultPage(code);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        // Without reset info the handler is still built, but no request is sent.
        if(pwdInfo != null){
            String phone = "";
            // Only an all-digit number is forwarded. For example, +8613812345678 fails
            // isDigitsOnly because of the plus sign, so an empty string is sent instead.
            if(!TextUtils.isEmpty(phoneNumber)){
                //判断string的每个元素是否都是数字类型
                if(TextUtils.isDigitsOnly(phoneNumber)) {
                    phone = phoneNumber;
                }
            }

            model.resetPassword(pwdInfo, newPwd, smsCode, isResetPhone, phone, sendTask);
        }
    }

    @Override
    public void requestSmsCode() {
        // Same handler shape as resetPassword, but success carries a Boolean in msg.obj and
        // failure carries the error code in arg1.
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
                    // A true result empties the SMS code field; false changes nothing.
                    if(isSuccess){
                        view.get().clearSmsCode();
                    }
                }else {
                    // 12001 opens the 3002 result page with the text from msg.obj; any other code
                    // is shown as a toast through ErrorCodeHelper.
                    if(msg.arg1 == 12001){
                        view.get().showResultPageWithMessage(3002, (String) msg.obj);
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
            String phone = "";
            if(!TextUtils.isEmpty(phoneNumber)){
                //判断string的每个元素是否都是数字类型
                if(TextUtils.isDigitsOnly(phoneNumber)) {
                    phone = phoneNumber;
                }
            }
            // The same digits-only phone rule applies, and the QR code comes from the stored reset
            // info.
            model.checkQrCode(pwdInfo.getQrCode(), phone, qrTask);
        }
    }
}
