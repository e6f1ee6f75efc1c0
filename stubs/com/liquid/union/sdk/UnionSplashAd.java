// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A splash ad. render puts a placeholder page with a skip button into the container, reports the
 * show, counts down and then reports the time over; a tap on skip ends it at once.
 */
public class UnionSplashAd {
    static final int COUNTDOWN_SECONDS = 5;

    private InteractionListener listener;
    private boolean finished;

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public boolean render(ViewGroup container) {
        if (container == null) {
            return false;
        }
        FrameLayout page = new FrameLayout(container.getContext());
        page.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        TextView label = new TextView(container.getContext());
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(28);
        page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final TextView skip = new TextView(container.getContext());
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 48, 32, 0);
        page.addView(skip, skipParams);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished) {
                    finished = true;
                    if (listener != null) listener.onAdSkip();
                }
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick(v);
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdShow(page);
        }
        tick(skip, COUNTDOWN_SECONDS);
        return true;
    }

    private void tick(final TextView skip, final int secondsLeft) {
        if (finished) {
            return;
        }
        if (secondsLeft <= 0) {
            finished = true;
            if (listener != null) listener.onAdTimeOver();
            return;
        }
        skip.setText("跳过 " + secondsLeft);
        AdUnionTool.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(skip, secondsLeft - 1);
            }
        }, 1000);
    }

    public interface UnionSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onLoad(UnionSplashAd ad);

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
