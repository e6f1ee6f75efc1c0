/*
 * Shows a list of choosable numbers, one cell each, and reports taps to a registered listener. The
 * chosen state lives in each LotteryGuessChooseEnter, and the adapter only paints it. The two
 * constructor flags fix the look for the adapter's whole life: isBig picks big or small drawables,
 * and isRed picks red or blue for chosen cells. Callers flip selection through either setChoose
 * overload, and each call redraws the whole list.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.joy.entry.LotteryGuessChooseEnter;

import java.util.List;

public class LotteryGuessChooseAdapter extends RecyclerView.Adapter<LotteryGuessChooseAdapter.GuessChooseHolder> {
    private Context mContext;
    private List<LotteryGuessChooseEnter> mDatas;
    private OnChooseClickListener mOnChooseClickListener;
    private boolean isRed;
    private boolean isBig; //是大还是小
    /**
     * When false, taps on cells that are not chosen are dropped. Taps on cells that are already
     * chosen still reach the listener.
     */
    private boolean canClick = true;

    public LotteryGuessChooseAdapter(Context context, List<LotteryGuessChooseEnter> datas,boolean isRed,boolean isBig) {
        this.mContext = context;
        this.mDatas = datas;
        this.isRed = isRed;
        this.isBig = isBig;
    }

    @Override
    public GuessChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_guess_choose_item, parent, false);
        return new GuessChooseHolder(view);
    }

    @Override
    public void onBindViewHolder(GuessChooseHolder holder, final int position) {
        // The drawable comes from a nested branch: size from isBig, then red or blue by isRed for
        // chosen cells, and gray for the rest. For example, isBig=false, isRed=true and a chosen
        // item give guess_red_small.
        final LotteryGuessChooseEnter item = mDatas.get(position);
        holder.img_choose.setText(item.getChoose());
        if (isBig){
            if (item.isChoose()){
                if (isRed){
                    holder.img_choose.setBackgroundResource(R.drawable.guess_red_big);
                }else {
                    holder.img_choose.setBackgroundResource(R.drawable.guess_blue_big);
                }
            }else {
                holder.img_choose.setBackgroundResource(R.drawable.guess_gray_big);
            }
        }else {
            if (item.isChoose()){
                if (isRed){
                    holder.img_choose.setBackgroundResource(R.drawable.guess_red_small);
                }else {
                    holder.img_choose.setBackgroundResource(R.drawable.guess_blue_small);
                }
            }else {
                holder.img_choose.setBackgroundResource(R.drawable.guess_gray_small);
            }
        }

        // A new listener is set on each bind and captures that bind's position and item.
        holder.img_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, only items that are already chosen pass through, so the listener
                // hears of no new picks.
                if (!canClick&&!item.isChoose()){
                    return;
                }
                // Taps before a listener is registered are ignored.
                if (mOnChooseClickListener !=null){
                    mOnChooseClickListener.onChooseClick(position,item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class GuessChooseHolder extends RecyclerView.ViewHolder {
        TextView img_choose;

        public GuessChooseHolder(View itemView) {
            super(itemView);
            img_choose = itemView.findViewById(R.id.img_choose);
        }
    }

    /**
     * position must be within mDatas. Every cell is redrawn, not just the changed one.
     */
    public void setChoose(int position,boolean isChoose){
        mDatas.get(position).setChoose(isChoose);
        notifyDataSetChanged();
    }

    /**
     * Matches by the item's choose text, not by position. Every equal entry is updated, and each
     * match triggers a full redraw. A number with no match changes nothing. number must not be
     * null, since equals is called on it.
     */
    public void setChoose(String number,boolean isChoose){
        for (LotteryGuessChooseEnter enter : mDatas) {
            if (number.equals(enter.getChoose())){
                enter.setChoose(isChoose);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnChooseClickListener(OnChooseClickListener l){
        this.mOnChooseClickListener = l;
    }

    public interface OnChooseClickListener{
        void onChooseClick(int position,LotteryGuessChooseEnter item);
    }

    /**
     * Only later taps are affected, because the click handler reads the field when it runs, so no
     * redraw is needed.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
