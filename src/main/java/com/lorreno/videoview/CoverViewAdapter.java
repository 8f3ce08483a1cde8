package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cover view laid over each play window (loading, error, replay controls).
 */
public interface CoverViewAdapter {
    View getView(int winID, View convertView, ViewGroup parent);
}
