/*
 * Drives the verification-code page. It reads the account info and the verification type from the
 * fragment arguments, picks the matching page class, and wires the next and back buttons, the
 * send-code control and a text watcher. Sending a code, registering and resetting a password each
 * go through the account provider with an ErrorHandler callback. That callback drops the reply if
 * the fragment is detached, hides the progress dialog, and then either finishes with a result or
 * routes a BusinessException to the error line, a toast or a dialog. accountInfo is the shared
 * state: initData fills it, and the register and reset requests store the typed code into it
 * before sending.
 */
package com.mm.android.usermodule.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.error.ErrorMessages;
import app.provider.ProviderLocator;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.base.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;

public class VerificationPresenter extends BasePresenter<RegisterCodeView> implements View.OnClickListener, ValidEditTextView.ValidCodeClickListener {
    /**
     * Set in initData and left null when the arguments carry no parameter; submit and
     * onValidCodeClick use it directly, so the parameter must be present.
     */
    public UniAccountUniversalInfo accountInfo;

    /**
     * Chooses where an error shows. 23002 always opens the already-registered dialog, and 23003
     * does so only on a register page, otherwise falling through to the toast. 23020 to 23022 go
     * into the error line under the input, and every other code becomes a toast. For example,
     * 23003 on a reset page ends in the final toast.
     */
    private void handleError(BusinessException error) {
        String errorMessage;
        switch (error.errorCode) {
            case 23002:
                showFinishDialog();
                return;
            case 23003:
                if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    showFinishDialog();
                    return;
                }
                break;
            case 23020:
            case 23021:
            case 23022:
                errorMessage = ErrorMessages.toMessage(error, getActivity());
                view.showError(errorMessage);
                return;
        }
        errorMessage = ErrorMessages.toMessage(error, getActivity());
        toastWithText(errorMessage);
    }

    /**
     * Returns the account info, now carrying the code, to the calling activity under the key it
     * was read from. It uses result code -1, which is RESULT_OK, and then closes the activity.
     */
    private void finishWithResult() {
        view.hideError();
        Intent data = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("USER_VERIFICATION_PARAMETER", this.accountInfo);
        data.putExtras(bd);
        getActivity().setResult(-1, data);
        getActivity().finish();
    }

    private void registerAccount() {
        this.accountInfo.setValideCode(view.getValidCode());
        showProgress(LayoutRes.progressDialog);
        String countrys = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // A reply may arrive after the fragment was removed; returning here skips every UI
                // call, including dismissing the progress dialog.
                if (!VerificationPresenter.this.isAdded() || VerificationPresenter.this.getActivity() == null) {
                    return;
                }
                VerificationPresenter.this.dismissProgress();
                // what == 1 is taken as success. Any other value is a failure, and only a
                // BusinessException payload leads to a message.
                if (msg.what == 1) {
                    VerificationPresenter.this.toastWithRes(StringRes.registerSuccess);
                    VerificationPresenter.this.finishWithResult();
                    return;
                }
                Object obj = msg.obj;
                if (obj instanceof BusinessException) {
                    BusinessException error = (BusinessException) obj;
                    VerificationPresenter.this.handleError(error);
                }
            }
        };
        ProviderLocator.getAccountProvider().submitRegister(this.accountInfo, countrys, errorHandler);
    }

    private void resetPassword() {
        this.accountInfo.setValideCode(view.getValidCode());
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!VerificationPresenter.this.isAdded() || VerificationPresenter.this.getActivity() == null) {
                    return;
                }
                VerificationPresenter.this.dismissProgress();
                if (msg.what == 1) {
                    VerificationPresenter.this.toastWithRes(StringRes.resetPasswordSuccess);
                    VerificationPresenter.this.finishWithResult();
                    return;
                }
                Object obj = msg.obj;
                if (obj instanceof BusinessException) {
                    BusinessException error = (BusinessException) obj;
                    VerificationPresenter.this.handleError(error);
                }
            }
        };
        // The progress dialog is shown just before the request, so the handler's dismissProgress
        // closes it when the reply arrives.
        showProgress(LayoutRes.progressDialog);
        ProviderLocator.getAccountProvider().submitResetPassword(this.accountInfo, errorHandler);
    }

    private void showFinishDialog() {
        // The message follows the page's account type: Phone gets the phone text and any other
        // type gets the email text. Only confirm closes the activity; cancel has no listener.
        int message = view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? StringRes.phoneAlreadyRegistered : StringRes.emailAlreadyRegistered;
        new MessageDialog.Builder(getActivity()).setMessage(message).setLeftButton(StringRes.cancel, null).setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean finsh) {
                VerificationPresenter.this.getActivity().finish();
            }
        }).build().show(getActivity().getSupportFragmentManager(), null);
    }

    private void goBack() {
        ClickUtils.hideKeyboard(getActivity());
        // Pops this page while another back-stack entry sits beneath it; with one entry or none,
        // the whole activity is closed.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    public static Fragment newInstance() {
        return new VerificationPresenter();
    }

    /**
     * Stores the current code and dispatches on the page's usage; a usage other than Register or
     * ResetPassword sends nothing.
     */
    public void submit() {
        this.accountInfo.setValideCode(view.getValidCode());
        if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerAccount();
        } else if (view.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }

    /**
     * Requests a new code for accountInfo. On success the input starts its countdown. Error 2026
     * opens the image-code dialog with a scene string chosen by account type, and other
     * BusinessExceptions are shown as toasts. A failure whose payload is not a BusinessException
     * ends silently once the progress dialog closes.
     */
    @Override // com.mm.android.devicemodule.devicemanager.views.ValidEditTextView.ValidCodeClickListener
    public void onValidCodeClick() {
        showProgress(LayoutRes.progressDialog);
        ProviderLocator.getAccountProvider().sendValidCode(this.accountInfo, new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!VerificationPresenter.this.isAdded() || VerificationPresenter.this.getActivity() == null) {
                    return;
                }
                VerificationPresenter.this.dismissProgress();
                if (msg.what == 1) {
                    VerificationPresenter.this.view.resetCode();
                } else {
                    Object obj = msg.obj;
                    if (!(obj instanceof BusinessException)) {
                        return;
                    }
                    BusinessException error = (BusinessException) obj;
                    if (error.errorCode == 2026) {
                        ImageValidCodeDialogHelper.showImageValidCode(VerificationPresenter.this.getActivity(), VerificationPresenter.this.view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        String errorMessage = ErrorMessages.toMessage(error, VerificationPresenter.this.getActivity());
                        VerificationPresenter.this.toastWithText(errorMessage);
                    }
                }
            }
        });
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Only the next and back ids registered in initListeners are handled; any other click does
        // nothing.
        int viewId = v.getId();
        if (viewId == ViewIds.nextButton) {
            submit();
        } else if (viewId == ViewIds.backButton) {
            goBack();
        }
    }

    @Override // com.mm.android.usermodule.base.presenter.BasePresenter
    protected void initListeners() {
        view.setOnClickListeners(this, ViewIds.nextButton, ViewIds.backButton);
        view.setValidCodeListener(this);
        // Next stays enabled only while the input holds a non-blank code; for example, "  " trims
        // to length 0 and disables it.
        view.addTextWatcher(new SimpleTextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                VerificationPresenter.this.view.setNextEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override // com.mm.android.usermodule.base.presenter.BasePresenter
    protected Class<? extends RegisterCodeView> getViewClass() {
        // The type is read from the same arguments as the account info, defaults to 0 when absent,
        // and alone decides which page subclass is created.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return RegisterCodeView.classForType(type);
    }

    @Override // com.mm.android.usermodule.base.presenter.BasePresenter
    protected void initData() {
        // Without the parameter the method stops here, and the hint keeps the text from the
        // layout.
        UniAccountUniversalInfo uniAccountUniversalInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        this.accountInfo = uniAccountUniversalInfo;
        if (uniAccountUniversalInfo == null) {
            return;
        }
        // The hint starts as the raw account. A formatted message replaces it for Phone, using the
        // area code, or for Email, and any other type shows the raw account.
        String hint = uniAccountUniversalInfo.getAccount();
        if (this.accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            hint = getResources().getString(StringRes.codeSentToPhone, CryptoUtils.formatPhone(hint, this.accountInfo.getAreaCode()));
        } else if (this.accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            hint = getResources().getString(StringRes.codeSentToEmail, CryptoUtils.formatEmail(hint));
        }
        this.view.setHintText(hint);
    }
}
