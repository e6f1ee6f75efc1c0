/*
 * Shows cash withdrawal amounts as selectable tiles. Each bind paints one item's amount, its
 * highlight from selectedIdx and a remaining-count badge. A click only reports its position; the
 * highlight changes when setSelectedIdx is called, which rebinds every row. An unselected item
 * whose amount parses to 0.3 with status 1 gets a pulsing hand-guide icon. The pulse is an
 * AnimatorSet stored as the icon's tag, so removeHandGuide can cancel it on selection, on rebind
 * and on recycling.
 */
package com.callevex.video.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.List;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> withdrawItemData;
    /**
     * Position of the highlighted item; -1 matches no position, so nothing starts selected.
     */
    private int selectedIdx = -1;


    private OnItemClickListener onItemClickListener;

    public CashingInfoAdapter(Context context, List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> withdrawItemData) {
        this.context = context;
        this.withdrawItemData = withdrawItemData;
    }

    //更改选中下标
    public void setSelectedIdx(int idx) {
        selectedIdx = idx;
        // Rebinds all rows, so the old highlight clears and the new one draws in one pass.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater applies no layout params from the item's
        // root element.
        View view = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        handleType(holder, position);
    }

    private void handleType(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean withdrawItem = withdrawItemData.get(position);
        viewHolder.cash_title.setText(withdrawItem.getAmount());

        // getAmount must hold numeric text, or parseDouble throws NumberFormatException and the
        // bind fails. The guide starts only on an exact match: "0.3" and "0.30" both parse to the
        // same double as the literal 0.3 and, with status 1, show it.
        double amount = Double.parseDouble(withdrawItem.getAmount());
        if (amount == 0.3 && withdrawItem.getStatus() == 1) {
            addHandGuide(viewHolder.iv_guide_withdraw);
        } else {
            removeHandGuide(viewHolder.iv_guide_withdraw);
        }

        boolean isSelectItem = selectedIdx == position;

        // A selected item drops the guide even if the check above just started it, so the pulse
        // appears only on unselected items.
        if (isSelectItem) {
            //选中
            removeHandGuide(viewHolder.iv_guide_withdraw);
            viewHolder.cash_title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_select);
            // The checkbox is hidden in both states.
            viewHolder.cashing_item_checkbox.setVisibility(View.GONE);
        } else {
            //非选中状态
            viewHolder.cash_title.setTextColor(Color.parseColor("#792A16"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#792A16"));
            viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_no_select);
            viewHolder.cashing_item_checkbox.setVisibility(View.GONE);
        }
        // A count of 2 shows 剩余2次; zero or a negative count hides the badge.
        int maxCount = withdrawItem.getCount();
        if (maxCount>0){
            viewHolder. tvCount.setVisibility(View.VISIBLE);
            viewHolder.tvCount.setText("剩余"+maxCount+"次");
        }else {
            viewHolder. tvCount.setVisibility(View.GONE);
        }

        // Reports the position this bind received; the listener is read at click time, so one set
        // after binding is still used.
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
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled item's pulse stops; the item's next bind starts its own.
        removeHandGuide(((ViewHolder) holder).iv_guide_withdraw);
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
        TextView tvCount,tvYuan;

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

    /**
     * Scales the view 1 → 1.15 → 1 every 500 ms, repeating until removeHandGuide cancels it, and
     * brings it in front of its siblings. The view keeps its running pulse as its tag.
     */
    private void addHandGuide(View view) {
        // Cancels any pulse already stored on this view first, since a rebound holder may still
        // carry one in its tag.
        removeHandGuide(view);
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        view.bringToFront();
        view.setTag(animatorSet);
        animatorSet.start();
    }

    /**
     * Null-safe. It cancels the tagged pulse and hides the icon if it is visible; the cancelled
     * set stays as the tag until the next addHandGuide replaces it.
     */
    private void removeHandGuide(View view) {
        if (view != null && view.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) view.getTag()).cancel();
        }
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

}
