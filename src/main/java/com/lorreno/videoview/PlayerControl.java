/*
 * Player contract that joins a command sink and an event dispatcher with a typed key-value store
 * for boolean, float, int, Serializable and String values. It adds stop, source and player-id
 * access.
 */
package com.lorreno.videoview;

import java.io.Serializable;

public interface PlayerControl extends CommandSink, EventDispatcher {
    boolean getBooleanValue(String key);

    float getFloatValue(String key);

    int getIntValue(String key);

    Serializable getSerializableValue(String key);

    String getStringValue(String key);

    void stopPlayback();

    PlaySource getPlayerSource();

    int getPlayerId();

    void putBooleanValue(String key, boolean value);

    void putFloatValue(String key, float value);

    void putIntValue(String key, int value);

    void putSerializableValue(String key, Serializable value);

    void putStringValue(String key, String value);
}
