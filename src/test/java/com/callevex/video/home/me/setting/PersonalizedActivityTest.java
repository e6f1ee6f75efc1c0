/*
 * Tests PersonalizedActivity's recommendation switch. With RemoteConfig.recoSwitch at 1 the icon
 * shows the open drawable, and a tap sets the switch to 0 and shows the closed drawable. The test
 * then polls the server's behaviors config until it reports the switch as 0.
 */
package com.callevex.video.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.RemoteConfig;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalizedActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tapFlipsTheSwitchAndTheServerKeepsIt() throws Exception {
        // Set before the activity starts, so the icon is drawn in the on state.
        RemoteConfig.recoSwitch = 1;
        PersonalizedActivity activity = Robolectric.buildActivity(PersonalizedActivity.class).setup().get();
        ImageView icon = activity.findViewById(R.id.checkbox_icon);
        assertEquals(R.drawable.open_persion, shadowOf(icon.getBackground()).getCreatedFromResId());

        icon.performClick();
        assertEquals(0, RemoteConfig.recoSwitch);
        assertEquals(R.drawable.close_persion, shadowOf(icon.getBackground()).getCreatedFromResId());
        // The switch's own request is answered by nothing the screen shows: ask the server until it has it.
        int recorded = 1;
        // Sends at most 50 requests and stops as soon as the server reports 0; if it never does,
        // recorded stays 1 and the final assert fails.
        for (int i = 0; i < 50 && recorded != 0; i++) {
            recorded = TestServer.post("http://api.example/behaviors/config", "{}").getAsJsonObject("data").get("reco_switch").getAsInt();
        }
        assertEquals(0, recorded);
    }
}
