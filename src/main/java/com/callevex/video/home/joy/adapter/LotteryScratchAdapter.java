/*
 * Fills a RecyclerView with one image per URL string, loading each one through ImageLoader into
 * the single ImageView that the holder finds in lottery_scratch_item.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import app.util.ImageLoader;

import java.util.List;

public class LotteryScratchAdapter extends RecyclerView.Adapter<LotteryScratchAdapter.LotteryScratchViewHolder>{

    /**
     * The constructor keeps this list as given. Its size sets the item count, so it must be
     * non-null, and the adapter must be notified after the list changes.
     */
    private  List<String> urls;
    private Context mContext;

    public LotteryScratchAdapter(Context context, List<String> list){
        urls = list;
        mContext = context;
    }

    @NonNull
    @Override
    public LotteryScratchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LotteryScratchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lottery_scratch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LotteryScratchViewHolder holder, int position) {
        String url = urls.get(position);
        // A null or empty URL skips ImageLoader, so that row gets no load call. Every other URL is
        // passed along with the coin_icon drawable.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(holder.img_icon, url, R.drawable.coin_icon);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public  class LotteryScratchViewHolder extends RecyclerView.ViewHolder{
        public ImageView img_icon;
        public LotteryScratchViewHolder(View view){
            super(view);
            img_icon = view.findViewById(R.id.img_icon);
        }
    }
}
