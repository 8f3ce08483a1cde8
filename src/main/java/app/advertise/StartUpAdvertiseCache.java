/*
 * Keeps the start-up advert list in preferences, picks which advert to show, and fetches that
 * advert's images into the image loader's disk cache. init reads the saved list and a one-shot
 * clicked id into memory and starts loading the current images. Every getter resolves the current
 * advert again through findCurrentAdvert, which prefers the clicked advert, then the first one not
 * yet shown inside its time window, then the first in the list. updateAdverts keeps the displayed
 * flags of known ids and saves the new list. The list in memory is only replaced by the next init.
 */
package app.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.bridge.DrawableIds;

import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartUpAdvertiseCache {
    public static final String TAG = "b";
    /**
     * Volatile so the double-checked test in getInstance sees a fully built instance.
     */
    private static volatile StartUpAdvertiseCache instance = null;
    private String defaultTitle;
    private Context context;
    private List<StartUpAdvertiseInfo> adverts;
    /**
     * Zero until init; after init it holds the id saved by saveClickedCurrent, or -1 when none was
     * saved since the last read.
     */
    private long clickedAdvertId;
    private DisplayImageOptions adImageOptions;
    private DisplayImageOptions logoImageOptions;
    private DisplayImageOptions placeholderOptions;

    /**
     * Three option sets differ only in the drawable shown on failure or for an empty URL:
     * drawableIdThird for the advert image, drawableIdSecond for the logo and drawableIdFirst for
     * placeholders. All cache in memory and on disk without scaling.
     */
    private StartUpAdvertiseCache(Context context) {
        adImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(DrawableIds.drawableIdThird).considerExifParams(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .showImageForEmptyUri(DrawableIds.drawableIdThird)
                .build();

        logoImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(DrawableIds.drawableIdSecond).considerExifParams(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .showImageForEmptyUri(DrawableIds.drawableIdSecond)
                .build();

        placeholderOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(DrawableIds.drawableIdFirst).considerExifParams(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .showImageForEmptyUri(DrawableIds.drawableIdFirst)
                .build();

        this.context = context;
    }

    /**
     * Checks only the disk cache and not memory; any exception from the loader counts as not
     * cached.
     */
    private boolean isImageCached(String url) {
        try {
            DiscCacheAware discCache = ImageLoader.getInstance().getDiskCache();
            if (discCache != null) {
                File imgFile = discCache.get(url);
                if (imgFile != null && imgFile.exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private String getAdvertPicUrl() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null)
            return info.getAdvertPicUrl();
        return "";
    }

    private long loadClickedId() {
        // The saved id is reset to -1 right after it is read, so a click only affects the first
        // init that follows it.
        long id = PreferenceHelper.getInstance(context).getLong("STARTUP_ADVERTISE_CLICK_ID");
        Logger2.debug(TAG, "get ID : " + id);
        saveClickedId(-1);
        return id;
    }

    public static StartUpAdvertiseCache getInstance(Context context) {
        if (instance == null) {
            // The lock object is the ImageLoader class, not this class, and only the context
            // passed on the first call is kept.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new StartUpAdvertiseCache(context);
                }
            }
        }
        return instance;
    }

    private String getLogoPicUrl() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null)
            return info.getLogoPicUrl();
        return "";
    }

    /**
     * Turns a date into whole seconds since the epoch, with 0 for null; for example 1500 ms gives
     * 1. The string round trip gives the same long.
     */
    public static  long toSeconds(Date date)
    {
        if(date==null)
            return 0;
        return Long.valueOf( String.valueOf(date.getTime()/1000));
    }

    /**
     * For example, with adverts A, B and C where A is displayed, no click was saved and B and C
     * are in their windows, the result is B. When no entry passes the checks, the first entry is
     * returned even outside its window.
     */
    private StartUpAdvertiseInfo findCurrentAdvert() {
        StartUpAdvertiseInfo currentAdvert = null;
        if (adverts != null) {
            boolean isListEmpty = adverts.isEmpty();
            if (!isListEmpty) {
                // 点击查找
                if (clickedAdvertId != -1) {
                    for (StartUpAdvertiseInfo advert : adverts) {
                        if (advert != null && advert.getAdvertId() == clickedAdvertId && isInDisplayWindow(advert)) {
                            currentAdvert = advert;
                            break;
                        }
                    }
                    Logger2.debug(TAG, "用户点击过广告 : " + clickedAdvertId +" "+ currentAdvert);
                }
                //曝光查找
                if (currentAdvert == null) {
                    for (StartUpAdvertiseInfo advert : adverts) {

                        if (advert != null && !advert.isDisplayed() && isInDisplayWindow(advert)) {
                            currentAdvert = advert;
                            break;
                        }
                    }
                    Logger2.debug(TAG, "未展示过的第一条广告 : " +currentAdvert);
                }
                //第一条
                if (currentAdvert == null) {
                    // This fallback does not check the time window, and the first entry may be
                    // null.
                    currentAdvert = adverts.get(0);
                    Logger2.debug(TAG, "全部展示过,找第一条 : " + currentAdvert);
                }
            }
        }
        return currentAdvert;
    }

    private List<StartUpAdvertiseInfo> loadAdverts() {
        List<StartUpAdvertiseInfo> adverts = PreferenceHelper.getInstance(context).getObject("STARTUP_ADVERTISE_LIST", new ArrayList<StartUpAdvertiseInfo>());
        Logger2.debug(TAG, "get List : " + adverts);
        return adverts;
    }

    private void preloadImages(List<StartUpAdvertiseInfo> adverts) {
        // Each image is fetched only when its URL is set and it is not already on disk; the null
        // listener means the load only fills the cache.
        for (StartUpAdvertiseInfo advert : adverts) {
            if (advert != null &&
                    !TextUtils.isEmpty(advert.getAdvertPicUrl()) &&
                    !isImageCached(advert.getAdvertPicUrl())) {
                ImageLoader.getInstance().loadImage(advert.getAdvertPicUrl(), adImageOptions, null);
            }
            if (advert != null &&
                    !TextUtils.isEmpty(advert.getLogoPicUrl()) &&
                    !isImageCached(advert.getLogoPicUrl())) {
                ImageLoader.getInstance().loadImage(advert.getLogoPicUrl(), logoImageOptions, null);
            }
        }
    }

    private void saveClickedId(long id) {
        PreferenceHelper.getInstance(context).putLong("STARTUP_ADVERTISE_CLICK_ID", id);
        Logger2.debug(TAG, "save ID : " + id);
    }

    private void saveAdverts(List<StartUpAdvertiseInfo> adverts) {
        PreferenceHelper.getInstance(context).putObject("STARTUP_ADVERTISE_LIST", adverts);
        Logger2.debug(TAG, "save List : " + adverts);
    }

    public boolean isInDisplayWindow(StartUpAdvertiseInfo info) {
        long now =  toSeconds(new Date());

        // Both ends are exclusive and compared in seconds: with start 100 and end 200, times 101
        // through 199 pass, while 100 and 200 do not.
        return now > info.getStartTime() && now < info.getEndTime();
    }

    public boolean hasCachedImages() {
        // True only when both the advert image and the logo of the current advert are already on
        // disk.
        return isImageCached(getAdvertPicUrl()) && isImageCached(getLogoPicUrl());
    }

    public void clear() {
        if (adverts != null) {
            adverts.clear();
        }
        // Storing null under the list key means a later loadAdverts falls back to its empty
        // default list.
        PreferenceHelper.getInstance(context).putObject("STARTUP_ADVERTISE_LIST", null);
        Logger2.debug(TAG, "clear");
    }

    public void showPlaceholder(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions);
    }

    public void showAdvertImages(ImageView advertImage, ImageView logoImage) {
        String advertPicUrl = getAdvertPicUrl();
        String logoPicUrl = getLogoPicUrl();

        // Starts the download when an image is missing but still displays at once; the loader then
        // shows the image when it arrives, or the failure drawable.
        if (!hasCachedImages()) {
            preloadCurrentImages();
        }

        ImageLoader.getInstance().displayImage(advertPicUrl, advertImage, adImageOptions);
        ImageLoader.getInstance().displayImage(logoPicUrl, logoImage, logoImageOptions);
    }

    public long getAdvertId() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null) {
            return info.getAdvertId();
        }
        // -1 is also the value a saved click id takes when there is none.
        return -1;
    }

    public int getCountDown() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null)
            return info.getCountDown();
        // Falls back to 5 when there is no current advert.
        return 5;
    }

    public String getAdvertTitle() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null)
            return info.getTitle();
        // defaultTitle is never set in this class, so the fallback here is null.
        return defaultTitle;
    }

    public String getAdvertUrl() {
        StartUpAdvertiseInfo info = findCurrentAdvert();
        if (info != null)
            return info.getAdvertUrl();
        return "";
    }

    public List<AdvertiseInfo> getHomeAdverts() {
        List<AdvertiseInfo> adverts = PreferenceHelper.getInstance(context).getObject("HOME_LIST_ADVERTISE_LIST", new ArrayList<AdvertiseInfo>());
        return adverts;
    }

    public void init() {
        // The list is read before the clicked id so that the image preload below resolves the
        // current advert with both in place.
        adverts = loadAdverts();
        clickedAdvertId = loadClickedId();
        preloadCurrentImages();
    }

    public void preloadCurrentImages() {
        if (!TextUtils.isEmpty(getAdvertPicUrl()) && !isImageCached(getAdvertPicUrl())) {
            ImageLoader.getInstance().loadImage(getAdvertPicUrl(), adImageOptions, null);
        }
        if (!TextUtils.isEmpty(getLogoPicUrl()) && !isImageCached(getLogoPicUrl())) {
            ImageLoader.getInstance().loadImage(getLogoPicUrl(), logoImageOptions, null);
        }
    }

    public void updateAdverts(List<StartUpAdvertiseInfo> newAdverts) {
        // The new list is copied, so the caller's list is not saved or changed as a list, though
        // its entries get their displayed flags set.
        List<StartUpAdvertiseInfo> temp = new ArrayList<>(newAdverts);
        if (adverts != null) {
            for (StartUpAdvertiseInfo newAdvert : temp) {
                // Matching is by advert id: for example, if saved advert 7 was displayed and the
                // new list holds id 7 again, the new entry keeps displayed = true.
                for (StartUpAdvertiseInfo advert : adverts) {
                    if (newAdvert != null && advert != null && newAdvert.getAdvertId() == advert.getAdvertId()) {
                        newAdvert.setDisplayed(advert.isDisplayed());
                        break;
                    }
                }
            }
        }
        // Only the saved copy changes; the list in memory keeps serving getters until the next
        // init loads the new one.
        saveAdverts(temp);
        preloadImages(temp);
    }

    public void saveClickedCurrent() {
        // Stores -1 when there is no current advert, which leaves no click for the next init.
        saveClickedId(getAdvertId());
    }

    public void markCurrentDisplayed() {
        // The current id is resolved before any flag changes, so the advert being shown is the one
        // marked.
        long currentId = getAdvertId();
        boolean fullDisplayed = true;
        if (adverts != null) {
            for (StartUpAdvertiseInfo advert : adverts) {
                //当前广告标记已经曝光
                if (advert != null && advert.getAdvertId() == currentId) {
                    advert.setDisplayed(true);
                }

                if (advert != null && !advert.isDisplayed()) {
                    fullDisplayed = false;
                }
            }
            //全部曝光过后,全部重置为未曝光
            if(fullDisplayed){
                for (StartUpAdvertiseInfo advert : adverts) {
                    if (advert != null) {
                        advert.setDisplayed(false);
                    }
                }
            }
        }
    }
}
