/*
 * Holds the user's account in one shared instance. request posts to the server, and when the
 * reply's code is 1, update overwrites every field from the reply's data object and then calls the
 * listeners. logout clears the account locally before posting its own request, whose reply goes
 * through the same update. addCash and addGoldCoins change balances between reloads and call only
 * onMoneyChanged. The local setters hold only until the next reload replaces their fields.
 */
package app.util;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's account: login and guest state, balances and counters. Filled from the server's user
 * info; balances also change locally as rewards arrive. Listeners hear of every change.
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    private static final String USER_INFO_URL = "https://api.app.example/user/info";
    private static final String LOGOUT_URL = "https://api.app.example/user/logout";
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /** Set while the next-day ("morrow") reward flow is open. */
    public static boolean morrowPending;

    /**
     * Callbacks for account changes. Each successful reload calls updateAccountInfo, and calls
     * accountStateChange only when the login or guest state flips.
     */
    public interface AccountListener {
        /** Logged in or out. */
        void accountStateChange();

        /** The profile was reloaded. */
        void updateAccountInfo();

        /** A balance changed. */
        void onMoneyChanged();

        void refreshRedPot();

        void setTitleDesc();
    }

    /**
     * Called once per request: true only when the reply parsed and its code was 1, false for
     * network errors.
     */
    public interface UserInfoListener {
        void onUserInfoUpdated(boolean success);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification loop runs,
     * without a ConcurrentModificationException.
     */
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Empty means signed out, and isLoggedIn tests only this. It is never null: it starts empty,
     * and optString gives an empty string for missing keys.
     */
    private String token = "";
    private String userId = "";
    private String nickName = "";
    private String avatarUrl = "";
    private String gender = "";
    private String boundAccount = "";
    private boolean guest;
    private boolean newUser;
    private boolean morrowDue;
    private double cash;
    private long goldCoins;
    private String cashTips = "";
    private String goldTips = "";
    private int dailyVideoCount;
    private int remainCount;
    private int roundCount;
    private boolean showRoundGuide;
    private List<Double> redRewardList = new ArrayList<>();
    private float autoWithdrawThreshold;
    private boolean autoWithdrawEnabled;
    private int blessingLevel;
    private boolean blessingPending;
    /**
     * Four fixed slots, one per blessing word; each reload rewrites all four.
     */
    private final int[] wordCounts = new int[4];
    private double rewardCash;
    private long cashValue;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AccountListener listener) {
        // Duplicates are refused, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public void refreshUserInfo() {
        refreshUserInfo(null);
    }

    /** Reloads the account from the server; the listener hears whether it worked. */
    public void refreshUserInfo(final UserInfoListener listener) {
        request(USER_INFO_URL, listener);
    }

    private void request(String url, final UserInfoListener listener) {
        // Each request reaches its listener at most once. A null listener, as from
        // refreshUserInfo() or logout, means the reply is only taken in.
        RetrofitHttpManager.post(url).execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // Any other code, or a missing one (optInt gives 0), leaves every field as it
                    // was and reports false.
                    if (json.optInt("code") == 1) {
                        // getJSONObject throws when data is missing or is not an object; the catch
                        // below logs it and success stays false.
                        update(json.getJSONObject("data"));
                        success = true;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "user info: " + e.getMessage());
                }
                if (listener != null) {
                    listener.onUserInfoUpdated(success);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (listener != null) {
                    listener.onUserInfoUpdated(false);
                }
            }
        });
    }

    private void update(JSONObject data) {
        // Taken before any field changes, so the state-change test further down compares the old
        // state with the new one.
        boolean wasLoggedIn = isLoggedIn();
        boolean wasGuest = guest;
        // The token is kept only when is_login is true; otherwise it becomes empty, which signs
        // the user out.
        token = data.optBoolean("is_login") ? data.optString("token") : "";
        userId = data.optString("user_id");
        nickName = data.optString("nick_name");
        avatarUrl = data.optString("avatar_url");
        gender = data.optString("gender");
        boundAccount = data.optString("bind_account");
        guest = data.optBoolean("is_guest");
        newUser = data.optBoolean("is_new_user");
        morrowDue = data.optBoolean("morrow_due");
        // optDouble and optLong fall back to 0 for missing or non-numeric values, so absent
        // balances read as zero.
        cash = data.optDouble("cash", 0);
        goldCoins = data.optLong("gold_coin");
        cashTips = data.optString("cash_tips");
        goldTips = data.optString("gold_tips");
        dailyVideoCount = data.optInt("daily_video_count");
        remainCount = data.optInt("remain_count");
        roundCount = data.optInt("round_count");
        showRoundGuide = data.optBoolean("show_round_guide");
        // A fresh list each time, so a list handed out earlier keeps its old values.
        redRewardList = new ArrayList<>();
        JSONArray rewards = data.optJSONArray("next_red_reward_list");
        // A missing array leaves the list empty; entries that are not numbers become NaN through
        // optDouble.
        for (int i = 0; rewards != null && i < rewards.length(); i++) {
            redRewardList.add(rewards.optDouble(i));
        }
        autoWithdrawThreshold = (float) data.optDouble("auto_withdraw_amount", 0);
        autoWithdrawEnabled = data.optBoolean("auto_withdraw_enabled");
        blessingLevel = data.optInt("blessing_level");
        blessingPending = data.optBoolean("blessing_pending");
        JSONArray words = data.optJSONArray("blessing_count");
        // A short or missing array fills the rest with 0: [3, 1] gives 3, 1, 0, 0. Entries past
        // the fourth are ignored.
        for (int i = 0; i < wordCounts.length; i++) {
            wordCounts[i] = words == null ? 0 : words.optInt(i);
        }
        rewardCash = data.optDouble("reward_cash", 0);
        cashValue = data.optLong("cash_value");
        if (!isLoggedIn()) {
            // Signed out: no account and no balances, as after logout().
            userId = nickName = avatarUrl = "";
            cash = goldCoins = 0;
        }
        // Example: a signed-in user whose reply has is_login false ends with an empty token, so
        // isLoggedIn flips, and each listener gets accountStateChange and then updateAccountInfo.
        if (wasLoggedIn != isLoggedIn() || wasGuest != guest) {
            for (AccountListener listener : listeners) {
                listener.accountStateChange();
            }
        }
        // Runs on every successful reload, even when no field changed.
        for (AccountListener listener : listeners) {
            listener.updateAccountInfo();
        }
    }

    /**
     * Signs out here at once (the account and its balances are forgotten; with notify, the
     * listeners hear of it), then on the server, whose answer is taken in.
     */
    public void logout(boolean notify) {
        // Only identity, tips and balances are cleared; flags, counters and word counts keep their
        // values.
        token = userId = nickName = avatarUrl = gender = boundAccount = cashTips = goldTips = "";
        guest = false;
        cash = 0;
        goldCoins = 0;
        // Each listener gets accountStateChange and then updateAccountInfo before the server is
        // asked.
        if (notify) {
            for (AccountListener listener : listeners) {
                listener.accountStateChange();
                listener.updateAccountInfo();
            }
        }
        // The reply's update runs later and calls the listeners again; a failed request leaves the
        // local sign-out in place.
        request(LOGOUT_URL, null);
    }

    public boolean isLoggedIn() {
        // True for any non-empty token; the token's content is not checked.
        return !token.isEmpty();
    }

    /** A guest (tourist) account: signed in by device, not yet by WeChat. */
    public boolean isGuest() {
        return guest;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getBoundAccount() {
        return boundAccount;
    }

    /** Cash balance in yuan. */
    public double getCash() {
        return cash;
    }

    /** Adds yuan exactly (0.1 + 0.2 is 0.3). */
    public void addCash(double amount) {
        // BigDecimal.valueOf goes through each double's shortest decimal string, so the sum is
        // exact in decimal before it turns back into a double.
        cash = BigDecimal.valueOf(cash).add(BigDecimal.valueOf(amount)).doubleValue();
        notifyMoney();
    }

    /** Gold coins; 10000 make one yuan. */
    public long getGoldCoins() {
        return goldCoins;
    }

    public void addGoldCoins(long amount) {
        // Plain long addition: a negative amount lowers the count.
        goldCoins += amount;
        notifyMoney();
    }

    private void notifyMoney() {
        // Only onMoneyChanged; local balance changes do not call updateAccountInfo.
        for (AccountListener listener : listeners) {
            listener.onMoneyChanged();
        }
    }

    public String getCashTips() {
        return cashTips;
    }

    public String getGoldTips() {
        return goldTips;
    }

    /** The next-day bonus can be withdrawn. */
    public boolean isMorrowDue() {
        return morrowDue;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        // Lasts only until the next successful reload overwrites the field from is_new_user.
        this.newUser = newUser;
    }

    public int getDailyVideoCount() {
        return dailyVideoCount;
    }

    public void setDailyVideoCount(int dailyVideoCount) {
        this.dailyVideoCount = dailyVideoCount;
    }

    /** Gold-video claims left today. */
    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /** Red-packet rounds already turned. */
    public int getRoundCount() {
        return roundCount;
    }

    public boolean needShowRoundGuide() {
        return showRoundGuide;
    }

    /** The next rounds' rewards in yuan. */
    public List<Double> getRedRewardList() {
        // Not a copy: a caller's changes alter the stored list until the next reload replaces it.
        return redRewardList;
    }

    /** Yuan of gold coins at which the automatic withdrawal runs. */
    public float getAutoWithdrawThreshold() {
        return autoWithdrawThreshold;
    }

    public boolean isAutoWithdrawEnabled() {
        return autoWithdrawEnabled;
    }

    public int getBlessingLevel() {
        return blessingLevel;
    }

    public void setBlessingLevel(int blessingLevel) {
        this.blessingLevel = blessingLevel;
    }

    /** The next blessing reward comes without an ad. */
    public boolean isBlessingPending() {
        return blessingPending;
    }

    public void setBlessingPending(boolean blessingPending) {
        this.blessingPending = blessingPending;
    }

    // Counts of the four blessing words.
    public int getWordCount1() { return wordCounts[0]; }

    public int getWordCount2() { return wordCounts[1]; }

    public int getWordCount3() { return wordCounts[2]; }

    public int getWordCount4() { return wordCounts[3]; }

    /**
     * Setters and adders change only the local array; the next reload replaces all four counts
     * from blessing_count.
     */
    public void setWordCount1(int count) { wordCounts[0] = count; }

    public void setWordCount2(int count) { wordCounts[1] = count; }

    public void setWordCount3(int count) { wordCounts[2] = count; }

    public void setWordCount4(int count) { wordCounts[3] = count; }

    public void addWordCount1(int count) { wordCounts[0] += count; }

    public void addWordCount2(int count) { wordCounts[1] += count; }

    public void addWordCount3(int count) { wordCounts[2] += count; }

    public void addWordCount4(int count) { wordCounts[3] += count; }

    /** The new user's cash reward in yuan. */
    public double getRewardCash() {
        return rewardCash;
    }

    /** The gold coins shown beside the new user's cash reward. */
    public long getCashValue() {
        return cashValue;
    }
}
