package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * Base of the entities: they travel in Intents and Bundles (Serializable) and can be copied.
 */
public class DataInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * The key that tells this item apart in lists and selections; entities with an identity
     * override it.
     */
    public String getUuid() {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public DataInfo clone() {
        try {
            return (DataInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
