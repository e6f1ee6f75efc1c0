/*
 * Adds no behavior to SwipeRefreshLayout. The context-only constructor serves creation in code,
 * and the attrs constructor is the one XML inflation needs.
 */
package com.liquid.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around the vertical video pager. */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {
    public VSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
