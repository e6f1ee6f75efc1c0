// Part of the app's server replacement (see AppServer): withdrawals and their records, friend
// binding, the recommendation switch, lucky-day rewards, the questionnaire and the ranking.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubs.server.AppServer.arr;
import static stubs.server.AppServer.obj;
import static stubs.server.AppServer.units;
import static stubs.server.AppServer.yuan;

class CashEndpoints {
    private final AppServer server;

    CashEndpoints(AppServer server) {
        this.server = server;
    }

    void register(Map<String, AppServer.Endpoint> endpoints) {
        endpoints.put("/behaviors/extract_cash_dashboard", this::dashboard);
        endpoints.put("/behaviors/extract_cash", this::withdraw);
        endpoints.put("/behaviors/extract_cash_record", this::records);
        endpoints.put("/behaviors/invitation", this::invitation);
        endpoints.put("/behaviors/modify_reco_switch", call -> {
            if (!"0".equals(call.param("status")) && !"1".equals(call.param("status"))) {
                throw new AppServer.Refusal("status 只能是 0 或 1");
            }
            call.device.recoSwitch = Integer.parseInt(call.param("status"));
            return obj("reco_switch", call.device.recoSwitch);
        });
        endpoints.put("/reward/lucky_day_list", this::luckyDayList);
        endpoints.put("/reward/lucky_day", this::luckyDayReward);
        endpoints.put("/behaviors/questionnaire", call -> obj("questions", server.settings.getAsJsonArray("questionnaire").deepCopy()));
        endpoints.put("/behaviors/questionnaire_submit", this::questionnaireSubmit);
        endpoints.put("/behaviors/ranking", this::ranking);
    }

    private static String money(long units) {
        return new java.math.BigDecimal(units).movePointLeft(4).stripTrailingZeros().toPlainString();
    }

    /** Times this item was withdrawn by the device. */
    private static int used(Device device, String itemId) {
        int used = 0;
        for (Device.Withdrawal w : device.withdrawals) {
            used += itemId.equals(w.itemId) ? 1 : 0;
        }
        return used;
    }

    private JsonObject dashboardSection(Device device, String type, long balance) {
        JsonObject settings = server.section("withdraw").getAsJsonObject(type);
        JsonArray list = arr();
        String enterTag = "";
        for (JsonElement element : settings.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("id").getAsString();
            long amount = units(item.get("amount").getAsDouble());
            int left = Math.max(0, item.get("count").getAsInt() - used(device, id));
            boolean can = balance >= amount && left > 0;
            if (can && enterTag.isEmpty()) {
                enterTag = id;
            }
            double percent = Math.min(100.0, balance * 100.0 / amount);
            list.add(obj("id", id, "amount", money(amount), "status", can ? 1 : 0, "count", left,
                    "dec", obj("title", settings.get("dec_title").getAsString(),
                            "head", "当前余额" + money(balance) + "元",
                            "tail", balance >= amount ? "" : "还差" + money(amount - balance) + "元",
                            "content", String.format(java.util.Locale.ROOT, "%.1f", percent),
                            "h5_tip", "余额满<font color=#F31D28>" + money(amount) + "元</font>即可提现，当前余额<font color=#F31D28>"
                                    + money(balance) + "元</font>")));
        }
        return obj("title_dec", settings.get("title_dec").getAsString(), "enter_tag", enterTag, "extract_list", list);
    }

    private JsonElement dashboard(AppServer.Call call) {
        Device device = call.device;
        return obj("level", device.withdrawals.size() + 1,
                "notice", server.section("withdraw").get("notice").getAsString(),
                "extract_cash", dashboardSection(device, "cash", device.cash),
                "extract_gold_coin", dashboardSection(device, "gold_coin", device.gold));
    }

    /**
     * Pays out an amount: "cash" and "gold_coin" items by id (id 999 is the whole coin balance),
     * and the one-time next-day "morrow" bonus. Codes: -2000 not allowed, -2003 limit used up,
     * -2004 balance too small.
     */
    private JsonElement withdraw(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        JsonObject business = call.business();
        JsonObject settings = server.section("withdraw");
        String type = business.has("type") ? business.get("type").getAsString() : "";
        String id = business.has("id") ? business.get("id").getAsString() : "";
        boolean auto = business.has("is_auto") && business.get("is_auto").getAsBoolean();
        if (!device.loggedIn || device.guest) {
            throw new AppServer.Refusal(-2000, "请先登录微信再提现");
        }
        long amount;
        if ("morrow".equals(type)) {
            if (used(device, "morrow") > 0) {
                throw new AppServer.Refusal(-2003, "幸运提现已经领取过了");
            }
            amount = units(settings.get("morrow_amount").getAsDouble());
            id = "morrow";
        } else if ("gold_coin".equals(type) && "999".equals(id)) {
            amount = units(business.has("amount") ? business.get("amount").getAsDouble() : 0);
            if (amount < units(settings.get("gold_min").getAsDouble()) || amount > device.gold) {
                throw new AppServer.Refusal(-2004, "元宝余额不足" + settings.get("gold_min").getAsDouble() + "元");
            }
        } else if ("cash".equals(type) || "gold_coin".equals(type)) {
            JsonObject item = null;
            for (JsonElement element : settings.getAsJsonObject(type).getAsJsonArray("items")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    item = element.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new AppServer.Refusal(-2000, "提现档位不存在");
            }
            if (used(device, id) >= item.get("count").getAsInt()) {
                throw new AppServer.Refusal(-2003, "该档位的提现次数已用完");
            }
            amount = units(item.get("amount").getAsDouble());
            if (amount > ("cash".equals(type) ? device.cash : device.gold)) {
                throw new AppServer.Refusal(-2004, "余额不足" + money(amount) + "元");
            }
        } else {
            throw new AppServer.Refusal(-2000, "未知的提现类型");
        }
        if ("cash".equals(type)) {
            device.cash -= amount;
        } else if ("gold_coin".equals(type)) {
            device.gold -= amount;
        }
        Device.Withdrawal withdrawal = new Device.Withdrawal();
        withdrawal.type = auto ? "auto_gold_coin" : type;
        withdrawal.itemId = id;
        withdrawal.units = amount;
        device.withdrawals.add(withdrawal);
        server.addEvent("提现", device.nickName + " 成功提现<font color=#F31D28>" + money(amount) + "元</font>");
        return obj("cash_num", yuan(amount), "title", "提现成功",
                "content", money(amount) + "元已提交，将在审核后到账", "next_level", device.withdrawals.size() + 1);
    }

    private JsonElement records(AppServer.Call call) {
        long review = server.section("withdraw").get("review_seconds").getAsLong() * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray records = arr();
        List<Device.Withdrawal> withdrawals = new ArrayList<>(call.device.withdrawals);
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Device.Withdrawal w = withdrawals.get(i);
            boolean checking = System.currentTimeMillis() - w.time < review;
            records.add(obj("extract_type", w.type, "amount", money(w.units), "extract_time", format.format(new Date(w.time)),
                    "status", checking ? 0 : 2, "desc", checking ? "审核中" : "已到账", "tip", checking ? "预计1分钟内到账" : ""));
        }
        return obj("records", records);
    }

    private JsonElement invitation(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        String target = call.business().has("target_id") ? call.business().get("target_id").getAsString().trim() : "";
        if (target.equals(device.userId)) {
            throw new AppServer.Refusal("不能绑定自己的ID");
        }
        if (!device.inviteeOf.isEmpty()) {
            throw new AppServer.Refusal("已经绑定过好友了");
        }
        for (Device other : server.devices.values()) {
            if (other.userId.equals(target)) {
                device.inviteeOf = target;
                return obj("message", "绑定成功", "target_id", target);
            }
        }
        throw new AppServer.Refusal("好友ID不存在");
    }

    /** Each level: reached at its number of reward videos today, claimed once, then open for a withdrawal until it expires. */
    private JsonElement luckyDayList(AppServer.Call call) {
        Device device = call.device;
        JsonObject settings = server.section("lucky_day");
        long window = settings.get("withdraw_hours").getAsLong() * 3600_000;
        JsonArray list = arr();
        for (JsonElement element : settings.getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject();
            String id = level.get("level").getAsString();
            int reach = level.get("reach").getAsInt();
            Long claimed = device.luckyClaims.get(id);
            int status = device.adCountToday < reach ? 0 : 1;
            long expire = 0;
            if (claimed != null) {
                boolean withdrawn = false;
                for (Device.Withdrawal w : device.withdrawals) {
                    withdrawn |= w.time >= claimed;
                }
                expire = Math.max(0, (claimed + window - System.currentTimeMillis()) / 1000);
                status = withdrawn ? 4 : expire > 0 ? 2 : 3;
            }
            list.add(obj("level", id, "day_level", String.valueOf(Math.min(device.adCountToday, reach)),
                    "reach_level", String.valueOf(reach),
                    "middle_desc", "看" + reach + "个视频领" + level.get("cash").getAsDouble() + "元",
                    "btn_status", status, "expire_time", expire,
                    "toast_desc", "今天再看" + Math.max(0, reach - device.adCountToday) + "个视频即可领取",
                    "tx_type", device.cash >= device.smallestCashItem() ? "tx_small" : ""));
        }
        return obj("day_list", list);
    }

    /** business_data {level}: the app names a level by its reach_level. */
    private JsonElement luckyDayReward(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        String reach = call.business().has("level") ? call.business().get("level").getAsString() : "";
        for (JsonElement element : server.section("lucky_day").getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject();
            String id = level.get("level").getAsString();
            if (level.get("reach").getAsString().equals(reach)) {
                if (device.luckyClaims.containsKey(id)) {
                    throw new AppServer.Refusal("已经领取过了");
                }
                if (device.adCountToday < level.get("reach").getAsInt()) {
                    throw new AppServer.Refusal("还没有达到领取条件");
                }
                device.luckyClaims.put(id, System.currentTimeMillis());
                device.cash += units(level.get("cash").getAsDouble());
                return obj("message", "领取成功", "cash", level.get("cash").getAsDouble());
            }
        }
        throw new AppServer.Refusal("奖励不存在");
    }

    /** business_data {answers:[{id, answer_list:[...]}]}: every question answered with its own choices. */
    private JsonElement questionnaireSubmit(AppServer.Call call) throws AppServer.Refusal {
        JsonArray answers = call.business().has("answers") ? call.business().getAsJsonArray("answers") : arr();
        for (JsonElement q : server.settings.getAsJsonArray("questionnaire")) {
            JsonObject question = q.getAsJsonObject();
            JsonArray chosen = null;
            for (JsonElement a : answers) {
                if (a.getAsJsonObject().get("id").getAsString().equals(question.get("id").getAsString())) {
                    chosen = a.getAsJsonObject().getAsJsonArray("answer_list");
                }
            }
            if (chosen == null || chosen.size() == 0 || (question.get("is_many").getAsInt() == 0 && chosen.size() > 1)) {
                throw new AppServer.Refusal("请回答第" + question.get("id").getAsString() + "题");
            }
            for (JsonElement choice : chosen) {
                if (!question.getAsJsonArray("answer_list").contains(choice)) {
                    throw new AppServer.Refusal("第" + question.get("id").getAsString() + "题的选项不存在");
                }
            }
        }
        call.device.questionnaireAnswers = answers;
        return obj("message", "提交成功");
    }

    /** All devices by red packets won, most first. */
    private JsonElement ranking(AppServer.Call call) {
        List<Device> all = new ArrayList<>(server.devices.values());
        all.sort((a, b) -> b.counter("red_reward_count") - a.counter("red_reward_count"));
        JsonArray list = arr();
        for (int i = 0; i < all.size(); i++) {
            list.add(obj("rank", i + 1, "user_id", all.get(i).userId, "nick_name", all.get(i).nickName,
                    "win_game_count", all.get(i).counter("red_reward_count")));
        }
        return obj("rank_list", list, "my_rank", all.indexOf(call.device) + 1);
    }
}
