/*
 * Shows a login prompt whose only button opens the user login activity through ARouter. The layout
 * is inflated in onCreateView, and initViews attaches the click handler to the inflated view.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.module.core.message.IdRes;
import app.module.core.message.LayoutRes;
import app.module.core.message.RouteConstants;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;

public class LoginPromptFragment extends BaseMvpFragment {

    @Override
    protected void initListeners() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login_prompt, container, false);
    }

    @Override
    protected void initViews(View mainView) {
        TextView loginBtn = mainView.findViewById(IdRes.login_button);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is started with the host activity and a request code, so the login
                // screen's result goes back to that activity's onActivityResult. The route carries
                // one string extra, with both its key and its value taken from RouteConstants.
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withString(RouteConstants.FIRST_KEY, RouteConstants.SECOND_KEY).navigation(LoginPromptFragment.this.getHostActivity(), 10086);
            }
        });
    }
}
