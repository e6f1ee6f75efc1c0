/*
 * Shows one round's draw result. onCreateView wires the three buttons and the two lists, then
 * calls refresh, which posts the result request and fills both adapters from the reply. The lucky
 * grid's adapter is built once over the field luckyList. The your-sets adapter starts with an
 * empty list and gets its rows through setYourNum, after it has been given the lucky numbers. The
 * choose-again button hands control back to the host activity through the DrawBackListener that
 * onAttach takes from it.
 */
package com.callevex.video.home.joy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.joy.adapter.LotteryGuessDrawAdapter;
import com.callevex.video.home.joy.adapter.LotteryGuessDrawYourAdapter;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;

import app.util.Logger;
import app.util.LotteryDialogUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw page of the guess flow: the round's six lucky numbers ("?" until drawn) and the user's
 * sets of this round, numbers that hit the draw marked. The blue number comes as 99n.
 */
public class LotteryDrawFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LotteryDrawFragment";
    public boolean isShowRewardDialog;
    private final List<Integer> luckyList = new ArrayList<>();
    private LotteryGuessDrawAdapter luckyAdapter;
    private LotteryGuessDrawYourAdapter yourAdapter;
    /**
     * The host activity must implement DrawBackListener, because onAttach casts it to that type
     * and any other activity makes the cast throw ClassCastException.
     */
    private DrawBackListener drawBackListener;

    public interface ShowRewardListener {
    }

    public interface DrawBackListener {
        void onChooseNum(boolean isBack);
    }

    public interface DrawSubmitListener {
    }

    /** data of /lottery/guess_number_result. */
    private static class DrawData {
        /**
         * Gson fills both lists by key name. Either may be missing from the reply, and refresh
         * turns a missing one into an empty list.
         */
        List<Integer> lucky_number;
        List<List<Integer>> your_number;
    }

    /**
     * Reply envelope: only code 1 with a non-null data fills the lists. Any other code, or missing
     * data, only shows message as a toast.
     */
    private static class DrawEntry {
        int code;
        String message;
        DrawData data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_draw, container, false);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_hint).setOnClickListener(this);
        view.findViewById(R.id.tv_choose_again).setOnClickListener(this);

        RecyclerView rlvLucky = view.findViewById(R.id.rlv_lucky);
        // Six columns put the six lucky numbers in one row, and the decoration gets the same span
        // count so its spacing matches the grid.
        rlvLucky.setLayoutManager(new GridLayoutManager(getContext(), 6));
        rlvLucky.addItemDecoration(new GridSpacingItemDecoration(6, getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        luckyAdapter = new LotteryGuessDrawAdapter(getContext(), luckyList);
        rlvLucky.setAdapter(luckyAdapter);

        RecyclerView rlvYour = view.findViewById(R.id.rlv_your_list);
        rlvYour.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; its rows come from setYourNum once refresh gets a good reply.
        yourAdapter = new LotteryGuessDrawYourAdapter(getContext(), new ArrayList<List<Integer>>());
        rlvYour.setAdapter(yourAdapter);
        // Called only after both adapters exist, since the success callback uses both.
        refresh();
        return view;
    }

    /** Loads the round's draw and the user's sets. */
    public void refresh() {
        RetrofitHttpManager.post("http://api.example/lottery/guess_number_result").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                Logger.debug(TAG, (String) response);
                // SimpleCallBack delivers an Object, so the body is cast to the JSON string it is
                // expected to be before Gson maps it.
                DrawEntry entry = new Gson().fromJson((String) response, DrawEntry.class);
                if (entry.code != 1 || entry.data == null) {
                    ToastUtils.show(BaseApplication.getHostContext(), entry.message, Toast.LENGTH_SHORT);
                    return;
                }
                // A missing lucky_number becomes an empty list, so neither adapter receives null.
                List<Integer> lucky = entry.data.lucky_number == null ? new ArrayList<Integer>() : entry.data.lucky_number;
                luckyAdapter.addAll(lucky);
                // The lucky numbers go in before setYourNum, so they are already in place when the
                // your-sets rows are set.
                yourAdapter.setLuckyNumber(lucky);
                yourAdapter.setYourNum(entry.data.your_number == null ? new ArrayList<List<Integer>>() : entry.data.your_number);
            }

            @Override
            public void onError(ApiException e) {
                // Any request or API error ends in a long toast with a fixed message, and both
                // lists keep what they already showed.
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.img_hint:
                LotteryDialogUtils.showGuessRules(getActivity());
                break;
            case R.id.tv_choose_again:
                // Passes isBack as true to the host activity; this fragment itself does not change
                // screens.
                drawBackListener.onChooseNum(true);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity() rather than the context argument, which is the same host during
        // onAttach.
        drawBackListener = (DrawBackListener) getActivity();
    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch_result";
    }
}
