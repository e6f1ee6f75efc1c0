/*
 * Runs a vertically paged, full-screen short-video feed with draw video ads mixed in and reward
 * widgets layered on top. loadVideoData posts the feed request, doSuccess parses the reply into
 * tempVideoAdList, and handleDataList appends it to or replaces mVideoList, the list the
 * AnswerVideoAdapter shows; fetchDrawFeedAd later splices rendered ads into that same list. Page
 * changes arrive through the ViewPagerLayoutManager's ChangeCallback, which reports watch time,
 * plays the new page and pages ahead near the end. Tab visibility, lifecycle callbacks and
 * EventBus messages pause and resume playback, foreground timing and the round or red countdown
 * that RemoteConfig.sszszqFlag selects. isLoading and isLoadingMore gate requests, and only
 * handleStatus clears them.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseloader.VSwipeRefreshLayout;
import com.liquid.box.customview.NoNetFrameLayout;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.union.sdk.UnionDrawVideoAd;
import com.callevex.video.bullet.SampleScrollBulletView;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.HomeRedView;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;
import com.callevex.video.home.video.bean.VideoAdEntity;

import com.gyf.immersionbar.ImmersionBar;
import app.util.UserInfoManager;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.DialogFactory;
import app.util.DisplayUtils;
import app.util.ClickThrottle;
import app.util.VideoCacheManager;
import app.util.ToastUtils;
import app.util.WithdrawManager;
import app.util.GuideBuilder;
import app.util.GuideHighlight;
import app.util.GuideOptions;
import app.util.GuideController;
import app.util.OnLayoutCallback;
import app.util.BarrageViewFactory;
import app.util.BarrageItem;
import app.util.BezierUtils;
import app.util.AdManager;
import app.util.ChangeCallback;
import app.util.MessagePoster;
import app.util.SoundPlayer;
import app.util.AppForegroundManager;
import app.util.TimeFormatter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SharedPrefsUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also listens to account changes through UserInfoManager. The listener is added in onCreateView
 * and removed in onDestroyView, alongside the EventBus registration.
 */
public class FastPlayVideoFragment extends BaseFragment implements View.OnClickListener, UserInfoManager.AccountListener {
    private static final String TAG = "FastPlayVideoFragment";
    private View rootView;
    private TextView tvBarrage;
    private RelativeLayout titleLeft, titleRight;
    /**
     * Static, so every instance shares it. While it is true, playVideo returns without starting
     * anything. MessageEvent code 1211 sets it and code 1311 clears it, and it is public, so other
     * classes can also set it.
     */
    public static boolean isShowMorrowDialog = false;
    /**
     * Player of the most recently started item. playVideo stores it. videoBdEvent and the code-6
     * message handler fill it from the first attached child when it is still null.
     */
    private VideoPlayer videoView;
    private TextView tvGoldTime;
    private TextView boxTimeTv;
    private RelativeLayout rlGold;
    private RelativeLayout rlBox;
    private LinearLayout layout_net_empty;
    /**
     * True while a feed request is in flight. loadVideoData refuses new requests and the list's
     * touch listener swallows touches while it is set.
     */
    private boolean isLoading;
    private RecyclerView videoRecyclerview;
    private VSwipeRefreshLayout mSwipeRefresh;
    private ViewPagerLayoutManager mLayoutManager;
    private TitleView mTitleView;
    private AnswerVideoAdapter mVideoAdapter;
    /**
     * Holds videos and inserted ad entries in one sequence, so adapter positions are indices into
     * this list. It is changed in place and followed by adapter notify calls.
     */
    private List<VideoItemEntity> mVideoList;
    /**
     * Holds only the items of the latest response. doSuccess clears and refills it, then
     * handleDataList appends it to mVideoList.
     */
    private List<VideoItemEntity> tempVideoAdList;
    private BarrageView2 barrageView;
    private TextView tvGuideTip;
    private RoundView roundView;
    private HomeRedView redView;
    private LinearLayout rewardToast;
    private TextView tvToastCash, tvToastGold, tvToastCash2, tvToastGold2;
    private RelativeLayout rewardCashToast, rewardGoldToast;
    private boolean isFirstStart = true; //是否第一次启动
    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    private boolean isFirstLoadDate = true;  //是否第一次拉取视频
    private ImageView cashImg, coinImg;
    private ImageView ivCash, ivGold;
    private ImageView ivCashIcon2, ivGoldIcon2;
    private RelativeLayout scrollGuideView;
    private LottieAnimationView lottieScrollGuide;
    private TextView tvwordCashanim;
    private ValueAnimator wordCashValueAnimator;
    /**
     * Stays -1 until the first onItemChanged. Readers map -1 to index 0, or to 1 when computing
     * the next page.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Page for which startPlayTime was last reset. onItemChanged restarts the completion timing
     * only when the selected page differs from it.
     */
    private int mLastPosition=0;
    private VideoItemHolder videoItemHolder;
    private Handler handler = new Handler(Looper.getMainLooper());
    private NoNetFrameLayout mNetwrokErrorLayout;
    private ChangeCallback onViewPagerListener;
    int insertPosition = 0;
    private boolean isRefresh; //true 刷新  false 加载更多
    private ImageView checkboxIcon;
    private CountDownTimer goldCountDownTimer;
    private LottieAnimationView lottieBarrage;
    private SampleScrollBulletView autoScrollBulletView;
    /**
     * Index in mVideoList where the current batch begins, and the base for ad offsets. When
     * paging, doSuccess sets it to the old list size, so with 20 items and an ad offset of 3 the
     * ad goes to index 23.
     */
    private int startInsertPos = 0;
    /**
     * Static, so it is shared across instances. The no-argument Handler constructor binds to the
     * looper of the thread that first initializes this class.
     */
    private static final Handler BULLET_HANDLER = new Handler();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isLoadingMore = false;
    /**
     * Ads from the last load. onResume resumes them, and onDestroyView destroys them and then sets
     * the field to null.
     */
    private List<UnionDrawVideoAd> mAds = new ArrayList<>();
    /**
     * Milliseconds left on the gold-rain display countdown. It is passed, minus 1000, to the gold
     * video dialog.
     */
    private long millisTime = 0;
    private ImageView ivPause;
    public TextView tvPopular,tvRecommend;
    public View tvPopularLine,tvRecommendLine;
    /**
     * playTime marks when the current viewing stretch began. pausePlayTime adds up milliseconds
     * watched in earlier stretches of the same page, so reported watch time is now minus playTime
     * plus pausePlayTime.
     */
    private long pausePlayTime = 0, playTime = 0;
    private boolean isScrollGuide = false;
    private boolean isStartVideo = false;
    /**
     * -1 means no switch recorded, 0 an automatic advance after completion, 1 a forward swipe and
     * 2 a backward swipe. It is sent with b_video_play_time and reset to -1 after each report.
     */
    private int scrollType = -1;
    /**
     * Cleared once the first batch has started playing, so later batches do not restart playback
     * at child 0.
     */
    private boolean isFirstPlay = true;
    private boolean mIsVisible = false;
    /**
     * Cycles 0, 1, 2 to give bullet items one of three backgrounds in turn.
     */
    private int autoScrollType = 0;
    private GuideController withdraw_guide;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        mIsVisible = isVisibleToUser;
        VideoPlayer.isPageVisible = isVisibleToUser;
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateCoin();
            if (mTitleView != null) {
                mTitleView.refreshTips();
            }
        }
        if (isVisibleToUser) {
            playTime = System.currentTimeMillis();
            if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")){
                roundView.resumeCountdown();
            }
            if (redView != null && RemoteConfig.sszszqFlag.equals("s1")){
                redView.resumeCountDown();
            }
        } else {
            AppForegroundManager.getInstance().stopTiming();
            // Closes the running stretch. If playTime was 4000 ms ago and pausePlayTime was 1000,
            // pausePlayTime becomes 5000.
            pausePlayTime += System.currentTimeMillis() - playTime;
            if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")){
                roundView.stopCountdown();
            }
            if (redView != null && RemoteConfig.sszszqFlag.equals("s1")){
                redView.cancelCountDown();
            }
            DialogFactory.dismissRoundDialogs();
        }
        if (roundView != null) {
            roundView.setRoundVisible(isVisibleToUser);
        }
        if (redView != null) {
            redView.setRoundVisible(isVisibleToUser);
        }
        // Until the first onResume clears isFirstStart, accumulated time is discarded, so time
        // spent during setup is not counted as watching.
        if (isFirstStart) {
            pausePlayTime = 0;
        }
        // The first time the tab becomes visible, playback of the top child starts. After that,
        // visibility changes only pause or resume through playPauseVideo.
        if (!isStartVideo && isVisibleToUser) {
            isStartVideo = true;
            playVideo(0);
        }
        // Resumes or pauses Jzvd according to visibility. Before the list has children, the lookup
        // finds nothing and no call is made.
        playPauseVideo(0, isVisibleToUser);
    }

    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the view and then sets it up step by step.
        rootView = inflater.inflate(R.layout.fragment_fast_play_video, container, false);
        // Order matters. initView binds the overlay views. initVideoView creates the list, adapter
        // and layout manager that addListener wires up. loadVideoData then needs the adapter, the
        // refresh layout and the error layout, so it comes after all three.
        initView();
        initVideoView();
        addListener();
        loadVideoData(false);
        UserInfoManager.getInstance().addListener(this);
        showNewUserGuideDialog();
        // After this, BarrageMessageEvent, MessageEvent and LottieRedMessageEvent handlers receive
        // events on the main thread.
        EventBus.getDefault().register(this);
        updateAccountInfo();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        // Preloads a draw ad early, so fetchDrawFeedAd's delayed load can be served sooner.
        AdManager.preloadDrawAd(getContext());
        isScrollGuide = UserInfoManager.getInstance().isNewUser();
        return rootView;
    }

    /**
     * Receives draw-ad load results and splices rendered ads into mVideoList. It holds the
     * fragment through a WeakReference, so a pending load does not keep a discarded fragment
     * reachable. adStep and insertOffset are read once per listener, when fetchDrawFeedAd creates
     * it.
     */
    static class DrawAdLoadListener implements UnionDrawVideoAd.UnionDrawVideoAdListener {
        WeakReference<FastPlayVideoFragment> fragmentRef;
        int adStep = AdManager.getVariantSlotId();
        /**
         * insertOffset starts at the ad count for this slot. After each rendered ad it grows by
         * that count plus one, so with a count of 3 the ads land at offsets 3, 7 and 11, with
         * three videos between each pair.
         */
        int insertOffset = AdManager.getAdCount(adStep);

        public DrawAdLoadListener(FastPlayVideoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int code, String message) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Log.e("AdLiquid", code + " : " + message);
            Logger.debug("fetchDrawFeedAd", "视频信息流广告加载失败,code :" + code + ", msg :" + message);
        }

        /**
         * 在指定位置插入广告
         * @param position  位置
         * @param ad        广告
         */
        private void insertAd(int position, UnionDrawVideoAd ad){
            if (fragmentRef.get().mVideoList == null){
                return;
            }
            // Inserts only when the target index is inside the list or at its end. With
            // startInsertPos 20, offset 25 and 40 items, 45 exceeds 40 and the ad is dropped.
            if (fragmentRef.get().startInsertPos + position <= fragmentRef.get().mVideoList.size()){
                Logger.debug("fetchDrawFeedAd","insertPosition:"+(fragmentRef.get().startInsertPos + position));
                fragmentRef.get().mVideoList.add(fragmentRef.get().startInsertPos + position, new VideoItemEntity(null, VideoAdEntity.SHORT_VIDEO_AD_TYPE,ad));
            }
        }
        @Override
        public void onLoad(List<UnionDrawVideoAd> list) {
            // mAds is null while the fragment has no view (see onDestroyView).
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().mAds == null) {
                return;
            }
            fragmentRef.get().mAds.clear();
            fragmentRef.get().mAds.addAll(list);
            fragmentRef.get().handleStatus(false);
            Logger.error("AdLiquid"," list.size="+list.size());
            if (list == null || list.isEmpty()) {
                Logger.error("AdLiquid"," ad is null!");
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                UnionDrawVideoAd ad = list.get(i);
                ad.setVideoListener(new UnionDrawVideoAd.VideoListener() {
                    @Override
                    public void onProgressUpdate(long currentPosition, long duration) {

                    }

                    @Override
                    public void onVideoAdPaused() {

                    }

                    @Override
                    public void onVideoAdContinuePlay() {

                    }

                    @Override
                    public void onVideoAdStartPlay() {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        // Unless streamAdFlag is one of the three listed values, finishing an ad
                        // video marks the selected entry as rewarded. The bounds check covers a
                        // selection of -1 or one past the end of the list.
                        if (!RemoteConfig.streamAdFlag.equals("s4") && !RemoteConfig.streamAdFlag.equals("s5") && !RemoteConfig.streamAdFlag.equals("s6")){
                            if (fragmentRef.get().mCurrentSelectedPosition < fragmentRef.get().mVideoList.size() && fragmentRef.get().mCurrentSelectedPosition >= 0){
                                if (!fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded){
                                    fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {

                    }

                    @Override
                    public void onVideoLoad() {

                    }
                });
                ad.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
                    @Override
                    public void onTitleClick(int source) {
                        Logger.error("FastPlayVideoFragment", "gdtAdViewHolder.layoutTitle onTitleClick:" + source);
                    }

                    @Override
                    public void onDownload() {
                        // Shows a short toast while the ad's download starts.
                        ToastUtils.show(fragmentRef.get().getContext(), "正在下载，请稍等", Toast.LENGTH_SHORT);
                        Logger.error("FastPlayVideoFragment", "gdtAdViewHolder.layoutTitle onDownload:");
                    }

                    @Override
                    public void onCancel() {
                        Logger.error("FastPlayVideoFragment", "gdtAdViewHolder.layoutTitle onCancel:");
                    }
                });
                ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.error("fetchDrawFeedAd", "onRenderSuccess  ");
                        // Ads render asynchronously, so insertion follows render order. Each
                        // insert shifts later items by one, so the whole adapter is refreshed
                        // instead of a single position.
                        insertAd(insertOffset, ad);
                        insertOffset += AdManager.getAdCount(adStep) + 1;
                        fragmentRef.get().mVideoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onAdClick(View view, int interactionType) {

                    }

                    @Override
                    public void onAdShow(View view, int interactionType) {

                    }
                });
            }
        }
    }


    /**
     * Waits 5000 ms before requesting ads, after the new videos are already listed, and gives up
     * if the activity has gone. Each call creates a new listener, whose insertOffset starts again
     * from the slot's ad count relative to startInsertPos.
     */
    private void fetchDrawFeedAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                AdManager.loadDrawAd(new DrawAdLoadListener(FastPlayVideoFragment.this), getContext());
            }
        }, 5000);
    }

    /**
     * Wires the error-page retry, touch blocking during loads, the page-change callback and
     * pull-to-refresh.
     */
    private void addListener() {
        mNetwrokErrorLayout.setRefreshListener(new NoNetFrameLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideoData(false);
            }
        });

        videoRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the user cannot page while a load is
                // replacing the list.
                return isLoading;   //加载期间屏蔽触摸事件
            }
        });

        onViewPagerListener = new ChangeCallback() {
            /**
             * @param isNext   是否下一页
             * @param position 释放位置
             */
            @Override
            public void onSwitched(boolean isNext, int position) {
                Log.e(TAG, " 释放位置:" + position + " 下一页:" + isNext + " mCurrentSelectedPosition " + mCurrentSelectedPosition);
                if (mVideoList != null && mVideoList.size() != 0) {
                    if (position >= mVideoList.size()) {
                    }
                }
            }

            @Override
            public void onItemChanged(int position, boolean isBottom) {
                Logger.error(TAG, " 选中位置:" + position + "  是否是滑动到底部:" + isBottom + " isSubmit " + isSubmit);
                Logger.error(TAG, " 是否选择当前位置:" + (mCurrentSelectedPosition == position));
                HashMap<String,String> params = new HashMap<>();
                params.put("position",""+position);
                params.put("isBottom",""+isBottom);
                params.put("mCurrentSelectedPosition",""+mCurrentSelectedPosition);
                ReportTracker.reportEvent("b_page_select",params);

                if (mCurrentSelectedPosition == position) {
                    return;
                }
                if (mVideoList == null || mVideoList.size() == 0){
                    return;
                }
                // A scrollType of 0 set by the code-6 auto-advance is kept, so the report marks
                // the switch as automatic. Otherwise the direction comes from comparing the new
                // page with the previous one.
                if (scrollType != 0) {
                    scrollType = (position < mCurrentSelectedPosition) ? 2 : 1;
                }
                videoBdEvent(position);
                scrollType = -1;
                // Preloads only when moving forward. Landing on page 5 caches page 7 if it is a
                // video; ad entries have no videoEntity and are skipped.
                if (position > mCurrentSelectedPosition && mVideoList != null && position + 2 < mVideoList.size() && mVideoList.get(position + 2).videoEntity != null) {
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(mVideoList.get(position + 2).videoEntity.getPlay_url()));
                }

                // complteionNum and startPlayTime feed the completion check in the code-6 handler,
                // so a newly reached page restarts both.
                complteionNum = 0;
                if (mLastPosition == -1 || mLastPosition != position){
                    isSubmit = false;
                    mLastPosition = position;
                    startPlayTime = System.currentTimeMillis();
                }
                pausePlayTime = 0;
                // Asks the adapter to rebind the page being left.
                mVideoAdapter.notifyItemChanged(mCurrentSelectedPosition);
                // playVideo(0) assumes the settled page is the first attached child. For an ad
                // page, all Jzvd players are released and the ad is asked to render.
                if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_TYPE) {
                    playVideo(0);
                } else if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_AD_TYPE) {
                    Jzvd.releaseAllVideos();
                    if (mVideoList.get(position).ads != null) {
                        mVideoList.get(position).ads.render();
                    }
                }
                // prestrainLoad pages within three items of the end, and isBottom is a fallback.
                // prestrainLoad sets isLoadingMore first, so the fallback does not fire a second
                // request.
                prestrainLoad();
                if (isBottom) {
                    if (!isLoadingMore) {
                        loadVideoData(true);
                    }
                }
                mCurrentSelectedPosition = position;
                startVideoBdEvent(position);
            }

            @Override
            public void onRefresh() {
            }
        };
        mLayoutManager.setOnViewPagerListener(onViewPagerListener);

        // Pull-to-refresh sets isRefresh so handleDataList passes the refresh state to the adapter
        // once, then reloads the whole list.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                loadVideoData(false);
            }
        });
    }

    /**
     * Reports how long the page being left was watched. It reads mCurrentSelectedPosition before
     * onItemChanged overwrites it and uses index 0 when nothing was selected yet. Any exception,
     * such as a null videoEntity on an ad entry, is caught and the report is skipped.
     */
    private void videoBdEvent(int position){
        try {
            // If playVideo has not stored a player yet, it takes the first child's VideoPlayer and
            // reports b_video_null. If there is none, it gives up.
            if(videoView == null){
                View itemView = videoRecyclerview.getChildAt(0);
                if(itemView == null) return;
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if(videoLayout!=null && videoLayout instanceof VideoPlayer){
                    videoView = (VideoPlayer) videoLayout;
                    ReportTracker.reportEvent("b_video_null",null);
                }else{
                    return;
                }
            }
            if (mVideoList.size() > mCurrentSelectedPosition){
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId",mVideoList.get(mCurrentSelectedPosition == -1 ? mCurrentSelectedPosition + 1 : mCurrentSelectedPosition).videoEntity.getVid());
                // Watched time is the current stretch plus earlier stretches. A stretch started
                // 8000 ms ago with pausePlayTime 2000 reports 10000.
                params.put("playtime",""+(System.currentTimeMillis() - playTime + pausePlayTime));
                params.put("duration",""+videoView.getDuration());
                params.put("scrollType",""+scrollType);
                // An automatic switch counts as watched to the end, so the full duration is sent.
                // A swipe sends the position the player had reached.
                if (scrollType == 0){ //播完自动切换
                    params.put("videotime",""+videoView.getDuration());
                }else{
                    params.put("videotime",""+videoView.getCurrentPositionWhenPlaying());
                }
                ReportTracker.reportEvent("b_video_play_time",params);
            }
        } catch (Exception e){

        }
    }

    /**
     * Reports the start of the new page and opens a fresh timing stretch, so the next videoBdEvent
     * measures only this page. On an ad page the vid lookup throws, so both the report and the
     * timing reset below are skipped.
     */
    private void startVideoBdEvent(int position){
        try {
            if (mVideoList.size() > position){
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId",mVideoList.get(position).videoEntity.getVid());
                ReportTracker.reportEvent("b_start_play", params);
            }
            pausePlayTime = 0;
            playTime = System.currentTimeMillis();
        } catch (Exception e){

        }
    }

    /**
     * Decides paging from the last visible item rather than the selected one, and sets
     * isLoadingMore itself before calling loadVideoData.
     */
    private void prestrainLoad() {
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        int itemCount = mLayoutManager.getItemCount();
        // Paging starts once the last visible item is within 3 of the end, so with 20 items
        // position 17 triggers it.
        boolean isLoadMore = lastPosition >= (itemCount - 5);
        Logger.debug("bobge", "isLoadMore: " + isLoadMore + "isLoadingMore:" + isLoadingMore);
        boolean next = lastPosition >= (itemCount - 3);
        if (next && !isLoadingMore) {
            isLoadingMore = true;
            Logger.debug("bobge", "addOnScrollListener onLoadMore ");
            loadVideoData(true);   //加载更多
        }
    }

    /**
     * Builds a vertical, one-page-at-a-time layout manager and an adapter given mVideoList. It
     * scrolls to the top with no offset.
     */
    private void initVideoView() {
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        videoRecyclerview = rootView.findViewById(R.id.video_answer_recyclerview);
        mNetwrokErrorLayout = rootView.findViewById(R.id.network_error_layout);
        mLayoutManager = new ViewPagerLayoutManager(this.getActivity(), OrientationHelper.VERTICAL);
        videoRecyclerview.setLayoutManager(mLayoutManager);
        mVideoList = new ArrayList<>();
        tempVideoAdList = new ArrayList<>();
        // Recreated here because onDestroyView sets mAds to null, so a recreated view gets a fresh
        // list.
        mAds = new ArrayList<>();
        mVideoAdapter = new AnswerVideoAdapter(getActivity(), mVideoList);
        mVideoAdapter.setInitPosition(0);
        videoRecyclerview.setAdapter(mVideoAdapter);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void loadVideoData(boolean isLoadMore) {
        // Returns without a request when offline or while one is in flight. Offline,
        // handleStatus(false) also stops the refresh spinner; a request in flight keeps its flags
        // until it ends.
        if (!isNetworkAvailable() || isLoading) {
            if (!isLoading) {
                handleStatus(false);
            }
            return;
        }
        // Set before the request is sent, so any call made while it is pending returns early.
        isLoading = true;
        // A full load shows the spinner and resets the adapter's initial position. Paging leaves
        // the spinner off.
        if (!isLoadMore) {
            mVideoAdapter.setInitPosition(0);
            mSwipeRefresh.setRefreshing(true);
        }
        // Offsets restart for each load. doSuccess sets startInsertPos again once it knows whether
        // the batch is appended.
        insertPosition = 0;
        startInsertPos = 0;

        try {
            RetrofitHttpManager.post("http://video.example/game/video")
                    .execute(new SimpleCallBack() {

                        @Override
                        public void onSuccess(Object response) {
                            // The response is cast to String and handed to doSuccess with this
                            // call's isLoadMore.
                            handleSuccess((String) response);
                        }

                        @Override
                        public void onError(ApiException e) {
                            handleStatus(false);
                            mNetwrokErrorLayout.set404Visiable(true);
                        }

                        public void handleSuccess(String response) {
                            doSuccess(isLoadMore, response);
                        }
                    });
        } catch (Exception e) {
            // Building or sending the request threw, so loading ends at once and the error is
            // logged.
            handleStatus(false);
            Logger.error("bobge", "getSmallVideoList error:" + e.getMessage());
        }
    }

    /**
     * Only a code of 1 counts as success. Videos come from data.video_data, are mapped by Gson
     * into VideoEntity objects and wrapped as video items in tempVideoAdList. An empty or missing
     * array ends loading without touching the list. It then preloads the second and third videos,
     * reports the first start once, hands the batch to handleDataList and may schedule ad loading.
     */
    private void doSuccess(boolean isLoadMore, String response){
        try {
            Logger.error("bobge", " doSuccess isLoadMore:" + isLoadMore);
            JSONObject result = new JSONObject(response);
            int code = result.optInt("code");
            if (code == 1) {
                mNetwrokErrorLayout.set404Visiable(false);
                JSONObject data = result.optJSONObject("data");
                JSONArray videos = data.optJSONArray("video_data");
                if (videos == null || videos.length() == 0) {
                    handleStatus(false);
                    return;
                }
                if (!isLoadMore) {
                    mVideoList.clear();
                }
                tempVideoAdList.clear();
                Type videoListType = new TypeToken<ArrayList<VideoEntity>>() {
                }.getType();
                List<VideoEntity> list = GsonUtils.getGson().fromJson(videos.toString(), videoListType);
                for (int i = 0; i < list.size(); i++) {
                    VideoEntity videoEntity = list.get(i);
                    VideoItemEntity entity = new VideoItemEntity(videoEntity, VideoItemEntity.SHORT_VIDEO_TYPE);
                    tempVideoAdList.add(entity);
                }
                // Ads for this batch are offset from its first index: 0 on refresh and the old
                // size when appending, so a new batch's ads never land among earlier pages.
                if (isLoadMore) {
                    startInsertPos = mVideoList.size();
                } else {
                    startInsertPos = 0;
                }
                // The first item plays right away, so only the next two are cached ahead. A batch
                // shorter than three preloads nothing.
                if (tempVideoAdList.size() >= 3) {
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(1).videoEntity.getPlay_url()));
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(2).videoEntity.getPlay_url()));
                }

                // The very first batch reports b_start_play for its first video, because no page
                // change happens to report it.
                if (isFirstLoadDate) {
                    isFirstLoadDate = false;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("videoId", tempVideoAdList.get(0).videoEntity.getVid());
                    ReportTracker.reportEvent("b_start_play", params);
                }
                // Clears the loading flags and spinner before the list is changed.
                handleStatus(false);
                handleDataList(isLoadMore);

                // Ads are fetched unless streamAdFlag is "d", and always when adVideoLimit is set.
                if (!RemoteConfig.streamAdFlag.equals("d") || RemoteConfig.adVideoLimit){
                    fetchDrawFeedAd();
                }

            } else {
                handleStatus(false);
                mNetwrokErrorLayout.set404Visiable(true);
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing data object, still clears the flags so a later
            // load can run.
            handleStatus(false);
            Logger.error("bobge", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * Merges tempVideoAdList into mVideoList and notifies the adapter. Paging notifies only the
     * appended range: 20 old plus 10 new items inserts 10 at index 20. A refresh notifies a full
     * data change. On the first batch, playback is posted to the RecyclerView so it runs after the
     * new children exist for playVideo(0).
     */
    private void handleDataList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                mVideoList.clear();
            }
            // The refresh flag reaches the adapter only once per pull-to-refresh and is then
            // cleared.
            if (isRefresh) {
                mVideoAdapter.setIsRefresh(isRefresh);
                isRefresh = false;
            }
            mVideoList.addAll(tempVideoAdList);
            if (isLoadMore) {
                videoRecyclerview.getAdapter().notifyItemRangeInserted(mVideoList.size() - tempVideoAdList.size(), tempVideoAdList.size());
            } else {
                videoRecyclerview.getAdapter().notifyDataSetChanged();
            }
            if (isFirstPlay) {
                videoRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        isFirstPlay = false;
                        playVideo(0);
                        playTime = System.currentTimeMillis();
                    }
                });
            }
            Logger.error("bobge", "mVideoList.size:" + mVideoList.size());
        } catch (Exception e) {
            Logger.error("bobge", "handleDataList error:" + e.getMessage());
        }
    }

    /**
     * Sets both loading flags to one value and shows it on the refresh spinner. Calling it with
     * false re-enables touches and further loads.
     */
    public void handleStatus(boolean isLoading) {
        this.isLoading = isLoading;
        isLoadingMore = isLoading;
        mSwipeRefresh.setRefreshing(isLoading);
    }

    /**
     * Also shows or hides the network error layout to match the result, so callers need not do it.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
            mNetwrokErrorLayout.set404Visiable(true);
            return false;
        }
        mNetwrokErrorLayout.set404Visiable(false);
        return true;
    }

    /**
     * Works on an index among the RecyclerView's attached children, not an adapter position. It
     * returns when the activity is finishing, while the dialog flag is set or before any child
     * exists. Otherwise it releases all Jzvd players, so only one plays, then starts the child's
     * player if its video_layout is a VideoPlayer and stores it in videoView.
     */
    private void playVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (isShowMorrowDialog) {
            return;
        }

        View itemView = videoRecyclerview.getChildAt(position);
        if (itemView == null) {
            return;
        }
        Jzvd.releaseAllVideos();
        FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
        if (videoLayout == null) {
            return;
        }
        if (videoLayout instanceof VideoPlayer) {
            videoView = ((VideoPlayer) videoLayout);
            Logger.debug(TAG, "playVideo:"+position);
            videoView.startVideo();
        }
    }

    /**
     * Releases all Jzvd players, but only when the given child holds a VideoPlayer. onPause uses
     * it while the tab is visible. Errors are swallowed.
     */
    private void releaseVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if (videoLayout == null) {
                    return;
                }
                if (videoLayout instanceof VideoPlayer) {
                    Jzvd.releaseAllVideos();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses Jzvd's global resume or pause rather than the child's own player. The child lookup only
     * checks that a video item is showing.
     */
    private void playPauseVideo(int position, boolean isPlay) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                if (videoLayout == null) {
                    return;
                }
                if (videoLayout instanceof VideoPlayer) {
                    if (isPlay) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        Jzvd.goOnPlayOnPause();
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows the new-user guide dialog to new users, except in review mode.
     */
    private void showNewUserGuideDialog() {

        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (UserInfoManager.getInstance().isNewUser()) {
            DialogFactory.showGuideNewUserDialog(getActivity());
        }
    }

    /**
     * Binds the overlay views. When RemoteConfig.reviewing is 0 it also sets up the rewards:
     * gold() starts the gold-rain or box timer, and sszszqFlag shows either the red view or the
     * round view and hides the other. It then picks the barrage style from dmsyFlag, shows the
     * recommend tabs if configured, and hides market views in review mode.
     */
    private void initView() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        tvBarrage = rootView.findViewById(R.id.tv_barrage);
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        mTitleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        tvGuideTip = rootView.findViewById(R.id.tv_guide_tip);
        tvGuideTip.setOnClickListener(this);
        rlGold = rootView.findViewById(R.id.rl_gold);//金币雨
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);
        roundView = rootView.findViewById(R.id.round_view);//转圈操作
        redView = rootView.findViewById(R.id.red_view);
        rlBox = rootView.findViewById(R.id.rl_box);
        rlBox.setOnClickListener(this);
        boxTimeTv = rootView.findViewById(R.id.box_time_tv);
        if (RemoteConfig.reviewing == 0) {
            gold();
            if (RemoteConfig.sszszqFlag.equals("s1")){
                roundView.setVisibility(View.GONE);
                redView.setVisibility(View.VISIBLE);
                redView.setTitleView(mTitleView);
                redView.applyTopMargin();
                redView.setRoundListener(new HomeRedView.RoundListener() {
                    @Override
                    public void onRewardCash(double cashAmount, int popType) {
                        // Red-view cash rewards start the floating amount from the red view, with
                        // the pop type affecting the start offset.
                        cashAnim(redView, cashAmount, popType);
                    }

                    @Override
                    public void onScrollMessage(String desc) {

                    }
                });
            }else{
                roundView.setVisibility(View.VISIBLE);
                redView.setVisibility(View.GONE);
                roundView.setTitleView(mTitleView);
                roundView.restorePosition();
                roundView.setRoundListener(new RoundView.RoundListener() {
                    @Override
                    public void onCashReward(double cashAmount) {
                        // Round-view cash rewards always use type 0, and with sszszqFlag s1 that
                        // gives the 150 dp offset.
                        cashAnim(roundView, cashAmount, 0);
                    }

                    @Override
                    public void onScrollMessage(String desc) {
                        if (lottieBarrage != null) {
                            lottieBarrage.playAnimation();
                        }
                        if (tvBarrage != null) {
                            tvBarrage.setText(Html.fromHtml(desc));
                            tvBarrage.setVisibility(View.VISIBLE);
                            ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                            animation.setDuration(500);
                            tvBarrage.setAnimation(animation);
                            animation.start();
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ScaleAnimation animation1 = new ScaleAnimation(1f,0f,1f,0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                                            animation1.setDuration(500);
                                            tvBarrage.setAnimation(animation1);
                                            animation1.start();
                                            animation1.setFillAfter(true);
                                        }
                                    },1300);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                });
            }
            if (UserInfoManager.getInstance().isNewUser()) {//新手显示提示
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                // Places the tip at two thirds of the screen height minus 120 dp. On a 1920 px
                // screen at density 3 that is 1280 - 360 = 920 px.
                layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity()) / 3 * 2 - DisplayUtils.dp2px(getActivity(), 120f);
                tvGuideTip.setLayoutParams(layoutParams);
                // New users get the first-round tip right away. roundTip then aligns it to
                // roundView after layout.
                roundTip("转圈赚钱  满3圈<font color=#F31D28>提现</font>");
            }
        }
        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);
        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash); //现金
        ivGold = rootView.findViewById(R.id.iv_gold);//金币
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2); //现金2
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);//金币2
        scrollGuideView = rootView.findViewById(R.id.scroll_guide_view);  //向上滑动动画
        lottieScrollGuide = rootView.findViewById(R.id.lottie_scroll_guide);  //向上滑动动画
        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);  //现金动画提示
        autoScrollBulletView = rootView.findViewById(R.id.auto_scroll_bullet_view);
        lottieBarrage = rootView.findViewById(R.id.lottie_barrage);
        // "s0" selects the BarrageView2 style. Any other value selects the scrolling bullet view.
        if (RemoteConfig.dmsyFlag.equals("s0")){ //弹幕样式   s0:原弹幕样式
            initBarrageView();
        }else{
            loadBulletData();
        }
        RelativeLayout rlRecommend = rootView.findViewById(R.id.rl_recommend);
        // The tabs are bound only when showRecommendTab is set, so onClick's tab cases rely on
        // that flag.
        if (RemoteConfig.showRecommendTab) {
            rlRecommend.setVisibility(View.VISIBLE);
            tvPopular = rootView.findViewById(R.id.tv_popular);
            tvRecommend = rootView.findViewById(R.id.tv_recommend);
            tvPopularLine = rootView.findViewById(R.id.tv_popular_line);
            tvRecommendLine = rootView.findViewById(R.id.tv_recommend_line);
            tvPopular.setOnClickListener(this);
            tvRecommend.setOnClickListener(this);
        }else{
            rlRecommend.setVisibility(View.GONE);
        }
        ivPause = rootView.findViewById(R.id.iv_pause);
        hideMarket();
    }

    /**
     * Sets up the scrolling bullet barrage and its on/off toggle. The state is stored under
     * key_barrage_status and defaults to on. Nothing is set up in review mode.
     */
    private void loadBulletData() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.GONE);
        autoScrollBulletView.setVisibility(View.VISIBLE);
        if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        // Installs the item view factory after 2000 ms on the static BULLET_HANDLER.
        BULLET_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoScrollBulletView.setViewFactory(new BarrageViewFactory<BarrageItem>() {
                    @Override
                    public View createView(BarrageItem data) {
                        View barrageView = LayoutInflater.from(getActivity()).inflate(R.layout.bullet_srcoll, null);
                        TextView tvCash = barrageView.findViewById(R.id.tv_cash);
                        // Each created item takes the next of three backgrounds: 0 gives bg1, 1
                        // gives bg2 and 2 gives bg3, then the cycle returns to 0. The counter is a
                        // field, so the cycle carries across items.
                        if (autoScrollType == 0){
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg1);
                            autoScrollType = 1;
                        }else if (autoScrollType == 1){
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg2);
                            autoScrollType = 2;
                        }else if(autoScrollType == 2){
                            autoScrollType = 0;
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg3);
                        }

                        tvCash.setText(Html.fromHtml(data.getTitle()));
                        TextView tvDesc = barrageView.findViewById(R.id.tv_desc);
                        tvDesc.setText(Html.fromHtml(data.getMsg()));
                        return barrageView;
                    }
                });
            }
        }, 2000);
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled. The toggle reads the stored preference, not the view, so the
                // preference alone decides whether the next click opens or closes.
                if (ClickThrottle.isFastClick()) return;
                if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                    ReportTracker.reportEvent("b_click_barrage_close", null);
                    autoScrollBulletView.stop();
                    autoScrollBulletView.setVisibility(View.GONE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SharedPrefsUtils.put("file_user_data", "key_barrage_status", false);
                } else {
                    ReportTracker.reportEvent("b_click_barrage_open", null);
                    autoScrollBulletView.start();
                    autoScrollBulletView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SharedPrefsUtils.put("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Same toggle logic for the BarrageView2 style, except that closing hides the view with
     * INVISIBLE and keeps its layout space.
     */
    private void initBarrageView() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        autoScrollBulletView.setVisibility(View.GONE);
        if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) return;
                if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                    ReportTracker.reportEvent("b_click_barrage_close",null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SharedPrefsUtils.put("file_user_data", "key_barrage_status", false);
                } else {
                    ReportTracker.reportEvent("b_click_barrage_open",null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SharedPrefsUtils.put("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * 飘字动画
     */
    private void cashAnim(final View targetView, double cashAmount, int type) {
        // With sszszqFlag s1, the start point moves right by 70 dp for popType 1 and by 150 dp
        // otherwise. Other configurations start at the widget's left edge.
        int value = 0;
        if (RemoteConfig.sszszqFlag.equals("s1")){
            value = DisplayUtils.dp2px(getActivity(), type == 1?70f:150f);
        }
        tvwordCashanim.setVisibility(View.VISIBLE);
        // The amount is shown scaled by 10000 and rounded, so 0.25 becomes +2500.
        tvwordCashanim.setText("+" + Math.round(cashAmount*10000));
        // The animator only supplies a fraction. The custom evaluator ignores the start and end
        // values and maps the fraction onto a curve through three points: the reward widget, a
        // control point at mid-screen 170 dp above it, and a spot 20 px inside the cash icon.
        wordCashValueAnimator = new ValueAnimator();
        wordCashValueAnimator.setDuration(1500);
        wordCashValueAnimator.setObjectValues(new PointF(0, 0));
        wordCashValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                tvwordCashanim.setX(pointF.x);
                tvwordCashanim.setY(pointF.y);
            }
        });
        if (getContext() != null) {
            // Copied into a local because the anonymous evaluator can capture only effectively
            // final variables, and value is reassigned above.
            int adjustValue = value;
            wordCashValueAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    try {
                        return BezierUtils.evaluate(fraction,
                                new PointF(targetView.getLeft() + adjustValue, targetView.getTop()),
                                new PointF(DisplayUtils.getScreenWidth(getContext()) / 2, targetView.getTop() - DisplayUtils.dp2px(getActivity(), 170f)),
                                new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
                    } catch (Exception e) {
                        return BezierUtils.evaluate(fraction,
                                new PointF(targetView.getLeft(), targetView.getTop()),
                                new PointF(0, targetView.getTop()),
                                new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
                    }
                }
            });
        }

        wordCashValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the floating text and pulses the left title area when the amount lands.
                tvwordCashanim.setVisibility(View.GONE);
                if(titleLeft!=null){
                    Animation pulse = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(pulse);   //现金缩放动画
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        wordCashValueAnimator.start();
    }


    /**
     * Two modes, chosen by hylIterationFlag. With "s0" and a positive coin balance, it waits
     * mainSsTtl seconds, shows the gold-rain button for mainSsShowTime seconds while recording the
     * time left in millisTime, then hides it and calls itself again, so the cycle repeats.
     * Otherwise the box shows a countdown label, and onClick reads that label to decide whether
     * the box can be claimed.
     */
    private void gold() {
        if ("s0".equals(RemoteConfig.hylIterationFlag)){ //s0:金币雨，否则宝箱
            // With no coins the gold-rain cycle never starts, and the button stays as the layout
            // set it.
            if(UserInfoManager.getInstance().getGoldCoins()>0) {
                // Config values are in seconds. A mainSsTtl of 30 waits 30000 ms before the button
                // appears.
                goldDownTimer(RemoteConfig.mainSsTtl * 1000, new GoldTimerCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        rlGold.setVisibility(View.VISIBLE);
                        // Starting this inner timer goes through goldDownTimer, which cancels the
                        // outer timer that is just finishing.
                        goldDownTimer(RemoteConfig.mainSsShowTime * 1000, new GoldTimerCallback() {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                millisTime = millisUntilFinished;
                                // The label shows whole seconds left, formatted by formatColon.
                                tvGoldTime.setText(TimeFormatter.formatColon(millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                rlGold.setVisibility(View.GONE);
                                gold();
                            }
                        });
                    }
                });

            }
        }else{
            rlBox.setVisibility(View.VISIBLE);
            if (UserInfoManager.getInstance().getGoldCoins() > 0) {
                long time = RemoteConfig.lastUpdateTime;
                long diffTime = System.currentTimeMillis() - time;
                // One-minute box cooldown counted from RemoteConfig.lastUpdateTime. 20000 ms after
                // it, showTime is 40000 and the label counts down from 00:40. After a minute, or
                // with no timestamp, the box can be claimed at once.
                if (time != 0 && System.currentTimeMillis() - time <= 60000) {
                    showTime = 60000 - diffTime;
                    boxTimeTv.setText(TimeFormatter.format(showTime, "mm:ss"));
                    goldDownTimer(showTime, new GoldTimerCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The label follows showTime, which drops by 1000 per tick, not
                            // millisUntilFinished. It shows the full value first and then loses a
                            // second each tick.
                            boxTimeTv.setText(TimeFormatter.format(showTime, "mm:ss"));
                            showTime -= 1000;
                            Log.e(TAG, "onTick: " + showTime);
                        }

                        @Override
                        public void onFinish() {
                            Log.e(TAG, "onTiemrFinish: " + showTime);
                            // This literal is the text onClick compares against to allow claiming.
                            boxTimeTv.setText("领 取");
                        }
                    });
                } else {
                    boxTimeTv.setText("领 取");
                }
            } else {
                // With no coins the box counts down to the next local midnight. At 22:30 that is
                // 5400000 ms, formatted from 5400 seconds.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                showTime = (calendar.getTimeInMillis() + (24 * 60 * 60 * 1000)) - System.currentTimeMillis();
                String durationStr = TimeFormatter.formatColon(showTime / 1000);
                boxTimeTv.setText(durationStr);

                goldDownTimer(showTime, new GoldTimerCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String durationStr = TimeFormatter.formatColon(showTime / 1000);
                        boxTimeTv.setText(durationStr);
                        showTime -= 1000;
                    }

                    @Override
                    public void onFinish() {
                        boxTimeTv.setText("领 取");
                    }
                });
            }
        }
    }

    /**
     * Box time left in milliseconds. The box branches of gold() share it, and their tick callbacks
     * decrease it.
     */
    private long showTime = 0;

    /**
     * Only one countdown exists at a time, and starting a new one cancels the old. This matters
     * because gold() restarts itself from onFinish. Ticks come every 1000 ms.
     */
    public void goldDownTimer(long millis, final GoldTimerCallback listener) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The cancel runs before listener.onFinish, so a timer the listener starts, as
                // gold() does, is not the one cancelled.
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        goldCountDownTimer.start();
    }

    /**
     * Callback for goldDownTimer (also of the other video tabs' gold timers). onTick receives the
     * remaining milliseconds.
     */
    public interface GoldTimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_box:
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }
                // The box can be claimed only when its label equals the literal the timers write
                // at the end, so the label text serves as the box's state.
                String text = boxTimeTv.getText().toString();
                if (UserInfoManager.getInstance().getGoldCoins() > 0) {
                    if ("领 取".equals(text)) {    //领取
                        // Both countdowns pause while the gold video dialog is open. Its callback
                        // restarts the gold cycle and resumes only the countdown that sszszqFlag
                        // selects. The dialog gets millisTime minus one second.
                        roundView.stopCountdown();
                        redView.cancelCountDown();
                        DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, () -> {
                            gold();
                            if (RemoteConfig.sszszqFlag.equals("s1")){
                                redView.resumeCountDown();
                            }else{
                                roundView.resumeCountdown();
                            }
                        });
                    } else {
                        // Not claimable yet: the current label is shown as the wait time in an
                        // HTML centre toast.
                        DialogFactory.showCenterToast("<font color = '#FFDA50'>" + boxTimeTv.getText().toString() + "</font>后<br>领取宝箱<font color = '#FFDA50'>奖励</font>");
                    }
                } else {
                    DialogFactory.showCenterToast("<font color = '#FFDA50'>" + boxTimeTv.getText().toString() + "</font>后<br>领取宝箱<font color = '#FFDA50'>奖励</font>");
                }
                break;
            case R.id.rl_gold:
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }
                // Same pause-and-resume around the dialog as the box, but the callback also hides
                // the gold-rain button before gold() restarts the cycle.
                roundView.stopCountdown();
                redView.cancelCountDown();
                DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, () -> {
                    rlGold.setVisibility(View.GONE);
                    gold();
                    if (RemoteConfig.sszszqFlag.equals("s1")){
                        redView.resumeCountDown();
                    }else{
                        roundView.resumeCountdown();
                    }
                });
                break;
            case R.id.tv_guide_tip: //新手转圈提示点击
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }
                // Hides the tip and triggers the round view's click as if it had been tapped
                // directly.
                roundTip("gone");
                if (roundView != null) {
                    roundView.onRoundClick();
                }
                break;
            case R.id.tv_popular: //热门
                // A tab acts only when it is not already selected, meaning its underline is GONE.
                // Both tabs reload the same feed request and scroll back to the top.
                if (tvPopularLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.white));
                    tvRecommend.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvPopularLine.setVisibility(View.VISIBLE);
                    tvRecommendLine.setVisibility(View.GONE);
                    loadVideoData(false);
                    videoRecyclerview.scrollToPosition(0);
                }
                break;
            case R.id.tv_recommend: //推荐
                if (tvRecommendLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvRecommend.setTextColor(getResources().getColor(R.color.white));
                    tvPopularLine.setVisibility(View.GONE);
                    tvRecommendLine.setVisibility(View.VISIBLE);
                    loadVideoData(false);
                    videoRecyclerview.scrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        if (getUserVisibleHint()) {
            pausePlayTime += System.currentTimeMillis() - playTime;
            releaseVideo(0);
        }
        if (isFirstStart) {
            pausePlayTime = 0;
        }
        if (barrageView != null) {
            barrageView.stop();
        }
        if (roundView != null) {
            roundView.stopCountdown();
            SharedPrefsUtils.put("file_user_data", "key_round_left", roundView.getLeftMargin());
            SharedPrefsUtils.put("file_user_data", "key_round_top", roundView.getTopMargin());
        }

        if (redView != null){
            redView.cancelCountDown();
        }
        if (netReceiver != null){
            getContext().unregisterReceiver(netReceiver);
        }

        AppForegroundManager.getInstance().stopTiming();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            if (barrageView != null) {
                barrageView.addMessage(event);
            }
            if (event.cash_num == 0.3) {
                scrollGuide();
            }
        }
    }

    @Override
    public void refreshRedPot() {
    }

    @Override
    public void accountStateChange() {
        Logger.debug(TAG, "accountStateChange");
        loadVideoData(false);
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug(TAG, "updateAccountInfo");
        if (!isAdded()) {
            return;
        }
        updateCoin();
    }

    @Override
    public void setTitleDesc() {
    }

    /**
     * Completion tracking for the code-6 auto-advance. startPlayTime is when the page was reached,
     * complteionNum counts completion messages since then, and isSubmit is reset for each new
     * page.
     */
    private boolean isSubmit = false;
    private long  startPlayTime = 0;
    private int complteionNum = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 1:     //提现引导
                if (handler != null) {
                    // The guide appears 1500 ms after the message, and its display is reported
                    // when it runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportTracker.reportEvent("u_show_guide_with", null);
                            withdrawGuide();
                        }
                    }, 1500);
                }
                break;
            case 3:
                roundTip(event.value);
                break;
            case 6:     //代码中跳转到下一页
                // Code 6 counts a completion, but the page advances only if the time since the
                // page was reached is at least the video duration. With a 15000 ms duration and
                // 12000 ms elapsed, it returns without advancing.
                complteionNum++;
                // Finds the adapter position of the first attached child and keeps its holder for
                // the code-1311 resume.
                int position = ((RecyclerView.LayoutParams)videoRecyclerview.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                videoItemHolder = (VideoItemHolder)videoRecyclerview.findViewHolderForAdapterPosition(position);
                if(videoView == null){
                    View itemView = videoRecyclerview.getChildAt(0);
                    if(itemView == null) return;
                    FrameLayout videoLayout = itemView.findViewById(R.id.video_layout);
                    if(videoLayout!=null && videoLayout instanceof VideoPlayer){
                        videoView = (VideoPlayer) videoLayout;
                    }else{
                        return;
                    }
                }
                long duration = System.currentTimeMillis() - startPlayTime;
                // A duration of 0 means the player has no length yet, so nothing is counted.
                if (videoView.getDuration() == 0){
                   return;
                }
                if (complteionNum < 1 || duration < videoView.getDuration()){
                    return;
                }
                // A qualifying completion adds one play, stops foreground timing and reports
                // b_video_complete.
                AppForegroundManager.getInstance().addPlayCount(1);
                AppForegroundManager.getInstance().stopTiming();
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getVid());
                params.put("duration",""+videoView.getDuration());
                ReportTracker.reportEvent("b_video_complete", params);
                try {
                    // Scrolls to the page after the selected one; with nothing selected (-1) it
                    // goes to 1. scrollType 0 marks the switch as automatic for the next play-time
                    // report.
                    int offsetPosition = mCurrentSelectedPosition + 1;
                    offsetPosition  = offsetPosition == 0 ? 1 : offsetPosition;
                    scrollType = 0;
                    videoRecyclerview.smoothScrollToPosition(offsetPosition);
                } catch (Exception e) {
                    HashMap<String, String> params1 = new HashMap<>();
                    params1.put("error", e.getMessage());
                    ReportTracker.reportEvent("b_video_scroll_error", params1);
                    Logger.debug(TAG, "onJump Exception e " + e.getMessage());
                }
                break;
            case 7:     //APP切换到前台
                // Foreground and background changes matter only while this tab is visible.
                // Resuming picks the countdown that sszszqFlag selects, while pausing stops both.
                if (mIsVisible) {
                    AppForegroundManager.getInstance().startTiming();
                    if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                        roundView.resumeCountdown();
                    }
                    if (redView != null && RemoteConfig.sszszqFlag.equals("s1")){
                        redView.resumeCountDown();
                    }
                }
                break;
            case 8:     //APP切换到后台
                if (mIsVisible) {
                    AppForegroundManager.getInstance().stopTiming();
                    if (roundView != null) {
                        roundView.stopCountdown();
                    }
                    if (redView != null){
                        redView.cancelCountDown();
                    }
                }
                break;
            case 10:    //红包领取
                // Code 10 requires roundView and visibility even in red mode, then asks whichever
                // widget sszszqFlag selects.
                if (roundView != null && mIsVisible) {
                    if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                        roundView.requestShowRedReward();
                    }
                    if (redView != null && RemoteConfig.sszszqFlag.equals("s1")){
                        redView.fetchRedReward();
                    }
                }
                break;
            case 14:    //暂停图标
                if (event.value.equals("1")) {
                    ivPause.setVisibility(View.VISIBLE);
                } else {
                    ivPause.setVisibility(View.GONE);
                }
                break;
            case 9:     //提现
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Converts coins at 10000 per unit and rounds down to two decimals: 12345
                        // coins gives 1.2345, which becomes 1.23. Runs after a 500 ms delay.
                        WithdrawManager.withdraw(getActivity(), new BigDecimal(UserInfoManager.getInstance().getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).floatValue(), "999", "gold_coin", 0,true);
                    }
                }, 500);
                break;
            case 1211:      //显示Dialog，暂停播放
                // The static flag blocks playVideo in all instances until code 1311 clears it, and
                // the current player is paused.
                isShowMorrowDialog = true;
                playPauseVideo(0, false);
                break;
            case 1311:      //Dialog关闭后恢复播放
                isShowMorrowDialog = false;
                // Restarts through the holder stored by the last code-6 message, if any, then
                // through playVideo(0).
                if (videoItemHolder != null){
                    videoItemHolder.startVideo();
                }
                playVideo(0);
                break;
            default:
                break;
        }
    }

    /**
     * 快速上滑动画
     */
    private void scrollGuide() {
        // Shows the swipe-up animation for one play plus two repeats and hides it after 3000 ms. A
        // call while it is showing does nothing.
        if (scrollGuideView == null) {
            return;
        }
        if (scrollGuideView.getVisibility() == View.GONE) {
            scrollGuideView.setVisibility(View.VISIBLE);
            lottieScrollGuide.setRepeatCount(2);
            lottieScrollGuide.playAnimation();
            scrollGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollGuideView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent event) {
        if (event.messageCode == 1) {
            SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
            if (event.cash == 0 || event.gold == 0) {
                if (event.cash == 0) {//仅金币
                    lottieAnimInit(2);
                    tvToastGold2.setText("+" + event.gold);
                    setRedViewAnim(2, rewardGoldToast);
                } else if (event.gold == 0) { //仅现金
                    lottieAnimInit(1);
                    // Cash is scaled by 10000 and rounded, as in cashAnim.
                    tvToastCash2.setText("+" + Math.round(event.cash * 10000));
                    setRedViewAnim(1, rewardCashToast);
                }
            } else {
                lottieAnimInit(0);
                tvToastCash.setText("+" + Math.round(event.cash * 10000));
                tvToastGold.setText("+" + event.gold);
                setRedViewAnim(0, rewardToast);
            }

        }
    }

    /**
     * Type 0 seeds both icon layers, 1 the cash layer and 2 the gold layer, matching
     * setRedViewAnim's types.
     */
    private void lottieAnimInit(int type) {
        if (type == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2);
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * 初始化动画
     */
    private void cashInit(ImageView iv) {
        // Replaces leftover icons with ten new ones stacked at the source icon's screen position.
        // animCountTimer then launches them one at a time.
        rlCashAnim.removeAllViews();
        int[] position = new int[2];
        iv.getLocationOnScreen(position);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(position[0]);
            imageView.setY(position[1]);
            rlCashAnim.addView(imageView);
        }
    }

    /**
     * 初始化动画
     */
    private void goldInit(ImageView iv) {
        // Same seeding as cashInit, using gold icons in the gold layer.
        rlGoldAnim.removeAllViews();
        int[] position = new int[2];
        iv.getLocationOnScreen(position);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_gold_icon);
            imageView.setX(position[0]);
            imageView.setY(position[1]);
            rlGoldAnim.addView(imageView);

        }
    }

    /**
     * 金币动画提示
     */
    public void setRedViewAnim(int type, View rewardView) {
        // Type 0 animates both layers, 1 cash only and 2 gold only. The reward toast then fades in
        // and goes INVISIBLE 1500 ms after its animation ends.
        if (type == 0) {    //金币、现金都有
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (type == 1) {   //仅现金
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (type == 2) {    //仅金币
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }
        rewardView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        rewardView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardView.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开启定时器
     */
    private void animCountTimer(RelativeLayout rl, int type) {
        // Runs for 2600 ms with 120 ms ticks, launching one icon per tick from the last child
        // down. The ten icons go out in about 1.1 s and the remaining ticks do nothing. On finish
        // it pulses the title side matching the type: left for cash (0), right for gold (1).
        new CountDownTimer(2600, 120) {
            // Read when the timer object is created, so it uses the child count right after
            // seeding, normally ten.
            int index = rl.getChildCount() - 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (index >= 0) {
                    ImageView childAt = (ImageView) rl.getChildAt(this.index);
                    setLottieViewAnim(rl, childAt, type == 0 ? cashImg : coinImg);
                    // All ten icons launch within about ten ticks (1200 ms), before the first 1200
                    // ms flight ends and removes its icon, so removals do not shift indices still
                    // to be read.
                    index--;
                }

            }

            @Override
            public void onFinish() {    //回调时间完的动画和缩放动画
                if (type == 0 && titleLeft != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(pulse);
                } else if (type == 1 && titleRight != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                    titleRight.startAnimation(pulse);
                }
            }
        }.start();
    }

    /**
     * 移动动画
     *
     * @param view 动画初始位置图标
     * @param icon 结束位置图标
     */
    private void setLottieViewAnim(final RelativeLayout rl, final ImageView view, ImageView icon) {
        int[] startPos = getViewLocation(view);
        int[] endPos = getViewLocation(icon);
        // Translation runs from the icon's own screen position to the target's, used as absolute
        // translation values, on both axes together over 1200 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX",
                startPos[0], endPos[0]);
        animatorX.setDuration(1200);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY",
                startPos[1], endPos[1]);


        animatorY.setDuration(1200);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes each icon after it lands, so the layer is empty when the next reward
                // seeds it.
                if (rl != null && rl.getChildCount() > 0) {
                    rl.removeView(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 获取view的坐标
     *
     * @param v 目标
     * @return 坐标xy
     */
    private int[] getViewLocation(View v) {
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        v.getLocationOnScreen(location);
        return location;
    }

    /**
     * 新手提现转圈气泡文案
     */
    public void roundTip(final String tip) {
        // "gone" hides the tip. Any other text is treated as HTML and placed in a posted runnable,
        // so roundView's top and left are read after layout.
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (tvGuideTip == null || roundView == null) {
           return;
        }
        if (tip.equals("gone")) {
            tvGuideTip.setVisibility(View.INVISIBLE);
        } else {
            tvGuideTip.post(new Runnable() {
                @Override
                public void run() {
                    tvGuideTip.setText(Html.fromHtml(tip));
                    // Puts the tip's bottom 7 dp below roundView's top. A top of 0 is treated as
                    // not laid out, and the tip keeps its Y.
                    if (roundView.getTop() != 0) {
                        tvGuideTip.setY(roundView.getTop() - tvGuideTip.getHeight() + DisplayUtils.dp2px(getActivity(), 7f));
                    }
                    // A left of 0 puts the tip 16 dp from the left edge with the first background.
                    // Otherwise it is right-aligned 16 dp from the right edge with the second
                    // background.
                    if (roundView.getLeft() == 0){
                        tvGuideTip.setX(DisplayUtils.dp2px(getActivity(), 16f));
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg);
                    }else{
                        tvGuideTip.setX(DisplayUtils.getScreenWidth(getActivity()) - tvGuideTip.getWidth() - DisplayUtils.dp2px(getActivity(), 16f));
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg2);
                    }

                    tvGuideTip.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            isStartVideo = true;
            playVideo(0);
        }
        initImmersionBar();
        updateCoin();
        // From here on, onPause and setUserVisibleHint keep the accumulated pausePlayTime instead
        // of zeroing it.
        isFirstStart = false;
        boolean isStart = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (RemoteConfig.reviewing == 0 && isStart) {
            if (RemoteConfig.dmsyFlag.equals("s0")) {
                if (barrageView != null) {
                    barrageView.start();
                }
            } else {
                if (autoScrollBulletView != null) {
                    autoScrollBulletView.start();
                }
            }

        }
        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd ad : mAds) {
                ad.resume();
            }
        }
        if (getUserVisibleHint()) {
            playTime = System.currentTimeMillis();
            AppForegroundManager.getInstance().startTiming();
            if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                roundView.resumeCountdown();
            }
            if (redView != null && RemoteConfig.sszszqFlag.equals("s1")){
                redView.resumeCountDown();
            }
        } else {
            AppForegroundManager.getInstance().stopTiming();
            if (roundView != null) {
                roundView.stopCountdown();
            }
            if (redView != null){
                redView.cancelCountDown();
            }
        }

        registerNetworkStatus();
    }

    @Override
    public void initImmersionBar() {
        // Only the visible tab sets up the status bar, so a hidden tab does not override the shown
        // tab's style.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    public String getPageId() {
        return "p_video";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserInfoManager.getInstance().removeListener(this);
        // Paired with the register in onCreateView, which runs again for a new view.
        EventBus.getDefault().unregister(this);
        // The gold cycle started by initView restarts itself; a new view starts it again.
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd ad : mAds) {
                ad.destroy();
            }
        }
        // initVideoView creates a new list when a new view is built.
        mAds = null;
    }

    private void hideMarket() {
        // In review mode hides the title, the barrage toggle, the barrage, the gold button and the
        // round view. INVISIBLE keeps their layout space.
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMoneyChanged() {
    }

    /**
     * 提现引导
     */
    private void withdrawGuide (){
        // Plays a sound and stops timing and both countdowns while the guide covers the screen;
        // nothing here resumes them.
        SoundPlayer.getInstance().play(getContext(), R.raw.go_withdraw);
        AppForegroundManager.getInstance().stopTiming();
        if (roundView != null) {
            roundView.stopCountdown();
        }
        if (redView != null){
            redView.cancelCountDown();
        }
        if (mTitleView != null){
            // The highlight is placed on the left title view, while the guide image and
            // description are positioned from the right title view's screen X, 25 dp and 70 dp to
            // its left.
            int[] location = new int[2];
            RelativeLayout view = mTitleView.getTitleLeftView();
            mTitleView.getTitleRightView().getLocationOnScreen(location);
            if (view != null){
                GuideOptions options = new GuideOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the highlight removes the guide and posts key_my_page
                                // through MessagePoster.
                                if (withdraw_guide != null) {
                                    withdraw_guide.remove();
                                }
                                MessagePoster.post("key_my_page");
                            }
                        }).build();

                withdraw_guide = GuideBuilder.with(getActivity())
                        .setLabel("withdraw_guide")
                        .alwaysShow(true)
                        .addPage(GuideHighlight.newInstance()
                                .addHighlight(view, options)
                                .setCancelable(false)
                                .setLayoutRes(R.layout.guide_withdraw, new int[0])
                                .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                    @Override
                                    public void onLayoutReady(View view, GuideController controller) {
                                        ImageView iv_guide = view.findViewById(R.id.iv_guide);
                                        RelativeLayout rl_desc = view.findViewById(R.id.rl_desc);
                                        iv_guide.setX(location[0] - DisplayUtils.dp2px(getActivity(),25f));
                                        rl_desc.setX(location[0] - DisplayUtils.dp2px(getActivity(),70f));
                                    }
                                })
                )
                        .show()
                        ;
            }
        }
    }

    /**
     * Reacts only to connectivity loss, by stopping foreground timing. Getting a connection back
     * does not restart timing here.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    if (activeNetwork == null || !activeNetwork.isAvailable()) { // 网络不可用

                        AppForegroundManager.getInstance().stopTiming();

                    }

                }
            } catch (Exception e) {
                Logger.error(TAG, "netReceiver error:" + e.getMessage());
            }
        }
    };

    /**
     * Called from each onResume. The matching unregister is in onPause.
     */
    private void registerNetworkStatus() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(netReceiver, intentFilter);
    }

}
