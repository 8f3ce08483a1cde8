package com.mm.easy4ip.dhcommonlib.oem;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the OEM settings. A raw resource id names the server environment (oem_config_server,
 * oem_config_server_testing, ...); its settings are read from the properties file of the same name
 * under assets/, falling back to oem_config_server.properties.
 */
public class OEMMoudle {

    public enum ServerEnvironment {
        RELEASE, TESTING, DEBUG, CUSTOM
    }

    private static final String DEFAULT_CONFIG = "oem_config_server";

    public static Properties loadConfig(int rawRes, Context context) {
        String name = DEFAULT_CONFIG;
        try {
            name = context.getResources().getResourceEntryName(rawRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return loadConfig(name, context);
    }

    /** Reads assets/NAME.properties, or the default settings file when there is none. */
    public static Properties loadConfig(String name, Context context) {
        Properties config = new Properties();
        InputStream in = null;
        try {
            try {
                in = context.getAssets().open(name + ".properties");
            } catch (IOException e) {
                in = context.getAssets().open(DEFAULT_CONFIG + ".properties");
            }
            config.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return config;
    }
}
