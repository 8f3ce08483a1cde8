package com.lorreno.videoview;

/**
 * What a play screen hands the video view: the cover views of its windows.
 */
public interface VideoViewAdapter extends CoverViewAdapter {
}
