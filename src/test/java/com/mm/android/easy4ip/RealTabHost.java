package com.mm.android.easy4ip;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow (which puts each tab indicator straight into the TabHost,
 * where they lie on top of each other) so that the framework's own TabHost code runs: indicators
 * go into the TabWidget.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for TabSpec, whose framework code the real TabHost relies on. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
