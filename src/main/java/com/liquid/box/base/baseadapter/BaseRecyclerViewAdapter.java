/*
 * Routes RecyclerView.Adapter's create, bind and view type callbacks to the abstract cover*
 * methods of a subclass. The row count comes from the data loader's list, and the loader and
 * context are kept as protected fields for subclasses to use.
 */
package com.liquid.box.base.baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BaseCommonDataLoader;

/**
 * Adapter over a BaseCommonDataLoader's list: one row per item, created and bound by the cover*
 * methods of the subclass.
 */
public abstract class BaseRecyclerViewAdapter<T extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * May be null, in which case the list shows no rows.
     */
    protected BaseCommonDataLoader mDataLoader;

    public BaseRecyclerViewAdapter(Context context, BaseCommonDataLoader dataLoader) {
        this.mContext = context;
        this.mDataLoader = dataLoader;
    }

    /**
     * Must return a viewType that coverViewHolder can build for the same row.
     */
    public abstract int coverGetItemViewType(int position);

    public abstract BaseViewHolder coverViewHolder(ViewGroup parent, int viewType);

    public abstract void coverOnBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return coverGetItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return coverViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        coverOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero for a null loader or a null list, so the adapter can be set before any data has
        // loaded.
        if (mDataLoader == null || mDataLoader.getDataList() == null) return 0;
        return mDataLoader.getDataList().size();
    }
}
