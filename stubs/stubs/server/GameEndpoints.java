// Part of the app's server replacement (see AppServer): settings, user session, the video feed,
// the red-packet round, blessing words, the task list and the clock-in cards.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubs.server.AppServer.arr;
import static stubs.server.AppServer.obj;
import static stubs.server.AppServer.units;
import static stubs.server.AppServer.yuan;

class GameEndpoints {
    private final AppServer server;
    private int videoCount;

    GameEndpoints(AppServer server) {
        this.server = server;
    }

    void register(Map<String, AppServer.Endpoint> endpoints) {
        endpoints.put("/config", call -> server.section("config").deepCopy());
        endpoints.put("/behaviors/config", this::behaviorsConfig);
        endpoints.put("/agreement_force", call -> {
            call.device.agreementForced = true;
            return new JsonObject();
        });
        endpoints.put("/pass_rup", call -> {
            call.device.passRup = true;
            return new JsonObject();
        });
        endpoints.put("/report_privacy_policy", call -> {
            call.device.privacyUrls.add(call.business().get("url").getAsString());
            return obj("count", call.device.privacyUrls.size());
        });
        endpoints.put("/user/info", call -> call.device.userInfo());
        endpoints.put("/user/wx_login", this::wxLogin);
        endpoints.put("/user/logout", call -> {
            call.device.loggedIn = false;
            return call.device.userInfo();
        });
        endpoints.put("/game/video", this::video);
        endpoints.put("/game/new_scroll_msg", this::scrollMessages);
        endpoints.put("/game/update_red", this::updateRed);
        endpoints.put("/game/show_red_reward", this::showRedReward);
        endpoints.put("/game/public_reward", this::publicReward);
        endpoints.put("/game/blessing_level_reward", this::blessingLevelReward);
        endpoints.put("/task/get_list", this::taskList);
        endpoints.put("/clock_in/get_list", this::clockInList);
        endpoints.put("/clock_in/reward", this::clockInReward);
    }

    private JsonObject blessingLevel(int level) {
        JsonArray levels = server.settings.getAsJsonArray("blessing_levels");
        return levels.get(Math.min(level, levels.size() - 1)).getAsJsonObject();
    }

    private String blessingFlag() {
        return server.section("behaviors_config").getAsJsonObject("flag_data").get("blessing_flag").getAsString();
    }

    private JsonElement behaviorsConfig(AppServer.Call call) {
        JsonObject data = server.section("behaviors_config").deepCopy();
        JsonObject game = data.getAsJsonObject("game");
        JsonObject blessing = game.getAsJsonObject("blessing");
        JsonObject level = blessingLevel(call.device.blessingLevel);
        blessing.add("limit", level.get("limit"));
        blessing.add("cash", level.get("cash"));
        blessing.add("content", level.get("content"));
        game.addProperty("red_circle_limit", call.device.redCircleLimit);
        data.addProperty("reco_switch", call.device.recoSwitch);
        return data;
    }

    private JsonElement wxLogin(AppServer.Call call) throws AppServer.Refusal {
        String code = call.business().has("code") ? call.business().get("code").getAsString() : "";
        if (code.isEmpty()) {
            throw new AppServer.Refusal("微信授权失败，请重试");
        }
        Device device = call.device;
        if (device.guest) {
            device.bindAccount = "wx_" + Integer.toHexString(code.hashCode());
            device.nickName = "微信用户" + device.userId.substring(device.userId.length() - 4);
        }
        device.guest = false;
        device.loggedIn = true;
        return device.userInfo();
    }

    private JsonElement video(AppServer.Call call) {
        JsonObject settings = server.section("video");
        JsonArray titles = settings.getAsJsonArray("titles");
        JsonArray list = arr();
        for (int i = 0; i < settings.get("batch_size").getAsInt(); i++) {
            int n = ++videoCount;
            list.add(obj("vid", "v" + n,
                    "title", titles.get(n % titles.size()).getAsString(),
                    "cover_url", call.baseUrl + "/files/cover_" + n + ".png",
                    "play_url", call.baseUrl + "/files/video_" + n + ".mp4"));
        }
        return obj("video_data", list);
    }

    /** The latest rewards and withdrawals of every device, then the settings' tips. */
    private JsonElement scrollMessages(AppServer.Call call) {
        JsonArray list = arr();
        for (int i = server.events.size() - 1; i >= 0; i--) {
            list.add(obj("title", server.events.get(i)[0], "msg", server.events.get(i)[1]));
        }
        for (JsonElement tip : server.settings.getAsJsonArray("scroll_tips")) {
            list.add(tip);
        }
        return list;
    }

    /** One finished round: its cash from the round's list, and an optional blessing word. */
    private JsonElement updateRed(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        JsonObject business = call.business();
        int key = business.has("blessing_key") ? business.get("blessing_key").getAsInt() : 0;
        if (business.has("blessing_key") && (key < 1 || key > 4)) {
            throw new AppServer.Refusal("祝福字不存在");
        }
        long cash = 0;
        if (device.roundCount < device.redCircleLimit) {
            cash = device.nextRedRewards.get(device.roundCount);
            device.roundCount++;
            device.cash += cash;
        }
        if (key > 0) {
            int count = business.has("count") ? business.get("count").getAsInt() : 1;
            device.words[key - 1] += count;
            device.count("blessing_count", count);
        }
        return obj("reward", obj("cash", yuan(cash)), "scroll_msg", "");
    }

    /** The big red packet once every round of the limit is done; the same offer until claimed. */
    private JsonElement showRedReward(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        if (device.roundCount < device.redCircleLimit) {
            throw new AppServer.Refusal(-103, "还没有转满" + device.redCircleLimit + "圈哦");
        }
        if (device.pendingRed == null) {
            JsonObject red = server.section("red");
            JsonArray weights = server.section("behaviors_config").getAsJsonObject("game")
                    .getAsJsonObject("blessing").getAsJsonArray("random_weight");
            device.pendingRed = obj(
                    "ad_video_flag", device.adCountToday < device.dailyVideoLimit(),
                    "cash", yuan(server.randomUnits(red.getAsJsonArray("cash"))),
                    "video_cash", yuan(server.randomUnits(red.getAsJsonArray("video_cash"))),
                    "gold_coin", server.randomIn(red.getAsJsonArray("gold_coin")),
                    "first_big_red", device.counter("red_reward_count") == 0 ? 1 : 0,
                    "blessing", arr());
            device.pendingRed.getAsJsonArray("blessing").add(obj("id", weightedWord(weights), "count", 1));
        }
        return device.pendingRed.deepCopy();
    }

    private int weightedWord(JsonArray weights) {
        int total = 0;
        for (JsonElement w : weights) {
            total += w.getAsInt();
        }
        int pick = server.random.nextInt(Math.max(total, 1));
        for (int i = 0; i < weights.size(); i++) {
            pick -= weights.get(i).getAsInt();
            if (pick < 0) {
                return i + 1;
            }
        }
        return 1;
    }

    private JsonElement publicReward(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        JsonObject business = call.business();
        String type = business.has("type") ? business.get("type").getAsString() : "";
        boolean video = business.has("is_video") && business.get("is_video").getAsBoolean();
        JsonObject rewards = server.section("rewards");
        switch (type) {
            case "red":
                return redReward(device, video);
            case "main_ss": {
                device.countAd();
                long gold = server.randomIn(rewards.getAsJsonArray("main_ss_gold"));
                device.gold += gold;
                return obj("gold_coin", gold);
            }
            case "task_ss": {
                long now = System.currentTimeMillis() / 1000;
                if (device.chestLeftToday <= 0) {
                    throw new AppServer.Refusal("今日宝箱已领完，明日再来");
                }
                if (now - device.chestLastTs < rewards.get("task_ss_cooldown_seconds").getAsLong()) {
                    throw new AppServer.Refusal("宝箱还在冷却中");
                }
                device.countAd();
                long gold = server.randomIn(rewards.getAsJsonArray("task_ss_gold"));
                device.gold += gold;
                device.chestLeftToday--;
                device.chestLastTs = now;
                device.count("total_ss_count", 1);
                return obj("gold_coin", gold);
            }
            case "task":
                return taskReward(device, business.has("id") ? business.get("id").getAsString() : "", video);
            case "blessing": {
                int key = business.has("blessing_key") ? business.get("blessing_key").getAsInt() : 0;
                if (key < 1 || key > 4) {
                    throw new AppServer.Refusal("祝福字不存在");
                }
                device.countAd();
                int count = rewards.get("blessing_words_per_video").getAsInt();
                device.words[key - 1] += count;
                device.count("blessing_count", count);
                JsonArray blessing = arr();
                blessing.add(obj("id", key, "count", count));
                return obj("blessing", blessing);
            }
            default:
                throw new AppServer.Refusal("未知的奖励类型");
        }
    }

    /** Pays the offer of show_red_reward: the video cash, coins and words with a video, else the plain cash. */
    private JsonElement redReward(Device device, boolean video) throws AppServer.Refusal {
        JsonObject offer = device.pendingRed;
        if (offer == null) {
            throw new AppServer.Refusal(-103, "还没有可领取的红包");
        }
        if (video) {
            device.countAd();
        }
        long cash = units(offer.get(video ? "video_cash" : "cash").getAsDouble());
        long gold = video ? offer.get("gold_coin").getAsLong() : 0;
        // Each granted word is answered with the device's count of it after the grant.
        JsonArray blessing = arr();
        for (JsonElement word : video && !"s0".equals(blessingFlag()) ? offer.getAsJsonArray("blessing") : arr()) {
            int id = word.getAsJsonObject().get("id").getAsInt();
            int count = word.getAsJsonObject().get("count").getAsInt();
            device.words[id - 1] += count;
            device.count("blessing_count", count);
            blessing.add(obj("id", id, "count", device.words[id - 1]));
        }
        boolean firstTimeEnough = device.cash < device.smallestCashItem() && device.cash + cash >= device.smallestCashItem()
                && device.withdrawals.isEmpty();
        device.cash += cash;
        device.gold += gold;
        device.count("red_reward_count", 1);
        if (video) {
            device.count("red_video_count", 1);
        }
        server.addEvent("红包", device.nickName + " 领取了<font color=#F31D28>" + yuan(cash) + "元</font>红包");
        device.newRound();
        java.util.List<Double> next = new java.util.ArrayList<>();
        for (long units : device.nextRedRewards) {
            next.add(yuan(units));
        }
        return obj("cash", yuan(cash), "gold_coin", gold, "red_circle_limit", device.redCircleLimit,
                "show_extract_cash_guide", firstTimeEnough, "next_red_reward_list", next, "blessing", blessing);
    }

    private JsonObject findTask(String taskId) {
        for (JsonElement task : server.settings.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("task_id").getAsString().equals(taskId)) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    /** A task is done once the user's counter reaches the first non-zero counter of its term. */
    private boolean taskDone(Device device, JsonObject task) {
        for (Map.Entry<String, JsonElement> term : task.getAsJsonObject("term").entrySet()) {
            if (term.getValue().getAsInt() > 0) {
                return device.counter(term.getKey()) >= term.getValue().getAsInt();
            }
        }
        return true;
    }

    private JsonElement taskReward(Device device, String taskId, boolean video) throws AppServer.Refusal {
        JsonObject task = findTask(taskId);
        if (task == null || device.claimedTasks.contains(taskId)) {
            throw new AppServer.Refusal("任务不存在或已领取");
        }
        if (!taskDone(device, task)) {
            throw new AppServer.Refusal("任务还没有完成");
        }
        if (video) {
            device.countAd();
        }
        long cash = units(task.getAsJsonObject(video ? "video_reward" : "reward").get("cash").getAsDouble());
        JsonObject showGold = server.section("behaviors_config").getAsJsonObject("game").getAsJsonObject("show_gold_coin");
        JsonArray range = arr();
        range.add(showGold.get("min"));
        range.add(showGold.get("max"));
        long gold = server.randomIn(range);
        device.claimedTasks.add(taskId);
        device.cash += cash;
        device.gold += gold;
        return obj("cash", yuan(cash), "gold_coin", gold);
    }

    private JsonElement blessingLevelReward(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        JsonObject level = blessingLevel(device.blessingLevel);
        for (int count : device.words) {
            if (count < level.get("limit").getAsInt()) {
                throw new AppServer.Refusal("还没有集齐祝福哦");
            }
        }
        long cash = units(level.get("cash").getAsDouble());
        device.cash += cash;
        device.blessingLevel++;
        JsonObject next = blessingLevel(device.blessingLevel);
        java.util.Arrays.fill(device.words, 0);
        for (JsonElement word : next.getAsJsonArray("reward")) {
            device.words[word.getAsJsonObject().get("id").getAsInt() - 1] += word.getAsJsonObject().get("count").getAsInt();
        }
        server.addEvent("祝福", device.nickName + " 集齐祝福获得<font color=#F31D28>" + yuan(cash) + "元</font>");
        return obj("cash", yuan(cash), "blessing", next.deepCopy());
    }

    private JsonElement taskList(AppServer.Call call) {
        Device device = call.device;
        JsonArray tasks = arr();
        for (JsonElement task : server.settings.getAsJsonArray("tasks")) {
            if (!device.claimedTasks.contains(task.getAsJsonObject().get("task_id").getAsString())) {
                tasks.add(task.deepCopy());
            }
        }
        JsonObject userAttr = new JsonObject();
        for (String counter : new String[]{"blessing_count", "red_reward_count", "red_video_count", "total_ss_count"}) {
            userAttr.addProperty(counter, device.counter(counter));
        }
        return obj("ss_info", obj("can_reward_count", device.chestLeftToday, "ts", System.currentTimeMillis() / 1000,
                "last_ts", device.chestLastTs), "task_list", tasks, "user_attr", userAttr);
    }

    private JsonElement clockInList(AppServer.Call call) {
        Device device = call.device;
        JsonObject clockIn = server.section("clock_in");
        JsonArray list = arr();
        for (JsonElement card : clockIn.getAsJsonArray("cards")) {
            JsonObject c = card.getAsJsonObject();
            if (!device.claimedClockIns.contains(c.get("clock_in_id").getAsString())) {
                list.add(obj("clock_in_id", c.get("clock_in_id").getAsString(), "reward", c.get("reward").getAsDouble(),
                        "term", obj("clock_in_count", c.get("clock_in_count").getAsInt())));
            }
        }
        return obj("clock_in_count", device.clockInStreak(),
                "day_clock_in_info", obj("dec", clockIn.get("dec").getAsString(), "value", device.adCountToday,
                        "limit", clockIn.get("limit").getAsInt()),
                "clock_in_list", list);
    }

    private JsonElement clockInReward(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        String id = call.business().has("clock_in_id") ? call.business().get("clock_in_id").getAsString() : "";
        for (JsonElement card : server.section("clock_in").getAsJsonArray("cards")) {
            JsonObject c = card.getAsJsonObject();
            if (c.get("clock_in_id").getAsString().equals(id) && !device.claimedClockIns.contains(id)) {
                if (device.clockInStreak() < c.get("clock_in_count").getAsInt()) {
                    throw new AppServer.Refusal("连续打卡" + c.get("clock_in_count").getAsInt() + "天才能领取");
                }
                device.claimedClockIns.add(id);
                device.cash += units(c.get("reward").getAsDouble());
                return obj("reward", c.get("reward").getAsDouble());
            }
        }
        throw new AppServer.Refusal("打卡奖励不存在或已领取");
    }
}
