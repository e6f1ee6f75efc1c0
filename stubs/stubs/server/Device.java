// Part of the app's server replacement (see AppServer): the state of one device's user, kept in
// memory, and the user-info answer computed from it.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class Device {
    /** One withdrawal, kept for the records and the per-amount limits. */
    static class Withdrawal {
        String type;
        String itemId;
        long units;
        long time = System.currentTimeMillis();
    }

    /** One scratch card dealt to this device. */
    static class Card {
        String cardNum;
        String awardType;
        long amount;
        String winElement;
        List<String> elements;
        String slaveType;
        long slaveAmount;
        boolean submitted;
        boolean videoBonus;
    }

    private final AppServer server;
    final String deviceId;
    final String userId;
    String nickName;
    boolean loggedIn = true;
    boolean guest = true;
    String bindAccount = "";
    String inviteeOf = "";
    int recoSwitch = 1;
    boolean agreementForced;
    boolean passRup;
    final List<String> privacyUrls = new ArrayList<>();

    long cash;
    long gold;

    int roundCount;
    int redCircleLimit;
    final List<Long> nextRedRewards = new ArrayList<>();
    JsonObject pendingRed;

    int blessingLevel;
    final int[] words = new int[4];

    /** user_attr of the task list: blessing_count, red_reward_count, red_video_count, total_ss_count. */
    final Map<String, Integer> counters = new HashMap<>();
    final Set<String> claimedTasks = new HashSet<>();

    LocalDate day = LocalDate.now();
    final LocalDate firstDay = LocalDate.now();
    int adCountToday;
    int chestLeftToday;
    long chestLastTs;

    final TreeSet<LocalDate> clockInDays = new TreeSet<>();
    final Set<String> claimedClockIns = new HashSet<>();

    final List<Withdrawal> withdrawals = new ArrayList<>();

    final List<Card> cards = new ArrayList<>();
    String cardSlot = "";
    /** Guessed number sets by draw date. */
    final Map<LocalDate, List<List<Integer>>> guesses = new HashMap<>();
    final Set<LocalDate> guessesPaid = new HashSet<>();

    /** Claim time (ms) of each lucky-day level. */
    final Map<String, Long> luckyClaims = new HashMap<>();
    JsonArray questionnaireAnswers;

    Device(AppServer server, String deviceId) {
        this.server = server;
        this.deviceId = deviceId;
        this.userId = String.valueOf(100001 + server.devices.size());
        this.nickName = "游客" + userId;
        this.chestLeftToday = server.section("rewards").get("task_ss_daily").getAsInt();
        JsonObject newUserReward = server.section("rewards").getAsJsonObject("new_user_reward");
        this.cash = AppServer.units(newUserReward.get("cash").getAsDouble());
        this.gold = newUserReward.get("gold_coin").getAsLong();
        newRound();
    }

    /** Starts the next day's counters once the date has changed. */
    void rollDay() {
        if (!LocalDate.now().equals(day)) {
            day = LocalDate.now();
            adCountToday = 0;
            chestLeftToday = server.section("rewards").get("task_ss_daily").getAsInt();
        }
    }

    /** Resets the red-packet round: no rounds done, a fresh limit and per-round cash list. */
    void newRound() {
        JsonObject red = server.section("red");
        roundCount = 0;
        redCircleLimit = server.section("behaviors_config").getAsJsonObject("game").get("red_circle_limit").getAsInt();
        nextRedRewards.clear();
        for (int i = 0; i < redCircleLimit; i++) {
            nextRedRewards.add(server.randomUnits(red.getAsJsonArray("round_cash")));
        }
        pendingRed = null;
    }

    void count(String counter, int add) {
        counters.merge(counter, add, Integer::sum);
    }

    int counter(String counter) {
        return counters.getOrDefault(counter, 0);
    }

    int dailyVideoLimit() {
        return server.section("behaviors_config").getAsJsonObject("game").get("daily_video_limit").getAsInt();
    }

    /** Counts one watched reward video of today, or refuses once the day's limit is reached. */
    void countAd() throws AppServer.Refusal {
        if (adCountToday >= dailyVideoLimit()) {
            throw new AppServer.Refusal("今日视频奖励已达上限，明日再来");
        }
        adCountToday++;
        if (adCountToday >= server.section("clock_in").get("limit").getAsInt()) {
            clockInDays.add(day);
        }
    }

    /** Days clocked in one after another, up to today (or yesterday while today is still open). */
    int clockInStreak() {
        LocalDate d = clockInDays.contains(day) ? day : day.minusDays(1);
        int streak = 0;
        while (clockInDays.contains(d)) {
            streak++;
            d = d.minusDays(1);
        }
        return streak;
    }

    /** The smallest cash withdrawal amount, in money units. */
    long smallestCashItem() {
        long smallest = Long.MAX_VALUE;
        for (com.google.gson.JsonElement item : server.section("withdraw").getAsJsonObject("cash").getAsJsonArray("items")) {
            smallest = Math.min(smallest, AppServer.units(item.getAsJsonObject().get("amount").getAsDouble()));
        }
        return smallest;
    }

    /** The user-info answer (/user/info, /user/wx_login, /user/logout). */
    JsonObject userInfo() {
        JsonObject withdraw = server.section("withdraw");
        JsonObject newUserReward = server.section("rewards").getAsJsonObject("new_user_reward");
        boolean newUser = counter("red_reward_count") == 0;
        double goldYuan = AppServer.yuan(gold);
        long cashGap = Math.max(0, smallestCashItem() - cash);
        List<Double> rewardList = new ArrayList<>();
        for (long units : nextRedRewards) {
            rewardList.add(AppServer.yuan(units));
        }
        return AppServer.obj(
                "user_id", userId,
                "nick_name", nickName,
                "avatar_url", "",
                "gender", "",
                "token", deviceId,
                "is_login", loggedIn,
                "is_guest", guest,
                "bind_account", bindAccount,
                "is_new_user", newUser,
                "show_round_guide", newUser,
                "reward_cash", newUser ? newUserReward.get("cash").getAsDouble() : 0,
                "cash_value", newUser ? newUserReward.get("gold_coin").getAsLong() : 0,
                "morrow_due", !LocalDate.now().isBefore(firstDay.plusDays(withdraw.get("morrow_after_days").getAsInt()))
                        && withdrawals.stream().noneMatch(w -> "morrow".equals(w.itemId)),
                "cash", AppServer.yuan(cash),
                "gold_coin", gold,
                "round_count", roundCount,
                "red_circle_limit", redCircleLimit,
                "next_red_reward_list", rewardList,
                "blessing_level", blessingLevel,
                "blessing_count", words,
                "daily_video_count", adCountToday,
                "remain_count", Math.max(0, dailyVideoLimit() - adCountToday),
                "auto_withdraw_amount", withdraw.get("auto_withdraw_amount").getAsDouble(),
                "auto_withdraw_enabled", withdraw.get("auto_withdraw_enabled").getAsBoolean(),
                "cash_tips", cashGap > 0
                        ? "再赚<font color=#F31D28>" + AppServer.yuan(cashGap) + "元</font>即可提现" : "<font color=#F31D28>可以提现了</font>",
                "gold_tips", "约<font color=#F31D28>" + String.format("%.2f", goldYuan) + "元</font>");
    }
}
