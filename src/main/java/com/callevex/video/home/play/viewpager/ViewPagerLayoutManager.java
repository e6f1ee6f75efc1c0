/*
 * Keeps a PagerSnapHelper and a child attach listener on the RecyclerView it is attached to, and
 * records the sign of each vertical scroll step. That step decides the direction reported when a
 * page detaches. When scrolling goes idle, the snapped page's position is reported together with
 * whether it is the last one. setOnViewPagerListener can be called at any time, and events that
 * arrive before it is set are dropped.
 */
package com.callevex.video.home.play.viewpager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ChangeCallback;

/**
 * A list that pages one full-screen item at a time. The listener hears onRefresh when the first
 * page is attached, onSwitched(isNext, position) when a page leaves the screen, and
 * onItemChanged(position, isBottom) when a swipe settles on a page.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private ChangeCallback listener;
    private RecyclerView recyclerView;
    /**
     * Last dy given to scrollVerticallyBy: positive when moving toward later pages, negative
     * toward earlier ones.
     */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // The count is 1 only when the attached view is the sole child, as when the list is
            // first filled from empty. Attaching a further page during a swipe makes the count at
            // least 2, so it does not trigger.
            if (listener != null && getChildCount() == 1) {
                listener.onRefresh();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (listener != null) {
                // drift 40 gives isNext true and drift -40 gives false. A drift of 0 also counts
                // as next.
                listener.onSwitched(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(ChangeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The same RecyclerView can attach again. Without this guard the attach listener would be
        // added twice and every event would fire twice.
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // The snap view is the child closest to the snap point, which is the page now filling
            // the screen after the swipe settles.
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                // With 10 items, position 9 gives isBottom true.
                listener.onItemChanged(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only vertical scrolls record drift. In horizontal orientation drift stays 0, so every
        // detach reports isNext true.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
