/*
 * Lists the player's own number sets, one row per inner list. Each row is a nested six-column grid
 * backed by a new LotteryGuessDrawAdapter. The winning numbers given to setLuckyNumber are passed
 * down to every row's inner adapter so matching balls are highlighted. Both setters redraw all
 * rows.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.liquid.box.R;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;

import java.util.List;

public class LotteryGuessDrawYourAdapter extends RecyclerView.Adapter<LotteryGuessDrawYourAdapter.GuessDrawYourHolder> {
    private Context mContext;
    private List<List<Integer>> mDatas;
    private List<Integer> mLuckyNum; //中奖数字

    public LotteryGuessDrawYourAdapter(Context context, List<List<Integer>> datas) {
        Log.d("jdoe","LotteryGuessDrawYourAdapter: ");
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public GuessDrawYourHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_guess_draw_your_item, parent, false);
        return new GuessDrawYourHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessDrawYourHolder holder, int position) {

        // The layout manager and inner adapter are rebuilt on every bind, so a recycled row does
        // not keep the previous row's numbers or highlights.
        List<Integer> your = mDatas.get(position);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,6);
        holder.rlv_your.setLayoutManager(layoutManager);
        // The spacing decoration is added only once per inner RecyclerView. Recycled holders keep
        // their first decoration, and adding one on each bind would stack the spacing.
        if (holder.rlv_your.getItemDecorationCount()==0){
            holder.rlv_your.addItemDecoration(new GridSpacingItemDecoration(6,mContext.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item),true));
        }
        // The inner adapter receives this row's list itself, not a copy.
        LotteryGuessDrawAdapter adapter = new LotteryGuessDrawAdapter(RetrofitHttpManager.getContext(),your);
        holder.rlv_your.setAdapter(adapter);
        // Only a non-empty list is handed down. Otherwise the inner adapter keeps its default of
        // no highlights.
        if (mLuckyNum!=null&&mLuckyNum.size()>0){
            adapter.setLuckNum(mLuckyNum);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class GuessDrawYourHolder extends RecyclerView.ViewHolder {
        RecyclerView rlv_your;

        public GuessDrawYourHolder(View itemView) {
            super(itemView);
            rlv_your = itemView.findViewById(R.id.rlv_your);
        }
    }

    public void setLuckyNumber(List<Integer> luckNumbers){
        this.mLuckyNum = luckNumbers;
        notifyDataSetChanged();
    }

    /**
     * The reference is replaced, not copied, so later changes the caller makes to the list show up
     * on the next redraw.
     */
    public void setYourNum(List<List<Integer>> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }


}
