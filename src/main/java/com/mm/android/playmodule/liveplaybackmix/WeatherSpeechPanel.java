/*
 * Drives the weather and speech panel laid over a video window. refreshDevice sets visibility and
 * enabled state from the device and fills the marquee and temperature from cached device extras.
 * When the window lacks the "has_weather" flag and a refresh is asked for, it starts a chain of
 * three asynchronous queries: speech state, then region names, then weather. Each step starts from
 * the previous step's success callback and writes its result to the device cache manager. Each
 * step keeps its own ErrorHandler field, cancelled before a new request, and release cancels all
 * three and drops every view reference.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.WeatherInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.playmodule.utils.PlayHelper;

import java.util.ArrayList;

import app.provider.ProviderLocator;

public class WeatherSpeechPanel {


    private MediaPlayBaseFragment fragment;
    private LCVideoView videoView;
    private LinearLayout controlLayout;
    private TextView titleText;
    private TextView temperatureText;
    /**
     * Marquee with two notices: the first holds weather text, the second holds the region name or
     * a status tip.
     */
    private TextCanChangedMarqueeView noticeView;

    public WeatherSpeechPanel(MediaPlayBaseFragment fragment, LCVideoView videoView, LinearLayout controlLayout, TextView titleText, TextView temperatureText, TextCanChangedMarqueeView noticeView) {
        this.fragment = fragment;
        this.videoView = videoView;
        this.controlLayout = controlLayout;
        this.titleText = titleText;
        this.temperatureText = temperatureText;
        this.noticeView = noticeView;
    }

    /**
     * Restores the default first notice and temperature; the callers then set a second notice
     * describing why.
     */
    private void resetNotice() {
        noticeView.setFirstNotice(noticeView.getResources().getString(R.string.play_module_humanoid_detect_back));
        temperatureText.setText(R.string.play_panel_tips_default_temperature);
    }

    /**
     * Shows only the last segment of a slash path, e.g. "X/Y/Z" gives "Z" and "X" stays "X"; null
     * or empty gives the load-failure tip instead.
     */
    private String extractRegionName(String region) {
        if (TextUtils.isEmpty(region)) {
            return fragment.getString(R.string.play_panel_tips_load_address_fail);
        }
        if (!region.contains("/")) {
            return region;
        }
        String[] splits = region.split("/");
        return splits[splits.length - 1];
    }

    //获取城市名称
    private ErrorHandler nameCallback;
    /**
     * Pending weather callback, replaced by each requestWeather call and cancelled by release.
     */
    private ErrorHandler weatherCallback;

    private void requestWeather(final int winId, final DHDevice device) {
        // Skips when the window no longer has a camera or there is no device; a null videoView
        // does not block the request.
        if ((videoView != null && !videoView.isCameraExist(winId)) || device == null) {
            return;
        }
        // Cancels the earlier request so a stale response cannot overwrite the panel after a newer
        // one starts.
        if (weatherCallback != null) {
            weatherCallback.cancel();
            weatherCallback = null;
        }
        weatherCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // Responses arriving after release or after the fragment detached are dropped.
                if (isViewInvalid()) {
                    return;
                }

                // what == 1 is treated as success, with a WeatherInfo in obj.
                if (msg.what == 1) {
                    WeatherInfo weatherInfo = (WeatherInfo) msg.obj;
                    // Cached so refreshDevice can show the weather again later without a query.
                    ProviderLocator.getDeviceCacheManager().updateWeather(device.getDeviceId(), weatherInfo.getTemperature(), weatherInfo.getDayWeather(), weatherInfo.getNightWeather());
                    noticeView.setFirstNotice(PlayHelper.isDaytime() ? weatherInfo.getDayWeather() : weatherInfo.getNightWeather());
                    temperatureText.setText(weatherInfo.getTemperature());

                    if (videoView != null) {
                        videoView.setSerializableProperty(winId, "deviceInfo", device);
                        // This flag makes refreshDevice skip the query chain for this window from
                        // now on.
                        videoView.setBooleanProperty(winId, "has_weather", true);
                    }
                } else {
                    resetNotice();
                    noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_load_address_fail));
                }
            }
        };

        // The region comes from the cache that requestDeviceName filled; with no extras an empty
        // region is sent.
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
        ProviderLocator.getDeviceProvider().queryWeather(device.getDeviceId(), deviceExtra != null ? deviceExtra.getRegion() : "", weatherCallback);
    }

    /**
     * Second step of the chain: fetches the region names, caches them as a path, then starts the
     * weather request.
     */
    private void requestDeviceName(final int winId, final DHDevice device) {
        if ((videoView != null && !videoView.isCameraExist(winId)) || device == null) {
            return;
        }
        if (nameCallback != null) {
            nameCallback.cancel();
            nameCallback = null;
        }

        nameCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isViewInvalid()) {
                    return;
                }

                if (msg.what == 1) {
                    ArrayList<String> names = (ArrayList<String>) msg.obj;
                    // Success needs exactly three names, read in order as the three path parts;
                    // any other count is handled as a failure.
                    if (names == null || names.size() != 3) {
                        resetNotice();
                        noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_load_address_fail));
                        return;
                    }
                    String country = names.get(0);
                    String province = names.get(1);
                    String city = names.get(2);

                    // Empty parts are skipped, e.g. ("A", "", "C") gives "A/C".
                    String regionPath = joinRegionPath(country, province, city);
                    ProviderLocator.getDeviceCacheManager().updateRegion(device.getDeviceId(), regionPath);
                    if (videoView != null) {
                        videoView.setSerializableProperty(winId, "deviceInfo", device);
                    }

                    DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
                    // The shown name is read back from the cache, not from regionPath, and then
                    // cut down to its last segment.
                    noticeView.setSecondNotice(extractRegionName(deviceExtra != null ? deviceExtra.getRegion() : ""));

                    // Weather is requested only now, because queryWeather reads the region that
                    // was just cached.
                    requestWeather(winId, device);
                } else {
                    resetNotice();
                    noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_load_address_fail));
                }
            }
        };
        ProviderLocator.getDeviceProvider().queryRegion(device.getDeviceId(), "", nameCallback);
    }

    /**
     * True once release has cleared the fragment, or once the fragment has no activity or is not
     * added; callbacks use it before touching views.
     */
    private boolean isViewInvalid() {
        if (fragment == null) {
            return true;
        }
        if (fragment.getActivity() == null) {
            return true;
        }
        return !fragment.isAdded();
    }

    /**
     * The callers pass country, province and city into these three slots.
     */
    private String joinRegionPath(String province, String city, String area) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
            sb.append("/");
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append(city);
            sb.append("/");
        }
        if (!TextUtils.isEmpty(area)) {
            sb.append(area);
        }
        String regionPath = sb.toString();
        // Drops the slash left behind when the last part is empty, e.g. ("A", "B", "") builds
        // "A/B/" and returns "A/B"; all parts empty gives "".
        if (regionPath.endsWith("/")) {
            regionPath = regionPath.substring(0, regionPath.length() - 1);
        }
        return regionPath;
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space; the marquee is started or stopped to
     * match.
     */
    public void setContentVisible(boolean visible) {
        if (titleText != null) {
            titleText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (controlLayout != null) {
            controlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (visible) {
            if (noticeView != null) {
                noticeView.startMarquee();
            }
        } else {
            if (noticeView != null) {
                noticeView.stopFlipping();
            }
        }
    }


    /**
     * After this the callbacks see a null fragment through isViewInvalid, and refreshDevice
     * returns at once.
     */
    public void release() {
        if (speechCallback != null) {
            speechCallback.cancel();
            speechCallback = null;
        }
        if (nameCallback != null) {
            nameCallback.cancel();
            nameCallback = null;
        }
        if (weatherCallback != null) {
            weatherCallback.cancel();
            weatherCallback = null;
        }

        if (fragment != null) {
            fragment = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (controlLayout != null) {
            controlLayout = null;
        }
        if (titleText != null) {
            titleText = null;
        }
        if (temperatureText != null) {
            temperatureText = null;
        }
        if (noticeView != null) {
            noticeView = null;
        }
    }

    //获取语音播报开启状态
    private ErrorHandler speechCallback;

    /**
     * First step of the chain: learns whether weather speech is on before any region or weather
     * request.
     */
    public void querySpeechState(final int winId, final DHDevice device) {
        if ((videoView != null && !videoView.isCameraExist(winId)) || device == null) {
            return;
        }
        Logger2.debug("test", "getSpeechRecognition: ");
        if (speechCallback != null) {
            speechCallback.cancel();
            speechCallback = null;
        }
        speechCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isViewInvalid()) {
                    return;
                }
                if (msg.what == 1) {
                    // Codes map as 0 to Close and 1 to Open; any other value stays Unknown.
                    int state = (int) msg.obj;
                    DHDevice.SpeechState speechState = DHDevice.SpeechState.Unknown;
                    switch (state) {
                        case 0:
                            speechState = DHDevice.SpeechState.Close;
                            break;
                        case 1:
                            speechState = DHDevice.SpeechState.Open;
                            break;
                        default:
                            break;
                    }
                    // Stored as the enum name, which refreshDevice later compares ignoring case.
                    ProviderLocator.getDeviceCacheManager().updateSpeechState(device.getDeviceId(), speechState.name());
                    if (speechState == DHDevice.SpeechState.Close) {
                        resetNotice();
                        noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_weather_speech_close));
                    } else if (speechState == DHDevice.SpeechState.Close) {
                        resetNotice();
                        noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_load_address_fail));
                    } else {
                        // Open and Unknown states both go on to the region lookup.
                        requestDeviceName(winId, device);
                    }
                } else {
                    // A failed query records Unknown, so refreshDevice shows neither cached
                    // weather nor the closed tip.
                    ProviderLocator.getDeviceCacheManager().updateSpeechState(device.getDeviceId(), DHDevice.SpeechState.Unknown.name());
                    resetNotice();
                    noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_load_address_fail));
                }
            }
        };
        ProviderLocator.getDeviceProvider().querySpeechState(device.getDeviceId(), "", speechCallback);
    }

    /**
     * hasGesture decides whether the panel shows at all; shouldRefresh decides whether a missing
     * "has_weather" flag triggers the query chain.
     */
    public void refreshDevice(int winId, DHDevice device, boolean hasGesture, boolean shouldRefresh) {
        if (device == null || fragment == null) {
            return;
        }
        if (!hasGesture) {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        // An offline device gets the offline tip and a dimmed, disabled control layout, and no
        // queries are made.
        if (!device.isOnline()) {
            resetNotice();
            noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_device_offline));
            controlLayout.setEnabled(false);
            controlLayout.setAlpha(0.3f);
            return;
        }
        // Both views are reset to full opacity first, because an earlier call for another device
        // may have dimmed them.
        controlLayout.setEnabled(true);
        controlLayout.setAlpha(1f);
        titleText.setEnabled(true);
        titleText.setAlpha(1f);
        // Shared devices stay visible but both views are dimmed to 0.3 and disabled.
        if (device.isShare()) {
            controlLayout.setEnabled(false);
            controlLayout.setAlpha(0.3f);
            titleText.setEnabled(false);
            titleText.setAlpha(0.3f);
        }
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getDeviceExtra(device.getDeviceId());
        // A cached Open state shows the cached weather, region and temperature. A cached Close
        // state shows the closed tip. Anything else leaves the current text.
        if (deviceExtra != null && DHDevice.SpeechState.Open.name().equalsIgnoreCase(deviceExtra.getSpeechState())) {
            noticeView.setFirstNotice(PlayHelper.isDaytime() ? deviceExtra.getDayWeather() : deviceExtra.getNightWeather());
            noticeView.setSecondNotice(extractRegionName(deviceExtra.getRegion()));
            temperatureText.setText(deviceExtra.getTemperature());
        } else if (deviceExtra != null && DHDevice.SpeechState.Close.name().equalsIgnoreCase(deviceExtra.getSpeechState())) {
            resetNotice();
            noticeView.setSecondNotice(fragment.getString(R.string.play_panel_tips_weather_speech_close));
        }
        // Queries run only when a video view exists and this window has not yet received weather.
        if (videoView != null && !videoView.hasProperty(winId, "has_weather")) {
            if (shouldRefresh) {
                querySpeechState(winId, device);
            }
        }

    }
}
