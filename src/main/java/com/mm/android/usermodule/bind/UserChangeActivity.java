/*
 * Hosts the account bind, change and verification flow in a single fragment container. The static
 * starters put "USER_VERIFICATION_TYPE", and optionally the account info, into the intent extras.
 * On a fresh start, onCreate decodes the type, picks the first fragment and hands it the whole
 * extras bundle as arguments. Back handling posts an end event and finishes when the
 * cancelled-devices result fragment is on top, pops when more than one back stack entry exists,
 * and otherwise finishes.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.res.verify.VerificationTypeHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/UserModule/activity/UserChangeActivity")
public class UserChangeActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.userChangeActivity);
        // On restore, the fragment manager brings back the earlier fragments, so adding the first
        // one again would duplicate it.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    /**
     * Types 2 and 3 open the bind page, and 4 and 6 to 10 open verification. Any other value, 5 or
     * 0 for example, falls through to the bind page.
     */
    private Fragment createFragment(int verifyType) {
        switch (verifyType) {
            case 2:
            case 3:
                return BindAccountFragment.newInstance();
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return UserVerificationFragment.newInstance();
        }
        return BindAccountFragment.newInstance();
    }

    private void showInitialFragment() {
        // The fragment gets the raw extras rather than this decoded value, so the fragments decode
        // "USER_VERIFICATION_TYPE" again themselves.
        int verifyType = VerificationTypeHelper.getVerificationType(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0));
        Fragment targetFragment = createFragment(verifyType);
        targetFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        // The first fragment is added to the back stack as well, which is why the back handlers
        // treat a count of 1 as the last page.
        fragmentTrans.add(ViewIds.fragmentContainer, targetFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Passes only the type; there is no account info under "USER_VERIFICATION_PARAMETER".
     */
    public static void startForResult(Activity parentActivity, final int verifyType, int requestCode) {
        Intent targetIntent = new Intent(parentActivity, UserChangeActivity.class);
        targetIntent.putExtra("USER_VERIFICATION_TYPE", verifyType);
        parentActivity.startActivityForResult(targetIntent, requestCode);
    }

    /**
     * Same as startForResult, but also carries the account that change mode compares against.
     */
    public static void startForResultWithInfo(Activity parentActivity, final int verifyType, final UniAccountUniversalInfo universalInfo, int requestCode) {
        Intent targetIntent = new Intent(parentActivity, UserChangeActivity.class);
        Bundle argsBundle = new Bundle();
        argsBundle.putInt("USER_VERIFICATION_TYPE", verifyType);
        argsBundle.putSerializable("USER_VERIFICATION_PARAMETER", universalInfo);
        targetIntent.putExtras(argsBundle);
        parentActivity.startActivityForResult(targetIntent, requestCode);
    }

    public static void startWithInfo(Activity parentActivity, final int verifyType, final UniAccountUniversalInfo universalInfo) {
        Intent targetIntent = new Intent(parentActivity, UserChangeActivity.class);
        Bundle argsBundle = new Bundle();
        argsBundle.putInt("USER_VERIFICATION_TYPE", verifyType);
        argsBundle.putSerializable("USER_VERIFICATION_PARAMETER", universalInfo);
        targetIntent.putExtras(argsBundle);
        parentActivity.startActivity(targetIntent);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before teardown, so it does not stay open over the previous screen.
        ClickUtils.hideKeyboard(UserChangeActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment cancelDevicesResultFragment = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        // The "cancelDevicesEnd" event is posted before finishing so that subscribers learn the
        // flow has ended.
        if (cancelDevicesResultFragment != null && cancelDevicesResultFragment instanceof CancelDevicesResultFragment) {
            EventBus.getDefault().post(new MessageEvent("cancelDevicesEnd"));
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
