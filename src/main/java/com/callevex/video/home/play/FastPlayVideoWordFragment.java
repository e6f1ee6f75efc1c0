/*
 * Runs a vertical, one-page-at-a-time short-video feed with reward overlays on top: a draggable
 * round widget, a grid of blessing words to collect, a timed gold box, a barrage strip and
 * animated reward toasts. loadVideoData posts the feed request; doSuccess parses one page into
 * tempVideoAdList, and handleDataList copies it into mVideoList, the list the adapter shows.
 * Draw-feed ads are fetched afterwards and spliced into that same list as they render. Page
 * changes arrive through the ChangeCallback set up in addListener, which reports play events,
 * starts the player in the first attached child or renders an ad, and asks for more pages near the
 * end. Visibility and lifecycle callbacks drive play/pause, the round countdown and the play-time
 * counters. EventBus messages start reward flights; when a flight ends, blessingWord rebuilds the
 * word grid from the counts stored in UserInfoManager.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.adapter.WordAdapter;
import com.callevex.video.home.play.entity.BlessingEntity;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.entity.WordListEntry;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;
import com.callevex.video.home.video.bean.VideoAdEntity;

import com.gyf.immersionbar.ImmersionBar;
import app.util.UserInfoManager;
import app.util.ApiCallback;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.DialogFactory;
import app.util.DisplayUtils;
import app.util.ClickThrottle;
import app.util.TimeFormatter;
import app.util.ToastUtils;
import app.util.AdManager;
import app.util.BlessingProgress;
import app.util.ChangeCallback;
import app.util.MessagePoster;
import app.util.SoundPlayer;
import app.util.AppForegroundManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SharedPrefsUtils;
import app.util.VideoCacheManager;
import app.util.GuideBuilder;
import app.util.GuideController;
import app.util.OnLayoutCallback;
import app.util.GuideHighlight;
import app.util.GuideOptions;
import app.util.BezierUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the word strip, the gold box, the round tip and the flown word itself. As an
 * account listener it reloads the feed when the account state changes and refreshes the title
 * amounts when account info changes.
 */
public class FastPlayVideoWordFragment extends BaseFragment implements View.OnClickListener, UserInfoManager.AccountListener {

    private static final String TAG = "FastPlayVideoFragment";
    private TitleView mTitleView;
    private BarrageView2 barrageView;
    private LinearLayout layout_net_empty;
    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;
    private ImageView checkboxIcon;
    private RelativeLayout rlGold;
    private TextView tvGoldTime;
    private LottieAnimationView goldLottie;
    private RelativeLayout rlWord;
    private TextView tvWord;
    private TextView tvWordLv;
    private TextView tvWordCash;
    private TextView tvwordCashanim;
    private RecyclerView recyclerWord;
    private WordAdapter wordAdapter;
    private List<WordListEntry> mWordList = new ArrayList<>();
    /**
     * Only read in onPause, where it decides whether the shared sound player is stopped.
     */
    private boolean isShowBgMusic = false;
    /**
     * True until the first onResume. While it is true, setUserVisibleHint and onPause zero
     * pausePlayTime, so time from before the first resume is never counted as play time.
     */
    private boolean isFirstStart = true;
    /**
     * Cleared by the first page that loads successfully, so b_start_play for the very first video
     * is reported only once.
     */
    private boolean isFirstLoadDate = true;
    /**
     * Set the first time the tab becomes visible (or by onResume while visible), so
     * setUserVisibleHint starts the first player only once.
     */
    private boolean isStartVideo = false;

    private View rootView;
    private ImageView ivWordGuide;
    private RoundView roundView;
    private TextView tvGuideTip;

    private LinearLayout rewardToast;
    private TextView tvToastCash;
    private TextView tvToastGold;

    private RelativeLayout rewardCashToast;
    private TextView tvToastCash2;

    private RelativeLayout rewardGoldToast;
    private TextView tvToastGold2;

    private RelativeLayout rlToastGold;
    private ImageView ivGold;
    private ImageView ivCash;

    private UserInfoManager instance;

    private RelativeLayout rlCashAnim;
    private ImageView cashImg;
    private ImageView coinImg;
    private ImageView ivCashIcon2;

    private ImageView ivGoldIcon2;
    private RelativeLayout rlGoldAnim;

    private TextView tvToastWord;
    private ImageView ivToastWord;
    private ImageView ivWordGuide2;

    private RelativeLayout m_scrollGuideView;
    private LottieAnimationView lottie_scroll_guide;

    private GuideController wordAnimGuide;
    private GuideController receiveWordGuide;
    /**
     * Handed to the blessing-word dialog on each showWordDialog call.
     */
    private BlessingProgress blessingProgress = new BlessingProgress();

    /**
     * Kept as fields so they outlive the method that starts them; onDestroy cancels a running cash
     * flight through wordCashValueAnimator.
     */
    private ValueAnimator wordValueAnimator, wordCashValueAnimator;


    /**
     * The one timer behind both phases of the gold-box cycle. goldDownTimer cancels it before
     * starting the next one, and onDestroyView cancels it.
     */
    private CountDownTimer goldCountDownTimer;

    private NoNetFrameLayout mNetwrokErrorLayout;
    private VSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView videoRecyclerview;
    private AnswerVideoAdapter mVideoAdapter;
    // 多视频列表
    private List<VideoItemEntity> mVideoList;
    /**
     * Holds one parsed page between doSuccess and handleDataList; it is cleared at the start of
     * every successful parse.
     */
    private List<VideoItemEntity> tempVideoAdList;
    private VideoItemHolder videoItemHolder;
    // 布局管理器
    private ViewPagerLayoutManager mLayoutManager;

    /**
     * Adapter position of the selected page, -1 before the first selection. Code that indexes
     * mVideoList with it maps -1 to 0.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Last page whose play clock was started; a different page resets isSubmit and startPlayTime.
     */
    private int mLastPosition = 0;
    // 视频是否加载中
    private boolean isLoading;
    // 是否刷新
    private boolean isRefresh;
    /**
     * Main-thread handler for the delayed posts (ad fetch, cash flight, guides, dialogs).
     * onDestroy removes everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 on each load.
     */
    int insertPosition = 0;
    /**
     * Index in mVideoList where the newest page begins. Ad offsets count from it, so the ads of a
     * load-more page land inside that page and not in pages already shown.
     */
    private int startInsertPos = 0;

    private ChangeCallback onViewPagerListener;
    private VideoPlayer videoView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by prestrainLoad before it asks for more. handleStatus clears it, which keeps a second
     * load-more from starting while one is running.
     */
    private boolean isLoadingMore = false;

    /**
     * Ads from the latest successful ad load. They are resumed in onResume, and destroyed and the
     * list nulled in onDestroyView.
     */
    private List<UnionDrawVideoAd> mAds = new ArrayList<>();
    private GuideController withdraw_guide;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisible);
        // Static flag shared by every VideoPlayer.
        VideoPlayer.isPageVisible = isVisible;
        if (isVisible) {
            if (!isFirstEnter) {
                initImmersionBar();
                updateCoin();
            }
        }
        // playTime marks the start of a visible stretch. On hide, the stretch is added to
        // pausePlayTime: shown at 10000 ms and hidden at 13000 ms adds 3000.
        if (isVisible) {
            playTime = System.currentTimeMillis();
            if (roundView != null) {
                roundView.resumeCountdown();
            }
        } else {
            // Also dismisses any open round dialogs, so none stays over a hidden tab.
            AppForegroundManager.getInstance().pause();
            pausePlayTime += System.currentTimeMillis() - playTime;
            if (roundView != null) {
                roundView.stopCountdown();
            }
            DialogFactory.dismissRoundDialogs();
        }
        if (roundView != null) {
            roundView.setRoundVisible(isVisible);
        }
        // Before the first onResume the visible time is not counted.
        if(isFirstStart){
            pausePlayTime = 0;
        }

        // Only the first show starts playback here. Later shows resume through playPauseVideo
        // below.
        if (!isStartVideo && isVisible) {
            isStartVideo = true;
            playVideo(0);
        }

        // Acts on the first attached child of the feed, which this code treats as the current
        // page.
        playPauseVideo(0, isVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fast_play_video_word, container, false);
        instance = UserInfoManager.getInstance();
        initView();
        initVideoView();
        addListener();
        loadVideoData(false);
        UserInfoManager.getInstance().addListener(this);
        showNewUserGuideDialog();
        EventBus.getDefault().register(this);
        updateAccountInfo();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        // Preloads draw ads before the first page arrives; the ad load itself starts in
        // fetchDrawFeedAd.
        AdManager.preloadDrawAd(getContext());
        playTime =  System.currentTimeMillis();
        // New users get the swipe guide after their first completed video and a one-time report on
        // their first tap of the flown word.
        isScrollGuide = instance.isNewUser();
        isBdWord = instance.isNewUser();
        return rootView;
    }

    /**
     * Waits 5000 ms after a successful page, then loads draw ads, unless the activity is gone by
     * then. The listener holds the fragment only weakly.
     */
    private void fetchDrawFeedAd() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    AdManager.loadDrawAd(new FragmentAdListener(FastPlayVideoWordFragment.this), getContext());
                }
            }
        }, 5000);
    }

    /**
     * Static, holding the fragment in a WeakReference, so a pending ad load does not keep the
     * fragment reachable. Every callback checks the reference before touching fragment state.
     */
    static class FragmentAdListener implements UnionDrawVideoAd.UnionDrawVideoAdListener {
        WeakReference<FastPlayVideoWordFragment> fragmentRef;

        /**
         * Read once when the listener is built. insertOffset is the first ad's offset from
         * startInsertPos, and each rendered ad moves it on by the slot count plus one, which
         * counts the ad just inserted. If getAdCount returns 3, ads go to offsets 3, 7 and 11,
         * with three videos between each pair.
         */
        int adPattern = AdManager.getVariantSlotId();
        int insertOffset = AdManager.getAdCount(adPattern);

        public FragmentAdListener(FastPlayVideoWordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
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
         * An index equal to the list size is allowed, and then the ad is appended. A larger index
         * drops the ad, which happens when the page is shorter than the offset.
         */
        private void insertAd(int offset, UnionDrawVideoAd ad) {
            if (fragmentRef.get().mVideoList == null) {
                return;
            }
            if ((fragmentRef.get().startInsertPos + offset) <= fragmentRef.get().mVideoList.size()) {
                Logger.debug("fetchDrawFeedAd", "insertPosition:" + (fragmentRef.get().startInsertPos + offset));
                fragmentRef.get().mVideoList.add(fragmentRef.get().startInsertPos + offset, new VideoItemEntity(null, VideoAdEntity.SHORT_VIDEO_AD_TYPE, ad));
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
            Logger.error("AdLiquid", " list.size=" + list.size());
            if (list == null || list.isEmpty()) {
                Logger.error("AdLiquid", " ad is null!");
                return;
            }
            for (int i = 0; i < list.size(); i++) {

                {
                    final UnionDrawVideoAd ad = list.get(i);
                    ad.setVideoListener(new UnionDrawVideoAd.VideoListener() {
                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {
                            if(!RemoteConfig.streamAdFlag.equals("s4")&&!RemoteConfig.streamAdFlag.equals("s5")&&!RemoteConfig.streamAdFlag.equals("s6")){
                                if(fragmentRef.get().mCurrentSelectedPosition<fragmentRef.get().mVideoList.size()&&fragmentRef.get().mCurrentSelectedPosition>=0&&!fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded){
                                    fragmentRef.get().mVideoList.get(fragmentRef.get().mCurrentSelectedPosition).isRewarded=true;
                                }
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }


                    });
                    ad.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
                        @Override
                        public void onTitleClick(int source) {
                            Logger.error(TAG, "gdtAdViewHolder.layoutTitle onTitleClick:" + source);


                        }

                        @Override
                        public void onDownload() {
                            ToastUtils.show(fragmentRef.get().getContext(), "正在下载，请稍等", Toast.LENGTH_SHORT);
                            Logger.error(TAG, "gdtAdViewHolder.layoutTitle onDownload:");

                        }

                        @Override
                        public void onCancel() {
                            Logger.error(TAG, "gdtAdViewHolder.layoutTitle onCancel:");
                        }
                    });
                    ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdClick(View view, int type) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Logger.error("fetchDrawFeedAd", "onRenderSuccess  ");
                            insertAd(insertOffset, ad);
                            insertOffset += AdManager.getAdCount(adPattern) + 1;
                            fragmentRef.get().mVideoAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Remaining gold-box time from the last countdown tick; the gold video dialog is given this
     * minus 1000 ms.
     */
    private long millisTime = 0;
    /**
     * Visible play time of the current page from stretches that already ended. videoBdEvent adds
     * the running stretch, now minus playTime, to it.
     */
    private long pausePlayTime = 0;
    /**
     * Start of the current visible stretch.
     */
    private long playTime = 0;

    private void addListener() {

        // The error layout's retry button reloads the feed from scratch.
        mNetwrokErrorLayout.setRefreshListener(new NoNetFrameLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideoData(false);
            }
        });

        // Swipes are swallowed while a request is in flight, so the page cannot change while the
        // list may be replaced.
        videoRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isLoading) {
                    return true;
                }
                return false;
            }
        });

        onViewPagerListener = new ChangeCallback() {
            @Override
            public void onSwitched(boolean isNext, int position) {
                // 释放位置
                Log.e(TAG, " 释放位置:" + position + " 下一页:" + isNext + " mCurrentSelectedPosition " + mCurrentSelectedPosition);
                if (mVideoList != null && mVideoList.size() != 0 && position >= mVideoList.size()){
                }

            }

            @Override
            public void onItemChanged(int position, boolean isBottom) {
                // 选中位置
                Logger.error(TAG, " 选中位置:" + position + "  是否是滑动到底部:" + isBottom + " isSubmit " + isSubmit);
                Logger.error(TAG, " 是否选择当前位置:" + (mCurrentSelectedPosition == position));
                //埋点 b_page_select
                Map<String, String> tagMap = new HashMap<>();
                tagMap.put("position",position+"");
                tagMap.put("isBottom",isBottom+"");
                tagMap.put("mCurrentSelectedPosition",mCurrentSelectedPosition+"");
                ReportTracker.reportEvent("b_page_select",tagMap);

                videoBdEvent(position);
                if (mCurrentSelectedPosition == position) return;
                if (mVideoList == null || mVideoList.size() == 0) {
                    return;
                }

                // Moving forward caches the video two pages ahead: selecting 5 after 4 caches
                // position 7 when the list has more than 7 items and item 7 is a video rather than
                // an ad.
                if (position > mCurrentSelectedPosition && mVideoList != null && (position + 2) < mVideoList.size() && mVideoList.get(position + 2).videoEntity!=null) {
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(mVideoList.get(position + 2).videoEntity.getPlay_url()));
                }

                // The completion counter used by message code 6 starts again for each new page.
                complteionNum = 0;

                // startPlayTime is the base for the completion check in message code 6.
                if (mLastPosition == -1 || mLastPosition != position) {
                    isSubmit = false;
                    mLastPosition =position;
                    startPlayTime = System.currentTimeMillis();
                }

                pausePlayTime = 0;

                //刷新前一页
                mVideoAdapter.notifyItemChanged(mCurrentSelectedPosition);

                // A video page starts the player in the first attached child. An ad page releases
                // all players before rendering the ad, so no video sound plays behind it.
                if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_TYPE) {

                    playVideo(0);
                } else if (mVideoList.get(position).type == VideoAdEntity.SHORT_VIDEO_AD_TYPE) {
                    Jzvd.releaseAllVideos();

                    if (mVideoList.get(position).ads != null) {
                        mVideoList.get(position).ads.render();
                    }


                }

                // Near-end check by visible position. The isBottom branch below is a second
                // trigger and is skipped while a load-more is running.
                prestrainLoad();

                if (isBottom && !isLoadingMore) {
                    loadVideoData(true);
                }
                mCurrentSelectedPosition = position;

            }

            @Override
            public void onRefresh() {
            }
        };
        mLayoutManager.setOnViewPagerListener(onViewPagerListener);

        // isRefresh is consumed by handleDataList, which tells the adapter the reload came from a
        // pull.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                loadVideoData(false);
            }
        });
    }

    /**
     * Completion messages (code 6) received on the current page.
     */
    private int complteionNum = 0;
    /**
     * Time the current page was selected; message code 6 measures from it.
     */
    private long startPlayTime = 0;


    private boolean isSubmit = false;

    /**
     * Reports b_video_play_time for the outgoing page and b_start_play for the incoming one, then
     * restarts the clock. Played time is now minus playTime plus pausePlayTime: playTime 20000,
     * now 26000 and pausePlayTime 4000 report 10000. A position of -1 reads entry 0.
     */
    private void videoBdEvent(int position){
        // Ad pages have no video to report.
        if(mVideoList.size()>mCurrentSelectedPosition && mVideoList.get(mCurrentSelectedPosition ==-1?0: mCurrentSelectedPosition).videoEntity != null) {
            Map<String, String> tagMap = new HashMap<>();

            tagMap.put("videoId", mVideoList.get(mCurrentSelectedPosition ==-1?0: mCurrentSelectedPosition).videoEntity.getVid());

            tagMap.put("playtime", System.currentTimeMillis() - playTime + pausePlayTime + "");
            ReportTracker.reportEvent("b_video_play_time", tagMap);
        }
        if(mVideoList.size()>position && mVideoList.get(position).videoEntity != null){
            Map<String, String> tagMap1 = new HashMap<>();
            tagMap1.put("videoId", mVideoList.get(position).videoEntity.getVid());
            ReportTracker.reportEvent("b_start_play",tagMap1);

        }

        pausePlayTime = 0;
        playTime = System.currentTimeMillis();
    }

    /**
     * Loads more once the last visible position is within three of the end: 10 items with position
     * 7 visible gives 7 >= 7 and loads. isLoadMore, with its margin of five, only feeds the log
     * line.
     */
    private void prestrainLoad() {
        int lastVisibleItemPosition=mLayoutManager.findLastVisibleItemPosition();
        int itemCount = mLayoutManager.getItemCount();
        boolean isLoadMore = lastVisibleItemPosition >= itemCount - (5);
        Logger.debug("bobge", "isLoadMore: " + isLoadMore + "isLoadingMore:" + isLoadingMore);

        if (lastVisibleItemPosition >= (itemCount -3) && !isLoadingMore) {
            isLoadingMore = true;
            Logger.debug("bobge", "addOnScrollListener onLoadMore ");
            loadVideoData(true);
        }
    }

    /**
     * mAds is replaced here as well, so a view created after onDestroyView nulled it gets a fresh
     * list. The adapter and this fragment share the same mVideoList instance.
     */
    private void initVideoView() {
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        videoRecyclerview = rootView.findViewById(R.id.video_answer_recyclerview);
        mNetwrokErrorLayout = rootView.findViewById(R.id.network_error_layout);
        mLayoutManager = new ViewPagerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        videoRecyclerview.setLayoutManager(mLayoutManager);
        mVideoList = new ArrayList<>();
        tempVideoAdList = new ArrayList<>();
        mAds = new ArrayList<>();
        mVideoAdapter = new AnswerVideoAdapter(getActivity(), mVideoList);
        mVideoAdapter.setInitPosition(0);
        videoRecyclerview.setAdapter(mVideoAdapter);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Starts a feed request. A full reload shows the refresh spinner and resets the adapter to
     * position 0; a load-more does neither. The result goes to doSuccess, and an API error clears
     * the loading state and shows the error layout.
     */
    private void loadVideoData(final boolean isLoadMore) {
        // A call made while another request is running is dropped, and that request keeps its
        // flags until it ends. Offline, handleStatus(false) clears the loading flags, including
        // the refresh spinner.
        if (!isNetworkAvailable() || isLoading) {
            if (!isLoading) {
                handleStatus(false);
            }
            return;
        }
        isLoading = true;
        if (!isLoadMore) {
            mVideoAdapter.setInitPosition(0);
            mSwipeRefresh.setRefreshing(true);
        }

        // Both insert positions reset. doSuccess sets startInsertPos again for a load-more before
        // any ads are placed.
        insertPosition = 0;
        startInsertPos = 0;
        String url = "http://api.example/game/video";
        try {
            RetrofitHttpManager.post(url)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String result) {
                            doSuccess(isLoadMore, result);
                        }

                        @Override
                        public void onError(ApiException e) {
                            handleStatus(false);
                            mNetwrokErrorLayout.set404Visiable(true);
                        }
                    });
        } catch (Exception e) {
            handleStatus(false);
            Logger.error("bobge", "getSmallVideoList error:" + e.getMessage());
        }
    }

    /**
     * 视频列表数据返回
     */
    private void doSuccess(boolean isLoadMore, String result) {
        // Any exception while parsing, such as a missing data object, ends in the catch below,
        // which clears the loading state and leaves the list unchanged.
        try {
            Logger.error("bobge", " doSuccess isLoadMore:" + isLoadMore);
            JSONObject response = new JSONObject(result);
            // Only code 1 counts as success; any other code shows the error layout.
            if (response.optInt("code") == 1) {

                mNetwrokErrorLayout.set404Visiable(false);
                JSONObject data = response.optJSONObject("data");
                JSONArray videos = data.optJSONArray("video_data");
                // An empty page stops loading and leaves the list as it is.
                if (videos == null || videos.length() == 0) {
                    handleStatus(false);
                    return;
                }
                // A full reload empties the list before the new page is parsed; handleDataList
                // clears it again before appending.
                if (!isLoadMore) {
                    mVideoList.clear();
                }
                tempVideoAdList.clear();
                Type listType = new TypeToken<ArrayList<VideoEntity>>() {
                }.getType();
                List<VideoEntity> videoEntitys = GsonUtils.getGson().fromJson(videos.toString(), listType);
                for (int i = 0; i < videoEntitys.size(); i++) {
                    VideoEntity videoInfo = videoEntitys.get(i);
                    // Every parsed entry becomes a video item. Ads are added only later, by the ad
                    // listener.
                    VideoItemEntity videoItemEntity = new VideoItemEntity(videoInfo, VideoItemEntity.SHORT_VIDEO_TYPE);
                    tempVideoAdList.add(videoItemEntity);
                }

                // The list size before the page is appended. With 20 items shown, the new page's
                // ads count from index 20.
                if (isLoadMore) {
                    startInsertPos = mVideoList.size();
                } else {
                    startInsertPos = 0;
                }

                // Caches the page's second and third videos, and only when the page has at least
                // three.
                if (tempVideoAdList.size() >= 3) {
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(1).videoEntity.getPlay_url()));
                    VideoCacheManager.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(2).videoEntity.getPlay_url()));
                }

                if(isFirstLoadDate){
                    isFirstLoadDate = false;
                    Map<String, String> tagMap = new HashMap<>();
                    tagMap.put("videoId", tempVideoAdList.get(0).videoEntity.getVid());
                    ReportTracker.reportEvent("b_start_play",tagMap);
                }
                // The loading flags are cleared before the list changes. Ads are fetched unless
                // streamAdFlag is "d" with adVideoLimit false: flag "d" with limit true still
                // fetches.
                handleStatus(false);
                handleDataList(isLoadMore);
                if(!RemoteConfig.streamAdFlag.equals("d")||RemoteConfig.adVideoLimit){
                    fetchDrawFeedAd();
                }
            } else {
                handleStatus(false);
                mNetwrokErrorLayout.set404Visiable(true);
            }
        } catch (Exception e) {
            handleStatus(false);
            Logger.error("bobge", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * 处理视频列表
     */
    private void handleDataList(boolean isLoadMore) {
        // Appends the parsed page to the shared list and refreshes the whole adapter. On a full
        // reload the list is cleared first. A pending pull-refresh flag is passed to the adapter
        // once and then dropped.
        try {
            if (!isLoadMore) {
                mVideoList.clear();
            }
            if (isRefresh) {
                mVideoAdapter.setIsRefresh(isRefresh);
                isRefresh = false;
            }
            mVideoList.addAll(tempVideoAdList);
            videoRecyclerview.getAdapter().notifyDataSetChanged();
            Logger.error("bobge", "mVideoList.size:" + mVideoList.size());
        } catch (Exception e) {
            Logger.error("bobge", "handleDataList error:" + e.getMessage());
        }
    }

    /**
     * 设置刷新状态
     */
    public void handleStatus(boolean status) {
        // One value sets the load flag, the load-more flag and the spinner together, so a single
        // call with false ends every kind of load. The ad listener calls it as well.
        isLoading = status;
        isLoadingMore = status;
        mSwipeRefresh.setRefreshing(status);
    }

    private boolean isNetworkAvailable() {
        // Also shows the error layout when offline and hides it when online, so callers change the
        // UI just by asking.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mNetwrokErrorLayout.set404Visiable(true);
            return false;
        }
        mNetwrokErrorLayout.set404Visiable(false);
        return true;
    }

    private void playVideo(int position) {
        // position is an index among attached children, not an adapter position. Every player is
        // released first so only one plays. Nothing starts unless the child's video_layout is a
        // VideoPlayer, which is then kept in videoView for message code 6.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        View itemView = videoRecyclerview.getChildAt(position);
        if (itemView == null) {
            return;
        }

        Jzvd.releaseAllVideos();
        FrameLayout player_video_layout = itemView.findViewById(R.id.video_layout);
        if(player_video_layout==null){
            return;
        }
        if (player_video_layout instanceof VideoPlayer) {
            videoView = (VideoPlayer) player_video_layout;
            Logger.debug(TAG, "playVideo:" + position);
            videoView.startVideo();
        }

    }

    /**
     * Releases all players when the given child holds a VideoPlayer; any exception is ignored.
     */
    private void releaseVideo(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout player_video_layout = itemView.findViewById(R.id.video_layout);
                if(player_video_layout==null){
                    return;
                }
                if (player_video_layout instanceof VideoPlayer) {
                    Jzvd.releaseAllVideos();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Resumes or pauses the player through the Jzvd static calls, and only when the given child
     * holds a VideoPlayer. Exceptions are ignored.
     */
    private void playPauseVideo(int position, boolean isPlay) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout player_video_layout = itemView.findViewById(R.id.video_layout);
                if(player_video_layout==null){
                    return;
                }
                if (player_video_layout instanceof VideoPlayer) {
                    if (isPlay) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        Jzvd.goOnPlayOnPause();
                    }
                }

            }
        }catch (Exception e){

        }
    }

    /**
     * Shown only to new users, and never when reviewing is 1.
     */
    private void showNewUserGuideDialog() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (UserInfoManager.getInstance().isNewUser()) {
            DialogFactory.showGuideNewUserDialog(getActivity());
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);

        mTitleView = rootView.findViewById(R.id.title_view_top);

        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        goldLottie = rootView.findViewById(R.id.gold_lottie);
        // When the gold animation ends, it is hidden and the title's right side pulses.
        goldLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                goldLottie.cancelAnimation();
                goldLottie.setVisibility(View.GONE);
                if (titleRight != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                    titleRight.startAnimation(pulse);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        rlWord = rootView.findViewById(R.id.rl_word);
        rlWord.setOnClickListener(this);

        tvWord = rootView.findViewById(R.id.tv_word);
        tvWord.setOnClickListener(this);
        tvWordLv = rootView.findViewById(R.id.tv_word_lv);
        tvWordCash = rootView.findViewById(R.id.tv_word_cash);
        ivWordGuide = rootView.findViewById(R.id.iv_word_guide);

        ivWordGuide2 = rootView.findViewById(R.id.iv_word_guide2);
        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);
        tvGuideTip = rootView.findViewById(R.id.tv_guide_tip);
        tvGuideTip.setOnClickListener(this);

        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);
        // The gold box, barrage and round widget are set up only when reviewing is 0; otherwise
        // roundView stays null, and the null checks elsewhere depend on that.
        if (RemoteConfig.reviewing == 0) {
            //金币盒子
            goldBox();

            //弹幕
            initBarrageView();

            //转盘
            roundView = rootView.findViewById(R.id.round_view);

            roundView.restorePosition();
            roundView.setRoundListener(new RoundView.RoundListener() {
                @Override
                public void onCashReward(double cashCount) {
                    if (RemoteConfig.blessingFlag.equals("s1")) {
                        wordAnim();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoundPlayer.getInstance().play(getContext(), R.raw.round_repart);
                                cashAnim(cashCount);
                            }
                        }, 3000);
                    } else if (RemoteConfig.blessingFlag.equals("s2")) {
                        cashAnim(cashCount);
                    }
                }

                @Override
                public void onScrollMessage(String msg) {
                }
            });

            // New users get a tip placed two thirds down the screen, less 120 dp: on an 1800-pixel
            // screen at density 3 that is 1200 minus 360, so 840.
            if (UserInfoManager.getInstance().isNewUser()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                layoutParams.topMargin = (DisplayUtils.getScreenHeight(getActivity()) / 3 * 2) - DisplayUtils.dp2px(getActivity(), 120);
                tvGuideTip.setLayoutParams(layoutParams);
                if (RemoteConfig.blessingFlag.equals("s0")) {
                    roundTip("转圈即可赚钱，转满3圈，<br><font color=#F31D28>领取大额奖励</font>");
                } else {
                    roundTip("转圈集祝福，无门槛提现");
                }
            }
        }

        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);

        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);

        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);

        rlToastGold = rootView.findViewById(R.id.rl_toast_gold);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCash = rootView.findViewById(R.id.iv_cash);

        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);

        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);

        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);

        tvToastWord = rootView.findViewById(R.id.tv_toast_word);
        ivToastWord = rootView.findViewById(R.id.iv_toast_word);

        m_scrollGuideView = rootView.findViewById(R.id.scroll_guide_view);
        lottie_scroll_guide = rootView.findViewById(R.id.lottie_scroll_guide);


        recyclerWord = rootView.findViewById(R.id.recycler_word);
        // Lifting a finger on the word grid clicks the word strip. Returning false still lets the
        // grid handle the touch.
        recyclerWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlWord.performClick();
                }
                return false;
            }
        });
        // Four columns, one row for the four words.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerWord.setLayoutManager(gridLayoutManager);
        wordAdapter = new WordAdapter(getActivity(), mWordList);
        recyclerWord.setAdapter(wordAdapter);
        // Builds the grid from stored counts and may start the claim guide; hideMarket then hides
        // the reward widgets while under review.
        blessingWord(true);

        hideMarket();
    }


    /**
     * Rebuilds mWordList from blessingContent, one character per word, then updates the level and
     * cash labels. Empty content leaves the list empty and returns before the labels change. When
     * every word has reached its limit, the hand guide is shown. isFirstGuide allows the claim
     * guide at level 0; the flight handlers pass false so it does not appear mid-animation.
     */
    private void blessingWord(boolean isFirstGuide) {
        mWordList.clear();
        String content = RemoteConfig.blessingContent;
        if (content.equals("")) {
            return;
        }
        String[] split = content.split("");
        // Word i (1-based) is split[i - 1] and is paired with stored word count i; only words 1–4
        // have stored counts, any others get 0.
        for (int i = 1; i <= split.length; i++) {
            int count = 0;
            if (i == 1) {
                count = instance.getWordCount1();
            } else if (i == 2) {
                count = instance.getWordCount2();
            } else if (i == 3) {
                count = instance.getWordCount3();
            } else if (i == 4) {
                count = instance.getWordCount4();
            }
            // While a word is in flight or just landed, its cell is marked so the adapter can
            // highlight it.
            if (isGetWordAnim&&wordIndex == i) {
                mWordList.add(new WordListEntry(split[i - 1], count, RemoteConfig.blessingLimit, true));
            } else {
                mWordList.add(new WordListEntry(split[i - 1], count, RemoteConfig.blessingLimit, false));
            }
        }
        wordAdapter.notifyDataSetChanged();
        // The level label shows the next level: stored level 0 shows 1.
        tvWordLv.setText("集齐" + (instance.getBlessingLevel() + 1) + "级祝福");
        tvWordCash.setText("获得" + RemoteConfig.blessingCash + "元");

        if (isWordEnough()) {
            addHandGuide(ivWordGuide);
            if (instance.getBlessingLevel() == 0&&isFirstGuide) {
                receivWordRewardGuide();
            }
        }
    }


    private Random randoms = new Random();

    /**
     * Cleared by a tap on the flown word and set again when it reaches the grid. Only while it is
     * set does the end of a new word flight show the hand guide.
     */
    private boolean isShowWordGuide = true;
    /**
     * While true, blessingWord marks the cell at wordIndex.
     */
    private boolean isGetWordAnim = false;
    /**
     * 1-based index of the word drawn or flown last; it picks the grid cell and the red coin the
     * round updates.
     */
    private int wordIndex = 0;
    /**
     * Set for new users; their first tap on the flown word reports u_click_word_xi once.
     */
    private boolean isBdWord = false;
    /**
     * Draws a word (which already adds one to its stored count), then flies tvWord for 1000 ms
     * from the round's top-left corner to a random point near the bottom right. The curve's
     * control point sits halfway across and 150 dp above the round. When the flight ends, the tap
     * hint is placed next to the word, and a new user gets the tap guide once.
     */
    private void wordAnim() {
        isGetWordAnim = true;
        tvWord.setText(getRamdomTxt());
        tvWord.setVisibility(View.VISIBLE);

        wordValueAnimator = new ValueAnimator();
        wordValueAnimator.setDuration(1000);
        // Start and end values are placeholders; the evaluator below computes every point from
        // fixed coordinates and only uses the fraction.
        wordValueAnimator.setObjectValues(new PointF(0, 0));
        wordValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                tvWord.setX(point.x);
                tvWord.setY(point.y);
            }
        });

        // 120 to 269 dp in from the right edge, because nextInt(150) returns 0 to 149.
        int endXData = randoms.nextInt(150) + 120;
        int endXDot = DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(getActivity(), endXData);
        int endYDot = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 220);
        int controlDotX = (roundView.getLeft() + endXDot) / 2;
        int controlDotY = roundView.getTop() - DisplayUtils.dp2px(getActivity(), 150);

        wordValueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                return BezierUtils.evaluate(fraction, new PointF(roundView.getLeft(), roundView.getTop()), new PointF(controlDotX, controlDotY), new PointF(endXDot, endYDot));
            }
        });
        wordValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted so the hint's size is known; it is offset by its own width less 20 and
                // height less 10 from the flight's end point.
                ivWordGuide2.post(new Runnable() {
                    @Override
                    public void run() {
                        ivWordGuide2.setX(endXDot+ivWordGuide2.getWidth()-20);
                        ivWordGuide2.setY(endYDot+ivWordGuide2.getHeight()-10);
                    }
                });

                if(isShowWordGuide){
                    addHandGuide(ivWordGuide2);
                    //判断新手引导
                    if (instance.isNewUser()) {
                        instance.setNewUser(false);
                        wordAnimGuide();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        wordValueAnimator.start();
    }

    /**
     * Highlights the flown word and its hint. Tapping either does what a tap on the word does: it
     * updates the round's red coin for wordIndex, removes the hint, flies the word into the grid
     * and closes the guide. The description box sits just above the word's screen position, set
     * after its height is known.
     */
    private void wordAnimGuide() {
        if (tvWord != null) {
            int[] location = new int[2];
            tvWord.getLocationOnScreen(location);
            GuideOptions guideClick = new GuideOptions.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (roundView != null) {
                        roundView.updateRedCoin(wordIndex);
                        removeHandGuide(ivWordGuide2);
                        wordToEndAnim();
                    }
                    if (wordAnimGuide != null) {
                        wordAnimGuide.remove();
                    }
                }
            }).build();
            wordAnimGuide = GuideBuilder.with(getActivity()).setLabel("word_anim_guide").alwaysShow(false).addPage(GuideHighlight.newInstance().addHighlight(tvWord, guideClick).addHighlight(ivWordGuide2, guideClick).setCancelable(false).setLayoutRes(R.layout.guide_word_anim, new int[0]).setOnLayoutInflatedListener(
                    new OnLayoutCallback() {
                        @Override
                        public void onLayoutReady(View view, GuideController controller) {
                            RelativeLayout rl_desc = view.findViewById(R.id.rl_desc);
                            rl_desc.post(new Runnable() {
                                @Override
                                public void run() {
                                    rl_desc.setY(location[1] - rl_desc.getHeight());
                                }
                            });
                        }
                    }
            )).show();
        }
    }

    /**
     * Posted so tvWordCash has been laid out before its screen position is read. The guide
     * highlights the word strip and its hint; a tap opens the word dialog and closes the guide.
     * The description box sits 50 dp below the cash label.
     */
    private void receivWordRewardGuide() {
        int[] location = new int[2];
        if (tvWordCash != null) {
            tvWordCash.post(new Runnable() {
                @Override
                public void run() {
                    tvWordCash.getLocationOnScreen(location);
                    GuideOptions guideClick = new GuideOptions.Builder().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWordDialog();
                            if (receiveWordGuide != null) {
                                receiveWordGuide.remove();
                            }
                        }
                    }).build();
                    receiveWordGuide = GuideBuilder.with(getActivity()).setLabel("receive_word_guide").alwaysShow(false).addPage(GuideHighlight.newInstance().addHighlight(rlWord, guideClick).addHighlight(ivWordGuide, guideClick).setCancelable(false).setLayoutRes(R.layout.guide_receive_word, new int[0]).setOnLayoutInflatedListener(
                            new OnLayoutCallback() {
                                @Override
                                public void onLayoutReady(View view, GuideController controller) {
                                    RelativeLayout rl_desc = view.findViewById(R.id.rl_desc);
                                    rl_desc.setY(location[1] + DisplayUtils.dp2px(getActivity(), 50));
                                }
                            }
                    )).show();
                }
            });
        }
    }

    /**
     * True only for a non-empty grid where every word's count has reached its limit. Counts 3, 3,
     * 3, 2 with limit 3 give false.
     */
    private boolean isWordEnough() {
        if (mWordList == null || mWordList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mWordList.size(); i++) {
            WordListEntry wordListEntry = mWordList.get(i);
            if (wordListEntry.getCurrentCount() < wordListEntry.getAllCount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the next word and adds one to its stored count. New users always get word 2. Otherwise
     * a roll of 1 to 10 is matched against running totals of the weights: weights 4, 3, 2, 1 give
     * word 1 for rolls 1–4, word 2 for 5–7, word 3 for 8–9 and word 4 for 10. Fewer than four
     * weights or words returns an empty string and adds nothing.
     */
    private String getRamdomTxt() {
        if (instance.isNewUser()) {
            wordIndex = 2;
            instance.addWordCount2(1);
            return mWordList.get(1).getContent();
        }
        int i = randoms.nextInt(10) + 1;
        List<Integer> weightList = com.alibaba.fastjson.JSONObject.parseArray((RemoteConfig.blessingRandomWeight).toString(), Integer.class);
        if (weightList.size() < 4 || mWordList.size() < 4) {
            return "";
        } else if (i <= weightList.get(0)) {
            wordIndex = 1;
            instance.addWordCount1(1);
            return mWordList.get(0).getContent();
        } else if (i <= weightList.get(0) + weightList.get(1)) {
            wordIndex = 2;
            instance.addWordCount2(1);
            return mWordList.get(1).getContent();
        } else if (i <= weightList.get(0) + weightList.get(1) + weightList.get(2)) {
            wordIndex = 3;
            instance.addWordCount3(1);
            return mWordList.get(2).getContent();
        } else {
            wordIndex = 4;
            instance.addWordCount4(1);
            return mWordList.get(3).getContent();
        }
    }

    /**
     * Flies the cash label for 1500 ms from the round to 20 pixels inside the cash icon's corner.
     * The control point is at mid-screen, 170 dp above the round. At the end the label hides and
     * the title's left side pulses.
     */
    private void cashAnim(final double cashCount) {
        tvwordCashanim.setVisibility(View.VISIBLE);
        wordCashValueAnimator = new ValueAnimator();
        wordCashValueAnimator.setDuration(1500);
        wordCashValueAnimator.setObjectValues(new PointF(0, 0));
        wordCashValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                tvwordCashanim.setX(point.x);
                tvwordCashanim.setY(point.y);
            }
        });
        wordCashValueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                return BezierUtils.evaluate(fraction, new PointF(roundView.getLeft(), roundView.getTop()), new PointF(DisplayUtils.getScreenWidth(getContext()) / 2, roundView.getTop() - DisplayUtils.dp2px(getActivity(), 170)), new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
            }
        });
        wordCashValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvwordCashanim.setVisibility(View.GONE);
                if (titleLeft != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(pulse);
                }
                if(instance!=null){
                    // Cash is credited only when the animation ends, by the amount the round reported.
                    instance.addCash(cashCount);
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
     * Shows the barrage and its toggle, which starts in the saved state (on by default). Each tap
     * flips the saved flag, starts or stops the barrage and reports the change; throttled taps are
     * ignored.
     */
    private void initBarrageView() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }

        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                    ReportTracker.reportEvent("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    ReportTracker.reportEvent("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }

            }
        });
    }


    /**
     * Two-phase cycle: the box stays hidden for mainSsTtl seconds, then shows for mainSsShowTime
     * seconds with a countdown, then hides and starts over. With 60 and 30 it appears after 60 s,
     * stays 30 s and appears again 60 s later. A user with no gold coins gets no cycle, and each
     * restart checks this again.
     */
    private void goldBox() {
        if (UserInfoManager.getInstance().getGoldCoins() <= 0) {
            return;
        }
        goldDownTimer(RemoteConfig.mainSsTtl * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                rlGold.setVisibility(View.VISIBLE);
                goldDownTimer(RemoteConfig.mainSsShowTime * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Kept so a tap on the box can pass the remaining time to the dialog.
                        millisTime = millisUntilFinished;
                        tvGoldTime.setText(TimeFormatter.formatColon(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        rlGold.setVisibility(View.GONE);
                        goldBox();

                    }
                });
            }
        });
    }


    /**
     * Cancels any running gold timer before starting a new one that ticks every 1000 ms, so the
     * two phases never overlap.
     */
    public void goldDownTimer(int millis, final FastPlayVideoFragment.GoldTimerCallback callback) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick(millisUntilFinished);
                }
            }

            public void onFinish() {
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
    }

    /**
     * Gold-box taps are throttled per view id. The round countdown stops while the gold video
     * dialog is open, and closing it hides the box and restarts the cycle from the hidden phase. A
     * tap on the flown word updates the round's red coin, flies the word into the grid and holds
     * back the hand guide until it lands.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_word:
                ReportTracker.reportEvent("u_click_word_list", null);
                showWordDialog();
                break;
            case R.id.rl_gold:
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }
                roundView.stopCountdown();
                // Remaining time less one second: 15000 ms left opens the dialog with 14000.
                DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, new DialogFactory.DismissListener() {
                    @Override
                    public void onDismiss() {
                        rlGold.setVisibility(View.GONE);
                        goldBox();
                        roundView.resumeCountdown();
                    }
                });
                break;
            case R.id.tv_guide_tip:
                tvGuideTip.setVisibility(View.INVISIBLE);
                if (roundView != null) {
                    roundView.onRoundClick();
                }
                break;

            case R.id.tv_word:
                if (roundView != null) {
                    roundView.setIsProStart(true);
                    roundView.updateRedCoin(wordIndex);
                    removeHandGuide(ivWordGuide2);
                    wordToEndAnim();
                    isShowWordGuide = false;
                    if(isBdWord){
                        isBdWord = false;
                        ReportTracker.reportEvent("u_click_word_xi", null);
                    }
                }
                break;
        }
    }

    /**
     * Under s2 with every word collected, the reward is claimed directly. Otherwise the word
     * dialog opens, with the round countdown and the foreground play counting paused until it
     * closes. In the dialog, completing a blessing rebuilds the grid and taking the reward claims
     * it.
     */
    private void showWordDialog() {
        if (RemoteConfig.blessingFlag.equals("s2") && isWordEnough()) {
            removeHandGuide(ivWordGuide);
            roundView.setIsProStart(true);
            tvWord.setVisibility(View.GONE);
            ivWordGuide2.setVisibility(View.GONE);
            getWordReward();
        } else {
            AppForegroundManager.getInstance().pause();
            roundView.stopCountdown();
            removeHandGuide(ivWordGuide);
            DialogFactory.showBlessingWordDialog(getActivity(), mWordList, blessingProgress,  new DialogFactory.BlessingListener() {
                @Override
                public void onBlessingComplete() {
                    blessingWord(true);
                }

                @Override
                public void onBlessingReward() {
                    removeHandGuide(ivWordGuide);
                    roundView.setIsProStart(true);
                    tvWord.setVisibility(View.GONE);
                    ivWordGuide2.setVisibility(View.GONE);
                    getWordReward();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppForegroundManager.getInstance().resume();
                    roundView.resumeCountdown();
                }
            });
        }
    }

    /**
     * Does nothing when offline or when tapped too fast. On code 1 it credits the returned cash,
     * zeroes all four stored word counts, sets the level to 1 and rebuilds the grid. After the
     * reward dialog closes, s1 shows the withdraw guide 7000 ms later at level 1; s2 first shows
     * the level-up dialog after 3500 ms and then the same guide. Other codes show the server's
     * message, if it has one.
     */
    private void getWordReward() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (ClickThrottle.isFastClick()) {
            return;
        }
        String url = "http://api.example/game/blessing_level_reward";
        RetrofitHttpManager.post(url)
                .execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {
                        // The result is handed to ApiCallback's own onSuccess before it is parsed
                        // here.
                        super.onSuccess(result);
                        Logger.debug("getWordReward", "getWordReward=" + result);
                        try {
                            JSONObject response = new JSONObject(result);
                            if (response.optInt("code") == 1) {
                                JSONObject data = response.optJSONObject("data");
                                double cash = data.optDouble("cash");

                                instance.addCash(cash);
                                instance.setWordCount1(0);
                                instance.setWordCount2(0);
                                instance.setWordCount3(0);
                                instance.setWordCount4(0);
                                instance.setBlessingLevel(1);

                                JSONObject blessing = data.optJSONObject("blessing");

                                DialogFactory.showReceiveBlessingDialog(getActivity(), RemoteConfig.blessingContent, cash)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                if (RemoteConfig.blessingFlag.equals("s1")) {
                                                    if (instance.getBlessingLevel() == 1) {
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DialogFactory.showGuideWithdrawDialog(getActivity());
                                                            }
                                                        }, 7000);
                                                    }
                                                } else if (RemoteConfig.blessingFlag.equals("s2")) {
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            List<BlessingEntity> blessingEntities = com.alibaba.fastjson.JSONObject.parseArray(blessing.optJSONArray("reward").toString(), BlessingEntity.class);

                                                            DialogFactory.showUpLevelBlessingDialog(getActivity(), blessingEntities).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    if (instance.getBlessingLevel() == 1) {
                                                                        handler.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                DialogFactory.showGuideWithdrawDialog(getActivity());
                                                                            }
                                                                        }, 7000);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }, 3500);
                                                }
                                            }
                                        });

                                // The next blessing's limit, cash and content replace the current
                                // ones before the grid is rebuilt. All counts were just zeroed, so
                                // the rebuilt grid shows no claim guide.
                                int blessingLimit = blessing.optInt("limit");
                                String blessingCash = blessing.optString("cash");
                                String contect = blessing.optString("content");

                                RemoteConfig.blessingLimit = blessingLimit;
                                RemoteConfig.blessingCash = blessingCash;
                                RemoteConfig.blessingContent = contect;

                                blessingWord(true);
                            } else {
                                String message = response.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(BaseApplication.getHostContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Moves the flown word from its screen position to grid cell wordIndex − 1 over 1000 ms.
     * wordIndex must name an attached cell. At the end the word hides, the grid is rebuilt with
     * that cell marked (its count was already raised when the word was drawn), and the guide and
     * highlight flags reset.
     */
    private void wordToEndAnim() {
        if (tvWord != null) {
            int[] loc = getViewLocation(tvWord);
            int[] loc2 = getViewLocation(recyclerWord.getChildAt(wordIndex - 1));
            ObjectAnimator anim = ObjectAnimator.ofFloat(tvWord, "translationX", loc[0], loc2[0]);
            anim.setDuration(1000);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(tvWord, "translationY", loc[1], loc2[1]);
            anim2.setDuration(1000);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, anim2);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tvWord.setVisibility(View.GONE);
                    blessingWord(true);

                    isShowWordGuide = true;
                    isGetWordAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        if (isShowBgMusic) {
            SoundPlayer.getInstance().stop();
        }

        // Only a visible tab has a running play clock and a player to release.
        if (getUserVisibleHint()) {
            pausePlayTime += System.currentTimeMillis() - playTime;
            releaseVideo(0);
        }
        if(isFirstStart){
            pausePlayTime = 0;
        }

        if (barrageView != null) {
            barrageView.stop();
        }
        if (roundView != null) {
            roundView.stopCountdown();
            // The round's current margins are saved so the position can be restored later.
            SharedPrefsUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SharedPrefsUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
        }
        AppForegroundManager.getInstance().pause();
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
        // Pending posts (the round's delayed cash flight) and a running flight end with the tab.
        handler.removeCallbacksAndMessages(null);
        if (wordCashValueAnimator != null) {
            wordCashValueAnimator.cancel();
        }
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
    public void accountStateChange() {
        Logger.debug(TAG, "accountStateChange");
        loadVideoData(false);
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug(TAG, "updateAccountInfo");
        if (isAdded() == false) {
            return;
        }

        updateCoin();
    }

    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.messageCode) {
            case 3:
                roundTip(messageEvent.value);
                break;

            case 1:
                if (RemoteConfig.blessingFlag.equals("s0")) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReportTracker.reportEvent("u_show_guide_with", null);
                                withdrawGuide();
                            }
                        }, 1500);
                    }
                }
                break;
            case 6:
                complteionNum++;

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) videoRecyclerview.getChildAt(0).getLayoutParams();
                int position = layoutParams.getViewAdapterPosition();
                videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(position);
                // If no player was started yet, the first attached child's player is used; without
                // one there is nothing to measure.
                if (videoView == null) {
                    View itemView = videoRecyclerview.getChildAt(0);
                    if (itemView == null) {
                        return;
                    }
                    FrameLayout player_video_layout = itemView.findViewById(R.id.video_layout);
                    if(player_video_layout==null || !(player_video_layout instanceof VideoPlayer)){
                        return;
                    }
                    videoView = (VideoPlayer) player_video_layout;
                }
                long duration = System.currentTimeMillis() - startPlayTime;

                if(videoView.getDuration()==0){
                    return;
                }

                // A watched video adds a play count, pauses foreground counting and reports
                // b_video_complete. For new users it also shows the swipe guide once.
                if (complteionNum >= 1 && duration>=videoView.getDuration()) {
                    AppForegroundManager.getInstance().addPlayCount(1);
                    AppForegroundManager.getInstance().pause();
                    Map<String, String> tagMap1 = new HashMap<>();
                    tagMap1.put("videoId", mVideoList.get(mCurrentSelectedPosition ==-1?0:mCurrentSelectedPosition).videoEntity.getVid());

                    tagMap1.put("duration", videoView.getDuration() + "");
                    ReportTracker.reportEvent("b_video_complete", tagMap1);

                    if (isScrollGuide) {
                        isScrollGuide = false;
                        scrollGuide();
                    }
                }
                break;
        }
    }

    /**
     * Shows the swipe guide only when it is hidden, so a second trigger does not restart it. The
     * animation repeats twice and the overlay hides after 3000 ms.
     */
    private void scrollGuide() {
        if (m_scrollGuideView == null) {
            return;
        }
        if (m_scrollGuideView.getVisibility() == View.GONE) {
            m_scrollGuideView.setVisibility(View.VISIBLE);
            lottie_scroll_guide.setRepeatCount(2);
            lottie_scroll_guide.playAnimation();

            m_scrollGuideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_scrollGuideView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * True for new users until the first fully watched video shows the swipe guide.
     */
    private boolean isScrollGuide = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent event) {
        switch (event.messageCode) {
            case 1:
                SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
                // A mixed reward flies both cash and gold; a zero in either field selects the
                // single-kind toast. The cash value is shown multiplied by 10000 and rounded, so
                // 0.0012 is shown as +12.
                if (event.cash != 0 && event.gold != 0) {
                    // Cash icons fly to the title's cash, not words to the grid: this reward brings
                    // no word (setRedViewAnim(0) is the word flight).
                    cashInit(ivCashIcon2);
                    goldInit(ivGold);
                    tvToastCash.setText("+" + Math.round(event.cash * 10000));
                    tvToastGold.setText("+" + event.gold);
                    rlGoldAnim.setVisibility(View.VISIBLE);
                    animCountTimer(rlGoldAnim, 1, event.cash, event.gold, 1200);
                    setRedViewAnim(1, rewardToast, event.cash, event.gold);
                } else if (event.cash == 0) {
                    lottieAnimInit(2);
                    tvToastGold2.setText("+" + event.gold);
                    rewardGoldToast.setBackgroundResource(R.drawable.toast_reward_bg);
                    setRedViewAnim(2, rewardGoldToast, event.cash, event.gold);
                } else if (event.gold == 0) {
                    lottieAnimInit(1);
                    tvToastCash2.setText("+" + Math.round(event.cash * 10000));
                    setRedViewAnim(1, rewardCashToast, event.cash, event.gold);
                }
                break;
            // Code 2 does nothing without blessing content. Under s1 one word flies, taken from
            // the first entry, with gold. Under s2 each entry's word flies to its own cell; gold
            // flies 1600 ms later only when there is gold. Other flags play the sound and set the
            // texts but start no flight.
            case 2:
                //祝福走马灯
                String blessingContent = RemoteConfig.blessingContent;
                if (blessingContent.equals("")) {
                    return;
                }
                SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
                tvToastCash.setText("+" + event.wordCount);
                tvToastGold.setText("+" + event.gold);

                if (event.bleList != null && event.bleList.size() > 0) {
                    if (RemoteConfig.blessingFlag.equals("s1")) {
                        tvToastWord.setVisibility(View.VISIBLE);
                        ivToastWord.setVisibility(View.GONE);
                        String[] split = blessingContent.split("");
                        // The id, minus one, is both the index into the split word string and the
                        // grid child that the flown word targets.
                        toastWordIndex = event.bleList.get(0).getId();
                        tvToastWord.setText(split[toastWordIndex - 1]);
                        lottieAnimInit(0);
                        setRedViewAnim(0, rewardToast, event.cash, event.gold);
                    } else if (RemoteConfig.blessingFlag.equals("s2")) {

                        String[] split = blessingContent.split("");
                        tvToastWord.setVisibility(View.INVISIBLE);
                        ivToastWord.setVisibility(View.VISIBLE);

                        // The gold row shows only with gold. Its single icon flies after 1600 ms,
                        // on the 500 ms timing.
                        if (event.gold != 0) {
                            rlToastGold.setVisibility(View.VISIBLE);
                            goldInit(ivGold);
                            rlGoldAnim.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animCountTimer(rlGoldAnim, 1, event.cash, event.gold, 500);
                                }
                            }, 1600);
                        } else {
                            rlToastGold.setVisibility(View.GONE);
                        }
                        // Posted so tvToastWord has a screen position before copies are placed on
                        // it.
                        tvToastWord.post(new Runnable() {
                            @Override
                            public void run() {
                                wordInit2(tvToastWord, event.bleList, split);
                                setRedViewAnim(3, rewardToast, event.cash, event.gold);
                                rlCashAnim.setVisibility(View.VISIBLE);
                                animCountTimer2(rlCashAnim, event.bleList, split);
                            }
                        });


                    }
                }
                break;
        }
    }

    /**
     * 0 makes word copies plus gold icons, 1 cash icons at the second cash icon, and 2 gold icons
     * at the second gold icon.
     */
    private void lottieAnimInit(int flag) {
        if (flag == 0) {
            wordInit(tvToastWord);
            goldInit(ivGold);
        } else if (flag == 1) {
            cashInit(ivCashIcon2);
        } else if (flag == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * Stacks 10 cash icons at the source's screen position after clearing earlier copies;
     * animCountTimer releases them one by one.
     */
    private void cashInit(ImageView ivCash) {
        rlCashAnim.removeAllViews();
        int[] loc = new int[2];
        ivCash.getLocationOnScreen(loc);
        for (int i = 0; i < 10; i++) {
            ImageView view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.task_red_icon);
            view.setX(loc[0]);
            view.setY(loc[1]);
            rlCashAnim.addView(view);
        }
    }

    /**
     * s2 uses a single gold icon, any other flag ten.
     */
    private void goldInit(ImageView ivGold) {
        rlGoldAnim.removeAllViews();
        int[] loc = new int[2];
        ivGold.getLocationOnScreen(loc);

        int gold = RemoteConfig.blessingFlag.equals("s2") ? 1 : 10;

        for (int i = 0; i < gold; i++) {
            ImageView view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.task_gold_icon);
            view.setX(loc[0]);
            view.setY(loc[1]);
            rlGoldAnim.addView(view);
        }
    }

    /**
     * Ten styled copies of the toast word, stacked at its screen position in the cash layer.
     * animCountTimer sends each TextView to the grid cell for toastWordIndex.
     */
    private void wordInit(TextView textView) {
        rlCashAnim.removeAllViews();
        int[] loc = new int[2];
        textView.getLocationOnScreen(loc);
        for (int i = 0; i < 10; i++) {
            TextView view = new TextView(getActivity());
            view.setBackgroundResource(R.drawable.home_word_item_bg);
            view.setText(textView.getText().toString());
            view.setTextSize(31);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.parseColor("#F7EC9C"));
            view.getPaint().setFakeBoldText(true);
            view.setX(loc[0]);
            view.setY(loc[1]);
            rlCashAnim.addView(view);
        }
    }

    /**
     * One hidden copy per unit of each entry's count, each showing the entry's word and "+count".
     * Entries are added last to first so that animCountTimer2, which releases from the last child
     * down, flies the first entry first. Entries (id 2, count 2) and (id 4, count 1) fly word 2,
     * word 2, then word 4.
     */
    private void wordInit2(View v, List<BlessingEntity> bleList, String[] split) {
        rlCashAnim.removeAllViews();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        for (int i = bleList.size() - 1; i >= 0; i--) {
            for (int j=0;j<bleList.get(i).getCount();j++) {
                View view = View.inflate(getActivity(),R.layout.word_anim_view,null);
                TextView tvWord = view.findViewById(R.id.tv_word);
                tvWord.setText(split[bleList.get(i).getId() - 1]);
                TextView tvCount = view.findViewById(R.id.tv_count);
                tvCount.setText("+" + bleList.get(i).getCount());
                view.setX(loc[0]);
                view.setY(loc[1]);
                view.setVisibility(View.GONE);
                rlCashAnim.addView(view);
            }
        }
    }

    /**
     * Flag 0 flies words to the grid and gold to the title, 1 flies cash, 2 flies gold, and 3
     * starts no flight because its caller runs its own. Whatever the flag, the toast plays its
     * scale-and-fade animation and hides 1500 ms after that ends.
     */
    public void setRedViewAnim(int flag, View rewardView, double cash, long gold) {
        if (flag == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 2, cash, gold, 1200);
            animCountTimer(rlGoldAnim, 1, cash, gold, 1200);
        } else if (flag == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0, cash, gold, 1200);
        } else if (flag == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1, cash, gold, 1200);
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
     * Releases the stacked copies one per 120 ms tick, from the last child down. The timer runs
     * 600 ms when time is 500 (enough for the single s2 gold icon) and 2600 ms otherwise (about 21
     * ticks for up to ten copies). Words fly to cell toastWordIndex − 1, cash icons (flag 0) to
     * the cash icon and the rest to the coin icon. When it finishes, the matching title side
     * pulses, and word flights outside s0 rebuild the grid with the cell marked.
     */
    private void animCountTimer(RelativeLayout relativeLayout, int flag, double cash, long gold, int time) {
        int flagTime = time == 500 ? 600 : 2600;
        CountDownTimer countDownTimer = new CountDownTimer(flagTime, 120) {
            int num = relativeLayout.getChildCount() - 1;
            @Override
            public void onTick(long millisUntilFinished) {
                if (num >= 0) {
                    if (relativeLayout.getChildAt(num) instanceof TextView) {
                        TextView textView = (TextView) relativeLayout.getChildAt(num);
                        setLottieViewAnim(relativeLayout, textView, recyclerWord.getChildAt(toastWordIndex-1), time, -1);
                        num--;
                    } else if (relativeLayout.getChildAt(num) instanceof ImageView) {
                        ImageView view = (ImageView) relativeLayout.getChildAt(num);
                        setLottieViewAnim(relativeLayout, view, flag == 0 ? cashImg : coinImg, time, -1);
                        num--;
                    }
                }
            }

            @Override
            public void onFinish() {
                //flag 0 cash，1 gold，2 word
                if (flag == 0 && titleLeft != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(pulse);
                } else if (flag == 1 && titleRight != null) {
                    Animation pulse = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                    titleRight.startAnimation(pulse);
                }

                if (!RemoteConfig.blessingFlag.equals("s0")) {
                    if (flag == 2) {
                        isGetWordAnim = true;
                        wordIndex = toastWordIndex;
                        blessingWord(true);
                        isGetWordAnim = false;
                    }
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Shows and flies one word copy per 500 ms tick from the last child down; the 2000 ms timer
     * releases about four. Each copy goes to the cell whose character it shows, among the first
     * four. Its 1-based index is passed on so the landing marks that cell; a copy matching none of
     * them is shown but not moved. The grid is rebuilt when the timer ends.
     */
    private void animCountTimer2(RelativeLayout relativeLayout, List<BlessingEntity> bleList, String[] split) {
        CountDownTimer countDownTimer = new CountDownTimer(2000, 500) {
            int num = relativeLayout.getChildCount() - 1;
            @Override
            public void onTick(long millisUntilFinished) {
                if (num >= 0) {
                    if (relativeLayout.getChildAt(num) instanceof RelativeLayout) {
                        RelativeLayout layout = (RelativeLayout) relativeLayout.getChildAt(num);
                        layout.setVisibility(View.VISIBLE);
                        TextView textView = layout.findViewById(R.id.tv_word);
                        if(textView.getText().toString().equals(split[0])){
                            setLottieViewAnim(relativeLayout, layout, recyclerWord.getChildAt(0), 500, 1);
                        } else if(textView.getText().toString().equals(split[1])){
                            setLottieViewAnim(relativeLayout, layout, recyclerWord.getChildAt(1), 500, 2);
                        }else if(textView.getText().toString().equals(split[2])){
                            setLottieViewAnim(relativeLayout, layout, recyclerWord.getChildAt(2), 500, 3);
                        }else if(textView.getText().toString().equals(split[3])){
                            setLottieViewAnim(relativeLayout, layout, recyclerWord.getChildAt(3), 500, 4);
                        }
                        num--;
                    }
                }
            }

            @Override
            public void onFinish() {
                blessingWord(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * 1-based id of the word in the current s1 toast; it picks the target cell and the cell marked
     * on landing.
     */
    private int toastWordIndex = 0;

    /**
     * Moves v by translation from its own screen position to the target's over time ms. On landing
     * it leaves the container, and an index other than -1 rebuilds the grid with that cell marked.
     * Passing false keeps the claim guide from appearing mid-reward.
     */
    private void setLottieViewAnim(RelativeLayout relativeLayout, View v, View target, int time, int index) {
        int[] loc = getViewLocation(v);
        int[] loc2 = getViewLocation(target);
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", loc[0], loc2[0]);
        anim.setDuration(time);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "translationY", loc[1], loc2[1]);
        anim2.setDuration(time);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim, anim2);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (relativeLayout != null && relativeLayout.getChildCount() > 0) {
                    relativeLayout.removeView(v);
                }
                if(index!=-1){
                    isGetWordAnim = true;
                    wordIndex = index;
                    blessingWord(false);
                    isGetWordAnim = false;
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
     * A new array on each call: x then y in screen coordinates.
     */
    private int[] getViewLocation(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);

        return loc;
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void onMoneyChanged() {

    }

    @Override
    public void setTitleDesc() {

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

        // initVideoView gives the next view a fresh list.
        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd e : mAds) {
                e.destroy();
            }
        }

        mAds = null;
    }

    /**
     * While under review, the title, barrage, gold box, round and word strip are hidden.
     */
    private void hideMarket() {
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
            rlWord.setVisibility(View.GONE);
        }
    }

    /**
     * "gone" hides the tip. Any other text is set as HTML after layout, so the tip's size is
     * known. Its bottom is placed 10 dp below the round's top: round top 900, height 120 and 10 dp
     * = 30 give y 810. A round at the left edge gets the tip at x 0; otherwise it sits 25 dp in
     * from the right edge.
     */
    public void roundTip(String content) {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (tvGuideTip == null || roundView == null) {
            return;
        }
        if (content.equals("gone")) {
            tvGuideTip.setVisibility(View.INVISIBLE);
        } else {
            tvGuideTip.post(new Runnable() {
                @Override
                public void run() {
                    tvGuideTip.setText(Html.fromHtml(content));
                    if (roundView.getTop() != 0) {
                        tvGuideTip.setY(roundView.getTop() - tvGuideTip.getHeight() + DisplayUtils.dp2px(getActivity(), 10));
                    }
                    if (roundView.getLeft() == 0) {
                        tvGuideTip.setX(0);
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg);
                    } else {
                        tvGuideTip.setX(DisplayUtils.getScreenWidth(getActivity()) - tvGuideTip.getWidth() - DisplayUtils.dp2px(getActivity(), 25));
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
        isFirstStart = false;
        boolean isBarrage = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);

        if (RemoteConfig.reviewing == 0 && isBarrage) {
            if (barrageView != null) {
                barrageView.start();
            }
        }
        if (mAds != null && mAds.size() > 0) {
            for (UnionDrawVideoAd e : mAds) {
                e.resume();
            }
        }
        if (getUserVisibleHint()) {
            playTime = System.currentTimeMillis();
            if(roundView != null){
                roundView.resumeCountdown();
                AppForegroundManager.getInstance().resume();
            }
        } else {
            if(roundView != null) {
                roundView.stopCountdown();
                AppForegroundManager.getInstance().pause();
            }
        }
        registerNetworkStatus();
    }

    /**
     * When connectivity changes and there is no available active network, foreground play counting
     * pauses; reconnecting does not resume it here.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();    //获取当前正在连接中的网络，如果没有挂网产生的网络为null
                    if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                        AppForegroundManager.getInstance().pause();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "netReceiver error:" + e.getMessage());
            }

        }
    };

    /**
     * Plays a sound, then highlights the title's left view with the description placed from the
     * right view's screen x (icon 25 dp left of it, text 70 dp left). A tap closes the guide and
     * posts "key_my_page".
     */
    private void withdrawGuide() {
        SoundPlayer.getInstance().play(getContext(), R.raw.go_withdraw);
        if (mTitleView != null) {
            int[] location = new int[2];
            RelativeLayout titleLeftView = mTitleView.getTitleLeftView();
            mTitleView.getTitleRightView().getLocationOnScreen(location);
            if (titleLeftView != null) {
                GuideOptions guideClick = new GuideOptions.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (withdraw_guide != null) {
                            withdraw_guide.remove();
                        }
                        MessagePoster.post("key_my_page");
                    }
                }).build();
                withdraw_guide = GuideBuilder.with(getActivity()).setLabel("withdraw_guide").alwaysShow(true).addPage(GuideHighlight.newInstance().addHighlight(titleLeftView, guideClick).setCancelable(false).setLayoutRes(R.layout.guide_withdraw, new int[0]).setOnLayoutInflatedListener(
                        new OnLayoutCallback() {
                            @Override
                            public void onLayoutReady(View view, GuideController controller) {
                                ImageView iv_guide = view.findViewById(R.id.iv_guide);
                                RelativeLayout rl_desc = view.findViewById(R.id.rl_desc);
                                iv_guide.setX(location[0] - DisplayUtils.dp2px(getActivity(), 25f));
                                rl_desc.setX(location[0] - DisplayUtils.dp2px(getActivity(), 70f));
                            }
                        }
                )).show();
            }
        }
    }

    /**
     * Registered on each onResume and removed on each onPause.
     */
    private void registerNetworkStatus() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(netReceiver, filter);
    }

    /**
     * Shows the view and pulses it from scale 1 to 1.15 and back every 500 ms with no end, brought
     * to the front so the pulse is not covered.
     */
    private void addHandGuide(View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1,1.15f,1);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY",  1, 1.15f,1);
        animScaleX.setRepeatCount(ValueAnimator.INFINITE);
        animScaleY.setRepeatCount(ValueAnimator.INFINITE);
        animSet.setDuration(500);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(animScaleX).with(animScaleY);
        view.bringToFront();
        animSet.start();
    }

    /**
     * Hides the view only if it is visible and clears its view animation.
     */
    private void removeHandGuide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }
}
