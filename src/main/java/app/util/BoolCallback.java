/*
 * One-method callback taking a success flag; RemoteConfig notifies its config listeners through
 * it.
 */
package app.util;

public interface BoolCallback {
    void call(boolean success);
}
