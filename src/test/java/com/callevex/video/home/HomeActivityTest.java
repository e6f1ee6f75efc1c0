/*
 * Opens HomeActivity under Robolectric against a local AppServer and checks how static
 * RemoteConfig fields and bus messages shape its ViewPager. Tests set fields such as reviewing,
 * blessingFlag, huoshanFlag, videoSourceChanged and updateUrl before opening a screen, and the
 * tabs built reflect them. Every opened controller is kept, so teardown can pause, stop and
 * destroy it. Teardown also dismisses DialogFactory's round dialogs and puts reviewing back to 1.
 */
package com.callevex.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.play.DPVideoWordFragment;
import com.callevex.video.home.play.FastPlayVideoWordFragment;
import com.callevex.video.home.play.KsVideoFragment;
import com.callevex.video.home.reviewing.ReviewFragment;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogFactory;
import app.util.MessagePoster;
import app.util.RemoteConfig;
import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private AppServer server;
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /** Opens the home screen; it is closed after the test, so that its tabs' timers stop. */
    private HomeActivity open() {
        // setup drives the activity through create, start and resume, so the pager and its adapter
        // exist when the test reads them.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(home);
        return home.get();
    }

    @After
    public void stopServer() {
        DialogFactory.dismissRoundDialogs();
        for (ActivityController<HomeActivity> home : opened) home.pause().stop().destroy();
        if (server != null) server.stop();
        // reviewing is static, so it is restored here; tests that need the full tab set set it to
        // 0 themselves.
        RemoteConfig.reviewing = 1;
    }

    @Test
    public void pagesPostedOnTheBusSwitchTabs() throws Exception {
        server = TestServer.start(null);
        RemoteConfig.reviewing = 0;
        HomeActivity home = open();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The withdraw tab is taken to be the adapter's last page, so the expected index follows
        // the tab count.
        int withdrawTab = pager.getAdapter().getCount() - 1;

        MessagePoster.post("key_my_page");
        // The switch is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(withdrawTab, HomeActivity.currIndex);
        assertEquals(withdrawTab, pager.getCurrentItem());

        MessagePoster.post("key_answer_page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, HomeActivity.currIndex);
    }

    /**
     * Opens a new home screen on every call, so page 0 reflects the RemoteConfig fields as they
     * are at that moment.
     */
    private Fragment videoTab() {
        ViewPager pager = open().findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    @Test
    public void serverSettingsPickTheVideoFeed() throws Exception {
        server = TestServer.start(null);
        // The behaviour config load is waited out before any field is set by hand, so the values
        // set below are the last ones written.
        RemoteConfig.requestBehaviorConfig(null);
        TestServer.idleUntil(() -> RemoteConfig.blessingRandomWeight != null);
        RemoteConfig.reviewing = 0;
        try {
            // Each step changes one field and reopens the screen. blessing s1 gives
            // FastPlayVideoWordFragment. Adding huoshan s1 gives DPVideoWordFragment, and blessing
            // back to s0 with huoshan still s1 gives DPVideoFragment. videoSourceChanged true then
            // gives KsVideoFragment over both flags.
            RemoteConfig.blessingFlag = "s1";
            assertTrue(videoTab() instanceof FastPlayVideoWordFragment);
            RemoteConfig.huoshanFlag = "s1";
            assertTrue(videoTab() instanceof DPVideoWordFragment);
            RemoteConfig.blessingFlag = "s0";
            assertTrue(videoTab() instanceof DPVideoFragment);
            RemoteConfig.videoSourceChanged = true;
            assertTrue(videoTab() instanceof KsVideoFragment);
        } finally {
            // The three fields are static, so they return to their off values even when an
            // assertion fails.
            RemoteConfig.blessingFlag = "s0";
            RemoteConfig.huoshanFlag = "s0";
            RemoteConfig.videoSourceChanged = false;
        }
    }

    @Test
    public void reviewModeShowsTheReadingAndProfileTabsOnly() throws Exception {
        server = TestServer.start(null);
        RemoteConfig.reviewing = 1;
        HomeActivity home = open();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Review mode leaves only two pages, ReviewFragment first and PersonFragment2 second.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof ReviewFragment);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof PersonFragment2);
    }

    @Test
    public void updateOfferedByTheConfigOpensTheDownloadDialog() throws Exception {
        server = TestServer.start(null);
        // The update points at a file served by the running AppServer, whose base address is read
        // from the appbox.server property.
        RemoteConfig.updateUrl = System.getProperty("appbox.server") + "/files/video_1.mp4";
        RemoteConfig.updateTitle = "发现新版本";
        try {
            open();
        } finally {
            // updateUrl is cleared once the screen is open, so later screens see no update while
            // the dialog already shown is checked below.
            RemoteConfig.updateUrl = "";
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.content_text)).getText().toString());
        update.findViewById(R.id.btn_right).performClick();
        // The dialog is expected to close after btn_right is pressed, which may happen only after
        // further work, so it is polled.
        TestServer.idleUntil(() -> !update.isShowing());
    }

    @Test
    public void nextDayBonusOpensWhenTheServerSaysItIsDue() throws Exception {
        // morrow_after_days 0 in the server's withdraw settings makes the next-day bonus due at
        // once.
        server = TestServer.start(settings -> settings.getAsJsonObject("withdraw").addProperty("morrow_after_days", 0));
        // morrowPending and morrowShown are static, so they are cleared before and after the test
        // to let the dialog open again elsewhere.
        UserInfoManager.morrowPending = false;
        open();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog morrow = ShadowDialog.getLatestDialog();
        assertTrue(morrow.isShowing());
        assertTrue(morrow.findViewById(R.id.img_ok) != null);
        assertTrue(UserInfoManager.morrowPending);
        morrow.dismiss();
        UserInfoManager.morrowPending = false;
        DialogFactory.morrowShown = false;
    }
}
