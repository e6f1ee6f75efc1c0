/*
 * Shows a list of daily reward levels. Each row has progress against a target level, a
 * description, and a withdraw button whose look and click action depend on btn_status (0 to 4).
 * Status 2 rows also run a per-holder countdown from the entry's expire_time, which posts
 * PersonRefreshMessageEvent(8) when it ends. A status 1 click calls getRewardData, which posts the
 * level to the reward endpoint and, on code 1, posts AnswerRefreshMessageEvent(2). Other statuses
 * show a toast, post a MessageEvent, or do nothing.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.callevex.video.home.play.entity.LuckRewardEntry;

import app.util.ApiCallback;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.ClickThrottle;
import app.util.ToastUtils;
import app.util.TimeFormatter;
import org.greenrobot.eventbus.EventBus;
import com.liquid.box.BaseApplication;
import app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LuckListAdapter extends RecyclerView.Adapter<LuckListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Rows in display order, owned by the caller; a null list shows no rows.
     */
    private List<LuckListEntry.DataBean.DayListBean> entries;

    public LuckListAdapter(Context context, List<LuckListEntry.DataBean.DayListBean> entries){
        this.mContext = context;
        this.entries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.luck_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry skips every view update and listener setup for that row.
        LuckListEntry.DataBean.DayListBean dayListBean = entries.get(position);
        if (dayListBean != null) {
            holder.progress.setText(dayListBean.getDay_level());
            // The target level is prefixed with a slash so it reads as a denominator after the
            // progress value.
            holder.total_progress.setText("/"+dayListBean.getReach_level());
            holder.tv_desc.setText(dayListBean.getMiddle_desc());

            // Each case sets the button background, text and text colour, the timer visibility,
            // the description colour and the divider visibility. A recycled row therefore keeps no
            // styling from an earlier status, but a value outside 0 to 4 leaves all of it
            // unchanged. The button reads "withdraw" for 0 to 2, "timed out" for 3 and "withdrawn"
            // for 4.
            int btn_status = dayListBean.getBtn_status();//0，1，2，3，4
            switch (btn_status){
                case 0:
                    holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.tv_withdraw.setText("提现");
                    holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_red);
                    holder.tv_withdraw.setText("提现");
                    holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_red);
                    holder.tv_withdraw.setText("提现");
                    holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Only status 2 shows tv_time, and that visibility is what lets the countdown
                    // block below run for these rows alone.
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.tv_withdraw.setText("已超时");
                    holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    // The divider line is shown only for timed-out rows.
                    holder.view_line.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.tv_withdraw.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.tv_withdraw.setText("已提现");
                    holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                    holder.view_line.setVisibility(View.GONE);
                    break;
            }

            // Cancelling the holder's previous timer first stops a recycled row from ticking with
            // an old entry's time and posting a refresh for it.
            if (holder.timer != null) {
                holder.timer.cancel();
            }
            if (holder.tv_time.getVisibility() == View.VISIBLE) {
                // expire_time is taken as seconds. For example, 90 gives a 90000 ms timer ticking
                // every 1000 ms, and the label shows formatColon of the whole seconds left,
                // rounded down.
                holder.timer = new CountDownTimer(dayListBean.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick at or below zero is treated like the end of the countdown: the
                        // refresh event is posted and the label is left as it was.
                        if (millisUntilFinished <= 0) {
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                            return;
                        }
                        String time = TimeFormatter.formatColon(millisUntilFinished / 1000);
                        holder.tv_time.setText(time);
                    }

                    @Override
                    public void onFinish() {
                        //时间已经结束，发送刷新通知
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                    }
                }.start();
            }

            // The listener captures this row's entry and position. btn_status is read again at
            // click time, so the action follows the entry's status when tapped, not when bound.
            holder.tv_withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps on the same view id are dropped before any reporting or
                    // request.
                    if(ClickThrottle.isFastClick(v.getId())){
                        return;
                    }

                    // Every accepted tap is reported as u_click_reward_list with the row position
                    // and status, including the statuses that do nothing.
                    Map<String, String> map = new HashMap<>();
                    map.put("item_id",""+position);
                    map.put("status",""+dayListBean.getBtn_status());
                    ReportTracker.reportEvent("u_click_reward_list",map);

                    int btn_status = dayListBean.getBtn_status();//0，1，2，3，4
                    //0 提现按钮都是灰色
                    //1 提现按钮变红，提现
                    //2 提现按钮变红，显示时间跳转自己
                    //3 提现按钮变灰色，显示超时文案 无法跳转
                    //4 显示已提现
                    switch (btn_status){
                        case 0:
                            Toast.makeText(mContext,dayListBean.getToast_desc(),Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            // Only status 1 contacts the server, sending this row's reach_level as
                            // the level to claim.
                            getRewardData(dayListBean.getReach_level());
                            break;
                        case 2:
                            // Objects.equals tolerates a null tx_type. Only "tx_small" posts
                            // MessageEvent(2, "key_my_page"); any other value, null included,
                            // shows a toast saying the balance is too low and suggesting answering
                            // questions to earn more.
                            if (Objects.equals(dayListBean.getTx_type(), "tx_small")) {
                                EventBus.getDefault().post(new MessageEvent(2,"key_my_page"));
                            } else {
                                ToastUtils.show(BaseApplication.getHostContext(),"余额不足，答题赚取余额吧～",Toast.LENGTH_LONG);
                            }
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Serializes {"level": level} with Gson and sends it as the business_data form field,
     * encrypted through AesUtils when RemoteConfig.encryptEnabled is set and plain otherwise. The
     * outcome is handled only in the callback.
     */
    private void getRewardData(String level){
        HashMap<String,String> map = new HashMap<>();
        map.put("level",level);

        String business_data = RemoteConfig.encryptEnabled ? AesUtils.encrypt(new Gson().toJson(map)) : new Gson().toJson(map);
        RetrofitHttpManager.post("http://app.example/reward/lucky_day")
                .params("business_data", business_data)
                .execute(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            Logger.info("getRewardData",content);
                            LuckRewardEntry entry = new Gson().fromJson(content,LuckRewardEntry.class);
                            // Code 1 is taken as success and posts AnswerRefreshMessageEvent(2)
                            // for listeners to reload. Any other code shows the server's message
                            // as a long toast.
                            if(entry.getCode() == 1){
                                EventBus.getDefault().post(new AnswerRefreshMessageEvent(2));

                            }else{
                                ToastUtils.show(BaseApplication.getHostContext(), entry.getMessage(), Toast.LENGTH_LONG);
                            }
                        }catch (Exception e){
                            // Parse failures, including the null entry Gson returns for empty
                            // content, end up here and are only logged.
                            Logger.info("getRewardData",e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Request errors get only ApiCallback's default handling.
                        super.onError(e);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return entries ==null?0: entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progress;
        private TextView total_progress;
        private TextView tv_desc;
        private TextView tv_time;
        private TextView tv_withdraw;
        private View view_line;
        /**
         * Countdown for the row this holder currently shows; kept on the holder so the next bind
         * can cancel it.
         */
        private CountDownTimer timer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.progress);
            total_progress = itemView.findViewById(R.id.total_progress);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_withdraw = itemView.findViewById(R.id.tv_withdraw);
            tv_time = itemView.findViewById(R.id.tv_time);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

}
