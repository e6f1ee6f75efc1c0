// Part of the stand-ins for the maker's libraries (com.appbox.*): reads appbox.properties from the
// class path (stubs/appbox.properties); a system property of the same name wins.
package com.appbox.baseutils;

import java.io.InputStream;
import java.util.Properties;

public final class AppboxSettings {
    private static Properties properties;

    private AppboxSettings() {
    }

    public static synchronized String get(String name) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = AppboxSettings.class.getClassLoader().getResourceAsStream("appbox.properties")) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (Exception ignored) {
            }
        }
        return System.getProperty(name, properties.getProperty(name, ""));
    }
}
