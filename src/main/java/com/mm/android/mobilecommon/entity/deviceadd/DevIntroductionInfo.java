/*
 * Holds two maps of guide content, texts and pictures, whose values are untyped. getImageInfo,
 * getTextInfo and their aliases create and keep an empty map, so they never return null and writes
 * to the returned map change this object. getImageInfoMap, getImageInfos and getStrInfos return
 * new copies with each value turned into a String, and getExtras merges both maps into a new one.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures and texts that guide the user through adding a device model, keyed by name
 * ("SoftAPModeGuidingStepOneImage", "HubModePairOperationIntroduction", ...).
 */
public class DevIntroductionInfo extends DataInfo {
    private HashMap<String, Object> imageInfo;
    private HashMap<String, Object> textInfo;

    /**
     * A null map gives an empty map. Each non-null value becomes String.valueOf(value), so an
     * Integer 5 becomes "5", and a null value stays mapped to null.
     */
    private HashMap<String, String> toStrings(HashMap<String, Object> map) {
        HashMap<String, String> strings = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                strings.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return strings;
    }

    /**
     * Texts and pictures together.
     */
    public Map<String, Object> getExtras() {
        // Texts go in first and pictures second, so when both maps use the same key the picture
        // value wins.
        HashMap<String, Object> extras = new HashMap<>();
        if (textInfo != null) {
            extras.putAll(textInfo);
        }
        if (imageInfo != null) {
            extras.putAll(imageInfo);
        }
        return extras;
    }

    public Map<String, Object> getImageInfo() {
        if (imageInfo == null) {
            imageInfo = new HashMap<>();
        }
        return imageInfo;
    }

    public HashMap<String, String> getImageInfoMap() {
        return toStrings(imageInfo);
    }

    public HashMap<String, String> getImageInfos() {
        return toStrings(imageInfo);
    }

    public Map<String, Object> getImageMap() {
        return getImageInfo();
    }

    public Map<String, Object> getImages() {
        return getImageInfo();
    }

    public Map<String, Object> getIntroductionMap() {
        return getTextInfo();
    }

    public Map<String, Object> getIntroductions() {
        return getTextInfo();
    }

    public HashMap<String, String> getStrInfos() {
        return toStrings(textInfo);
    }

    public Map<String, Object> getTextInfo() {
        if (textInfo == null) {
            textInfo = new HashMap<>();
        }
        return textInfo;
    }

    public Map<String, Object> getTextMap() {
        return getTextInfo();
    }
}
