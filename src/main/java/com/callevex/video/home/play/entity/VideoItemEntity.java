/*
 * Wraps one feed page. The type picks the page kind, and on ad pages ads holds the ad. All fields
 * are public and mutable.
 */
package com.callevex.video.home.play.entity;

import com.callevex.video.home.video.bean.VideoAdEntity;
import com.liquid.union.sdk.UnionDrawVideoAd;

/** One page of the feed: a video, or a draw ad (then videoEntity is null). */
public class VideoItemEntity {
    /**
     * Aliased from VideoAdEntity, so both classes share the same values: 0 for a video page, 1 for
     * an ad page.
     */
    public static final int SHORT_VIDEO_TYPE = VideoAdEntity.SHORT_VIDEO_TYPE;
    public static final int SHORT_VIDEO_AD_TYPE = VideoAdEntity.SHORT_VIDEO_AD_TYPE;

    public VideoEntity videoEntity;
    public int type;
    public UnionDrawVideoAd ads;
    public boolean isRewarded;

    /**
     * Leaves ads null and isRewarded false.
     */
    public VideoItemEntity(VideoEntity videoEntity, int type) {
        this.videoEntity = videoEntity;
        this.type = type;
    }

    public VideoItemEntity(VideoEntity videoEntity, int type, UnionDrawVideoAd ads) {
        this(videoEntity, type);
        this.ads = ads;
    }
}
