/*
 * Shows the lottery rule schedule as a RecyclerView list. Each row takes the time and description
 * of one ItemsBean, plus a status tag whose visibility, background and text depend on that item's
 * status. The holder looks up its three TextViews once, and onBindViewHolder only fills them.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.joy.entry.LotteryRuleEntry;

import java.util.ArrayList;
import java.util.List;

public class LotteryRuleAdapter extends RecyclerView.Adapter<LotteryRuleAdapter.LotteryRuleHolder> {

    private Context mContext;
    /**
     * The constructor replaces this with the list it is given and uses that list as is. It must be
     * non-null because getItemCount calls size() on it.
     */
    private List<LotteryRuleEntry.DataBean.ItemsBean> mDatas = new ArrayList<>();

    public LotteryRuleAdapter(Context context, List<LotteryRuleEntry.DataBean.ItemsBean> itemsBeans) {
        mContext = context;
        mDatas = itemsBeans;
    }

    @NonNull
    @Override
    public LotteryRuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LotteryRuleHolder(LayoutInflater.from(mContext).inflate(R.layout.lottery_rule_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryRuleHolder holder, int position) {
        // A null entry leaves the row's views untouched.
        LotteryRuleEntry.DataBean.ItemsBean bean = mDatas.get(position);
        if (bean != null) {
            holder.tv_time.setText(bean.getTime());
            holder.tv_desc.setText(bean.getDesc());

            // Visibility is set in every branch because holders are recycled. Status 1 hides the
            // tag, 2 shows 当前 on lottery_now, and any other value, such as 0 or 3, shows 下一个 on
            // lottery_next.
            if (bean.getStatus() == 1) {
                holder.tv_status.setVisibility(View.GONE);
            } else {
                holder.tv_status.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 2) {
                    holder.tv_status.setBackgroundResource(R.drawable.lottery_now);
                    holder.tv_status.setText("当前");
                } else {
                    holder.tv_status.setBackgroundResource(R.drawable.lottery_next);
                    holder.tv_status.setText("下一个");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class LotteryRuleHolder extends RecyclerView.ViewHolder {

        private TextView tv_time;
        private TextView tv_status;
        private TextView tv_desc;

        public LotteryRuleHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_desc = itemView.findViewById(R.id.tv_desc);

        }
    }
}
