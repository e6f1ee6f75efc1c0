// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The feed's vertical pager. It shows one page at a time; setCurrentItem, or a fling up or down,
 * moves to another page and tells the page listener.
 */
public class VerticalViewPager extends FrameLayout {
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private int currentItem;
    private OnPageSelectedListener listener;
    private final GestureDetector flings;

    public VerticalViewPager(Context context) {
        super(context);
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    setCurrentItem(velocityY < 0 ? currentItem + 1 : currentItem - 1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item < 0 || item == currentItem) {
            return;
        }
        currentItem = item;
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flings.onTouchEvent(event);
        return true;
    }
}
