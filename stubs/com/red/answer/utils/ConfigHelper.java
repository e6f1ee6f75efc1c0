// Stand-in for the maker's config library (com.red.answer.utils), which is not served: plain, no network.
package com.red.answer.utils;

/**
 * Holds the maker's server flags once its library has fetched them. The stand-in fetches
 * nothing, so config stays null and the flagged features stay off until something sets it.
 */
public class ConfigHelper {
    public static Config config;

    public static class Config {
        /** Report the current screen together with an ad load. */
        public boolean dir_flag;
        /** Record touches in dialogs. */
        public boolean ck_flag;
    }
}
