/*
 * Gives the app's advert screens one object for the start-up advert and the home page adverts.
 * Reads, such as the current advert's id, URL, title, countdown, images and the home list, go
 * straight to the StartUpAdvertiseCache singleton that init obtains. Server calls (fetching
 * adverts, reporting shows and clicks, the push switch) are wrapped in a BackgroundTask built with
 * the caller's Handler, and any result is posted to that Handler as message 1. The second group of
 * overrides maps the names used by the splash and main pages onto the first group.
 */
package app.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Looper;
import android.widget.ImageView;

import app.provider.ProviderLocator;
import app.provider.advertise.AdvertiseProvider;
import lib.mobile.app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import com.telberen.client.ApiClient;
import com.telberen.client.api.advertisement.message.GetSwitch;
import com.telberen.client.api.advertisement.message.SetSwitch;

import java.util.List;

@Route(path = "/apiModule/provider/AdvertiseProvider")
public class AdvertiseDelegate implements AdvertiseProvider {

    /**
     * Null until init runs, so every method that uses it needs init to have been called first.
     */
    private StartUpAdvertiseCache manager;

    public AdvertiseDelegate() {
    }

    @Override
    public void clearAdvertise() {
        // Marks the advert being shown as displayed, so the next lookup moves on to the next
        // advert not yet shown.
        manager.markCurrentDisplayed();
    }

    @Override
    public void init(Context context) {
        // The cache is a singleton, so repeated init calls all get the instance built with the
        // first context.
        manager = StartUpAdvertiseCache.getInstance(context);
    }

    @Override
    public List<AdvertiseInfo> getAdvertiseInfos() {
        return manager.getHomeAdverts();
    }

    @Override
    public int getAdvertiseCount() {
        return manager.getCountDown();
    }

    @Override
    public String getAdvertiseUrl() {
        return manager.getAdvertUrl();
    }

    @Override
    public void requestAdvertise(final Handler h) {
        // The result is not stored here: the fetched list is only posted as message 1, and the
        // caller must hand it to saveStartUpAdvertises to keep it.
        new BackgroundTask(h) {

            @Override
            public void execute() throws BusinessException {
                List<StartUpAdvertiseInfo> advers = ProviderLocator.getSaasProvider().getStartUpAdvertises(15000);
                if(h != null) {
                    // The list goes in obj as the provider returned it; with a null Handler the
                    // fetch still runs but the result is dropped.
                    h.obtainMessage(1, advers).sendToTarget();
                }

            }
        };
    }

    @Override
    public void saveStartUpAdvertises(List<StartUpAdvertiseInfo> startUpAdvertiseInfos) {
        manager.updateAdverts(startUpAdvertiseInfos);
    }

    @Override
    public boolean isAdvertiseEnabled() {
        return manager.hasCachedImages();
    }

    @Override
    public void loadAdvertise(final boolean isHome, final Handler h) {
        new BackgroundTask(h) {

            @Override
            public void execute() throws BusinessException {
                // A bare message 1 only signals that loading finished; the adverts themselves are
                // not carried in it.
                ProviderLocator.getSaasProvider().loadAdvertise(isHome, 15000);
                if(h != null) {
                    h.obtainMessage(1).sendToTarget();
                }

            }
        };
    }

    @Override
    public void clearAdvertiseCache() {
        // Reloads the saved advert list and the one-shot clicked id from preferences and starts
        // fetching the current advert's images, so it acts as a reload rather than an erase.
        manager.init();
    }

    @Override
    public void reportAdvertiseClick(final long advertId, final String advertClickUrl, final Handler h) {
        new BackgroundTask(h) {

            @Override
            public void execute() throws BusinessException {
                // The outcome of the report is posted as a Boolean in message 1.
                boolean isOk = ProviderLocator.getSaasProvider().reportAdvertiseClick(advertId, advertClickUrl, 5000);
                if(h != null) {
                    h.obtainMessage(1, Boolean.valueOf(isOk)).sendToTarget();
                }

            }
        };
    }

    @Override
    public void startCountdown() {
        // Saves the current advert's id as the clicked one; the next cache init reads it and shows
        // that advert again if it is still inside its time window.
        manager.saveClickedCurrent();
    }

    @Override
    public long getAdvertiseId() {
        return manager.getAdvertId();
    }

    @Override
    public String getAdvertiseTitle() {
        return manager.getAdvertTitle();
    }

    @Override
    public void stopAdvertise() {
        // Empties the in-memory list and clears the saved list, so the next init finds no start-up
        // adverts.
        manager.clear();
    }

    @Override
    public void showAdvertiseImages(ImageView imgAdvert, ImageView imgLogo) {
        manager.showAdvertImages(imgAdvert, imgLogo);
    }

    @Override
    public void queryAdvertise(final Handler h) {
        new BackgroundTask(h) {
            @Override
            public void execute() throws BusinessException {
                // The provider's reply is passed on as a raw JSON string, not parsed here.
                String json = ProviderLocator.getSaasProvider().queryAdvertise(15000);
                if(h != null) {
                    h.obtainMessage(1, json).sendToTarget();
                }
            }
        };
    }

    @Override
    public void loadAdvertiseImage(ImageView img, String url) {
        // Uses the cache's placeholder options, whose failure and empty-URL images are
        // drawableIdFirst.
        manager.showPlaceholder(img, url);
    }

    @Override
    public void reportAdvertiseShow(final long advertId, final String advertShowUrl, final Handler h) {
        new BackgroundTask(h) {
            @Override
            public void execute() throws BusinessException {
                // The Boolean result is posted in message 1, like the click report.
                boolean isSuccess = ProviderLocator.getSaasProvider().reportAdvertiseShow(advertId, advertShowUrl, 5000);
                if(h != null) {
                    h.obtainMessage(1, Boolean.valueOf(isSuccess)).sendToTarget();
                }

            }
        };
    }

    // The calls of the splash and main pages, under the names they use.

    @Override
    public long getAdvertId() {
        return getAdvertiseId();
    }

    @Override
    public void clearAdvert() {
        clearAdvertise();
    }

    @Override
    public boolean hasAdvert() {
        return isAdvertiseEnabled();
    }

    @Override
    public void showAdvert(ImageView imgAdvert, ImageView imgLogo) {
        showAdvertiseImages(imgAdvert, imgLogo);
    }

    /**
     * Seconds the start-up advert is shown (see getAdvertiseCount).
     */
    @Override
    public int getAdvertDuration() {
        return getAdvertiseCount();
    }

    @Override
    public String getAdvertUrl() {
        return getAdvertiseUrl();
    }

    @Override
    public String getAdvertTitle() {
        return getAdvertiseTitle();
    }

    /**
     * Reports an event of the shown advert (such as "checkedClose") to the server.
     */
    @Override
    public void reportAdvertEvent(long advertId, String event, Handler h) {
        // The event string is passed in the click-URL argument, so the answer comes back as a
        // Boolean in message 1.
        reportAdvertiseClick(advertId, event, h);
    }

    /**
     * Fetches the start-up adverts and keeps them for the next start.
     */
    @Override
    public void initAdvert() {
        // The Handler is bound to the main looper, so the adverts are saved on the main thread
        // whichever thread runs the fetch.
        requestAdvertise(new Handler(Looper.getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // The instanceof check also skips a null obj, so a failed or empty fetch leaves
                // the saved list as it was.
                if (msg.what == 1 && msg.obj instanceof List) {
                    saveStartUpAdvertises((List<StartUpAdvertiseInfo>) msg.obj);
                }
            }
        });
    }

    /**
     * Loads the home page adverts.
     */
    @Override
    public void loadAdvertise() {
        // Passes a null Handler, so the load runs without telling anyone when it ends.
        loadAdvertise(true, null);
    }

    @Override
    public void release() {
    }

    /** The advert channels the main page last loaded. */
    private List channelList;

    @Override
    public void setChannelList(List channels) {
        channelList = channels;
    }

    /**
     * Posts the home page adverts as message 1.
     */
    @Override
    public void getChannelList(final Handler h) {
        // Posts at once from the calling thread without any server call; the list comes from
        // preferences under the home list key.
        if (h != null) {
            h.obtainMessage(1, manager.getHomeAdverts()).sendToTarget();
        }
    }

    /**
     * Switches advert pushes on or off on the server; message 1 on success.
     */
    @Override
    public void setAdvertPushEnabled(final boolean enabled, final Handler h) {
        new BackgroundTask(h) {
            @Override
            public void execute() throws BusinessException {
                SetSwitch req = new SetSwitch();
                // The server switch takes the strings "on" and "off", not a boolean.
                req.data.enable = enabled ? "on" : "off";
                ApiClient.getInstance().execute(req, 15000);
                if (h != null) {
                    // Posted only after execute returns; if the request throws, this code sends no
                    // message.
                    h.obtainMessage(1, Boolean.TRUE).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts the server's advert push state, "on" or "off", as message 1.
     */
    @Override
    public void getAdvertPushState(final Handler h) {
        new BackgroundTask(h) {
            @Override
            public void execute() throws BusinessException {
                GetSwitch.Response rsp = ApiClient.getInstance().execute(new GetSwitch(), 15000);
                if (h != null) {
                    // Posts null when the response has no data part, so receivers must handle a
                    // null besides "on" and "off".
                    h.obtainMessage(1, rsp.data != null ? rsp.data.enable : null).sendToTarget();
                }
            }
        };
    }
}
