/*
 * Configures the single-item alarm volume screen backed by an AlarmSoundPresenter. A
 * gateway-specific summary is added only when the cached device is an access gateway.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.presenter2.AlarmSoundPresenter;
import com.mm.android.devicemodule.presenter2.SettingPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class VolumeConfigActivity<T extends SettingPresenter> extends BaseSingleConfigActivity {
    @Override
    ItemConfig createConfig() {
        ItemConfig conf = new ItemConfig()
                .setName(getString(StringRes.volume_config_title))
                .setTitle(getString(StringRes.volume_config_title));
        // The presenter must already exist when the config is built, because the device id is read
        // from it. A device missing from the cache just leaves the summary out.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(((SettingPresenter)this.presenter).getDeviceId());
        if (device != null && DeviceCapability.isAccessGateway(device)) {
            conf.setSummary(this.getString(StringRes.volume_gateway_summary));
        }
        return conf;
    }

    @Override
    SettingPresenter createPresenter() {
        return new AlarmSoundPresenter<>(this);
    }
}
