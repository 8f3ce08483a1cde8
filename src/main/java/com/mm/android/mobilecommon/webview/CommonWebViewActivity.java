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
        // Y5().k() takes back while Y5().f() exceeds 1; otherwise super runs only if the fragment
        // declines to intercept, which the shown fragment never does.
        if(Y5().f() > 1)
            Y5().k();
        else if(!this.fragment.isInterceptingBack())
            super.onBackPressed();
    }
}
