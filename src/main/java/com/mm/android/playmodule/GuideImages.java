/*
 * Holds drawable ids as static int fields, each copying one R.drawable value under a camelCase
 * form of its resource name, so tc5sFirst reads R.drawable.tc5s_first and floodGoSetting reads
 * R.drawable.flood_go_setting.
 */
package com.mm.android.playmodule;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class GuideImages {

    /**
     * The private constructor keeps the class from being instantiated, so the fields are read only
     * through the class name.
     */
    private GuideImages() {
    }

    public static final int cloudRecordSpeed = R.drawable.cloud_record_speed;
    public static final int collections = R.drawable.collections;
    public static final int continueRecord = R.drawable.continue_record;
    public static final int continueRecordScale = R.drawable.continue_record_scale;
    public static final int floodGoSetting = R.drawable.flood_go_setting;
    public static final int floodLight = R.drawable.flood_light;
    public static final int panorama = R.drawable.panorama;
    public static final int ptzCheck = R.drawable.ptz_check;
    public static final int recordCheck = R.drawable.record_check;
    public static final int siren = R.drawable.siren;
    public static final int slide = R.drawable.slide;
    public static final int spotLight = R.drawable.spot_light;
    public static final int tc5sFirst = R.drawable.tc5s_first;
    public static final int tc5sSecond = R.drawable.tc5s_second;
}
