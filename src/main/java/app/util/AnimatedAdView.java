/*
 * Shows one floating view made from a data item inside a container and later removes it after a
 * rise-and-fade animation. The constructor builds the view through the factory. show adds it on
 * the main thread, and dismiss animates it upward by the container's height and then removes it.
 * The container is held weakly, so once it is collected both show and dismiss do nothing.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class AnimatedAdView<T> {

    /**
     * A weak reference, so a pending post does not keep a destroyed container alive.
     */
    private WeakReference<ViewGroup> containerRef;
    private View adView;
    private long duration;
    /**
     * A single static main-looper handler, so show and dismiss can be called from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewAddedListener listener;

    /**
     * If factory is null, adView stays null, and show and dismiss skip it.
     */
    public AnimatedAdView(WeakReference<ViewGroup> container, T data, BarrageViewFactory<T> factory) {
        this.containerRef = container;
        if (factory != null) {
            adView = factory.createView(data);
        }
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setViewAddedListener(ViewAddedListener listener) {
        this.listener = listener;
    }

    /**
     * The view is added with WRAP_CONTENT in both directions, and the listener is told after the
     * add, on the main thread.
     */
    void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = containerRef.get();
                if (container != null && adView != null) {
                    container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (listener != null) listener.onViewAdded(adView);
                }
            }
        });
    }

    /**
     * Call after show. The fade animator reads the view's width and the container's height, and
     * these are measured only once the view has been laid out.
     */
    void dismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup container = containerRef.get();
                if (container != null && adView != null) {
                    AnimatorSet animator = createFadeAnimator(container, adView);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removal is posted rather than done inside onAnimationEnd, so it runs
                            // after the animator's end callbacks have finished.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adView.clearAnimation();
                                    container.removeView(adView);
                                }
                            });
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    /**
     * Alpha rises from 0.2 to 1 over 1000 ms. translationX has zero duration, so it jumps to
     * +viewWidth. translationY runs for duration. For example, a container 800 px high with
     * duration 3000 moves the view up 800 px over 3 s. If setDuration was never called, duration
     * is 0 and the move is instant.
     */
    AnimatorSet createFadeAnimator(ViewGroup container, View view) {
        int containerHeight = container.getHeight();
        int viewWidth = view.getWidth();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f);
        alpha.setDuration(1000);
        ObjectAnimator horizontal = ObjectAnimator.ofFloat(view, "translationX", -viewWidth, viewWidth);
        horizontal.setDuration(0);
        ObjectAnimator vertical = ObjectAnimator.ofFloat(view, "translationY", 0f, -containerHeight);
        vertical.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(vertical, horizontal, alpha);

        return animatorSet;
    }

    interface ViewAddedListener {
        void onViewAdded(View view);
    }
}
