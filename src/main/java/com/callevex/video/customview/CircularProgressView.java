package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring of the red-packet round: it fills once per round over the given time, rounds after
 * rounds; pause() and resume() hold it while no video plays.
 */
public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private AnimationEndListener listener;
    private int progress;

    public interface AnimationEndListener {
        /** A round but the last is full; the next one starts. */
        void onRoundEnd();

        /** The last round is full. */
        void onAllRoundsEnd();

        void onProgress(int progress);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.parseColor("#66FFFFFF"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#F31D28"));
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /** Runs extraRounds + 1 rounds of roundMillis each, from an empty ring. */
    public void start(long roundMillis, int extraRounds) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(roundMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(Math.max(extraRounds, 0));
        animator.addUpdateListener(animation -> setProgressValue((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onRoundEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setProgressValue(100);
                if (listener != null) {
                    listener.onAllRoundsEnd();
                }
            }
        });
        animator.start();
    }

    /** The rounds of a user who has not finished the round guide: they run like the others. */
    public void startGuide(long roundMillis, int extraRounds) {
        start(roundMillis, extraRounds);
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    /** Shows a fill (0..100) without changing the running rounds. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private void setProgressValue(int value) {
        if (value != progress && listener != null) {
            listener.onProgress(value);
        }
        setProgress(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, 0, 360, false, track);
        canvas.drawArc(oval, -90, progress * 3.6f, false, arc);
    }
}
