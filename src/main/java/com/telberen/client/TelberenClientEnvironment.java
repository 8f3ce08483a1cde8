/*
 * Process-wide static store for the client identity and CA settings, with no instances. The app
 * writes it through the two synchronized setters, and request code reads it back through the plain
 * getters when building envelopes and opening HTTPS connections. A later setter call replaces the
 * values for every request built after it.
 */
package com.telberen.client;

/**
 * The client identity sent with every cloud request (the "client" object of the envelope, see
 * ApiClient) and the CA certificate that HTTPS connections trust. Values start as "" until the
 * app sets them.
 */
public final class TelberenClientEnvironment {
    /**
     * Each field starts as the empty string, so a read before setClientUaInfo gives "" rather than
     * null.
     */
    private static String clientType = "";
    private static String clientVersion = "";
    private static String clientOV = "";
    private static String clientOS = "";
    private static String terminalModel = "";
    private static String terminalId = "";
    private static String appid = "";
    private static String project = "";
    private static String language = "";
    private static String clientProtocolVersion = "";
    private static String timezoneOffset = "";

    /**
     * Defaults to 0, so until setCaInfo runs, connections use the platform's default trust and
     * caPath stays "".
     */
    private static int caType;
    private static String caPath = "";

    private TelberenClientEnvironment() {
    }

    /**
     * Replaces all eleven identity values at once, in argument order. Arguments are stored as
     * given, so a null argument is read back as null, unlike setCaInfo, which turns a null path
     * into "".
     */
    public static synchronized void setClientUaInfo(String clientType, String clientVersion, String clientOV,
                                                    String clientOS, String terminalModel, String terminalId,
                                                    String appid, String project, String language,
                                                    String clientProtocolVersion, String timezoneOffset) {
        TelberenClientEnvironment.clientType = clientType;
        TelberenClientEnvironment.clientVersion = clientVersion;
        TelberenClientEnvironment.clientOV = clientOV;
        TelberenClientEnvironment.clientOS = clientOS;
        TelberenClientEnvironment.terminalModel = terminalModel;
        TelberenClientEnvironment.terminalId = terminalId;
        TelberenClientEnvironment.appid = appid;
        TelberenClientEnvironment.project = project;
        TelberenClientEnvironment.language = language;
        TelberenClientEnvironment.clientProtocolVersion = clientProtocolVersion;
        TelberenClientEnvironment.timezoneOffset = timezoneOffset;
    }

    /**
     * Reads the same field as getClientUaClientType; both return the value set by setClientUaInfo.
     */
    public static String getClientType() {
        return clientType;
    }

    public static String getClientUaClientType() {
        return clientType;
    }

    public static String getClientUaClientVersion() {
        return clientVersion;
    }

    public static String getClientUaClientOV() {
        return clientOV;
    }

    public static String getClientUaClientOS() {
        return clientOS;
    }

    public static String getClientUaTerminalModel() {
        return terminalModel;
    }

    public static String getClientUaTerminalId() {
        return terminalId;
    }

    public static String getClientUaAppid() {
        return appid;
    }

    public static String getClientUaProject() {
        return project;
    }

    public static String getClientUaLanguage() {
        return language;
    }

    public static String getClientUaClientProtocolVersion() {
        return clientProtocolVersion;
    }

    public static String getClientUaTimezoneOffset() {
        return timezoneOffset;
    }

    /**
     * @param type 1: path names a CA certificate file (PEM or DER) that HTTPS connections trust;
     *             0: the platform's default trust
     */
    public static synchronized void setCaInfo(int type, String path) {
        caType = type;
        // A null path is stored as "", so getCaPath never returns null; the path is kept even when
        // type is 0.
        caPath = path == null ? "" : path;
    }

    public static int getCaType() {
        return caType;
    }

    public static String getCaPath() {
        return caPath;
    }
}
