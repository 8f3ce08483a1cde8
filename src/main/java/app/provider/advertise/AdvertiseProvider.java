/*
 * Declares the advertising service that ProviderLocator.getAdvertiseProvider resolves from its
 * apiModule route and casts to this type. Operations that request, load, report or query are void
 * and take an android.os.Handler, so their results do not come back from the call itself. Image
 * methods receive ImageView targets to fill. The Advertise and Advert method names form two
 * overlapping families.
 */
package app.provider.advertise;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;

import java.util.List;

public interface AdvertiseProvider extends Provider {

    void clearAdvertise();

    List<AdvertiseInfo> getAdvertiseInfos();

    int getAdvertiseCount();

    String getAdvertiseUrl();

    void requestAdvertise(Handler handler);

    void saveStartUpAdvertises(List<StartUpAdvertiseInfo> info);

    boolean isAdvertiseEnabled();

    void loadAdvertise(boolean flag, Handler handler);

    void clearAdvertiseCache();

    void reportAdvertiseClick(long adId, String clickUrl, Handler op_click_resp);

    void startCountdown();

    long getAdvertiseId();

    String getAdvertiseTitle();

    void stopAdvertise();

    void showAdvertiseImages(ImageView ivAdvertiseBg, ImageView ivPhoto);

    void queryAdvertise(Handler uiHandler);

    void loadAdvertiseImage(ImageView ivAdvertiseBg, String thumbUrl);

    void reportAdvertiseShow(long adId, String showUrl, Handler op_ad_show_resp);

    // Called by the modules.
    void setChannelList(List channels);
    /**
     * setChannelList above takes a raw List, so element types go unchecked at compile time. This
     * getter is void and hands its answer to the Handler.
     */
    void getChannelList(Handler h);
    long getAdvertId();
    void reportAdvertEvent(long advertId, String event, Handler h);
    void clearAdvert();
    boolean hasAdvert();
    void showAdvert(ImageView imgAdvert, ImageView imgLogo);
    int getAdvertDuration();
    String getAdvertUrl();
    String getAdvertTitle();
    void initAdvert();
    void setAdvertPushEnabled(boolean enabled, Handler h);
    void getAdvertPushState(Handler h);
    /**
     * Overloads loadAdvertise(boolean, Handler); this form has no Handler to report a result
     * through.
     */
    void loadAdvertise();
}
