/*
 * Drives one code-entry screen that confirms an account operation (bind, unbind, experience plan,
 * user verification, cancellation, data export or device ownership) with a code sent to a phone or
 * email. onAttach decodes the integer argument into a contact kind and a verification type and
 * loads the account object from the arguments. initViews uses these to pick the title, masked
 * contact message and submit label. A submit copies the typed code into the shared accountInfo and
 * sends it to the single provider call chosen by verificationType. Every callback returns early if
 * the fragment is detached, then either finishes the host activity, pushes a follow-up fragment,
 * or shows the BusinessException inline or as a toast.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.AttrIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.user.core.res.verify.VerificationTypes;

import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.CancelDeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ExperiencePlanEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.base.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the submit button, the title bar and the resend-code widget, so all
 * user input comes back through onClick, onCommonTitleClick and onValidCodeClick.
 */
public class UserVerificationFragment extends BasePresenter<VerifyCodeView> implements View.OnClickListener, ValidEditTextView.ValidCodeClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Set in onAttach: 0 means phone, any other value means email; showVerifyStep also passes it
     * back into resolveType.
     */
    private int contactKind;
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Mutable and shared across steps: the valid code is overwritten on each submit and again when
     * sendVerifyCode succeeds, and the same object is handed to the next fragment.
     */
    private UniAccountUniversalInfo accountInfo;
    /**
     * Chooses the submit label and the action in onSubmitClick, and in most cases the title; only
     * 2 to 10 trigger a request, so any other value leaves submit with no effect.
     */
    private int verificationType;
    /**
     * Captured once in onAttach, so a state change made while this screen is open is not seen by
     * submitExperiencePlan or showVerifyStep.
     */
    private boolean experiencePlanEnabled;

    @Override
    protected Class<? extends VerifyCodeView> getPresenterClass() {
        return VerifyCodeView.class;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden first so that setPhoneTips can turn it back on for phone type 6; reversing these
        // two steps would hide it in that case too.
        view.setCountdownVisible(false);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setPhoneTips();
        } else {
            setEmailTips();
        }
        // Type 6 opens a further step, so it reads as "next"; type 8 gets the cancel label; every
        // other type uses confirm.
        if (verificationType == 6) {
            view.setSubmitText(StringRes.nextText);
        } else if (verificationType == 8) {
            view.setSubmitText(StringRes.cancelText);
        } else {
            view.setSubmitText(StringRes.confirm);
        }
        view.clearInput();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        view.setSubmitClickListener(this, ViewIds.submitButton);
        view.setTitleClickListener(this);
        view.setValidCodeClickListener(this);
        view.addInputWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Trims before measuring, so input of only spaces, e.g. "   " giving length 0,
                // keeps submit disabled.
                view.setSubmitEnabled(editable.toString().trim().length() > 0);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a provider value of exactly 1 counts as enabled; every other value disables the
        // plan behaviour.
        experiencePlanEnabled =ProviderLocator.getAppProvider().getExperiencePlanState() == 1;
        // getArguments() must be non-null here, so arguments have to be set before the fragment
        // attaches; a missing key falls back to 0 before decoding.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        contactKind = VerificationTypes.getContactKind(type);
        if (contactKind == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = VerificationTypes.getVerificationType(type);
        // Type 5 loads accountInfo from the "_NEW" key; submitUserVerification later reads the
        // plain key separately and sends both objects.
        if (verificationType == 5) {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }

    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 is handled; any other title id is ignored.
        switch (id) {
            case 0:
                ClickUtils.hideKeyboard(getHostActivity());
                // With more than one back-stack entry the previous fragment is restored; with one
                // or none, e.g. a count of 1, the whole activity finishes instead.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getHostActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onValidCodeClick() {
        // Asks the app provider to prepare before requesting a new code to be sent to accountInfo.
        ProviderLocator.getAppProvider().prepareValidCode();
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().sendValidCode(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The reply can arrive after the fragment is detached, so it returns without
                // touching the view or the host.
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                // what == 1 marks success; the input is cleared so the user types the freshly sent
                // code.
                if (msg.what == 1) {
                    view.clearInput();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    // Error 2026 opens an image-code dialog tagged by account type instead of
                    // showing a toast; failures that are not a BusinessException only hide the
                    // progress.
                    if (exception.errorCode == 2026) {
                        ImageValidCodeDialogHelper.showImageValidCode(getHostActivity(),
                                (accountType == UniAccountUniversalInfo.AccountType.Phone) ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.submitButton) {
            onSubmitClick();
        }
    }

    /**
     * Used only by setEmailTips; types 2 and 3, and any unlisted type, give the bind title.
     */
    private int getTitleRes() {
        int res = StringRes.titleBind;
        switch (verificationType) {
            case 2:
            case 3:
                return StringRes.titleBind;
            case 4:
            case 6:
                return StringRes.titleVerify;
            case 5:
                return StringRes.titleUserVerify;
            case 7:
            case 10:
                return StringRes.titleExport;
            case 8:
                return StringRes.titleCancelAccount;
            case 9:
                return StringRes.titleDeviceCode;
            default:
                return res;
        }
    }

    /**
     * Used only by setPhoneTips; it differs from getTitleRes only for types 2, 3, 4, 6 and the
     * default, returning the same title strings for 5, 7, 8, 9 and 10.
     */
    private int getMessageRes() {
        int res = StringRes.messageBind;
        switch (verificationType) {
            case 2:
            case 3:
                return StringRes.messageBind;
            case 4:
            case 6:
                return StringRes.messageVerify;
            case 5:
                return StringRes.titleUserVerify;
            case 7:
            case 10:
                return StringRes.titleExport;
            case 8:
                return StringRes.titleCancelAccount;
            case 9:
                return StringRes.titleDeviceCode;
            default:
                return res;
        }
    }

    private void setPhoneTips() {
        view.setTitleCenter(getMessageRes());
        // Formats the message with the account masked by CryptoUtils, using the area code of the
        // current user from UserManager.
        view.setMessage(getResources().getString(StringRes.phoneVerifyMessage,
                CryptoUtils.maskPhone(accountInfo.getAccount(), com.mm.android.usermodule.provider.UserManager.getInstance().getUserInfo().getAreaCode())));
        // Only a phone account with type 6 shows the countdown.
        if (verificationType == 6) {
            view.setCountdownVisible(true);
        }
    }


    private void setEmailTips() {
        // Unlike the phone path, never shows the countdown, whatever the type.
        view.setTitleCenter(getTitleRes());
        view.setMessage(getResources().getString(StringRes.emailVerifyMessage,
                CryptoUtils.maskEmail(accountInfo.getAccount())));
    }

    /**
     * Sets no arguments; the caller must call setArguments before the fragment attaches, since
     * onAttach reads them.
     */
    public static Fragment newInstance() {
        UserVerificationFragment fragment = new UserVerificationFragment();
        return fragment;
    }

    /**
     * Type 6: sends accountInfo with the just-typed code, then opens the verify step instead of
     * finishing.
     */
    private void fetchCodeThenVerifyStep() {
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().sendVerifyCode(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    // save code
                    accountInfo.setValideCode((String) msg.obj);
                    // The returned string replaces the typed code in accountInfo, so the next
                    // fragment receives the code from the reply.
                    showVerifyStep();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    // Errors 23020, 23021 and 23022 appear inline on the input; every other
                    // BusinessException becomes a toast.
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * Type 10: same request and error handling as fetchCodeThenVerifyStep, but continues to
     * showNextStep.
     */
    private void fetchCodeThenNextStep() {
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().sendVerifyCode(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    // save code
                    accountInfo.setValideCode((String) msg.obj);
                    showNextStep();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * Type 3: on success reports RESULT_OK and finishes the host; the three plan events are posted
     * before finishing, and only when the plan was enabled at attach.
     */
    private void submitExperiencePlan() {
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().submitExperiencePlan(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    showToastResource(StringRes.bindSuccess);
                    getHostActivity().setResult(Activity.RESULT_OK);
                    if (experiencePlanEnabled){
                        EventBus.getDefault().post(new MessageEvent("userExperiencePlan"));
                        EventBus.getDefault().post(LCConfiguration.resetPhotoAction);
                        EventBus.getDefault().post(new ExperiencePlanEvent(""));

                    }
                    getHostActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * Type 2: binds accountInfo with the typed code; success reports RESULT_OK and finishes the
     * host.
     */
    private void submitVerify() {
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().bindAccount(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    showToastResource(StringRes.bindSuccess);
                    getHostActivity().setResult(Activity.RESULT_OK);
                    getHostActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * Type 4: unbinds accountInfo.
     */
    private void submitUnbind() {
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().unbindAccount(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    showToastResource(StringRes.unbindSuccess);
                    // Local account data is cleared before the result is set and the activity
                    // finishes.
                    ProviderLocator.getAccountProvider().clearLocalData();
                    getHostActivity().setResult(Activity.RESULT_OK);
                    getHostActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * Type 5: newaccountInfo comes from the plain key while accountInfo came from the "_NEW" key
     * in onAttach; both go to the provider.
     */
    private void submitUserVerification() {
        UniAccountUniversalInfo newaccountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().submitUserVerification(newaccountInfo, accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    showToastResource(StringRes.verifySuccess);
                    getHostActivity().setResult(Activity.RESULT_OK);
                    getHostActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else if (exception.errorCode == 23021) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                        showFinishDialog();
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }


    /**
     * 设备所有权提交验证
     */
    private void verifyDeviceCode() {
        // Type 9: sends the typed code and the device serial held in accountInfo, with two empty
        // strings, to verifyDeviceCode.
        ClickUtils.hideKeyboard(getHostActivity());
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().verifyDeviceCode(accountInfo.getValideCode(), accountInfo.getCancelDeviceSn(), "", "", new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    // Success swaps in the result screen with true and then broadcasts the serial
                    // in a CancelDeviceEvent.
                    replaceWithAccountFragment(true);
                    EventBus.getDefault().post(new CancelDeviceEvent(accountInfo.getCancelDeviceSn()));
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23022
                            || exception.errorCode == 23021) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        // Unlike the other flows, any BusinessException outside 23020 to 23022
                        // shows the failure result screen rather than a toast.
                        replaceWithAccountFragment(false);
                    }
                }
            }
        });
    }

    /**
     * 账号注销
     */
    private void cancelAccount() {
        // Type 8: hides the keyboard before cancelling the account.
        ClickUtils.hideKeyboard(getHostActivity());
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().cancelAccount(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    AccountCancellationInfo cancellationInfo = (AccountCancellationInfo) msg.obj;
                    // When the reply marks an open-platform user or bound devices, it returns with
                    // no toast, so the activity stays open.
                    if (cancellationInfo.isOpenPlatformUser() || cancellationInfo.isHasBindDev()) {
                        return;
                    }
                    showToast(getHostActivity().getResources().getString(StringRes.successMessage));
                    getHostActivity().setResult(Activity.RESULT_OK);
                    getHostActivity().finish();
                    // Posted after finish() so listeners can clear user caches once the screen is
                    // closing.
                    EventBus.getDefault().post("clearAllUserCache");
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23022
                            || exception.errorCode == 23021) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else if (exception.errorCode == 23031) {
                        showCancelFailDialog();
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    /**
     * 导出账号信息
     */
    private void exportAccountInfo() {
        // Type 7: exports account info; success reports RESULT_OK and posts "accountInfoExport"
        // before finishing.
        showProgress(LayoutRes.loading);
        ProviderLocator.getAccountProvider().exportAccountInfo(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideProgress();
                if (msg.what == 1) {
                    showToastResource(StringRes.successMessage);
                    getHostActivity().setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new MessageEvent("accountInfoExport"));
                    getHostActivity().finish();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) msg.obj;
                    if (exception.errorCode == 23020
                            || exception.errorCode == 23021
                            || exception.errorCode == 23022) {
                        view.showError(ErrorMessages.getErrorText(exception, getHostActivity()));
                    } else {
                        showToast(ErrorMessages.getErrorText(exception, getHostActivity()));
                    }
                }
            }
        });
    }

    private void onSubmitClick() {
        // Every branch reads the code from accountInfo, so it must be copied before dispatch; for
        // 6 and 10 this typed value is replaced only when the request succeeds.
        accountInfo.setValideCode(view.getValidCode());
        if (verificationType == 2) {
            submitVerify();
        } else if (verificationType == 3) {
            submitExperiencePlan();
        } else if (verificationType == 4) {
            submitUnbind();
        } else if (verificationType == 6) {
            fetchCodeThenVerifyStep();
        } else if (verificationType == 5) {
            submitUserVerification();
        } else if (verificationType == 8) {
            cancelAccount();
        } else if (verificationType == 7) {
            exportAccountInfo();
        } else if (verificationType == 9) {
            verifyDeviceCode();
        } else if (verificationType == 10) {
            fetchCodeThenNextStep();
        }
    }

    public void showNextStep() {
        ClickUtils.hideKeyboard(getHostActivity());
        Bundle bundle = new Bundle();
        // Builds the next type from the constant 1073741824 and 7, without contactKind, so it does
        // not depend on this screen's account type.
        bundle.putInt("USER_VERIFICATION_TYPE", VerificationTypes.resolveType(1073741824, 7));
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        Fragment fragment = BindAccountFragment.newInstance();
        fragment.setArguments(bundle);
        // Hides this fragment instead of removing it and adds a back-stack entry, so Back returns
        // here with the input intact; commitAllowingStateLoss lets the commit proceed even after
        // the state is saved.
        getFragmentManager().beginTransaction().setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim, AttrIds.popEnterAnim, AttrIds.popExitAnim).hide(this).add(ViewIds.fragmentContainer, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Opened only for error 23021 in submitUserVerification; confirming finishes the host
     * activity.
     */
    private void showFinishDialog() {
        MessageDialog dialog = new MessageDialog.Builder(getHostActivity())
                .setTitleRes(StringRes.dialogTitle)
                .setMessage(StringRes.dialogMessage)
                .setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int id, boolean isChecked) {
                        getHostActivity().finish();
                    }
                })
                .build();
        dialog.show(getHostActivity().getSupportFragmentManager(), null);
    }


    public void showVerifyStep() {
        ClickUtils.hideKeyboard(getHostActivity());
        Bundle bundle = new Bundle();
        // Uses this screen's contactKind with type 5; email accounts get the type converted by
        // toEmailType only when the plan is disabled, e.g. email with the plan enabled keeps the
        // plain type.
        int type = VerificationTypes.resolveType(contactKind, 5);
        bundle.putInt("USER_VERIFICATION_TYPE", (accountType == UniAccountUniversalInfo.AccountType.Email && !experiencePlanEnabled) ? VerificationTypes.toEmailType(type) : type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        Fragment fragment = BindAccountFragment.newInstance();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim, AttrIds.popEnterAnim, AttrIds.popExitAnim).hide(this).add(ViewIds.fragmentContainer, fragment).addToBackStack(null).commitAllowingStateLoss();

    }

    /**
     * Uses replace rather than hide and add, so this fragment's view is removed, but the
     * back-stack entry lets Back restore it.
     */
    private void replaceWithAccountFragment(boolean isSuccess) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragmentContainer, CancelDevicesResultFragment.newInstance(isSuccess));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opened only for error 23031 in cancelAccount; the title comes from a string resource and the
     * confirm button posts the restart event before finishing.
     */
    private void showCancelFailDialog() {
        MessageDialog dialog = new MessageDialog.Builder(getHostActivity())
                .setTitleText(getResources().getString(StringRes.cancelFailMessage))
                .setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int id, boolean isChecked) {
                        EventBus.getDefault().post(new MessageEvent("accountCancelFailAndRestart"));
                        getHostActivity().finish();
                    }
                })
                .build();
        dialog.show(getHostActivity().getSupportFragmentManager(), null);
    }

}
