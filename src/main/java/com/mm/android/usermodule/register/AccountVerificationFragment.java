/*
 * Drives the country-selection step that comes before account verification. initViews wires the
 * buttons and shows the app's current country. Picking a country starts the country screen with
 * request code 1, and the result comes back here as a CountrySelectEvent that replaces the stored
 * code and title. Next pushes a VerificationFragment whose type depends on that code and the OEM
 * custom mode.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.eventbus.event.user.CountrySelectEvent;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.usermodule.base.presenter.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.provider.ProviderLocator;
import app.lib.core.user.AnimRes;
import app.res.ViewIds;
import app.lib.core.user.verification.VerificationTypeUtils;

public class AccountVerificationFragment extends BasePresenter<UserVerificationView> implements View.OnClickListener {
    /**
     * Display name of the selected country, shown as the page title; set in initViews and replaced
     * on each CountrySelectEvent.
     */
    private String accountName;
    /**
     * Country code passed to the next page; "CN" holds only until initViews replaces it with the
     * code for the app's current country.
     */
    private String countryCode = "CN";

    public static Fragment newInstance() {
        return new AccountVerificationFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Taps that arrive too soon after the previous one are dropped, so one press cannot push
        // two pages.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (id == ViewIds.nextButton) {
            goToNextStep();
        } else if (id == ViewIds.countryLayout) {
            // Request code 1 is the one UserVerificationActivity.onActivityResult checks before
            // posting the CountrySelectEvent that brings the choice back here.
            ProviderLocator.getAppProvider().startCountrySelect(getHostActivity(), countryCode, true, 1);
        } else if (id == ViewIds.backButton) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Runs on the main thread because it writes to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountrySelectEvent event) {
        accountName = event.countryName;
        countryCode = event.countryCode;
        view.setTitle(accountName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        view.setClickListeners(this,
                ViewIds.backButton,
                ViewIds.nextButton,
                ViewIds.countryLayout);
        countryCode = AppInitializer.getCountryCode(ProviderLocator.getAppProvider().getCurrentCountry());
        accountName = AppInitializer.getDisplayName(countryCode);
        view.setTitle(accountName);
    }

    @Override
    protected Class<? extends UserVerificationView> getPresenterClass() {
        return UserVerificationView.class;
    }


    public void goToNextStep() {
        if (getFragmentManager() == null) {
            return;
        }

        Fragment fragment = VerificationFragment.newInstance();
        int type;
        // A domestic country in custom mode gives buildType(0, 0); otherwise the first argument is
        // 1073741824. VerificationPageBase.getPageClass maps flags 0 to phone pages and 1073741824
        // to email pages.
        if (AppInitializer.isDomestic(countryCode) && OemConfigManager.getInstance().isCustomMode()) {
            type = VerificationTypeUtils.buildType(0, 0);
        } else {
            type = VerificationTypeUtils.buildType(1073741824, 0);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        fragment.setArguments(bundle);
        // Hides this page instead of removing it and records the step on the back stack, so going
        // back returns here with the chosen country kept; commitAllowingStateLoss lets the commit
        // run even after state is saved.
        getFragmentManager().beginTransaction().setCustomAnimations(AnimRes.enterAnim,
                AnimRes.exitAnim,
                AnimRes.popEnterAnim,
                AnimRes.popExitAnim).hide(this)
                .add(ViewIds.fragmentContainer, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
