package com.mm.android.playmodule;

/**
 * Resource ids (string arrays of guide keys) read by the guide dialog, each the matching R value.
 */
public final class GuideStringArrays {

    private GuideStringArrays() {
    }

    public static final int cloudSpeed = R.array.guide_cloud_speed;
    public static final int continueRecord = R.array.guide_continue_record;
    public static final int floodPrimary = R.array.guide_flood_primary;
    public static final int floodSecondary = R.array.guide_flood_secondary;
    public static final int panoramaGuides = R.array.guide_panorama;
    public static final int playGuides = R.array.guide_play;
}
