/*
 * Binds a feed item to a page by moving the item's ad view into this holder's container at full
 * size. Items without an ad, or whose ad yields no view, leave the page empty.
 */
package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.VideoItemEntity;
import com.liquid.box.R;

/** One draw-ad page of the feed (draw_ad_item_layout): the ad's own view fills it. */
public class DrawAdItemHolder extends RecyclerView.ViewHolder {
    private final FrameLayout adContainer;

    public DrawAdItemHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_container);
    }

    public void setData(VideoItemEntity item, Context context) {
        // Cleared first because a recycled holder may still show the ad it was last bound to.
        // Without this, two ad views would stack.
        adContainer.removeAllViews();
        View adView = item.ads == null ? null : item.ads.getExpressAdView();
        if (adView == null) {
            return;
        }
        // A view can have only one parent, and addView throws IllegalStateException if it already
        // has one, for example when the same ad was shown in another holder.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
