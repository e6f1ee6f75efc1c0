/*
 * Checks the daily video limit across the two ad kinds. With a limit of 1 and a count of 0, a
 * reward ad closes once with a reward, an ecpm of 10.00 and a trace id, and it raises the count to
 * 1. The full-screen ad that follows gets no callback, only the limit toast. At the end, the test
 * puts the limit and the count back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void aWatchedRewardAdPaysOnceAndCountsTowardTheDailyLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().initSdk();
        int limit = RemoteConfig.dailyVideoLimit;
        // Lowering the limit to 1 makes the first ad use it up. The old value is kept in limit so
        // it can be restored.
        RemoteConfig.dailyVideoLimit = 1;
        UserInfoManager.getInstance().setDailyVideoCount(0);
        final List<String> closes = new ArrayList<>();
        AdManager.RewardAdCallback callback = new AdManager.RewardAdCallback() {
            @Override
            public void onRewardError(String position) {
                closes.add("error");
            }

            @Override
            public void onRewardShow(String position) {
            }

            @Override
            public void onRewardComplete(String position) {
            }

            @Override
            public void onRewardClose(String position, boolean reward, String ecpm, String traceId, String adSource, boolean isClose, boolean isApp) {
                closes.add(reward + " " + ecpm + " " + (traceId != null));
            }
        };

        AdManager.getInstance().showRewardAd(activity, callback, AdManager.getRewardSlotId(), null, "看视频领<b>金币</b>");
        // Idling the main looper lets posted ad callbacks run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true 10.00 true]", closes.toString());
        assertEquals(1, UserInfoManager.getInstance().getDailyVideoCount());

        ShadowToast.reset();
        AdManager.getInstance().showFullScreenAd(activity, callback, AdManager.getFullScreenSlotId(), null, "看视频领<b>金币</b>");
        shadowOf(Looper.getMainLooper()).idle();
        // There is still one entry, because the refused ad reports neither a close nor an error.
        assertEquals(1, closes.size());
        assertEquals("广告已达上限，明日再来", ShadowToast.getTextOfLatestToast());
        RemoteConfig.dailyVideoLimit = limit;
        UserInfoManager.getInstance().setDailyVideoCount(0);
    }
}
