// Stand-in for the maker's config library (com.red.answer.utils), which is not served: plain, no network.
// Its two flags come from the Java system properties ck_flag and dir_flag, each on unless set to false.
package com.red.answer.utils;

/**
 * Holds the maker's server flags. The stand-in fetches nothing: it fills config from the system
 * properties when the class loads.
 */
public class ConfigHelper {
    public static Config config = new Config();

    public static class Config {
        /** Report the current screen together with an ad load. */
        public boolean dir_flag = Boolean.parseBoolean(System.getProperty("dir_flag", "true"));
        /** Record touches in dialogs. */
        public boolean ck_flag = Boolean.parseBoolean(System.getProperty("ck_flag", "true"));
    }
}
