/*
 * Presenter for sending and checking a verification code for an account. parseIntent reads the
 * account from the Intent and, in the ForgetPassword flow, picks phone or email from what the
 * account provider enables and fills the view. loadData requests a code via
 * model.setAccountEnabled, refreshList switches between phone and email, and filterByKeyword
 * submits the typed code via model.setAccountInfo. Each model reply comes back to a WeakHandler
 * that updates the view. accountInfo, phone, email and phoneSelected are shared state set by
 * parseIntent, so it must run before the other calls.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DialogView;
import com.mm.android.devicemodule.contract.ListPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

public class ResetPasswordPresenter<T extends DialogView, F extends DeviceModel> extends BasePresenter<T> implements ListPresenter {
    boolean phoneSelected;
    String phone;
    String email;
    protected F model;
    ErrorHandler validCodeCallback;
    ErrorHandler resetCallback;
    protected UniAccountUniversalInfo accountInfo;
    protected boolean isOldProtocol;

    public ResetPasswordPresenter(T view) {
        super(view);
        // Starts as phone when the app's password mode is 0; parseIntent may overwrite this.
        this.phoneSelected = ProviderLocator.getAppProvider().getPasswordMode() == 0;
        this.model = (F) new DeviceManagerImpl();
    }

    /**
     * Changes the shared accountInfo in place, so it needs a non-null accountInfo; phone and email
     * hold values only after the ForgetPassword branch of parseIntent.
     */
    private void applyAccountType(boolean isPhone) {
        if (isPhone) {
            accountInfo.setAccount(phone);
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        } else {
            accountInfo.setAccount(email);
            accountInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            isOldProtocol = intent.getBooleanExtra("IS_OLD_PROTOCOL", false);
            accountInfo = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
            String password_type = intent.getStringExtra("password_type");
            // The "password_type" extra is matched against the ForgetPassword name ignoring case;
            // any other value, including none, takes the branch that only displays the passed-in
            // account.
            if (DeviceConstant.PasswordType.ForgetPassword.name().equalsIgnoreCase(password_type)) {
                if (accountInfo != null) {
                    boolean phoneEnabled = ProviderLocator.getAccountProvider().isPhoneEnabled();
                    boolean emailEnabled = ProviderLocator.getAccountProvider().isEmailEnabled();
                    phone = ProviderLocator.getAccountProvider().getPhoneNumber();
                    email = ProviderLocator.getAccountProvider().getEmailAddress();
                    // With both channels enabled phone is chosen, and this is the only branch that
                    // passes true to setLoading. With neither enabled the dialog is dismissed, yet
                    // setCount and setChecked below still run.
                    if (phoneEnabled && emailEnabled) {
                        ((T) view.get()).showItem(StringRes.PHONE_CODE_HINT, CryptoUtils.formatPhone(phone, accountInfo.getAreaCode()));
                        ((T) view.get()).setPage(StringRes.PHONE_MODE_SWITCH);
                        ((T) view.get()).setLoading(true);
                        applyAccountType(true);
                        phoneSelected = true;
                    } else if (phoneEnabled) {
                        ((T) view.get()).showItem(StringRes.PHONE_CODE_HINT, CryptoUtils.formatPhone(phone, accountInfo.getAreaCode()));
                        ((T) view.get()).setPage(StringRes.PHONE_MODE_SWITCH);
                        ((T) view.get()).setLoading(false);
                        applyAccountType(true);
                        phoneSelected = true;
                    } else if (emailEnabled) {
                        ((T) view.get()).showItem(StringRes.EMAIL_CODE_HINT, CryptoUtils.formatEmail(email));
                        ((T) view.get()).setPage(StringRes.EMAIL_MODE_SWITCH);
                        ((T) view.get()).setLoading(false);
                        applyAccountType(false);
                        phoneSelected = false;
                    } else {
                        ((T) view.get()).dismissDialog();
                    }
                    ((T) view.get()).setCount(StringRes.SEND_CODE);
                    ((T) view.get()).setChecked(ProviderLocator.getAppProvider().getPasswordMode() == 0);
                }
            } else {
                // Shows the account from the Intent as it is; the tip is visible only for a phone
                // account and is left untouched for other types.
                if (accountInfo != null && accountInfo.getAccount() != null) {
                    ((T) view.get()).clearList();
                    if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
                        ((T) view.get()).showItem(StringRes.EMAIL_ACCOUNT_HINT, CryptoUtils.formatEmail(accountInfo.getAccount()));
                        ((T) view.get()).setTipVisible(false);
                    } else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                        ((T) view.get()).showItem(StringRes.PHONE_ACCOUNT_HINT, CryptoUtils.formatPhone(accountInfo.getAccount(), accountInfo.getAreaCode()));
                        ((T) view.get()).setTipVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public void loadData() {
        // Replaces validCodeCallback on each call. Success (what == 1) clears the list; error code
        // 2026 shows a message key chosen by account type, any other BusinessException shows a
        // toast, and failures without a BusinessException show nothing.
        validCodeCallback = new WeakHandler<T>(view) {
            @Override
            protected void onPrepare() {
                ((T) view.get()).reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (((T) view.get()).isActive()) {
                    if (msg.what == 1) {
                        ((T) view.get()).clearList();
                    } else if (msg.obj instanceof BusinessException) {
                        BusinessException e = (BusinessException) msg.obj;
                        if (e.errorCode == 2026) {
                            ((T) view.get()).showMessage(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            ((T) view.get()).showToast(ErrorMessages.getErrorMessage(e, ((T) view.get()).getContext2()));
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                ((T) view.get()).showErrorPage();
            }
        };
        // Without account info no request is made, and the handler above gets no reply.
        if (accountInfo != null) {
            model.setAccountEnabled(isOldProtocol, accountInfo, validCodeCallback);
        }
    }

    @Override
    public void refreshList() {
        // Flips the channel: if phone is showing, switch to email, and the other way round;
        // accountInfo is updated to match.
        if (phoneSelected) {
            ((T) view.get()).showItem(StringRes.EMAIL_CODE_HINT, CryptoUtils.formatEmail(email));
            ((T) view.get()).setPage(StringRes.EMAIL_MODE_SWITCH);
            applyAccountType(false);
        } else {
            ((T) view.get()).showItem(StringRes.PHONE_CODE_HINT, CryptoUtils.formatPhone(phone, accountInfo.getAreaCode()));
            ((T) view.get()).setPage(StringRes.PHONE_MODE_SWITCH);
            applyAccountType(true);
        }

        // The flag is flipped after the view update, so it names the channel now shown.
        phoneSelected = !phoneSelected;
        ((T) view.get()).setCount(StringRes.SEND_CODE);
    }

    @Override
    public void destroy() {
        // DeviceModel exposes release directly, so no cast is needed here.
        if (model != null) {
            model.release();
            model = null;
        }

        if (validCodeCallback != null) {
            validCodeCallback.cancel();
            validCodeCallback = null;
        }

        if (resetCallback != null) {
            resetCallback.cancel();
            resetCallback = null;
        }

    }

    @Override
    public void filterByKeyword(String keyword) {
        // The keyword is used as the verification code. Success delivers a String that is shown as
        // the subtitle. Of the failures, only codes 23020, 23021, 23022, 2025 and 2026 reach the
        // view: 2026 shows the account-type message, the rest a toast, and all other codes are
        // ignored.
        resetCallback = new WeakHandler<T>(view) {
            @Override
            protected void onPrepare() {
                ((T) view.get()).reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (((T) view.get()).isActive()) {
                    if (msg.what == 1) {
                        String uId = (String) msg.obj;
                        ((T) view.get()).showSubtitle(uId);
                    } else if (msg.obj instanceof BusinessException) {
                        BusinessException e = (BusinessException) msg.obj;
                        switch (e.errorCode) {
                            case 23020:
                            case 23021:
                            case 23022:
                            case 2025:
                            case 2026:
                                if (e.errorCode == 2026) {
                                    ((T) view.get()).showMessage(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                                } else {
                                    ((T) view.get()).showToast(ErrorMessages.getErrorMessage(e, ((T) view.get()).getContext2()));
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                ((T) view.get()).showErrorPage();
            }
        };
        if (accountInfo != null) {
            // The code is stored on the shared accountInfo before the submission, so later calls
            // send it too.
            accountInfo.setValideCode(keyword);
            model.setAccountInfo(isOldProtocol, accountInfo, resetCallback);
        }
    }
}
