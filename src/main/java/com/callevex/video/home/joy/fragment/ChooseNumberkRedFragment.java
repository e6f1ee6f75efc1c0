/*
 * Runs the red step of the guess flow, in which five of the numbers 0 to 59 are moved into five
 * big cells. Two lists back two grids: bigItemList holds the five cells, where an empty cell has
 * number -1 and empty text, and smallItemList holds the 60 numbers with their picked flags. Each
 * tap changes both lists, then updateChoice redraws the cells, locks the number grid when all five
 * are picked and sets the next button. The host activity is cast to both listener interfaces in
 * onAttach and gets the five picks on next or a call on back.
 */
package com.callevex.video.home.joy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.joy.adapter.LotteryGuessChooseAdapter;
import com.callevex.video.home.joy.entry.LotteryGuessChooseEnter;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;

import app.util.LotteryDialogUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Red-ball step of the guess flow: five of the numbers 0 to 59 are picked into the five big cells,
 * then handed to the host, which opens the blue step. The host implements both listeners.
 */
public class ChooseNumberkRedFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sets the column count of the big grid, the number of cells and the count that next requires.
     */
    private static final int RED_COUNT = 5;
    /**
     * Always five entries after refreshData, picked cells and empty placeholders mixed, in the
     * order they were filled.
     */
    private final List<LotteryGuessChooseEnter> bigItemList = new ArrayList<>();
    /**
     * Index i holds number i, so a position in the number grid is also the number itself.
     */
    private final List<LotteryGuessChooseEnter> smallItemList = new ArrayList<>();
    private LotteryGuessChooseAdapter bigAdapter;
    private LotteryGuessChooseAdapter smallAdapter;
    private TextView mTvNext;
    private NextListener nextListener;
    private BackListener backListener;

    public interface NextListener {
        void onNext(boolean isChoose, List<LotteryGuessChooseEnter> redList);
    }

    public interface BackListener {
        void onBack(boolean isBack);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_choose_numberk_red, container, false);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_hint).setOnClickListener(this);
        mTvNext = view.findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);
        int spacing = getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item);

        RecyclerView rlvBig = view.findViewById(R.id.rlv_choose_big);
        rlvBig.setLayoutManager(new GridLayoutManager(getContext(), RED_COUNT));
        rlvBig.addItemDecoration(new GridSpacingItemDecoration(RED_COUNT, spacing, true));
        bigAdapter = new LotteryGuessChooseAdapter(getContext(), bigItemList, true, true);
        rlvBig.setAdapter(bigAdapter);
        bigAdapter.setOnChooseClickListener(new LotteryGuessChooseAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClick(int position, LotteryGuessChooseEnter item) {
                // A picked big cell is given back to the grid.
                if (item.isChoose()) {
                    // The number is released by its text, because the cell's position says nothing
                    // about where the number sits in the grid.
                    smallAdapter.setChoose(item.getChoose(), false);
                    // A placeholder is put back in the same slot, so the other picks keep their
                    // cells and the next pick fills the first gap.
                    bigItemList.set(position, new LotteryGuessChooseEnter(-1, "", false));
                    updateChoice();
                }
            }
        });

        RecyclerView rlvSmall = view.findViewById(R.id.rlv_choose_small);
        rlvSmall.setLayoutManager(new GridLayoutManager(getContext(), 8));
        rlvSmall.addItemDecoration(new GridSpacingItemDecoration(8, spacing, true));
        smallAdapter = new LotteryGuessChooseAdapter(getContext(), smallItemList, true, false);
        rlvSmall.setAdapter(smallAdapter);
        smallAdapter.setOnChooseClickListener(new LotteryGuessChooseAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClick(int position, LotteryGuessChooseEnter item) {
                if (item.isChoose()) {
                    // Dropping a picked number also clears every big cell that holds the same
                    // text.
                    smallAdapter.setChoose(position, false);
                    for (int i = 0; i < bigItemList.size(); i++) {
                        if (item.getChoose().equals(bigItemList.get(i).getChoose())) {
                            bigItemList.set(i, new LotteryGuessChooseEnter(-1, "", false));
                        }
                    }
                } else {
                    // A new pick goes into the first empty cell; with cells 0 and 1 filled,
                    // tapping 17 fills cell 2, and with no empty cell the number stays unpicked.
                    for (int i = 0; i < bigItemList.size(); i++) {
                        if (!bigItemList.get(i).isChoose()) {
                            bigItemList.set(i, new LotteryGuessChooseEnter(item.getChooseNum(), item.getChoose(), true));
                            smallAdapter.setChoose(position, true);
                            break;
                        }
                    }
                }
                // Runs on both branches, so the cells, the grid lock and the button always match
                // the lists.
                updateChoice();
            }
        });
        refreshData();
        return view;
    }

    /** Clears the board: five empty big cells and the numbers 0 to 59, none picked. */
    public void refreshData() {
        bigItemList.clear();
        for (int i = 0; i < RED_COUNT; i++) {
            bigItemList.add(new LotteryGuessChooseEnter(-1, "", false));
        }
        smallItemList.clear();
        for (int i = 0; i < 60; i++) {
            smallItemList.add(new LotteryGuessChooseEnter(i, "" + i, false));
        }
        // bigAdapter is redrawn inside updateChoice, so only the number grid needs a notify here.
        smallAdapter.notifyDataSetChanged();
        updateChoice();
    }

    private List<LotteryGuessChooseEnter> getChosen() {
        List<LotteryGuessChooseEnter> chosen = new ArrayList<>();
        for (LotteryGuessChooseEnter enter : bigItemList) {
            if (enter.isChoose()) {
                chosen.add(enter);
            }
        }
        return chosen;
    }

    private void updateChoice() {
        // Counts only picked cells, so placeholders never count toward the five.
        boolean full = getChosen().size() == RED_COUNT;
        // With five picked, only picked numbers can still be tapped (to drop them).
        smallAdapter.setCanClick(!full);
        bigAdapter.notifyDataSetChanged();
        mTvNext.setBackgroundResource(full ? R.drawable.guess_submit : R.drawable.guess_submit_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Reports back to the host with true and does not change the picks itself.
                backListener.onBack(true);
                break;
            case R.id.img_hint:
                LotteryDialogUtils.showGuessRules(getActivity());
                break;
            case R.id.tv_next:
                List<LotteryGuessChooseEnter> chosen = getChosen();
                // With fewer than five picks the host is not called and only a toast is shown.
                if (chosen.size() < RED_COUNT) {
                    ToastUtils.show(BaseApplication.getHostContext(), getString(R.string.lottery_choose_red), Toast.LENGTH_SHORT);
                    return;
                }
                // The list passed on is in cell order, not in number order.
                nextListener.onNext(true, chosen);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that lacks either interface makes this cast throw ClassCastException
        // when the fragment is attached.
        nextListener = (NextListener) getActivity();
        backListener = (BackListener) getActivity();
    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch_red";
    }
}
