/*
 * Draws a rounded bar whose fill follows a linear ValueAnimator from 0 to 1. start replaces any
 * running animator, each frame stores the value and passes it to onProgress, and the end of the
 * run calls onAnimationEnd. pause and resume act on that animator; setProgress only sets what is
 * drawn, and the next frame overwrites it.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** One bar of the three-bar red-packet round: it fills over the given time; pause() holds it. */
public class StraightProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private AnimationEndListener listener;
    private float progress;

    public interface AnimationEndListener {
        void onAnimationEnd();

        /** The fill, 0..1. */
        void onProgress(float progress);
    }

    public StraightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#66FFFFFF"));
        bar.setColor(Color.parseColor("#F31D28"));
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /** Fills the bar from empty over millis. */
    public void start(long millis) {
        // Listeners are removed before cancel because cancelling calls onAnimationEnd, which would
        // report a finish for the run being replaced.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.setInterpolator(new LinearInterpolator());
        // setProgress runs first, so onProgress receives the value just stored.
        animator.addUpdateListener(animation -> {
            setProgress((Float) animation.getAnimatedValue());
            if (listener != null) {
                listener.onProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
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

    /** Shows a fill (0..1). */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius gives round ends; a fill of 0.5 on a 300 px bar
        // draws 150 px of bar colour over the track.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, track);
        canvas.drawRoundRect(0, 0, getWidth() * progress, getHeight(), radius, radius, bar);
    }
}
