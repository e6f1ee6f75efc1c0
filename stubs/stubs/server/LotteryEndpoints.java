// Part of the app's server replacement (see AppServer): scratch cards dealt per time slot and
// judged from their grid, and the daily number guess judged against the server's own draw.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.AppServer.arr;
import static stubs.server.AppServer.obj;
import static stubs.server.AppServer.yuan;

class LotteryEndpoints {
    private final AppServer server;
    /** The server's draw by date: five reds, then the blue as 99n. */
    private final Map<LocalDate, List<Integer>> draws = new HashMap<>();
    private int cardCount;

    LotteryEndpoints(AppServer server) {
        this.server = server;
    }

    void register(Map<String, AppServer.Endpoint> endpoints) {
        endpoints.put("/lottery/scratch_card_list", this::cardList);
        endpoints.put("/lottery/scratch_card_page", this::cardPage);
        endpoints.put("/lottery/scratch_card_submit", this::cardSubmit);
        endpoints.put("/lottery/close_video", this::closeVideo);
        endpoints.put("/lottery/get_ggk_rules", this::scratchRules);
        endpoints.put("/lottery/lucky_guess_rules", call -> {
            JsonObject rules = server.section("lottery").getAsJsonObject("guess_rules").deepCopy();
            rules.add("lucky_guess_rules", server.section("lottery").getAsJsonArray("guess_prizes").deepCopy());
            return rules;
        });
        endpoints.put("/lottery/guess_number_submit", this::guessSubmit);
        endpoints.put("/lottery/guess_number_result", this::guessResult);
    }

    private JsonObject settings() {
        return server.section("lottery");
    }

    /** The time slot ("HH:mm-HH:mm") that holds the current time. */
    private JsonObject currentSlot() {
        LocalTime now = LocalTime.now();
        JsonObject last = null;
        for (JsonElement slot : settings().getAsJsonArray("slots")) {
            last = slot.getAsJsonObject();
            if (!now.isBefore(LocalTime.parse(last.get("start").getAsString())) && now.isBefore(slotEnd(last))) {
                return last;
            }
        }
        return last;
    }

    private static LocalTime slotEnd(JsonObject slot) {
        String end = slot.get("end").getAsString();
        return "24:00".equals(end) ? LocalTime.MAX : LocalTime.parse(end);
    }

    /** Deals the slot's cards once per slot and day. */
    private void deal(Device device) {
        JsonObject slot = currentSlot();
        String key = device.day + " " + slot.get("start").getAsString();
        if (key.equals(device.cardSlot)) {
            return;
        }
        device.cardSlot = key;
        device.cards.clear();
        JsonArray elements = settings().getAsJsonArray("elements");
        for (int i = 0; i < slot.get("cards").getAsInt(); i++) {
            Device.Card card = new Device.Card();
            card.cardNum = "c" + (++cardCount);
            card.awardType = server.random.nextBoolean() ? "gold" : "cash";
            card.amount = "gold".equals(card.awardType) ? server.randomIn(settings().getAsJsonArray("gold_prize"))
                    : server.randomIn(settings().getAsJsonArray("cash_prize")) * 10000;
            card.winElement = elements.get(server.random.nextInt(elements.size())).getAsString();
            card.elements = new ArrayList<>();
            for (int j = 0; j < 9; j++) {
                card.elements.add(elements.get(server.random.nextInt(elements.size())).getAsString());
            }
            card.slaveType = server.random.nextBoolean() ? "gold" : "cash";
            card.slaveAmount = "gold".equals(card.slaveType) ? server.randomIn(settings().getAsJsonArray("slave_gold"))
                    : server.randomUnits(settings().getAsJsonArray("slave_cash"));
            device.cards.add(card);
        }
    }

    private Device.Card card(Device device, String cardNum) throws AppServer.Refusal {
        for (Device.Card card : device.cards) {
            if (card.cardNum.equals(cardNum)) {
                return card;
            }
        }
        throw new AppServer.Refusal("刮刮卡不存在或已过期");
    }

    private static long secondsUntil(LocalDateTime when) {
        return Math.max(0, LocalDateTime.now().until(when, ChronoUnit.SECONDS));
    }

    private JsonElement cardList(AppServer.Call call) {
        Device device = call.device;
        deal(device);
        JsonArray list = arr();
        for (Device.Card card : device.cards) {
            if (!card.submitted) {
                list.add(obj("_id", card.cardNum, "card_num", card.cardNum, "card_url", call.baseUrl + "/files/card_" + card.cardNum + ".png",
                        "amount", "gold".equals(card.awardType) ? card.amount : card.amount / 10000,
                        "award_type", card.awardType, "desc", "集齐3个" + card.winElement + "赢大奖"));
            }
        }
        LocalDateTime slotEnds = LocalDate.now().atTime(slotEnd(currentSlot()));
        // The page asked for (page, page_size), a header row with the slot's countdown on the
        // first page and a footer row on the last, as the app's list shows them.
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int size = call.param("page_size").isEmpty() ? Math.max(1, list.size()) : Integer.parseInt(call.param("page_size"));
        JsonArray rows = arr();
        if (page == 1) {
            rows.add(obj("_id", "title", "countDown", secondsUntil(slotEnds), "desc", ""));
        }
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            rows.add(list.get(i));
        }
        if ((page - 1) * size < Math.max(1, list.size()) && page * size >= list.size()) {
            rows.add(obj("_id", "bottom", "desc", settings().getAsJsonObject("scratch_rules").get("bottom_desc").getAsString()));
        }
        return obj("scratch_card_info", rows, "count_down", secondsUntil(slotEnds),
                "scratch_card_is_video", settings().get("scratch_card_is_video").getAsBoolean(),
                "lucky_guess_status", device.guesses.containsKey(drawDate()) ? 1 : 0,
                "time", secondsUntil(drawDate().atTime(drawTime())));
    }

    private JsonElement cardPage(AppServer.Call call) throws AppServer.Refusal {
        Device.Card card = card(call.device, call.param("card_num"));
        if (card.submitted) {
            throw new AppServer.Refusal("这张刮刮卡已经刮过了");
        }
        JsonArray elements = arr();
        for (String element : card.elements) {
            elements.add(call.baseUrl + "/files/element_" + URLEncoder.encode(element, StandardCharsets.UTF_8) + ".png");
        }
        return obj("win_element_name", card.winElement, "reward_type", card.slaveType,
                "slave_prize", "gold".equals(card.slaveType) ? card.slaveAmount : yuan(card.slaveAmount),
                "master_element", elements);
    }

    /** Pays the secondary prize, and the card's prize when three of its win element show. */
    private JsonElement cardSubmit(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        Device.Card card = card(device, call.param("card_num"));
        if (card.submitted) {
            throw new AppServer.Refusal("这张刮刮卡已经刮过了");
        }
        card.submitted = true;
        long gold = "gold".equals(card.slaveType) ? card.slaveAmount : 0;
        long cash = "cash".equals(card.slaveType) ? card.slaveAmount : 0;
        if (Collections.frequency(card.elements, card.winElement) >= 3) {
            gold += "gold".equals(card.awardType) ? card.amount : 0;
            cash += "cash".equals(card.awardType) ? card.amount : 0;
            server.addEvent("刮刮卡", device.nickName + " 刮中了大奖");
        }
        device.gold += gold;
        device.cash += cash;
        return obj("bonus_gold", gold, "bonus_cash", yuan(cash));
    }

    /** After a reward video: card_double_video only counts it; scratch_in_card pays a scratched card's secondary prize again, once. */
    private JsonElement closeVideo(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        if ("card_double_video".equals(call.param("lottery_type"))) {
            device.countAd();
            return new JsonObject();
        }
        if (!"scratch_in_card".equals(call.param("lottery_type"))) {
            throw new AppServer.Refusal("未知的视频类型");
        }
        Device.Card card = card(device, call.param("card_num"));
        if (!card.submitted || card.videoBonus) {
            throw new AppServer.Refusal("这张刮刮卡不能再翻倍");
        }
        device.countAd();
        card.videoBonus = true;
        long gold = "gold".equals(card.slaveType) ? card.slaveAmount : 0;
        long cash = "cash".equals(card.slaveType) ? card.slaveAmount : 0;
        device.gold += gold;
        device.cash += cash;
        return obj("bonus_gold", gold, "bonus_cash", yuan(cash));
    }

    private JsonElement scratchRules(AppServer.Call call) {
        JsonObject rules = settings().getAsJsonObject("scratch_rules").deepCopy();
        JsonObject current = currentSlot();
        JsonArray items = arr();
        boolean passed = true;
        for (JsonElement element : settings().getAsJsonArray("slots")) {
            JsonObject slot = element.getAsJsonObject();
            boolean isCurrent = slot == current;
            items.add(obj("time", slot.get("start").getAsString() + "-" + slot.get("end").getAsString(),
                    "desc", "派发" + slot.get("cards").getAsInt() + "张", "status", isCurrent ? 2 : passed ? 1 : 3));
            passed &= !isCurrent;
        }
        rules.add("items", items);
        return rules;
    }

    private LocalTime drawTime() {
        return LocalTime.parse(settings().get("draw_time").getAsString());
    }

    /** Guesses made before today's draw time go to today's draw, later ones to tomorrow's. */
    private LocalDate drawDate() {
        return LocalTime.now().isBefore(drawTime()) ? LocalDate.now() : LocalDate.now().plusDays(1);
    }

    private List<Integer> draw(LocalDate date) {
        return draws.computeIfAbsent(date, d -> {
            List<Integer> pool = new ArrayList<>();
            for (int n = 0; n < settings().get("numbers").getAsInt(); n++) {
                pool.add(n);
            }
            Collections.shuffle(pool, server.random);
            List<Integer> numbers = new ArrayList<>(pool.subList(0, 5));
            numbers.add(Integer.parseInt("99" + server.random.nextInt(settings().get("numbers").getAsInt())));
            return numbers;
        });
    }

    /** guess_number "[r1, r2, r3, r4, r5, 99b]": five different reds and one blue, each below "numbers". */
    private JsonElement guessSubmit(AppServer.Call call) throws AppServer.Refusal {
        Device device = call.device;
        int numbers = settings().get("numbers").getAsInt();
        List<Integer> guess = new ArrayList<>();
        try {
            for (String part : call.param("guess_number").replace("[", "").replace("]", "").split(",")) {
                guess.add(Integer.parseInt(part.trim()));
            }
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("号码格式不对");
        }
        if (guess.size() != 6 || !String.valueOf(guess.get(5)).startsWith("99")
                || Integer.parseInt(String.valueOf(guess.get(5)).substring(2)) >= numbers
                || guess.subList(0, 5).stream().distinct().count() != 5
                || guess.subList(0, 5).stream().anyMatch(n -> n < 0 || n >= numbers)) {
            throw new AppServer.Refusal("请选择5个红球和1个蓝球");
        }
        if (secondsUntil(drawDate().atTime(drawTime())) < 30) {
            throw new AppServer.Refusal("即将开奖，请稍后再猜");
        }
        List<List<Integer>> sets = device.guesses.computeIfAbsent(drawDate(), d -> new ArrayList<>());
        if (sets.size() >= settings().get("guesses_per_draw").getAsInt()) {
            throw new AppServer.Refusal("本期竞猜次数已用完");
        }
        sets.add(guess);
        return obj("count", sets.size());
    }

    /**
     * The user's latest draw with guesses: its numbers once drawn (empty before), the sets, and
     * the prize of each set by the number of hits, paid the first time the drawn result is shown.
     */
    private JsonElement guessResult(AppServer.Call call) {
        Device device = call.device;
        LocalDate date = null;
        for (LocalDate d : device.guesses.keySet()) {
            date = date == null || d.isAfter(date) ? d : date;
        }
        JsonArray lucky = arr();
        JsonArray yours = arr();
        long gold = 0;
        long cash = 0;
        if (date != null) {
            boolean drawn = !LocalDateTime.now().isBefore(date.atTime(drawTime()));
            List<Integer> drawNumbers = drawn ? draw(date) : Collections.emptyList();
            drawNumbers.forEach(lucky::add);
            for (List<Integer> set : device.guesses.get(date)) {
                yours.add(AppServer.GSON.toJsonTree(set));
                int hits = 0;
                for (int i = 0; i < set.size() && drawn; i++) {
                    hits += i < 5 ? (drawNumbers.subList(0, 5).contains(set.get(i)) ? 1 : 0) : (set.get(5).equals(drawNumbers.get(5)) ? 1 : 0);
                }
                for (JsonElement prize : settings().getAsJsonArray("guess_prizes")) {
                    if (drawn && prize.getAsJsonObject().get("nums").getAsInt() == hits) {
                        boolean isGold = "gold".equals(prize.getAsJsonObject().get("type").getAsString());
                        gold += isGold ? prize.getAsJsonObject().get("amount").getAsLong() : 0;
                        cash += isGold ? 0 : AppServer.units(prize.getAsJsonObject().get("amount").getAsDouble());
                    }
                }
            }
            if (drawn && device.guessesPaid.add(date)) {
                device.gold += gold;
                device.cash += cash;
            }
        }
        return obj("lucky_number", lucky, "your_number", yours, "reward", obj("gold", gold, "cash", yuan(cash)),
                "lucky_guess_status", device.guesses.containsKey(drawDate()) ? 1 : 0,
                "time", secondsUntil(drawDate().atTime(drawTime())));
    }
}
