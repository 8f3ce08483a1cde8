/*
 * Activity that hosts one BaseFragment whose class name comes from the launching intent under the
 * key className. After the base setup, it sets a container layout, instantiates the named class
 * reflectively and puts the fragment into the container with the intent extras as its arguments. A
 * missing or unusable class leaves the container empty.
 */
package com.mm.android.common.baseclass;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.common.module.base.LayoutIds;
import app.common.module.base.ViewIds;

/**
 * 单独页面的fragment容器
 */
public class BaseSingleFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.gf_layout_base_fragment_activity);
        BaseFragment fragment = createFragment();
        showFragment(fragment);
    }

    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        ft.replace(ViewIds.fragment_container, fragment);
        ft.commit();
    }


    /**
     *
     * 必须从intent中取出fragment对应的class名称，然后进行实例化
     */
    private BaseFragment createFragment() {

        String className = getIntent().getStringExtra("className");
        if (className == null) {
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor. A class that is not a
            // BaseFragment yields null, as do the caught reflection errors.
            Object fragment = Class.forName(className).newInstance();
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
