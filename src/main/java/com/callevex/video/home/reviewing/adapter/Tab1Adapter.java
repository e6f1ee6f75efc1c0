/*
 * Shows one row per Data1Entry with only its title, and a tap on a row opens
 * ReviewClopedoaDetailActivity. The entry's id, detail, title and answer go along as intent
 * extras, so the detail screen gets everything it shows from the intent. The list passed to the
 * constructor is held by reference and read on each bind, so a null list simply yields no rows.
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
import com.callevex.video.home.reviewing.ReviewClopedoaDetailActivity;
import com.callevex.video.home.reviewing.entry.Data1Entry;

import java.util.List;

public class Tab1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Data1Entry> datas;
    private Context context;

    public Tab1Adapter(Context context, List<Data1Entry> datas) {
        this.context = context;
        this.datas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tab1_item_l, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder data_holder, int position) {
        final Data1Entry entry = datas.get(position);
        // The cast holds because onCreateViewHolder only ever builds this class's ViewHolder.
        ViewHolder holder = (ViewHolder) data_holder;
        holder.tv_title.setText(entry.getTitle());
        // The listener captures this row's entry, so a recycled view rebinds with a fresh listener
        // for its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewClopedoaDetailActivity.class);
                intent.putExtra("id", entry.getId());
                intent.putExtra("detail", entry.getDetail());
                intent.putExtra("title", entry.getTitle());
                intent.putExtra("answer", entry.getAnswer());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Position 0 gets type 0 and every other position gets type 1, but onCreateViewHolder does not
     * branch on the type, so both inflate tab1_item_l.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
