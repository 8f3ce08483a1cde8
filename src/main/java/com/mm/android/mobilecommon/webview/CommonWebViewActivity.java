package com.mm.android.mobilecommon.webview;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;

public class CommonWebViewActivity extends BaseSingleFragmentActivity<CommonWebViewFragment> {

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", title);
        intent.putExtra("url", url);
        intent.setClass(context, CommonWebViewActivity.class);

        return intent;
    }

    @Override
    protected CommonWebViewFragment createFragment() {
        return new CommonWebViewFragment();
    }

    @Override
    public void onBackPressed() {
        // The back stack is popped while it holds more than one entry; otherwise super runs only if the fragment
        // declines to intercept, which the shown fragment never does.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStack();
        else if(!this.fragment.isInterceptingBack())
            super.onBackPressed();
    }
}
