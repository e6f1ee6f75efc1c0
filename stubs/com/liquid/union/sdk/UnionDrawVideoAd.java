// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen in-feed (draw) video ad. Its placeholder view is rendered as soon as the
 * interaction listener is set, so the feed can insert it; render(), called when the feed page
 * with the ad is selected, plays it: start, then complete after PLAY_MILLIS.
 */
public class UnionDrawVideoAd {
    static final long PLAY_MILLIS = 15000;

    private final UnionAdSlot slot;
    private VideoListener videoListener;
    private InteractionListener interactionListener;
    private TextView view;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null) videoListener.onVideoAdComplete();
        }
    };

    UnionDrawVideoAd(UnionAdSlot slot) {
        this.slot = slot;
    }

    /** The ad's page, to be placed in the feed item that holds this ad. */
    public View getExpressAdView() {
        return view;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public void setCustomItemClickListener(CustomItemClickListener listener) {
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Context context = AdUnionTool.getAdTool().getContext();
                if (view == null && context != null) {
                    view = new TextView(context);
                    view.setText("广告");
                    view.setTextSize(28);
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundColor(Color.rgb(0x2B, 0x2B, 0x40));
                    view.setGravity(Gravity.CENTER);
                }
                if (interactionListener == null) {
                    return;
                }
                if (view == null) {
                    interactionListener.onRenderFail(null, "no context", -1);
                } else {
                    interactionListener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    public void render() {
        AdUnionTool.MAIN.removeCallbacks(complete);
        if (interactionListener != null) interactionListener.onAdShow(view, 1);
        if (videoListener != null) {
            videoListener.onVideoLoad();
            videoListener.onVideoAdStartPlay();
        }
        AdUnionTool.MAIN.postDelayed(complete, PLAY_MILLIS);
    }

    public void resume() {
    }

    public void destroy() {
        AdUnionTool.MAIN.removeCallbacks(complete);
    }

    public interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(java.util.List<UnionDrawVideoAd> ads);
    }

    public interface VideoListener {
        void onProgressUpdate(long current, long duration);

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();
    }

    public interface CustomItemClickListener {
        void onTitleClick(int source);

        void onDownload();

        void onCancel();
    }

    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);

        void onAdClick(View view, int interactionType);

        void onAdShow(View view, int interactionType);
    }
}
