package common.module.app.base.util;

import app.device.legacy.common.util.ChannelIdValidator;

/**
 * Checks ids given as text; see ChannelIdValidator.
 */
public final class IdChecker {
    private IdChecker() {
    }

    public static boolean isValid(String id) {
        return ChannelIdValidator.isValid(id);
    }
}
