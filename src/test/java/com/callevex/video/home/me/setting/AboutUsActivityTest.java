/*
 * Starts AboutUsActivity and checks that the channel line shows the official channel after its
 * label and that the tips view shows the app_tips string resource.
 */
package com.callevex.video.home.me.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.liquid.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheChannelAndTheAboutTexts() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("渠道：official", ((TextView) activity.findViewById(R.id.setting_channel)).getText().toString());
        assertEquals(activity.getString(R.string.app_tips), ((TextView) activity.findViewById(R.id.tv_app_tips)).getText().toString());
    }
}
