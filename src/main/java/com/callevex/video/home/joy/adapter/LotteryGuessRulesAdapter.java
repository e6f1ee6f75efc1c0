/*
 * Fills the rules table with one two-column row per LuckyGuessRulesBean. The bean's type picks the
 * row style. "title" gives fixed header text in white. "gold" shows the guessed count and the top
 * reward in coins. Any other type, including null, shows the reward in yuan. All non-header rows
 * use yellow for the reward text.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.joy.entry.LotteryGuessRulesEntry;

import java.util.ArrayList;
import java.util.List;

public class LotteryGuessRulesAdapter extends RecyclerView.Adapter<LotteryGuessRulesAdapter.LotteryRuleHolder> {

    /**
     * The constructor always overwrites this default, so the list passed in must not be null.
     */
    private List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> mDatas = new ArrayList<>();
    private Context mContext;

    public LotteryGuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }


    @Override
    public LotteryRuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_guess_rules_item, parent, false);
        return new LotteryRuleHolder(view);
    }

    @Override
    public void onBindViewHolder(LotteryRuleHolder holder, int position) {

        LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean bean = mDatas.get(position);
        String type = bean.getType();
        // Comparing from the literal keeps a null type out of equals and sends it to the final
        // branch.
        if ("title".equals(type)){
            holder.tv_left.setText("猜中数字个数");
            holder.tv_right.setText("获得奖励");
            // Every branch sets both texts and the colour, so a recycled row never keeps values
            // from a row of another type.
            holder.tv_right.setTextColor(0xFFFFFFFF);
        }else if ("gold".equals(type)){
            holder.tv_left.setText(bean.getNums()+"");
            // For example, an amount of 500 shows as "最高500金币".
            holder.tv_right.setText("最高"+bean.getAmount()+"金币");
            holder.tv_right.setTextColor(Color.rgb(255,235,69));
        }else{
            // A type that is neither "title" nor "gold" gets the yuan suffix; for example, an
            // amount of 10 shows as "最高10元".
            holder.tv_left.setText(bean.getNums()+"");
            holder.tv_right.setText("最高"+bean.getAmount()+"元");
            holder.tv_right.setTextColor(Color.rgb(255,235,69));
            }
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class LotteryRuleHolder extends RecyclerView.ViewHolder {
        private TextView tv_left;
        private TextView tv_right;
        public LotteryRuleHolder(View itemView) {
            super(itemView);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_right = itemView.findViewById(R.id.tv_right);
        }
    }
}
