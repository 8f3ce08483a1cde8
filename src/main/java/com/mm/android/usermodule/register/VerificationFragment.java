/*
 * Drives the account-and-password verification page. It reads the type and country from its
 * arguments, picks a VerificationPageBase subclass as the page, and wires that page's buttons. On
 * submit it checks the input, builds a UniAccountUniversalInfo and asks the account provider for a
 * valid code. Success pushes a VerificationPresenter page that carries that info; a failure shows
 * an error message or the image verification dialog. The switch views rebuild this fragment with a
 * type passed through resetFlags, and back either pops a page or finishes the activity.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.base.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;

import java.util.regex.Pattern;

import app.common.error.ErrorMessages;
import app.provider.ProviderLocator;
import app.lib.core.user.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.lib.core.user.verification.VerificationTypeUtils;

public class VerificationFragment extends BasePresenter<VerificationPageBase> implements View.OnClickListener {

    /**
     * Country code from the arguments, filled in by getPresenterClass. setupAgreement uses it for
     * the area code and goBack passes it on. It stays empty when there are no arguments.
     */
    public String countryCode = "";

    public static Fragment newInstance() {
        return new VerificationFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both switch views lead to goBack; the back button closes the page instead.
        if (id == ViewIds.submitButton) {
            submit();
        } else if (id == ViewIds.switchModeText) {
            goBack();
        } else if (id == ViewIds.bottomSwitchText) {
            goBack();
        } else if (id == ViewIds.backButton) {
            closePage();
        }
    }

    private void closePage() {
        ClickUtils.hideKeyboard(getHostActivity());
        // More than one entry means an earlier page sits below this one. With only this page left,
        // finishing the activity avoids leaving an empty container.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getHostActivity().finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        view.setClickListeners(this,
                ViewIds.submitButton,
                ViewIds.switchModeText,
                ViewIds.bottomSwitchText,
                ViewIds.backButton);
    }

    @Override
    public Class<? extends VerificationPageBase> getPresenterClass() {
        // Without arguments the type stays 0 and the country stays empty, and getPageClass maps
        // that to PhoneRegisterPage.
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
            countryCode = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS");
        }

        // Besides choosing the page, this call is where countryCode is set, so later steps that
        // read it depend on it having run. Example: a type with flags 1073741824 and kind 1 picks
        // EmailResetPasswordPage.
        return VerificationPageBase.getPageClass(type, countryCode);
    }

    @Override
    protected void setupAgreement() {
        super.setupAgreement();
        // App type 1 draws the link underlined in the primary color; any other type draws it
        // without underline in the secondary color.
        boolean isOverseas = ProviderLocator.getAppProvider().getAppType() == 1;
        view.setLinkText(getResources().getString(StringRes.stringAgreementLink), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The agreement opens in the app's web page screen, as on the About screen.
                if (getHostActivity() == null) {
                    return;
                }
                android.content.Intent intent = new android.content.Intent(getHostActivity(), com.mm.android.mobilecommon.webview.CommonWebViewActivity.class);
                // The web page loads the privacy policy URL and takes its title from the HTML.
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getPrivacyPolicyUrl());
                intent.putExtra("isTitleFollowHTML", true);
                getHostActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(isOverseas);
                ds.setColor(getResources().getColor(isOverseas ? ColorRes.colorPrimary : ColorRes.colorSecondary));
            }
        });
        // Only KH, TH, SA and VN change the area code text; any other code keeps the layout's
        // text.
        view.setAreaCode(countryCode);

        // Email pages for a domestic country in custom mode also show the default agreement text.
        if (view.getAccountType() == UniAccountUniversalInfo.AccountType.Email
                && AppInitializer.isDomestic(countryCode) && OemConfigManager.getInstance().isCustomMode()) {
            view.showAgreement();
        }
    }

    private void submit() {
        ClickUtils.hideKeyboard(getHostActivity());

        // The password format and the account-password pair are both checked before any request;
        // failing either shows an error and sends nothing.
        if (!CryptoUtils.isPasswordValid(view.getPassword())
                || CryptoUtils.isAccountInvalid(view.getAccount(), view.getPassword(), getContext().getApplicationContext())) {
            showInputError(StringRes.stringInputInvalid);
            return;
        }

        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        if (isNumeric(view.getAccount())) {
            info.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
        } else {
            info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        }
        info.setUsage(view.getUsage());
        info.setAccount(view.getAccount());
        // The request info carries both the plain password and its CryptoUtils encryption.
        info.setOriginalPassword(view.getPassword());
        info.setPassword(CryptoUtils.encryptPassword(view.getPassword()));

        // The area code text loses its first character, so "+855" becomes "855"; empty or
        // one-character text becomes "".
        if (view.getAreaCode() == null || view.getAreaCode().equals("") || view.getAreaCode().length() <= 1) {
            info.setAreaCode("");
        } else {
            info.setAreaCode(view.getAreaCode().substring(1));
        }

        // The loading view stays up until the callback hides it.
        showLoading(LayoutRes.loadingView);
        ProviderLocator.getAccountProvider().getValidCode(info, new ErrorHandler() {

            @Override
            public void handleError(Message msg) {
                // The reply can arrive after the fragment has left its activity; it is then
                // ignored, including the loading view.
                if (!isAdded() || getHostActivity() == null) {
                    return;
                }
                hideLoading();

                // what 1 means success; any other value is a failure.
                if (msg.what == 1) {
                    goToResult(info);
                } else {
                    // A failure whose obj is not a BusinessException only hides the loading view.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException e = (BusinessException) msg.obj;
                        // Error 2026 opens the image verification dialog. The event id follows the page's
                        // account type, not the type derived for info.
                        if (e.errorCode == 2026) {
                            String downloadEventId = view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                            ImageValidCodeDialogHelper.showImageValidCode(getHostActivity(), downloadEventId);
                        } else {
                            String errorMessage = ErrorMessages.getErrorMessage(e, getHostActivity());
                            showErrorMessage(errorMessage);
                        }
                    }
                }
            }
        });
    }

    private boolean isNumeric(String str) {
        // The pattern also matches an empty string, so "" counts as numeric and becomes Phone.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    public void goToResult(UniAccountUniversalInfo info) {
        // The next page gets this page's type and country plus the filled info; hiding this page
        // instead of removing it keeps it for back navigation.
        Fragment fragment = VerificationPresenter.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        // A missing country defaults to "".
        String country = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", country);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setCustomAnimations(AnimRes.enterAnim,
                AnimRes.exitAnim,
                AnimRes.popEnterAnim,
                AnimRes.popExitAnim).hide(this)
                .add(ViewIds.fragmentContainer, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void goBack() {
        // Replaces this page in place with no back stack entry. It passes on countryCode and the
        // type after VerificationTypeUtils.resetFlags, and the new fragment's getPresenterClass
        // then picks the page for that type.
        Fragment fragment = VerificationFragment.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", VerificationTypeUtils.resetFlags(type));
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss();
    }

}
