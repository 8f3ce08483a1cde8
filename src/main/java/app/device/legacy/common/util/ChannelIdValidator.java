package app.device.legacy.common.util;

/**
 * Checks channel ids given as text.
 */
public final class ChannelIdValidator {
    private ChannelIdValidator() {
    }

    /**
     * True when the text is a channel number: digits only, within the int range (so
     * Integer.valueOf parses it), e.g. "0" or "12"; false for null, "", "-1" or "a1".
     */
    public static boolean isValid(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return false;
        }
        for (int i = 0; i < channelId.length(); i++) {
            if (!Character.isDigit(channelId.charAt(i))) {
                return false;
            }
        }
        try {
            Integer.parseInt(channelId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
