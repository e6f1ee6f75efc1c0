/*
 * Binds each clock-in card to a card_in_item row and compares the streak the card's term requires
 * with the clockInCount the adapter holds. A card whose term is reached shows the claim label on
 * the on background, and any other card shows its progress as count/days on the off background. A
 * tap on the button hands that row's card to the listener, which is read at tap time, so it can be
 * set after rows are bound.
 */
package com.callevex.video.home.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.card.entity.CardListEntity;

import java.util.List;

/**
 * One row per clock-in card: the streak it needs, its reward, and whether the current streak
 * reaches it. A tap on the row's button goes to the listener, which decides what happens.
 */
public class CardInAdapter extends RecyclerView.Adapter<CardInAdapter.CardHolder> {

    private Context mContext;
    private List<CardListEntity.DataBean.ClockInListBean> cardList;
    /**
     * The user's current streak in days, compared with every card's term count on each bind.
     */
    private int clockInCount;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, CardListEntity.DataBean.ClockInListBean cardBean);
    }

    public CardInAdapter(Context context, List<CardListEntity.DataBean.ClockInListBean> cardList, int clockInCount) {
        this.mContext = context;
        this.cardList = cardList;
        this.clockInCount = clockInCount;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value, so rows already on screen keep their old text and button until they
     * are bound again, and the caller has to notify the adapter.
     */
    public void setClockInCount(int clockInCount) {
        this.clockInCount = clockInCount;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(mContext).inflate(R.layout.card_in_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        // The card is captured as final so that the click handler below reports the card bound at
        // this position.
        final CardListEntity.DataBean.ClockInListBean bean = cardList.get(position);
        int days = bean.getTerm().getClock_in_count();
        holder.tv_card_days.setText("连续打卡" + days + "天");
        holder.tv_card_reward.setText(bean.getReward() + "元");
        // A streak equal to the term counts as reached; for example, with a streak of 3 a 5-day
        // card reads 3/5天 on the off background, while a 3-day card shows the claim label.
        if (clockInCount >= days) {
            holder.tv_card_btn.setText("领取");
            holder.tv_card_btn.setBackgroundResource(R.drawable.card_btn_on);
        } else {
            holder.tv_card_btn.setText(clockInCount + "/" + days + "天");
            holder.tv_card_btn.setBackgroundResource(R.drawable.card_btn_off);
        }
        // Both states get the same handler, so tapping an unreached card also reaches the
        // listener, and it is up to the listener to check the term.
        holder.tv_card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return cardList == null ? 0 : cardList.size();
    }

    public class CardHolder extends RecyclerView.ViewHolder {

        private TextView tv_card_days;
        private TextView tv_card_reward;
        private TextView tv_card_btn;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            tv_card_days = itemView.findViewById(R.id.tv_card_days);
            tv_card_reward = itemView.findViewById(R.id.tv_card_reward);
            tv_card_btn = itemView.findViewById(R.id.tv_card_btn);
        }
    }
}
