/*
 * Inflates its own no-network layout into itself and forwards retry taps to a listener set later.
 * A tap before a listener is set does nothing. set404Visiable shows or hides the whole page.
 */
package com.liquid.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.liquid.box.R;

/** The "no network" page over the feed; its retry button asks the listener to load again. */
public class NoNetFrameLayout extends FrameLayout {
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public NoNetFrameLayout(Context context) {
        // Creation in code goes through the XML constructor with no attributes.
        this(context, null);
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds the inflated views to this layout, so the findViewById just after finds the retry
        // button.
        inflate(context, R.layout.no_net_layout, this);
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void set404Visiable(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden page takes no space in the layout.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
