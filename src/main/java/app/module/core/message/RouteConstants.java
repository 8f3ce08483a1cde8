package app.module.core.message;

/**
 * Extras the message module passes when it opens other pages.
 */
public final class RouteConstants {
    /** Names the page that asked for the sign-in. */
    public static final String FIRST_KEY = "login_from";
    /** The message module as that page. */
    public static final String SECOND_KEY = "message_module";

    private RouteConstants() {
    }
}
