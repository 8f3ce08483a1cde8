/*
 * Hosts a single MyCloudWebViewFragment, reachable by the ARouter path or through newIntent. The
 * back key goes to the fragment back stack first and then to the fragment's own interception.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;

@Route(path = "/app/activity/MyCloudWebViewActivity")
public class MyCloudWebViewActivity extends BaseSingleFragmentActivity<MyCloudWebViewFragment> {
    @Override protected MyCloudWebViewFragment createFragment() {
        return new MyCloudWebViewFragment();
    }

    @Override public void onBackPressed() {
        // With more than one back stack entry, one entry is popped; otherwise the default back
        // handling runs only if the fragment does not claim the press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (!this.fragment.isInterceptingBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Builds an explicit intent carrying the title under WEBTITLE and the address under url; the
     * caller is responsible for starting it.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.setClass(context, MyCloudWebViewActivity.class);
        return intent;
    }
}
