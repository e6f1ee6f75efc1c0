package com.callevex.video.bullet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.BarrageItem;
import app.util.BarrageScroller;
import app.util.BarrageViewFactory;

/**
 * The rising bullet messages over the video feed: a BarrageScroller fetches them and shows one
 * at a time, each view made by the factory. A start before the factory is set waits for it.
 */
public class SampleScrollBulletView extends FrameLayout {
    private BarrageViewFactory<BarrageItem> factory;
    private BarrageScroller<BarrageItem> scroller;
    private boolean started;

    public SampleScrollBulletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFactory(BarrageViewFactory<BarrageItem> factory) {
        this.factory = factory;
        if (started && scroller == null) {
            start();
        }
    }

    public void start() {
        started = true;
        if (scroller != null) {
            scroller.resumeScroll();
        } else if (factory != null) {
            scroller = new BarrageScroller<>(this);
            scroller.load(factory, true);
        }
    }

    public void stop() {
        started = false;
        if (scroller != null) {
            scroller.release();
            scroller = null;
        }
        removeAllViews();
    }

    /** A scroller outliving its view would go on fetching for nothing. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
