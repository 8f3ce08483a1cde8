/*
 * Sound-wave preparation screen that counts down on its action button and then proceeds by itself.
 * A Handler posts tickRunnable once a second; each tick writes the remaining seconds into the
 * button text, and when the count reaches zero the tick calls onActionClicked. A manual tap takes
 * the same path: it cancels pending ticks, warns if media volume is low and opens the sound-wave
 * config page. Title mode, texts and image depend on the current device's config mode, the cloud
 * mode and the model name.
 */
package com.mm.android.deviceaddmodule.step;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.deviceaddmodule.DeviceAddDrawables;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddFormFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class SoundWaveCountdownFragment extends DeviceAddFormFragment {
    public static SoundWaveCountdownFragment newInstance(){
        SoundWaveCountdownFragment fragment = new SoundWaveCountdownFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Starting from 5, ticks at 0, 1, 2, 3 and 4 seconds show 5 down to 1, and the tick at 5
     * seconds proceeds. The value is never reset.
     */
    private int countdownSeconds = 5;
    /**
     * Built with the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // A detached fragment or a finishing activity ends the loop, because nothing is posted
            // again.
            if (!isAdded() || getBaseActivity().isFinishing()) return;
            if (countdownSeconds > 0) {
                // The format string receives the one integer argument, the seconds left.
                String format = getString(DeviceAddStrings.dev_add_countdown_format);
                actionText.setText(String.format(format, countdownSeconds));
                countdownSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                onActionClicked();
            }
        }
    };

    @Override
    protected void onViewReady() {
        super.onViewReady();

        DeviceAddInfo deviceAddInfo = DeviceAddManager.getInstance().getDeviceInfo();
        // Same rule as the other steps: MORE for exactly LAN (any case) or no LAN at all; MORE2
        // when LAN is part of a longer string.
        if(DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(deviceAddInfo.getConfigMode())
                || !deviceAddInfo.getConfigMode().contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        }else{
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE2);
        }

        // Applied last, so an "IPC Other" model always ends on MORE7.
        if(deviceAddInfo.getModelName().equalsIgnoreCase("IPC Other")){
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setLayoutFullWidth();
        icon.setImageResource(DeviceAddDrawables.adddevice_sound_wave);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String configMode = DeviceAddManager.getInstance().getDeviceInfo().getConfigMode();
        // A null config mode counts as not sound wave. The substring test also matches
        // "SoundWaveV2", because that enum name contains "SoundWave".
        boolean isConfigModeContainSW = configMode != null && configMode.contains(DeviceAddInfo.ConfigMode.SoundWave.name());
        boolean isSoundWaveV2 = DeviceAddHelper.isSoundWaveV2(DeviceAddManager.getInstance().getDeviceInfo());
        if(isConfigModeContainSW || isSoundWaveV2){
            titleText.setText(DeviceAddStrings.dev_add_tip_sound_wave_title);
            subtitleText.setVisibility(View.VISIBLE);
            // Cloud mode 1 replaces both the V2 and the plain sound-wave subtitle.
            if(ProviderLocator.getInstance().getCloudMode()==1){
                subtitleText.setText(DeviceAddStrings.dev_add_tip_sound_wave_no_cloud);
            }else {
                subtitleText.setText(isSoundWaveV2?DeviceAddStrings.dev_add_tip_sound_wave_v2:DeviceAddStrings.dev_add_tip_sound_wave);
            }
        }else{
            // Neither sound-wave case applies, so the network-info error text and the default
            // image are shown, though the countdown still runs.
            titleText.setText(DeviceAddStrings.dev_add_tip_can_not_get_network_info);
            icon.setImageResource(DeviceAddDrawables.adddevice_default);
        }
        // The countdown starts each time initViews runs.
        handler.post(tickRunnable);
    }

    @Override
    protected void onActionClicked() {
        // Cancelling first keeps a manual tap and a pending tick from both navigating.
        handler.removeCallbacks(tickRunnable);
        if (getBaseActivity() != null) {
            AudioManager am = (AudioManager) getBaseActivity().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int nowVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The warning shows below 80% of the maximum; for example, a maximum of 15 gives 12.0,
            // so 11 warns and 12 does not. Navigation continues either way.
            if (nowVolume < maxVolume * 0.8) {
                showTextToast(getString(DeviceAddStrings.dev_add_tip_volume_low));
            }
        }
        DeviceAddNavigator.gotoSoundWaveConfigPage(SoundWaveCountdownFragment.this);
    }

    @Override
    protected void onNextClicked() {

    }

    @Override
    protected void initContentView() {
        initViews(rootView);
        onViewReady();
    }
}
