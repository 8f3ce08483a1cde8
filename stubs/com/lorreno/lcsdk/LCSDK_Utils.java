/*
 * Stand-in for the native media SDK's settings: its log level and whether it saves the raw
 * streams it receives. It keeps the values; no stream is saved, as none is received.
 */
package com.lorreno.lcsdk;

public class LCSDK_Utils {
    private static int logLevel;
    private static boolean saveStreamFlag;

    public static void setLogLevel(int level) {
        logLevel = level;
    }


    public static void setSaveStreamFlag(boolean save) {
        saveStreamFlag = save;
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }
}
