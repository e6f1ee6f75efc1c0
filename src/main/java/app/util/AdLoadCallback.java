package app.util;

/**
 * The union's waterfall step that asked a network adapter for an ad. Once it is finished, the
 * adapter reports its errors to the ad's own listener instead.
 */
public interface AdLoadCallback {
    boolean isFinished();

    void onFail(String message);

    void onSuccess();
}
