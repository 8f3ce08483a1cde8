/*
 * Static help page for voice interaction: it inflates a layout, sets a titled back button and does
 * no other work. It is pushed onto the back stack by the voice interaction page.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class VoiceInteractionInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragmentVoiceInteractionInfo, container, false);

        CommonTitle titleView = rootView.findViewById(IdRes.title);

        titleView.initView(DrawableRes.titleBack, 0, StringRes.voiceInteractionInfo);

        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // A title click with id 0 goes through the activity's back handling, the same path
                // as the system back key, so leaving this page matches pressing back.
                if (id == 0) {
                    if (getBaseActivity() != null) {
                        getBaseActivity().onBackPressed();
                    }
                }
            }
        });

        return rootView;
    }
}
