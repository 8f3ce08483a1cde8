package com.mm.android.playmodule.loader;

import app.login2.LoginContract;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.playmodule.utils.PlayHelper;

@Route(path = "/playModule/provider/PlayProvider")
public class LoaderTask extends BaseProvider implements LoginContract {

    /**
     * Only oldUserAccount is used here; userAccount is ignored.
     */
    @Override
    public void requestLogin(String oldUserAccount, String userAccount) {
        PlayHelper.savePanoramaUrl(oldUserAccount);
        PlayHelper.resetChannelZoomFocus(oldUserAccount, 0);
    }
}
