/*
 * Shows one row per Data2Entry week with a progress count and a done/not-done label, and a tap
 * opens ReviewPoetryDetailActivity for that week. The progress is recounted from each entry's
 * detail list on every bind, so study marks saved by the detail screen show here once the list is
 * rebound with fresh data.
 */
package com.callevex.video.home.reviewing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.reviewing.ReviewPoetryDetailActivity;
import com.callevex.video.home.reviewing.entry.Data2Entry;

import app.util.NumberUtils;

import java.util.List;

public class Tab2Adapter extends RecyclerView.Adapter<Tab2Adapter.ViewHolder> {
    private List<Data2Entry> datas;
    private Context context;

    public Tab2Adapter(Context context, List<Data2Entry> datas) {
        this.context = context;
        this.datas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_progress;
        public TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_progress = itemView.findViewById(R.id.tv_progress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tab_item_review, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Data2Entry entry = datas.get(position);
        // The week number comes from the row position, not from the entry id, so it matches the id
        // only if the list is ordered by id.
        holder.tv_title.setText("第" + NumberUtils.toChinese(position+1) + "周背文言文计划");
        // Counts details with isStudy equal to 1; for example 3 of 5 studied shows "3/5" with the
        // unfinished label.
        int num = 0;
        for (Data2Entry.DetailEntry s : entry.getDetails()) {
            if (s.getIsStudy()==1) {
                num++;
            }
        }
        holder.tv_progress.setText(num+"/"+entry.getDetails().size());
        // An entry with no details gives 0 == 0 and is shown as finished.
        if(num==entry.getDetails().size()){
            holder.tv_status.setText("已完成");
        }else{
            holder.tv_status.setText("未完成");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewPoetryDetailActivity.class);
                // The detail screen matches this id against the cached weeks' ids and parses it as
                // a number for its title.
                intent.putExtra("type", entry.getId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
