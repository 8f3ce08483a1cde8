/*
 * Configures the single-item time format screen with a summary, name and title, and hands the
 * setting's behaviour to a TimeFormatPresenter created for this activity.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.presenter2.SettingPresenter;
import com.mm.android.devicemodule.presenter2.TimeFormatPresenter;

public class TimeFormatActivity extends BaseSingleConfigActivity {
    @Override
    ItemConfig createConfig() {
        ItemConfig conf = new ItemConfig()
                .setSummary(getString(StringRes.time_format_summary))
                .setName(getString(StringRes.time_format_title))
                .setTitle(getString(StringRes.time_format_title));
        return conf;
    }

    @Override
    SettingPresenter createPresenter() {
        return new TimeFormatPresenter<>(this);
    }
}
