package app.login2;

import com.mm.android.mobilecommon.base.Provider;

public interface LoginContract extends Provider {

    /**
     * Both values are plain strings and nothing is returned, so the outcome is not reported
     * through this call.
     */
    void requestLogin(String userContract, String token);
}
