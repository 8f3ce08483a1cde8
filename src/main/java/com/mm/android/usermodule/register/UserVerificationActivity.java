/*
 * Hosts the verification flow in a single fragment container. start launches it for a result with
 * a type. onCreate uses that type and the app type to pick the first fragment, and later pages
 * stack on top of it. A country picked from the first page comes back through onActivityResult and
 * is posted on the EventBus as a CountrySelectEvent. Back presses pop pages until one is left,
 * then close.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.user.CountrySelectEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.lib.core.user.verification.VerificationTypeUtils;

public class UserVerificationActivity extends BaseFragmentActivity {
    /**
     * True when the app type is 1; only then can the flow start at the country page.
     */
    private boolean isOverseas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityUserVerification);
        isOverseas = ProviderLocator.getAppProvider().getAppType() == 1;
        // After recreation the fragment manager restores the fragments itself, so adding the first
        // page again would stack a duplicate.
        if (savedInstanceState == null) {
            showVerificationFragment();
        }
    }


    private void showVerificationFragment() {
        // Relies on the extras that start puts in; a missing type reads as 0.
        int type = getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0);
        int mode = VerificationTypeUtils.getKind(type);
        Fragment fragment;
        // Kind 0 on an overseas app opens the country page first. Every other case goes straight
        // to VerificationFragment with country "CN".
        if (isOverseas && mode == 0) {
            fragment = AccountVerificationFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        } else {
            fragment = VerificationFragment.newInstance();
            Bundle extras = getIntent().getExtras();
            extras.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", "CN");
            fragment.setArguments(extras);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(ViewIds.fragmentContainer, fragment);
        // The first page is also on the back stack, which is why onBackPressed and closePage
        // compare the count with 1.
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public static void start(Activity c, int type, int requestCode) {
        Intent intent = new Intent(c, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        c.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one AccountVerificationFragment passes to startCountrySelect;
        // a cancelled pick posts nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String country = data.getStringExtra("ACCOUNT_COUNTRY");
                String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
                EventBus.getDefault().post(new CountrySelectEvent(country, countryCode));
            }
        }
    }

    /**
     * Back steps within the flow while the back stack count exceeds 1, and closes the activity otherwise.
     */
    @Override
    public void onBackPressed() {
        // A count of 1 means only the first page is showing; popping it would leave the container
        // empty, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open keyboard when the flow ends.
        ClickUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
