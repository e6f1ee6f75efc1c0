/*
 * Feeds a vertical list of full-height video pages and ad pages from a caller-owned
 * VideoItemEntity list, choosing the holder from each entry's type. Binding hands each entry to
 * its holder. For video pages, it starts the VideoPlayer found as the first child of the holder's
 * video layout, either at the position set by setInitPosition or on the next video bind after
 * setIsRefresh(true). Both triggers are one-shot: the first matching video bind clears them both.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.AnswerModule;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.DrawAdItemHolder;
import com.callevex.video.home.play.itemholder.VideoItemHolder;

import app.util.RemoteConfig;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnswerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private static final String TAG = "AnswerVideoAdapter";
    private List<AnswerModule> answerListBeanList = new ArrayList<>();
    /**
     * Position whose video starts playing when it is bound; set to -1 after use so later binds of
     * that row do not restart playback.
     */
    private int mInitPosition;

    private List<VideoItemEntity> mVideoItems;

    /**
     * Most recent video holder bound; the overlay visibility step after the type branch acts on
     * it.
     */
    private VideoItemHolder videoItemHolder;
    private boolean isRefresh = false;

    public AnswerVideoAdapter(Context mContext,  List<VideoItemEntity> videoItems){
        this.mContext = mContext;
        this.mVideoItems = videoItems;
    }

    public void setInitPosition(int position){
        mInitPosition=position;
    }

    public List<VideoItemEntity> getData(){
        return mVideoItems;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        // Every other type gets a video page holder, including SHORT_VIDEO_TYPE, which
        // getItemViewType reports for null entries.
        if(viewType == VideoItemEntity.SHORT_VIDEO_AD_TYPE){
            View adView = LayoutInflater.from(mContext).inflate(R.layout.draw_ad_item_layout, parent, false);
            return  new DrawAdItemHolder(adView);
        }else {
            return  new VideoItemHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            Logger.info(TAG, " onBindViewHolder:"+position);
            if (mVideoItems == null || mVideoItems.size()==0) return;

            if(holder instanceof VideoItemHolder) {
                // Forces the recycled page to fill the parent's height, so each video page takes
                // the whole list viewport.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                videoItemHolder = (VideoItemHolder) holder;
                videoItemHolder.setData(mVideoItems.get(position),mContext);
                // Either trigger clears both flags, so a refresh also uses up a pending initial
                // position. Playback starts only when the first child of videoLayout is a
                // VideoPlayer.
                if (position == mInitPosition || isRefresh==true) {
                    isRefresh =false;
                    mInitPosition = -1;
                    if (videoItemHolder.videoLayout.getChildAt(0) != null && videoItemHolder.videoLayout.getChildAt(0) instanceof VideoPlayer) {
                        ((VideoPlayer) videoItemHolder.videoLayout.getChildAt(0)).startVideo();
                    }
                }
            }else if(holder instanceof DrawAdItemHolder){
                ((DrawAdItemHolder) holder).setData(mVideoItems.get(position),mContext);
                // Ad pages return here and skip the overlay step below, which reads fields only a
                // video holder has.
                return;
            }

            // The RemoteConfig flag decides whether the two overlay views of the video page are
            // shown or removed from layout.
            if(RemoteConfig.reviewingContent){
                videoItemHolder.isShowVideo.setVisibility(View.VISIBLE);
                videoItemHolder.isShowVideoTitle.setVisibility(View.VISIBLE);
            }else{
                videoItemHolder.isShowVideo.setVisibility(View.GONE);
                videoItemHolder.isShowVideoTitle.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // Any exception while binding is only logged, and the row keeps whatever was set
            // before the failure.
            Logger.error(TAG,"AnswerVideoAdapter error:"+e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return mVideoItems ==null?0: mVideoItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to SHORT_VIDEO_TYPE, so it is given a video holder.
        return mVideoItems!=null&&mVideoItems.get(position)!=null? mVideoItems.get(position).type:VideoItemEntity.SHORT_VIDEO_TYPE;
    }

    public void setIsRefresh(boolean isRefresh){
        this.isRefresh = isRefresh;
    }

}
