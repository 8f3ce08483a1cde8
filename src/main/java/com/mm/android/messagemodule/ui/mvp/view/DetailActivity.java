/*
 * Shows one message detail in a fragment container under a title bar with a back button. The
 * activity passes itself to a MessageDetailPresenter as its FragmentView and hands it the current
 * intent. showFragment, showTitle and showTab are the view callbacks that put a fragment into the
 * container and set the title. A new intent replaces the stored one and is dispatched again.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.modules.message.IdRes;
import app.core.modules.message.ImageRes;
import app.core.modules.message.LayoutRes;
import app.core.modules.message.MessageResources;
import app.alarm.view.FragmentView;
import app.alarm.view.IntentView;
import app.message.presenter.MessageDetailPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/MessageModule/activity/DetailActivity")
public class DetailActivity<T extends IntentView> extends BaseMvpFragmentActivity<T> implements FragmentView {
    protected CommonTitle titleView;

    public DetailActivity() {
    }

    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored; otherwise it replaces whatever the container holds.
        if (fragment != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showTitle(String s) {
        this.titleView.setTitleTextCenter(s);
    }

    @Override
    public void showTab(int tabId) {
        // tabId is read as a string resource and shown as the title.
        this.titleView.setTitleTextCenter(this.getResources().getString(tabId));
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.activity_fragment_container);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The title bar is built before dispatching, so titleView is already set if showTitle or
        // showTab is called during dispatch.
        this.initTitleBar();
        this.dispatchIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that dispatchIntent hands it, not the old one, to the
        // presenter.
        this.setIntent(intent);
        this.dispatchIntent();
    }

    protected void dispatchIntent() {
        ((IntentView)this.presenter).handleIntent(this.getIntent());
    }

    protected void initTitleBar() {
        this.titleView = this.findViewById(IdRes.title);
        this.titleView.initView(ImageRes.title_back, 0, MessageResources.message_title);
        this.titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                if (index == 0) {
                    DetailActivity.this.finish();
                }

            }
        });
    }

    @Override
    public void initExtra() {
        this.presenter = (T) new MessageDetailPresenter<>(this);
    }
}
