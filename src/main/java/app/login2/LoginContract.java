/*
 * Declares, as a Provider, a login request plus module calls that update a device cache entry,
 * toggle thumbnails, and delete or rename collection points on a device channel.
 */
package app.login2;

import android.os.Handler;
import java.util.List;

import com.mm.android.mobilecommon.base.Provider;

public interface LoginContract extends Provider {

    void requestLogin(String userContract, String token);

    // Called by the modules.
    void updateDeviceCache(String deviceId, String value);
    void setThumbEnabled(boolean showPhoto);
    void deleteCollectionPoints(String deviceId, int channelIndex, List<String> names, Handler handler);
    Object renameCollectionPoint(String deviceId, int channelIndex, String oldName, String newName, Handler handler);
}
