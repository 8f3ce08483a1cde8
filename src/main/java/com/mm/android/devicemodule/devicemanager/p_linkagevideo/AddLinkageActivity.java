/*
 * Hosts AddLinkageFragment in a single container. On first creation it copies the intent extras
 * into the fragment's arguments, or finishes if there are none. On recreation it takes the
 * restored fragment back from the fragment manager. It passes activity results down to that
 * fragment, because the fragment starts the preview screen with this activity as the caller.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;

public class AddLinkageActivity extends BaseFragmentActivity {

    private AddLinkageFragment addLinkageFragment;

    /**
     * The preview screen is launched with request code 29295 through navigation(getActivity(), …),
     * so its result arrives here and not at the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is set on create, or looked up from the fragment manager after recreation.
        if (addLinkageFragment != null)
            addLinkageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fragment_container_activity);
        // After recreation the fragment manager has already restored the fragment, so building a
        // new one here would replace it and lose its state.
        if (savedInstanceState == null) {
            Bundle bundle = this.getIntent().getExtras();
            // The fragment cannot work without these extras, so the screen closes at once.
            if (null == bundle) {
                finish();
                return;
            }
            DHAp ap = (DHAp) bundle.getSerializable("DHAP_INFO");
            ArrayList<LinkageInfo> oldList = (ArrayList<LinkageInfo>) (bundle.getSerializable("result_object_list"));
            int index = bundle.getInt("result_objcet_index");
            String deviceId = bundle.getString("device_id");
            String channelId = bundle.getString("channel_id");
            addLinkageFragment = AddLinkageFragment.newInstance(ap, oldList, index, deviceId, channelId);
            this.getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, addLinkageFragment).commit();
        } else {
            addLinkageFragment = (AddLinkageFragment) this.getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        }
    }
}
