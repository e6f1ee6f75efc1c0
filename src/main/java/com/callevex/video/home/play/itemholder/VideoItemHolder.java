/*
 * Finds the page's player and its two badge views once, in the constructor. setData hands the
 * video's URL and title to the player in normal-screen mode, and startVideo is a separate call
 * that starts playback.
 */
package com.callevex.video.home.play.itemholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.liquid.box.R;

import cn.jzvd.Jzvd;

/** One video page of the feed (item_view_pager): the player and the review-mode badges. */
public class VideoItemHolder extends RecyclerView.ViewHolder {
    /** Holds the page's VideoPlayer as its child 0. */
    public ViewGroup videoLayout;
    public View isShowVideo;
    public View isShowVideoTitle;
    private final VideoPlayer player;

    public VideoItemHolder(@NonNull View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.video_layout);
        // Taken from the player's parent rather than looked up by id, so it is always the
        // container that directly holds the player.
        videoLayout = (ViewGroup) player.getParent();
        isShowVideo = itemView.findViewById(R.id.is_show_video);
        isShowVideoTitle = itemView.findViewById(R.id.is_show_video_title);
    }

    public void setData(VideoItemEntity item, Context context) {
        // Ad items carry no videoEntity, so setUp is skipped for them.
        if (item.videoEntity != null) {
            player.setUp(item.videoEntity.getPlay_url(), item.videoEntity.getTitle(), Jzvd.SCREEN_NORMAL);
        }
    }

    /**
     * Kept apart from setData: binding a page does not start it, so only a page this is called on
     * plays.
     */
    public void startVideo() {
        player.startVideo();
    }
}
