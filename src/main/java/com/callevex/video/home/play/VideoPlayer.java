package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;

import com.liquid.box.message.MessageEvent;

import app.util.AppForegroundManager;

import org.greenrobot.eventbus.EventBus;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The player of one feed page. It tells the video tab when a video ends (MessageEvent 6; it then
 * plays again from the start while the tab is visible) and when it is paused or plays
 * (MessageEvent 14, "1" = show the pause icon, "0" = hide it).
 */
public class VideoPlayer extends JzvdStd {
    /** Whether the video tab is the one on screen; a hidden tab does not start videos. */
    public static boolean isPageVisible = false;

    static {
        // A feed of short videos plays on any network, without asking first.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startVideo() {
        if (!isPageVisible || jzDataSource == null) {
            return;
        }
        super.startVideo();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // The round fills while a video plays on the visible tab.
        if (isPageVisible) {
            AppForegroundManager.getInstance().startTiming();
        }
        EventBus.getDefault().post(new MessageEvent(14, "0"));
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        AppForegroundManager.getInstance().stopTiming();
        EventBus.getDefault().post(new MessageEvent(14, "1"));
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        EventBus.getDefault().post(new MessageEvent(6));
        if (isPageVisible && isAttachedToWindow()) {
            startVideo();
        }
    }
}
