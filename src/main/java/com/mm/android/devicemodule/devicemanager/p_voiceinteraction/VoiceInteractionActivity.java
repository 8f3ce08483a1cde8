/*
 * Hosts one of two fragments in the shared fragment container and chooses between them by the
 * boolean extra IS_WEATHER_SETTING. Either fragment receives the activity's intent extras
 * unchanged as its arguments, so the device arguments it restores come from whoever started this
 * activity. Back presses go to the fragment currently in the container first, and fall through to
 * normal activity handling only if that fragment does not intercept them.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class VoiceInteractionActivity extends BaseFragmentActivity {


    @SuppressWarnings("unchecked")
    private BaseFragment createVoiceFragment() {
        VoiceInteractionFragment result = new VoiceInteractionFragment<>();
        result.setArguments(getIntent().getExtras());
        return result;
    }

    private BaseFragment createWeatherFragment() {
        VoiceInteractionFragment2 result = new VoiceInteractionFragment2<>();
        result.setArguments(getIntent().getExtras());
        return result;
    }

    private void addInitialFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        BaseFragment fragment;
        Bundle bundle = intent.getExtras();
        // Reads a missing IS_WEATHER_SETTING extra as false, so the voice interaction page is the
        // default.
        boolean isWeatherSetting = bundle.getBoolean("IS_WEATHER_SETTING");
        if (isWeatherSetting) {
            fragment = createWeatherFragment();
        } else {
            fragment = createVoiceFragment();
        }
        getSupportFragmentManager().beginTransaction().add(IdRes.fragmentContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Lookup by container id gives the fragment most recently added there, such as a help page
        // pushed on top of the main page.
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
        if ((currentFragment == null) || !currentFragment.isInterceptingBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityVoiceInteraction);
        // After a configuration change the fragment manager restores the fragment it had, so
        // adding one here again would stack a duplicate.
        if (savedInstanceState == null) {
            addInitialFragment();
        }
    }
}
