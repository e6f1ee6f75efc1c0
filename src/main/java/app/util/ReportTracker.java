/*
 * Sends analytics events, or holds them until the is_first_enter flag is cleared. While the flag
 * is set or was never stored, reportEvent appends each event as JSON to a list in shared
 * preferences, on the single tracker thread. Once the flag is cleared, events gain device and user
 * fields and go to the SdkConfig tracker and to TalkingData. sendCachedEvents replays and empties
 * that list on the same thread, after any appends queued before it. Page entry and leave events
 * are dropped, not queued, while the flag is set.
 */
package app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.liquid.box.BaseApplication;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportTracker {
    /** Queues events and replays the queue, one task after another, in the order they came. */
    private static final ExecutorService CACHE_THREAD = Executors.newSingleThreadExecutor(runnable -> PriorityThreadFactory.createThread("tracker_cache", runnable));

    public static void reportEvent(String eventName, Map<String, String> map) {
        Map<String, String> params = map;
        // is_first_enter counts as set when missing, so a fresh install queues its events.
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true)) {
            CACHE_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    String json = SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "");
                    // Queue shape: a JSON array of strings, each itself a JSON object with
                    // event_name and params, where params is the map serialized again as a string.
                    List<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(json)) {
                        // The read, append and write runs on the tracker's one thread (as does the
                        // replay), so events queued at nearly the same moment all stay.
                        JSONArray array = JSONArray.parseArray(json);
                        for (int i = 0; i < array.size(); i++)
                            list.add(array.get(i).toString());
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("event_name", eventName);
                    // params is read when this task runs, not when reportEvent was called, so
                    // changes the caller makes in between appear in the queued copy.
                    map.put("params", JSON.toJSONString(params));
                    list.add(JSON.toJSONString(map));
                    json = JSON.toJSONString(list);
                    Logger.debug("saveString", json);
                    SharedPrefsUtils.putString("file_user_data", "key_tracker_cache", json);
                }
            });
            return;
        }

        // Any exception from the trackers is swallowed, so a failed report is lost without a
        // retry.
        try {
            // A null map is replaced; otherwise the caller's own map receives the common fields.
            if (null == map)
                map = new HashMap<>();
            addCommonParams(map);
            SdkConfig.getInstance().trackEvent(eventName, map);
            // The map is turned into a fastjson JSONObject through its JSON text for the
            // TalkingData call.
            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(map));
            TalkingDataSDK.onEvent(BaseApplication.getHostContext(), eventName, 0.0d, jsonObject);// 应用TalkingData
            Logger.debug("ReportBoxTracker", "eventName=" + eventName);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the events queued before consent, once is_first_enter is false, and empties the queue.
     * The consent step calls it after clearing the flag; it runs after the events queued before.
     */
    public static void sendCachedEvents() {
        CACHE_THREAD.execute(ReportTracker::sendQueuedEvents);
    }

    private static void sendQueuedEvents() {
        // While the flag is still set, the queue is left in place for a later call.
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true))
            return;
        String json = SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "");
        // The queue is emptied before the replay. Replayed events now pass the flag check and go
        // straight out, and any that fail are not kept.
        SharedPrefsUtils.putString("file_user_data", "key_tracker_cache", "");
        if (TextUtils.isEmpty(json))
            return;
        JSONArray array = JSONArray.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject event = JSON.parseObject(array.getString(i));
            Map<String, String> params = JSON.parseObject(event.getString("params"), new TypeReference<HashMap<String, String>>() {
            });
            reportEvent(event.getString("event_name"), params);
        }
    }

    // act_page 当前页
    public static void reportEntryPage(String pageName, Map<String, String> params) {
        // Page entries are dropped rather than queued while is_first_enter is set; page leaves
        // below follow the same rule.
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true))
            return;

        if (null == params)
            params = new HashMap<>();
        addCommonParams(params);
        params.put("act_page", pageName);
        SdkConfig.getInstance().trackEvent("b_entry_page", params);
        Logger.debug("ReportBoxTracker", "eventName=b_entry_page act_page=" + pageName);
    }

    public static void reportLeavePage(String pageName, Map<String, String> params) {
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true))
            return;

        if (null == params)
            params = new HashMap<>();
        addCommonParams(params);
        params.put("act_page", pageName);
        SdkConfig.getInstance().trackLeaveEvent("b_leave_page", params);
        Logger.debug("ReportBoxTracker", "eventName=b_leave_page act_page=" + pageName);
    }

    /**
     * Adds device id, guest state, user id and gender, overwriting keys of the same name in the
     * caller's map.
     */
    private static void addCommonParams(Map<String, String> params) {
        if (null == params)
            params = new HashMap<>();
        params.put("device_id", DeviceIdUtils.getDeviceId());
        params.put("is_travel", "" + UserInfoManager.getInstance().isGuest());
        params.put("user_id", UserInfoManager.getInstance().getUserId());
        params.put("gender", UserInfoManager.getInstance().getGender());
    }
}
