/*
 * Drives the app's dialogs the way the app does, against a local test server whose settings give
 * main_ss_gold two values of 5000 and remove the new-user reward. Tests log in, claim rewards and
 * refresh the account through the server, open a dialog, click its views and wait on the latest
 * shown dialog. They cover gold withdrawal and its refusals, the login dialog's links, the update
 * download bonus and the next-day bonus. The teardown stops the server and restores the
 * appbox.server property and the qbtxsy flag.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevex.video.home.WithDrawWxActivity;
import com.google.gson.JsonArray;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.liquid.box.x5Webview.X5WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AppServer;

/** DialogFactory's dialogs opened as their callers open them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private AppServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The lambda edits the server's settings before it starts. As the check after the first
        // claim shows, one main_ss reward then adds 5000 coins.
        server = TestServer.start(settings -> {
            JsonArray gold = new JsonArray();
            gold.add(5000);
            gold.add(5000);
            settings.getAsJsonObject("rewards").add("main_ss_gold", gold);
            TestServer.withoutNewUserReward(settings);
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As a /config without extract_qbtxsy_flag leaves it: the gold dialog then withdraws itself.
        RemoteConfig.extractQbtxsyFlag = "";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("appbox.server");
        RemoteConfig.extractQbtxsyFlag = "s0";
    }

    /** Sends a request the way the app does and waits for its answer. */
    private static Dialog waitForDialogWith(int viewId) throws Exception {
        // A dialog only ends the wait once it is the latest one, is showing and holds the given
        // view. An earlier dialog still on screen therefore doesn't end it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void goldWithdrawPaysTheCoinsInYuanAndShowsTheSuccessDialog() throws Exception {
        // The login comes first, so the withdrawal below is not refused for a missing WeChat
        // login, as it is in the next test.
        TestServer.post("https://api.app.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.post("https://api.app.example/game/public_reward", "{\"type\":\"main_ss\",\"is_video\":true}");
        TestServer.refreshAccount();
        assertEquals(5000, UserInfoManager.getInstance().getGoldCoins());

        DialogFactory.showGoldWithdrawDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).performClick();

        Dialog success = waitForDialogWith(R.id.tv_cash_ing);
        // 5000 coins pay out as 0.5 yuan, which makes 10000 coins one yuan.
        assertEquals("0.5", ((TextView) success.findViewById(R.id.tv_reward)).getText().toString());
        TestServer.refreshAccount();
        // The withdrawal spent the whole balance, so the next attempt falls below the threshold.
        assertEquals(0, UserInfoManager.getInstance().getGoldCoins());

        // Below 3000 coins (0.3 yuan) the tap shows the balance tip at once and sends no withdrawal.
        DialogFactory.showGoldWithdrawDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(R.id.tv_tip_title));
    }

    @Test
    public void refusedWithdrawShowsTheServersReasonAndAutoWithdrawLeadsToTheWeChatPage() throws Exception {
        TestServer.post("https://api.app.example/game/public_reward", "{\"type\":\"main_ss\",\"is_video\":true}");
        TestServer.refreshAccount();
        DialogFactory.showGoldWithdrawDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).performClick();
        // There is no WeChat login yet, so the server refuses and the dialog shows its reason.
        Dialog error = waitForDialogWith(R.id.tv_tip_title);
        assertEquals("请先登录微信再提现", ((TextView) error.findViewById(R.id.tv_tip_title)).getText().toString());

        TestServer.post("https://api.app.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.post("https://api.app.example/game/public_reward", "{\"type\":\"main_ss\",\"is_video\":true}");
        // A direct withdrawal of 0.3 with the last flag true ends in a dialog whose WeChat message
        // row opens the WeChat withdraw page.
        WithdrawManager.withdraw(activity, 0.3, "999", "gold_coin", 0, true);
        Dialog auto = waitForDialogWith(R.id.rl_wx_message);
        auto.findViewById(R.id.rl_wx_message).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithDrawWxActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the started intent, so the 0.3 it shows checks what the dialog
        // passed on.
        WithDrawWxActivity page = Robolectric.buildActivity(WithDrawWxActivity.class, intent).setup().get();
        assertEquals("0.3", ((TextView) page.findViewById(R.id.tv_cash)).getText().toString());
    }

    @Test
    public void loginDialogLinksDrawInTheLinkColourAndOpenTheAgreementPage() {
        Dialog dialog = DialogFactory.showWxLoginDialog(activity, true);
        TextView rules = dialog.findViewById(R.id.tv_user_rules);
        ClickableSpan[] links = ((Spanned) rules.getText()).getSpans(0, rules.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        TextPaint paint = new TextPaint();
        // updateDrawState writes the span's colour into the given paint, which is how the test
        // reads the link colour.
        links[0].updateDrawState(paint);
        assertEquals(Color.parseColor("#F15331"), paint.getColor());

        links[0].onClick(rules);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The agreement page gets a white title bar with black text.
        assertTrue(intent.getBooleanExtra("key_title_color_black", false));
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(AppConfig.getUserAgreementUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void updateDialogDownloadsTheFileAndGrantsTheBonus() throws Exception {
        File target = new File(activity.getCacheDir(), "update/app.png");
        // The download URL is built on the test server's base from the appbox.server property, and
        // the file is saved under the cache directory.
        Dialog dialog = DialogFactory.showLeftRightButtonDialog(activity,
                System.getProperty("appbox.server") + "/files/update.png", target.getPath(), 1,
                "新版本", "", "以后再说", "立即更新", 0, null, null);
        dialog.findViewById(R.id.btn_right).performClick();
        // The dialog closing marks the end of the download. Only then are the file size and the
        // bonus checked.
        TestServer.idleUntil(() -> !dialog.isShowing());
        assertTrue(Files.size(target.toPath()) > 0);
        assertEquals(1, RemoteConfig.bonusCount);
    }

    @Test
    public void morrowBonusIsWithdrawnOnceFromTheRedDialog() throws Exception {
        TestServer.post("https://api.app.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.refreshAccount();
        DialogFactory.showMorrowDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_main).performClick();
        Dialog cash = waitForDialogWith(R.id.tv_amount);
        assertEquals("0.35", ((TextView) cash.findViewById(R.id.tv_amount)).getText().toString());
        cash.findViewById(R.id.img_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the cash dialog clears morrowShown.
        assertFalse(DialogFactory.morrowShown);

        // A second withdrawal of the same 0.35 bonus is refused, which the tip dialog shows.
        WithdrawManager.withdraw(activity, .35, "888", "morrow", 0, false);
        assertNotNull(waitForDialogWith(R.id.tv_tip_title));
    }
}
