/*
 * Shows the lottery tab, a vertical list of scratch cards that PageDataLoader pulls page by page
 * from the scratch-card endpoint, together with a button that opens the guess game. Each reply is
 * parsed into LotteryHomeEntry, and the round fields of that reply go into static fields that the
 * guess button passes on. Further pages are requested by the scroll listener or by a tap on the
 * footer, and the footer shows loading, failed, finished or nothing, depending on what the loader
 * reports. The local broadcast receiver is registered in onCreateView and released in
 * onDestroyView, together with the adapter and any pending request.
 */
package com.callevex.video.home.joy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.joy.adapter.LotteryHomeAdapter;
import com.callevex.video.home.joy.entry.LotteryHomeEntry;

import app.util.BaseCommonDataLoader;
import app.util.EndlessScrollListener;
import app.util.LoadMoreConfig;
import app.util.PageDataLoader;
import app.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The lottery tab: the scratch-card list, paged from the server, and the entry of the guess game.
 * It reloads on the local "update_home" broadcast and scrolls up on "scroll_to_top".
 */
public class CardMainFragment extends BaseFragment {
    /** Seconds left before the guess round is drawn. */
    public static long time;
    /** 0: no guess in this round yet, 1: the user has guessed. */
    public static int lucky_guess_status;

    private RecyclerView recyclerView;
    private FrameLayout loadMoreLayout;
    private LotteryHomeAdapter adapter;
    private PageDataLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean> dataLoader;
    /**
     * Provides the three footer layouts (loading, failed, finished) that showFooter inflates.
     */
    private final LoadMoreConfig loadMoreConfig = LoadMoreConfig.builder().build();

    /**
     * The filter below lets in only update_home and scroll_to_top, so any action other than
     * scroll_to_top reloads the list from the first page.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("scroll_to_top".equals(intent.getAction())) {
                recyclerView.scrollToPosition(0);
            } else {
                dataLoader.loadData(null);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_main, container, false);
        loadMoreLayout = view.findViewById(R.id.layout_load_more);
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        view.findViewById(R.id.tv_guess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryGuessActivity.startLotteryGuessActivity(getActivity(), lucky_guess_status);
            }
        });
        // The anonymous subclass supplies the request, the parsing and the callbacks, while paging
        // and load state stay in PageDataLoader.
        dataLoader = new PageDataLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean>(true) {
            @Override
            protected PostRequest createRequest(int page, int pageSize) {
                return RetrofitHttpManager.post("http://api.example/lottery/scratch_card_list")
                        .params("page", String.valueOf(page))
                        .params("page_size", String.valueOf(pageSize));
            }

            @Override
            protected List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> parseList(JSONObject json) {
                // Returning null here hands the page back to the loader without any items.
                if (json == null) return null;
                LotteryHomeEntry entry = new Gson().fromJson(json.toString(), LotteryHomeEntry.class);
                // A reply that is not code 1 or has no data only shows the server's message as a
                // toast.
                if (entry.getCode() != 1 || entry.getData() == null) {
                    ToastUtils.show(BaseApplication.getHostContext(), entry.getMessage(), Toast.LENGTH_SHORT);
                    return null;
                }
                LotteryHomeEntry.DataBean data = entry.getData();
                // adapter is assigned later in onCreateView but before the first loadData, so it
                // exists by the time any reply is parsed.
                adapter.setScratch_card_is_video(data.isScratch_card_is_video());
                // Each successful page overwrites the static round fields, so the guess button
                // always passes the values of the latest page.
                lucky_guess_status = data.getLucky_guess_status();
                time = data.getTime();
                return data.getScratch_card_info();
            }

            @Override
            protected void onLoadFailed(int code, String msg) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT);
            }

            @Override
            protected void onDataLoaded(int loadType, int newCount, int totalCount) {
                // The whole list is redrawn, whatever the load type or count.
                adapter.notifyDataSetChanged();
            }
        };
        dataLoader.setLoadListener(new BaseCommonDataLoader.LoadListener() {
            @Override
            public void loadNormal(boolean success, int size, Object extra) {
                // A first or refreshed load clears the footer when it succeeds and shows the
                // failed layout when it does not.
                showFooter(success ? 0 : loadMoreConfig.failedLayout);
            }

            @Override
            public void loadPullDown(boolean success, int size, Object extra) {
            }

            @Override
            public void loadPullUp(boolean success, int size, Object extra) {
                // Paging up shows failed on error, finished when a page comes back with 0 items,
                // and otherwise clears the footer; for example, a successful page of 10 removes
                // the loading footer.
                showFooter(!success ? loadMoreConfig.failedLayout : size == 0 ? loadMoreConfig.finishLayout : 0);
            }
        });
        // The adapter takes the loader itself and reads its items from it, which is why
        // notifyDataSetChanged is enough after each load.
        adapter = new LotteryHomeAdapter(getActivity(), dataLoader);
        recyclerView = view.findViewById(R.id.recycler_lottery);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        IntentFilter filter = new IntentFilter("update_home");
        filter.addAction("scroll_to_top");
        // Registered with the local broadcast manager, so only broadcasts sent inside the app
        // arrive here.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        // Started last, after adapter, recycler and receiver all exist.
        dataLoader.loadData(null);
        return view;
    }

    private void loadMore() {
        // While the loader reports state 3, both the footer and the request are skipped, so
        // repeated scroll or tap events start nothing new.
        if (dataLoader.getLoadState() == 3) return;
        showFooter(loadMoreConfig.loadingLayout);
        dataLoader.loadMoreData(null);
    }

    /** Shows one of the load-more footer layouts under the list, or none for 0. */
    private void showFooter(int layout) {
        // The old footer is removed first, so only one footer layout is ever shown.
        loadMoreLayout.removeAllViews();
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, loadMoreLayout, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the list release its views along with the fragment's view.
        recyclerView.setAdapter(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        // Cancelling stops a pending reply from reaching parseList or the adapter after the view
        // is gone.
        dataLoader.cancel();
    }

    @Override
    public String getPageId() {
        return "p_lottery";
    }
}
