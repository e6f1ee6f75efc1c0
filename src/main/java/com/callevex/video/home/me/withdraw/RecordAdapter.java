/*
 * Renders withdrawal records in two layouts, chosen per row by status. getItemViewType maps status
 * 0 to type 1 and every other status to type 0. onCreateViewHolder inflates withdraw_record_item_1
 * with a CheckingItemHolder for type 1, and withdraw_record_item_2 with a NormalItemHolder
 * otherwise. onBindViewHolder asks getItemViewType again to pick the fill method, so the holder
 * casts work only while both mappings agree. The list is kept by reference from the constructor,
 * not copied.
 */
package com.callevex.video.home.me.withdraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.me.entity.RecordEntity;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<RecordEntity> recordEntityList;
    public RecordAdapter(Context context, List<RecordEntity> list){
        mContext = context;
        recordEntityList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_record_item_1, null);
            return new CheckingItemHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_record_item_2, null);
            return new NormalItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 goes to handleNormalRecord and anything else to handleCheckingRecord. Changing
        // the type numbers means changing this check and onCreateViewHolder together.
        if(getItemViewType(position) == 0){
            handleNormalRecord(holder, position);
        }else{
            handleCheckingRecord(holder, position);
        }
    }

    /**
     * Fills a row for a record with status 0: the server's desc text as the status line, a fixed
     * label for the extract type, the amount with a 元 suffix, and the time. A null entry is
     * skipped.
     */
    private void handleCheckingRecord(RecyclerView.ViewHolder holder, int position) {
        CheckingItemHolder itemHolder = (CheckingItemHolder) holder;
        RecordEntity entity = recordEntityList.get(position);
        if(entity == null){
            return;
        }
        itemHolder.tv_withdraw_status.setText(entity.getDesc());

        // Four extract types get a label: cash, gold_coin, auto_gold_coin and morrow. Any other
        // type sets no text here.
        if(entity.getExtract_type().equals("cash")){
            itemHolder.tv_withdraw_type.setText("现金提现");
        }else if(entity.getExtract_type().equals("gold_coin")){
            itemHolder.tv_withdraw_type.setText("元宝提现");
        }else if(entity.getExtract_type().equals("auto_gold_coin")){
            itemHolder.tv_withdraw_type.setText("元宝自动提现");
        }else if(entity.getExtract_type().equals("morrow")){
            itemHolder.tv_withdraw_type.setText("幸运提现");
        }
        // The amount is joined to 元 exactly as getAmount returns it.
        itemHolder.tv_withdraw_num.setText(entity.getAmount() + "元");
        itemHolder.tv_withdraw_time.setText(entity.getExtract_time());
    }

    /**
     * Fills a row for any status other than 0. Status 1 shows the withdraw_failed icon and every
     * other status the withdraw_success icon, so a status of 2 shows success. The tip row appears
     * only when getTip is non-empty. It is hidden otherwise, so a recycled row does not keep an
     * old tip.
     */
    private void handleNormalRecord(RecyclerView.ViewHolder holder, int position) {
        NormalItemHolder itemHolder = (NormalItemHolder) holder;
        RecordEntity entity = recordEntityList.get(position);
        if(entity == null){
            return;
        }
        if(entity.getExtract_type().equals("cash")){
            itemHolder.tv_withdraw_title.setText("现金提现");
        }else if(entity.getExtract_type().equals("gold_coin")){
            itemHolder.tv_withdraw_title.setText("元宝提现");
        }else if(entity.getExtract_type().equals("auto_gold_coin")){
            itemHolder.tv_withdraw_title.setText("元宝自动提现");
        }else if(entity.getExtract_type().equals("morrow")){
            itemHolder.tv_withdraw_title.setText("幸运提现");
        }
        if(entity.getStatus() == 1){
            itemHolder.withdraw_status_iv.setBackgroundResource(R.drawable.withdraw_failed);
        }else {
            itemHolder.withdraw_status_iv.setBackgroundResource(R.drawable.withdraw_success);
        }
        itemHolder.tv_withdraw_time.setText(entity.getExtract_time());
        itemHolder.tv_withdraw_count.setText(entity.getAmount() + "元");
        if(TextUtils.isEmpty(entity.getTip())){
            itemHolder.layout_tips.setVisibility(View.GONE);

        }else {
            itemHolder.layout_tips.setVisibility(View.VISIBLE);
            itemHolder.tv_withdraw_tip.setText(entity.getTip());
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView requests no binds or view types.
        if(recordEntityList == null){
            return 0;
        }
        return recordEntityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(recordEntityList == null){
            return 0;
        }
        if(recordEntityList.get(position).getStatus() == 0){
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Holder for withdraw_record_item_2; it looks up the title, amount, time, status icon, tip
     * text and tip row once, at creation.
     */
    public final class NormalItemHolder extends RecyclerView.ViewHolder {
        public TextView tv_withdraw_title;
        public TextView tv_withdraw_count;
        public TextView tv_withdraw_time;
        public ImageView withdraw_status_iv;
        public TextView tv_withdraw_tip;
        public LinearLayout layout_tips;

        public NormalItemHolder(View view) {
            super(view);
            this.tv_withdraw_title = view.findViewById(R.id.tv_withdraw_title);
            this.tv_withdraw_count = view.findViewById(R.id.tv_withdraw_count);
            this.tv_withdraw_time = view.findViewById(R.id.tv_withdraw_time);
            this.withdraw_status_iv = view.findViewById(R.id.withdraw_status_iv);
            this.tv_withdraw_tip = view.findViewById(R.id.tv_withdraw_tip);
            this.layout_tips = view.findViewById(R.id.layout_tips);
        }
    }

    /**
     * Holder for withdraw_record_item_1; it looks up the status, type, amount and time views once,
     * at creation.
     */
    public final class CheckingItemHolder extends RecyclerView.ViewHolder {
        public TextView tv_withdraw_status;
        public TextView tv_withdraw_type;
        public TextView tv_withdraw_num;
        public TextView tv_withdraw_time;

        public CheckingItemHolder(View view) {
            super(view);
            this.tv_withdraw_status = view.findViewById(R.id.tv_withdraw_status);
            this.tv_withdraw_type = view.findViewById(R.id.tv_withdraw_type);
            this.tv_withdraw_num = view.findViewById(R.id.tv_withdraw_num);
            this.tv_withdraw_time = view.findViewById(R.id.tv_withdraw_time);
        }
    }
}
