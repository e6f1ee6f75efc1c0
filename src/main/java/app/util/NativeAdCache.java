/*
 * Process-wide record of native ad data objects, kept in two concurrent maps keyed by group id:
 * one for shown ads, one for clicked ads. A lazily created singleton holds both maps. Every method
 * ignores null data, and adding an entry with an existing group id replaces the earlier one.
 */
package app.util;

import com.bytedance.sdk.dp.IDPNativeData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdCache {

    /**
     * Concurrent maps let adds and removes from different threads run without outside locking.
     */
    private Map<Long, IDPNativeData> shownAds = new ConcurrentHashMap<>();
    private Map<Long, IDPNativeData> clickedAds = new ConcurrentHashMap<>();

    private NativeAdCache() {

    }

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static NativeAdCache instance;

    public static NativeAdCache getInstance() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    public void addShown(IDPNativeData data) {
        if (data == null) {
            return;
        }
        shownAds.put(data.getGroupId(), data);
    }

    public void removeShown(IDPNativeData data) {
        if (data == null) {
            return;
        }
        shownAds.remove(data.getGroupId());
    }

    public void addClicked(IDPNativeData data) {
        if (data == null) {
            return;
        }
        clickedAds.put(data.getGroupId(), data);
    }

    public void removeClicked(IDPNativeData data) {
        if (data == null) {
            return;
        }
        clickedAds.remove(data.getGroupId());
    }
}
