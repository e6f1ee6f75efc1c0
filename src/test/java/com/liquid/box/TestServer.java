package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.util.RemoteConfig;
import app.util.UserInfoManager;
import stubs.server.AppServer;

/** Runs the server replacement in-process for a test and waits on the main looper for answers. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server on a free port with its settings file, changed by edit, and routes the app's hosts to it. */
    public static AppServer start(Consumer<JsonObject> edit) throws Exception {
        JsonObject settings = AppServer.loadSettings();
        if (edit != null) edit.accept(settings);
        AppServer server = new AppServer(settings);
        int port = server.start(0);
        System.setProperty("appbox.server", "http://127.0.0.1:" + port);
        return server;
    }

    /** A settings edit for tests that count from an empty balance: a new device gets no new-user reward. */
    public static void withoutNewUserReward(JsonObject settings) {
        JsonObject reward = settings.getAsJsonObject("rewards").getAsJsonObject("new_user_reward");
        reward.addProperty("cash", 0);
        reward.addProperty("gold_coin", 0);
    }

    /**
     * Posts to one of the app's hosts as the app does, business_data (when given) encrypted while
     * RemoteConfig says so, and waits for the reply; an HTTP failure reads as {"code": status}.
     */
    public static JsonObject post(String url, String business) throws InterruptedException {
        String[] answer = new String[1];
        PostRequest request = RetrofitHttpManager.post(url);
        if (business != null) request.params("business_data", RemoteConfig.encryptEnabled ? AesUtils.encrypt(business) : business);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                answer[0] = body;
            }

            @Override
            public void onError(ApiException e) {
                answer[0] = "{\"code\":" + e.getCode() + "}";
            }
        });
        idleUntil(() -> answer[0] != null);
        return JsonParser.parseString(answer[0]).getAsJsonObject();
    }

    /** Reloads the account from the server and waits for it; true when it worked. */
    public static boolean refreshAccount() throws InterruptedException {
        final Boolean[] done = new Boolean[1];
        UserInfoManager.getInstance().refreshUserInfo(success -> done[0] = success);
        idleUntil(() -> done[0] != null);
        return done[0];
    }

    /** Runs the main looper, its clock moving on, until condition holds; fails after thirty seconds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out running the main looper");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            Thread.sleep(20);
        }
    }
}
