package app.bridge;

import android.content.Context;

import app.login.FeatureSwitchApi;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Fixed switch values: nothing is read from config or context, so every answer is constant.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FeatureSwitchProvider implements FeatureSwitchApi {

    /**
     * Talk and HD are the only switches reported off; every other isXxx returns true.
     */
    @Override
    public boolean isTalkEnabled() {
        return false;
    }

    @Override
    public boolean isHdEnabled() {
        return false;
    }

    @Override
    public void initialize(Context tempContext) {

    }

    /**
     * Every feature check passes, whatever the key and value.
     */
    @Override
    public boolean checkFeature(String key, int value) {
        return true;
    }

    /**
     * Always returns "stream", ignoring both the key and the supplied default.
     */
    @Override
    public String getFeatureValue(String tempKey, String tempValue) {
        return "stream";
    }

    @Override
    public boolean isFishEyeEnabled() {
        return true;
    }

    @Override
    public boolean isP2pEnabled() {
        return true;
    }

    @Override
    public boolean isLiveEnabled() {
        return true;
    }

    @Override
    public boolean isPtzEnabled() {
        return true;
    }

    @Override
    public boolean isCloudEnabled() {
        return true;
    }

    @Override
    public boolean isSmartEnabled() {
        return true;
    }

    @Override
    public boolean isMotionEnabled() {
        return true;
    }

    @Override
    public boolean isStreamEnabled() {
        return true;
    }

    @Override
    public boolean isAudioEnabled() {
        return true;
    }

    @Override
    public boolean isAlarmEnabled() {
        return true;
    }

    @Override
    public boolean isRecordEnabled() {
        return true;
    }

    @Override
    public boolean isSnapEnabled() {
        return true;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

}
