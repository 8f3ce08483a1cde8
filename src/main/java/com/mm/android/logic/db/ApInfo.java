package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * An accessory (AP) attached to a {@link Device}; kept in the device's AP list.
 */
public class ApInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
