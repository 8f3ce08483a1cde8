/*
 * Describes a play source: capability flags, talk state, sameness through isSame and its stream
 * entry address.
 */
package com.lorreno.videoview;

public interface PlaySource {
  boolean isTalkTypeSupport();

  int isHttpPlaySupport();

  int isHttpTalkSupport();

  int isReuseSupport();

  boolean isTalkEnabled();

  boolean isSupportSpeedChange();

  boolean isSame(PlaySource other);

  String getStreamEntryAddr();
}
