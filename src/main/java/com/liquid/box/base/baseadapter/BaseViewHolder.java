package com.liquid.box.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a BaseRecyclerViewAdapter: binds one item of the loader's list.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
    }

    public abstract void setUpView(Object data, int position, RecyclerView.Adapter adapter);
}
