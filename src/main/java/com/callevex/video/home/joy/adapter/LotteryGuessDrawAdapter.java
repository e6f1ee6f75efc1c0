/*
 * Draws a fixed row of six number balls from a list of Integers and marks the ones that appear in
 * the winning list. Until numbers arrive, or after clearAll, every ball shows "?". Cell 5, the
 * last, uses the blue background and the other five use red. A value that also appears in the
 * lucky list switches to the lucky drawable. addAll and clearAll change the list given to the
 * constructor in place.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.List;
import java.util.Objects;

public class LotteryGuessDrawAdapter extends RecyclerView.Adapter<LotteryGuessDrawAdapter.GuessChooseHolder> {
    private Context mContext;
    /**
     * When non-empty, this list must hold at least six values, since the count is fixed at 6 and
     * each cell reads mDatas.get(position).
     */
    private List<Integer> mDatas;
    private List<Integer> mLuckyNum; //中奖数字

    public LotteryGuessDrawAdapter(Context context, List<Integer> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public GuessChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_guess_choose_item2, parent, false);
        return new GuessChooseHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessChooseHolder holder, final int position) {

        // An empty list is the placeholder state, handled in the last branch.
        if (mDatas.size()>0){
            final Integer value = mDatas.get(position);
            String number = value.toString();
            // Every "99" substring is removed from the displayed text; for example, 1993 shows as
            // "13". The lucky comparison below still uses the original Integer.
            if (number.contains("99")){
                number = number.replace("99","");
            }
            holder.img_choose.setText(number);

            // The base colour is set first so the loop can override it. Objects.equals compares
            // the boxed values by value, and a duplicate in the lucky list just sets the same
            // drawable again.
            if (mLuckyNum!= null&&mLuckyNum.size()>0){
                if (position == 5){
                    holder.img_back.setBackgroundResource(R.drawable.guess_blue_big);
                }else {
                    holder.img_back.setBackgroundResource(R.drawable.guess_red_big);
                }

                for (Integer lucky : mLuckyNum) {
                    if (Objects.equals(value, lucky)){
                        holder.img_back.setBackgroundResource(R.drawable.guess_lucky);
                    }
                }
            }else {
                if (position == 5){
                    holder.img_back.setBackgroundResource(R.drawable.guess_blue_big);
                }else {
                    holder.img_back.setBackgroundResource(R.drawable.guess_red_big);
                }
            }
        }else {
            if (position == 5){
                holder.img_back.setBackgroundResource(R.drawable.guess_blue_big);
            }else {
                holder.img_back.setBackgroundResource(R.drawable.guess_red_big);
            }

            holder.img_choose.setText("?");
        }

    }

    @Override
    public int getItemCount() {
        return 6;
    }

    public class GuessChooseHolder extends RecyclerView.ViewHolder {
        TextView img_choose;
        ImageView img_back;

        public GuessChooseHolder(View itemView) {
            super(itemView);
            img_choose = itemView.findViewById(R.id.img_choose);
            img_back = itemView.findViewById(R.id.img_back);
        }
    }

    /**
     * If mDatas is null, nothing is copied but the row is still redrawn. datas must not be null
     * when mDatas is set.
     */
    public void addAll(List<Integer> datas){
        if (mDatas!=null){
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference. A null or empty list turns highlighting off on the next
     * bind.
     */
    public void setLuckNum(List<Integer> luckyNumber) {
        this.mLuckyNum = luckyNumber;
        notifyDataSetChanged();
    }

    public void clearAll(){
        if (mDatas!=null){
            mDatas.clear();
            notifyDataSetChanged();
        }
    }


}
