/*
 * Lists ranked users from a caller-owned RankListBean list. Each row shows a rank number, the
 * nickname, and the win count.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.RankingEntity;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.ViewHolder> {

    private Context mContext;
    private List<RankingEntity.DataBean.RankListBean> entries;

    public RankingListAdapter(Context context, List<RankingEntity.DataBean.RankListBean> entries){
        this.mContext = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ranking_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RankingEntity.DataBean.RankListBean entry = entries.get(position);
        // A null entry skips the update, so the recycled row keeps its previous text.
        if (entry != null) {
            // The shown rank is the position plus four, so position 0 shows 4 and position 5 shows
            // 9.
            holder.tvRanking.setText(String.valueOf(position+4));
            holder.tvName.setText(entry.getNick_name());
            // The win count is followed by the character 题, the counting unit for questions.
            holder.tvCount.setText(entry.getWin_game_count()+"题");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return entries ==null?0: entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRanking;
        private ImageView ivImg;
        private TextView tvName;
        private TextView tvCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRanking = itemView.findViewById(R.id.tv_ranking);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }

}
