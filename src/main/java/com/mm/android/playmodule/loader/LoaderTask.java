package com.mm.android.playmodule.loader;

import android.os.Handler;

import app.hub.core.async.executor.AsyncExecutor;
import app.login2.LoginContract;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.playmodule.utils.PlayHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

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

    /**
     * Drops what the play screens keep for a device (its panorama and zoom focus), as
     * requestLogin does.
     */
    @Override
    public void updateDeviceCache(String deviceId, String value) {
        requestLogin(deviceId, value);
    }

    /**
     * Whether the snapshot thumbnail opens the local pictures (true) or videos.
     */
    @Override
    public void setThumbEnabled(boolean showPhoto) {
        ProviderLocator.getAppProvider().setShowPhoto(showPhoto);
    }

    /**
     * Deletes the named collection points of a channel in the cloud. The handler gets what 1 with
     * the result, or what 2 with the error code in arg1.
     */
    @Override
    public void deleteCollectionPoints(final String deviceId, final int channelIndex, final List<String> names, final Handler handler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().updateChannels(deviceId, String.valueOf(channelIndex), names, 15 * 1000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    /**
     * Renames a channel's collection point in the cloud; the handler is told as for
     * deleteCollectionPoints. Nothing is returned at once.
     */
    @Override
    public Object renameCollectionPoint(final String deviceId, final int channelIndex, final String oldName, final String newName, final Handler handler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().configureChannel(deviceId, String.valueOf(channelIndex), oldName, newName, 15 * 1000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
        return null;
    }
}
