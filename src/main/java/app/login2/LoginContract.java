package app.login2;

import android.os.Handler;
import java.util.List;

import com.mm.android.mobilecommon.base.Provider;

public interface LoginContract extends Provider {

    /**
     * Both values are plain strings and nothing is returned, so the outcome is not reported
     * through this call.
     */
    void requestLogin(String userContract, String token);

    // Called by the modules.
    void updateDeviceCache(String p0, String p1);
    void setThumbEnabled(boolean p0);
    void deleteCollectionPoints(String p0, int p1, List<String> p2, Handler p3);
    Object renameCollectionPoint(String p0, int p1, String p2, String p3, Handler p4);
}
