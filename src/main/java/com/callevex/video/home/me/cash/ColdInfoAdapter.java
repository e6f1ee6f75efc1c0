/*
 * Shows gold-coin withdrawal amounts as selectable tiles in one of two looks chosen by
 * RemoteConfig.extractQbtxsyFlag. "s0" uses the count-badge layout and its backgrounds; any other
 * value uses the alternate layout, its own backgrounds and a fixed label in the badge. The flag is
 * read on each create and each bind call. Clicks report a position, and setSelectedIdx redraws all
 * rows with the new highlight.
 */
package com.callevex.video.home.me.cash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import app.util.RemoteConfig;

import java.util.List;

public class ColdInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean> withdrawItemData;
    /**
     * -1 matches no position, so nothing starts highlighted.
     */
    private int selectedIdx = -1;


    private OnItemClickListener onItemClickListener;

    public ColdInfoAdapter(Context context, List<ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean> withdrawItemData) {
        this.context = context;
        this.withdrawItemData = withdrawItemData;
    }

    //更改选中下标
    public void setSelectedIdx(int idx) {
        selectedIdx = idx;
        // Rebinds every row so only the new index shows as selected.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // equals is called on the flag, so it must be non-null whenever a holder is created.
        if(RemoteConfig.extractQbtxsyFlag.equals("s0")){
            view = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.cashing_all_item, null);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        handleType(holder, position);
    }

    private void handleType(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean withdrawItem = withdrawItemData.get(position);
        // The amount text is shown as-is; it is not parsed here, so any string is accepted.
        viewHolder.cash_title.setText(withdrawItem.getAmount());


        boolean isSelectItem = selectedIdx == position;

        if (isSelectItem) {
            //选中
            viewHolder.cash_title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#ffffff"));
            // The selected background follows the same flag as the layout choice, so it matches
            // the inflated item.
            if(RemoteConfig.extractQbtxsyFlag.equals("s0")){
                viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_select);
            }else{
                viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_all_item_select);
            }

        } else {
            //非选中状态
            viewHolder.cash_title.setTextColor(Color.parseColor("#792A16"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#792A16"));
            if(RemoteConfig.extractQbtxsyFlag.equals("s0")){
                viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_no_select);
            }else{
                viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_all_item_no_select);
            }

        }
        // With "s0" the badge shows 剩余N次 for N above zero, e.g. 3 gives 剩余3次, and is hidden
        // otherwise. Any other flag always shows the badge as 全部提现, replaced by 自动提现 when
        // zdtxsyFlag is "s1".
        if(RemoteConfig.extractQbtxsyFlag.equals("s0")){
            int maxCount = withdrawItem.getCount();
            if (maxCount > 0) {
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.tvCount.setText("剩余" + maxCount + "次");
            } else {
                viewHolder.tvCount.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tvCount.setText("全部提现");
            if(RemoteConfig.zdtxsyFlag.equals("s1")){
                viewHolder.tvCount.setText("自动提现");
            }
            viewHolder.tvCount.setVisibility(View.VISIBLE);
        }


        // Reports the bound position; a null listener ignores the tap.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return withdrawItemData == null ? 0 : withdrawItemData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cash_item_root;
        TextView cash_title;
        ImageView cashing_item_checkbox;
        ImageView iv_guide_withdraw;
        TextView tvCount, tvYuan;

        public ViewHolder(View itemView) {
            super(itemView);
            cash_item_root = itemView.findViewById(R.id.cash_item_root);
            cash_title = itemView.findViewById(R.id.txt_cashing_item_title);
            cashing_item_checkbox = itemView.findViewById(R.id.cashing_item_checkbox);
            iv_guide_withdraw = itemView.findViewById(R.id.iv_guide_withdraw);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvYuan = itemView.findViewById(R.id.tv_yuan);
        }
    }
}
