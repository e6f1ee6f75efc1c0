// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.core.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The draw feed: endless placeholder pages in a VerticalViewPager (id ttdp_draw_pager), every
 * AD_EVERY-th of them an ad. While the fragment is resumed and visible to the user, the current
 * page plays: a video reports play, completes every VIDEO_MILLIS and loops, and is over when left;
 * an ad reports request, show and start, and completes after AD_MILLIS. Pause and continue follow
 * the fragment's pause, resume and visibility. All events go to the params' listeners.
 */
public class DPDrawFragment extends Fragment {
    static final long VIDEO_MILLIS = 15000;
    static final long AD_MILLIS = 10000;
    static final int AD_EVERY = 5;

    private final DPWidgetDrawParams params;
    private final Handler main = new Handler(Looper.getMainLooper());
    private VerticalViewPager pager;
    private TextView page;
    private boolean requested;
    private boolean resumed;
    private boolean playing;
    private boolean begun;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            int position = pager.getCurrentItem();
            if (isAd(position)) {
                if (params.adListener != null) params.adListener.onDPAdPlayComplete(adMap(position));
            } else {
                if (params.listener != null) params.listener.onDPVideoCompletion(videoMap(position));
                main.postDelayed(this, VIDEO_MILLIS);
            }
        }
    };

    /** Used only when the system restores the fragment: a restored feed has no listeners. */
    public DPDrawFragment() {
        this(DPWidgetDrawParams.obtain());
    }

    DPDrawFragment(DPWidgetDrawParams params) {
        this.params = params;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        pager = new VerticalViewPager(inflater.getContext());
        pager.setId(R.id.ttdp_draw_pager);
        pager.setBackgroundColor(Color.BLACK);
        page = new TextView(inflater.getContext());
        page.setTextColor(Color.WHITE);
        page.setTextSize(24);
        page.setGravity(Gravity.CENTER);
        pager.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setOnPageSelectedListener(new VerticalViewPager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                changePage(position);
            }
        });
        showPage(0);
        return pager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        super.onViewCreated(view, state);
        // The request succeeds at once with AD_EVERY - 1 made-up videos and never fails in this
        // stub, while the SDK fetches the feed over the network and can report a failure.
        if (!requested && params.listener != null) {
            requested = true;
            Map<String, Object> request = new HashMap<>();
            request.put("count", AD_EVERY);
            params.listener.onDPRequestStart(request);
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int i = 0; i < AD_EVERY - 1; i++) {
                videos.add(videoMap(i));
            }
            params.listener.onDPRequestSuccess(videos);
            params.listener.onDPRefreshFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        update();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        update();
    }

    @Override
    public void onDestroyView() {
        stop();
        pager = null;
        super.onDestroyView();
    }

    void stop() {
        main.removeCallbacks(finish);
        resumed = false;
        playing = false;
    }

    private void update() {
        boolean shouldPlay = resumed && getUserVisibleHint() && pager != null;
        if (shouldPlay == playing) {
            return;
        }
        playing = shouldPlay;
        int position = pager == null ? 0 : pager.getCurrentItem();
        if (playing) {
            if (!begun) {
                begin(position);
            } else if (isAd(position)) {
                if (params.adListener != null) params.adListener.onDPAdPlayContinue(adMap(position));
            } else if (params.listener != null) {
                params.listener.onDPVideoContinue(videoMap(position));
            }
            main.postDelayed(finish, isAd(position) ? AD_MILLIS : VIDEO_MILLIS);
        } else {
            main.removeCallbacks(finish);
            if (!begun) {
                return;
            }
            if (isAd(position)) {
                if (params.adListener != null) params.adListener.onDPAdPlayPause(adMap(position));
            } else if (params.listener != null) {
                params.listener.onDPVideoPause(videoMap(position));
            }
        }
    }

    private void begin(int position) {
        begun = true;
        if (isAd(position)) {
            if (params.adListener == null) return;
            params.adListener.onDPAdRequest(adMap(position));
            params.adListener.onDPAdRequestSuccess(adMap(position));
            params.adListener.onDPAdShow(adMap(position));
            params.adListener.onDPAdPlayStart(adMap(position));
        } else if (params.listener != null) {
            params.listener.onDPVideoPlay(videoMap(position));
        }
    }

    private void changePage(int position) {
        main.removeCallbacks(finish);
        int previous = (Integer) page.getTag();
        if (begun && !isAd(previous) && params.listener != null) {
            params.listener.onDPVideoOver(videoMap(previous));
        }
        begun = false;
        showPage(position);
        if (params.listener != null) {
            params.listener.onDPPageChange(position);
            params.listener.onDPPageChange(position, isAd(position) ? adMap(position) : videoMap(position));
        }
        if (playing) {
            begin(position);
            main.postDelayed(finish, isAd(position) ? AD_MILLIS : VIDEO_MILLIS);
        }
    }

    private void showPage(int position) {
        page.setTag(position);
        page.setText(isAd(position) ? "广告" : "视频 " + (position + 1));
        page.setBackgroundColor(isAd(position) ? Color.rgb(0x2B, 0x2B, 0x40) : Color.rgb(0x20, 0x20, 0x20));
    }

    private static boolean isAd(int position) {
        return (position + 1) % AD_EVERY == 0;
    }

    /**
     * The maps hold values made up from the position alone, with fixed durations, where the SDK
     * reports the data of the real video or ad.
     */
    private static Map<String, Object> videoMap(int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", 1000000L + position);
        map.put("title", "视频 " + (position + 1));
        map.put("duration", (int) (VIDEO_MILLIS / 1000));
        map.put("position", position);
        return map;
    }

    private static Map<String, Object> adMap(int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", "dp_ad_" + position);
        map.put("duration", (int) (AD_MILLIS / 1000));
        map.put("position", position);
        return map;
    }
}
