/*
 * Activity that hosts one fragment from createFragment inside the container of a fixed layout, and
 * passes the launching intent's extras to it as arguments.
 */
package com.mm.android.mobilecommon.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.common.ui.res.LayoutIds;
import app.common.ui.res.ViewIds;

public abstract class BaseSingleFragmentActivity<T extends BaseFragment> extends BaseFragmentActivity {
    protected abstract T createFragment();

    protected T fragment;

    protected void addContentFragment() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        fragment = createFragment();
        // A null from createFragment leaves the container empty.
        if (fragment == null) {
            return;
        }
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fragmentContainer, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySingleFragment);

        // After a restore, the FragmentManager brings the fragment back, so adding it again would
        // duplicate it. In that case the fragment field stays null.
        if (savedInstanceState != null) {
            return;
        }

        addContentFragment();
    }
}
