/*
 * Base play source that keeps typed properties in a lazily created Bundle. It answers every
 * capability query with 0, false or null, and play does nothing until a subclass such as LCChannel
 * overrides it. The Bundle is transient, so properties are lost on serialization and come back
 * empty on the next access.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.action.Playable;

import java.io.Serializable;

public class LCPlaySource implements PlaySource, Serializable, Playable {
    private transient Bundle mProperties;

    private Bundle getProperties() {
        // Creates the Bundle on first use, including after deserialization has left the transient
        // field null.
        if (mProperties == null) {
            mProperties = new Bundle();
        }
        return mProperties;
    }

    public boolean getBooleanProperty(String key) {
        // A missing key reads as the Bundle default: false, 0, 0.0f or null, depending on the
        // getter.
        return getProperties().getBoolean(key);
    }

    public float getFloatProperty(String key) {
        return getProperties().getFloat(key);
    }

    public int getIntProperty(String key) {
        return getProperties().getInt(key);
    }

    public Serializable getSerializableProperty(String key) {
        return getProperties().getSerializable(key);
    }

    public String getSource() {
        return null;
    }

    @Override
    public String getStreamEntryAddr() {
        return null;
    }

    public String getStringProperty(String key) {
        return getProperties().getString(key);
    }

    @Override
    public int isHttpPlaySupport() {
        return 0;
    }

    @Override
    public int isHttpTalkSupport() {
        return 0;
    }

    @Override
    public int isReuseSupport() {
        return 0;
    }

    @Override
    public boolean isSame(PlaySource source) {
        // The default matches nothing, not even this same object.
        return false;
    }

    @Override
    public boolean isSupportSpeedChange() {
        return false;
    }

    @Override
    public boolean isTalkEnabled() {
        return false;
    }

    @Override
    public boolean isTalkTypeSupport() {
        return false;
    }

    public boolean isTlsEnable() {
        return false;
    }

    @Override
    public void play(PlayWindow2 playWindow) {

    }

    public void putProperty(String key, boolean value) {
        getProperties().putBoolean(key, value);
    }

    public void putProperty(String key, float value) {
        getProperties().putFloat(key, value);
    }

    public void putProperty(String key, int value) {
        getProperties().putInt(key, value);
    }

    /**
     * Times and costs are kept as Long, which the readers cast them back to.
     */
    public void putProperty(String key, long value) {
        // The value is boxed to Long and stored as Serializable, so getIntProperty does not find
        // it. Read it back with getSerializableProperty.
        getProperties().putSerializable(key, value);
    }

    public void putProperty(String key, Serializable serializable) {
        getProperties().putSerializable(key, serializable);
    }

    public void putProperty(String key, String value) {
        getProperties().putString(key, value);
    }
}
