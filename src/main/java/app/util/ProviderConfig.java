/*
 * Static defaults for version code, extra data and the file provider authority, which is the
 * package name followed by ".fileprovider".
 */
package app.util;

public class ProviderConfig {
    public static String versionCode = "0";
    public static String extraData = "";
    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "com.example.app");
}
