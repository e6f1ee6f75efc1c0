/*
 * Checks the manager's full-screen video loading and its ad cache. The first test waits for the
 * init report in the log, then loads slot 7 and expects the listener's onLoad before the load
 * callback's onSuccess. The second test caches an ad under a key string and drops the only strong
 * reference to that key. After forcing collections, it expects the entry to be removable through
 * an equal string.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.liquid.box.TestServer;
import com.liquid.union.sdk.UnionAdSlot;
import com.liquid.union.sdk.UnionFullScreenVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdManagerTest {

    @Test
    public void aDownloadedFullScreenVideoTellsTheWaterfallAndTheListener() throws Exception {
        BaiduAdManager.initSdk(RuntimeEnvironment.getApplication(), "baidu_app", false);
        // The load starts only once the AdReporter2 log shows the init report, so it runs against
        // a started SDK.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("AdReporter2").toString().contains("init  1 "));
        final List<String> events = new ArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7).build();
        BaiduAdManager.loadFullScreenVideo(slot, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                events.add("load");
            }
        }, new AdLoadCallback() {
            @Override
            public boolean isFinished() {
                return false;
            }

            @Override
            public void onFail(String message) {
                events.add("fail");
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        }, "", false);
        TestServer.idleUntil(() -> !events.isEmpty());
        assertEquals("[load, success]", events.toString());
    }

    @Test
    public void aCachedAdKeepsItsInstallReportWhenTheCallerDropsItsKey() {
        // new String gives a key that is not the interned literal, so it can be collected once
        // placementId is cleared.
        String placementId = new String("placement_9");
        WeakReference<String> key = new WeakReference<>(placementId);
        BaiduAdManager.cacheAd(placementId, AdRequestInfo.create(9, "unit_9", null));
        placementId = null;
        // Calls gc up to ten times and stops once the weak reference is cleared. gc is only a
        // hint, so the key may survive.
        for (int i = 0; i < 10 && key.get() != null; i++) {
            System.gc();
        }
        assertTrue(BaiduAdManager.removeCachedAd("placement_9"));
    }
}
