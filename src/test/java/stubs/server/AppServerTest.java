package stubs.server;

import static org.junit.Assert.assertEquals;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.JsonObject;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.RemoteConfig;

/** The server replacement's rules, reached the way the app reaches them: RetrofitHttpManager with AES business_data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppServerTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        JsonObject settings = AppServer.loadSettings();
        settings.getAsJsonObject("withdraw").getAsJsonObject("cash").getAsJsonArray("items").get(0).getAsJsonObject()
                .addProperty("amount", 0.05);
        TestServer.withoutNewUserReward(settings);
        server = new AppServer(settings);
        System.setProperty("appbox.server", "http://127.0.0.1:" + server.start(0));
        RetrofitHttpManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("appbox.server");
    }

    private double cash() throws Exception {
        return TestServer.post("https://api.example/user/info", null).getAsJsonObject("data").get("cash").getAsDouble();
    }

    @Test
    public void redRewardRaisesTheBalanceAndAWithdrawalLowersItOnce() throws Exception {
        assertEquals(-103, TestServer.post("https://api.example/game/show_red_reward", null).get("code").getAsInt());
        for (int round = 0; round < 3; round++) {
            TestServer.post("https://api.example/game/update_red", "{}");
        }
        double afterRounds = cash();
        JsonObject offer = TestServer.post("https://game-api.example/game/show_red_reward", null).getAsJsonObject("data");
        TestServer.post("https://reward.example/game/public_reward", "{\"type\":\"red\",\"is_video\":true}");
        assertEquals(afterRounds + offer.get("video_cash").getAsDouble(), cash(), 1e-9);
        assertEquals(0, TestServer.post("https://api.example/user/info", null).getAsJsonObject("data").get("round_count").getAsInt());

        String withdraw = "{\"type\":\"cash\",\"id\":\"c1\",\"amount\":0.05}";
        assertEquals(-2000, TestServer.post("https://api.app.example/behaviors/extract_cash", withdraw).get("code").getAsInt());
        TestServer.post("https://api.example/user/wx_login", "{\"code\":\"wx-code\"}");
        double before = cash();
        assertEquals(1, TestServer.post("https://api.app.example/behaviors/extract_cash", withdraw).get("code").getAsInt());
        assertEquals(before - 0.05, cash(), 1e-9);
        assertEquals(-2003, TestServer.post("https://api.app.example/behaviors/extract_cash", withdraw).get("code").getAsInt());
        JsonObject record = TestServer.post("http://api.example/behaviors/extract_cash_record", null).getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("cash", record.get("extract_type").getAsString());
        assertEquals("0.05", record.get("amount").getAsString());
    }

    @Test
    public void missingOrUndecryptableBusinessDataIsRefused() throws Exception {
        assertEquals(-2, TestServer.post("http://api.example/clock_in/reward", null).get("code").getAsInt());
        RemoteConfig.encryptEnabled = false;
        try {
            assertEquals(-2, TestServer.post("http://api.example/game/public_reward", "{\"type\":\"main_ss\"}").get("code").getAsInt());
        } finally {
            RemoteConfig.encryptEnabled = true;
        }
        assertEquals(0, cash(), 0);
    }
}
