/*
 * Queues barrage texts, and one self-rescheduling runnable takes a text from the queue every
 * GAP_MILLIS while running. Each text becomes a TextView that slides from beyond the right edge to
 * beyond the left edge over FLIGHT_MILLIS and is removed when the slide ends. Lanes cycle 0, 1, 2
 * to stack messages vertically.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.message.BarrageMessageEvent;

import java.math.BigDecimal;
import java.util.ArrayDeque;

/**
 * The barrage over the video feed: each message added flies across from right to left, one
 * every 1.5 s, in three lanes, while the barrage is started.
 */
public class BarrageView2 extends FrameLayout {
    private static final long GAP_MILLIS = 1500;
    private static final long FLIGHT_MILLIS = 6000;
    private final ArrayDeque<String> pending = new ArrayDeque<>();
    private boolean running;
    private int lane;

    /**
     * Reposts itself even when the queue is empty, so a message added later waits at most one gap;
     * stop() ends the chain.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            String text = pending.poll();
            if (text != null) {
                fly(text);
            }
            postDelayed(this, GAP_MILLIS);
        }
    };

    public BarrageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Queues the message of a barrage event ("+cash元"). */
    public void addMessage(BarrageMessageEvent event) {
        // stripTrailingZeros and then toPlainString show 0.50 as 0.5 and 10.0 as 10, not 1E+1.
        pending.add(getContext().getString(R.string.barrage_cash, BigDecimal.valueOf(event.cash_num).stripTrailingZeros().toPlainString()));
    }

    public void start() {
        // The flag keeps a second start from launching a second runnable chain.
        if (!running) {
            running = true;
            post(next);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(next);
        removeAllViews();
    }

    private void fly(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setBackgroundResource(R.drawable.barrage_item_bg);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // padding is 6 dp in pixels, so the lanes sit 0, 36 and 72 dp from the top.
        params.topMargin = lane * padding * 6;
        lane = (lane + 1) % 3;
        addView(item, params);
        // Moves from getWidth() to -getWidth() over 6 s while a new message starts every 1.5 s, so
        // up to four can be on screen.
        ObjectAnimator flight = ObjectAnimator.ofFloat(item, "translationX", getWidth(), -getWidth());
        flight.setDuration(FLIGHT_MILLIS);
        flight.setInterpolator(new LinearInterpolator());
        flight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
            }
        });
        flight.start();
    }
}
