/*
 * Builds the scratch-card home list from the rows held by a BaseCommonDataLoader, and each row's
 * _id picks its layout. "title" gives a header with a refresh countdown, "bottom" gives a footer
 * text, and anything else gives a card image. Tapping a card opens LotteryScratchActivity in one
 * of two ways. It opens directly, or, when scratch_card_is_video is set, only after a rewarded ad
 * is watched and the server confirms the close-video call. The header drives one CountDownTimer
 * held by the adapter, which lowers the countDown field each tick and asks the home screen to
 * reload at zero. The timer is cancelled when the adapter is detached from its RecyclerView.
 */
package com.callevex.video.home.joy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.liquid.box.base.baseadapter.BaseViewHolder;
import com.callevex.video.home.joy.LotteryScratchActivity;
import com.callevex.video.home.joy.entry.LotteryHomeEntry;

import app.util.AdManager;
import app.util.BaseCommonDataLoader;
import app.util.ToastUtils;
import app.util.LotteryDialogUtils;
import app.util.TimeFormatter;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryHomeAdapter extends BaseRecyclerViewAdapter<LotteryHomeAdapter.CardViewHolder> {
    private static final String TAG = "LotteryHomeAdapter";
    /**
     * Read at tap time in openCard, so a change applies to the next tap without a redraw.
     */
    private boolean scratch_card_is_video;
    /**
     * Seconds left until the cards refresh. The header seeds it from the bean, and the timer takes
     * one off per 1000 ms tick.
     */
    private long countDown = 0;
    private boolean isClick = false;
    private final BaseCommonDataLoader mBaseCommonDataLoader;
    /**
     * At most one timer runs at a time. The header creates one only while this is null, and it is
     * set back to null at zero or on detach.
     */
    private CountDownTimer countDownTimer;

    public LotteryHomeAdapter(Context context, BaseCommonDataLoader baseCommonDataLoader) {
        super(context, baseCommonDataLoader);
        this.mBaseCommonDataLoader = baseCommonDataLoader;
    }

    @Override
    public int coverGetItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder coverViewHolder(ViewGroup parent, int viewType) {
        // These types match getItemViewType: 0 is the header, 2 the footer, and any other value a
        // card.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_top_adapter, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == 2) {  //底部
            View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_bottom_adapter, parent, false);
            return new BottomViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lottery_item_adapter, parent, false);
            return new CardViewHolder(view);
        }

    }

    @Override
    public void coverOnBindViewHolder(BaseViewHolder holder, int position) {
        // Binding goes through the holder's setUpView, which casts the row to ScratchCardInfoBean.
        // Nothing is bound when the loader or its list is null.
        if (mBaseCommonDataLoader != null) {
            List dataList = mBaseCommonDataLoader.getDataList();
            if (dataList != null) {
                holder.setUpView(dataList.get(position), position, this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row must be a ScratchCardInfoBean or the cast throws. Objects.equals lets a null
        // _id fall through to the card type 1.
        LotteryHomeEntry.DataBean.ScratchCardInfoBean entry = (LotteryHomeEntry.DataBean.ScratchCardInfoBean) mBaseCommonDataLoader.getDataList().get(position);
        if (Objects.equals(entry.get_id(), "title")) {
            return 0;
        } else if (Objects.equals(entry.get_id(), "bottom")) {
            return 2;
        } else {
            return 1;
        }

    }


    public void setScratch_card_is_video(boolean scratch_card_is_video) {
        this.scratch_card_is_video = scratch_card_is_video;
    }

    /**
     * Only stores the value. While a timer runs, it counts down from this value. When no timer
     * exists, the next header bind overwrites it from its bean.
     */
    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancelling stops ticks from touching the header view and sending broadcasts after the
        // list is gone. Clearing the field lets a later header bind start again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Card row: shows the card image and opens the card on tap.
     */
    class CardViewHolder extends BaseViewHolder {
        private ImageView lotteryImage;

        @Override
        public void setUpView(Object data, int position, RecyclerView.Adapter adapter) {
            bindData((LotteryHomeEntry.DataBean.ScratchCardInfoBean) data, position, adapter);
        }

        public CardViewHolder(View itemView) {
            super(itemView, 0);
            lotteryImage = itemView.findViewById(R.id.img_lottery);
        }

        public void bindData(final LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                String card_url = bean.getCard_url();
                // With an empty URL, no image load is started.
                if (!TextUtils.isEmpty(card_url)) {
                    ImageLoader.loadImage(lotteryImage, card_url, 10, R.drawable.lottery_back_normal);
                }
                // The listener captures this bind's bean, so a tap opens the card the row
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCard(bean);
                    }
                });
            }
        }
    }

    /**
     * Header row. It reads and writes the adapter's countDown and countDownTimer, so all header
     * holders share one clock.
     */
    class TitleViewHolder extends BaseViewHolder {
        private TextView descText;
        private TextView timeText;
        private ImageView hintImage;

        public TitleViewHolder(View itemView) {
            super(itemView, 0);
            descText = itemView.findViewById(R.id.tv_desc);
            hintImage = itemView.findViewById(R.id.img_hint);
            timeText = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void setUpView(Object data, int position, RecyclerView.Adapter adapter) {
            bindData((LotteryHomeEntry.DataBean.ScratchCardInfoBean) data, position, adapter);
        }


        public void bindData(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                String desc = bean.getDesc();

                // A positive countdown starts the shared timer. Zero or below hides the clock and
                // shows the description, or a default text when the description is empty.
                if (bean.getCountDown() > 0) {
                    // Header binds repeat on every tick through notifyDataSetChanged. This check
                    // keeps them from starting a second timer or resetting countDown from the
                    // bean.
                    if (countDownTimer == null) {
                        countDown = bean.getCountDown();
                        timeText.setText(TimeFormatter.formatColon(countDown));
                        Logger.debug("countDown", countDown + "  " + TimeFormatter.formatColon(countDown));
                        // With Integer.MAX_VALUE ms as the total, the run ends through cancel, not
                        // onFinish. Starting from 3, later ticks show 2, then 1, and the tick that
                        // reaches 0 cancels the timer.
                        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countDown -= 1;
                                // The timer is cancelled at zero; a tick below it only returns.
                                if (countDown < 0) return;
                                timeText.setText(TimeFormatter.formatColon(countDown));
                                Logger.debug("countDown", countDown + (TimeFormatter.formatColon(countDown)));
                                if (countDown > 0) {
                                    timeText.setVisibility( View.VISIBLE);
                                    descText.setText("后刷新新的刮刮卡");
                                } else {
                                    // Clearing the field lets the next header bind start a fresh
                                    // timer once this one is cancelled. The "update_home" broadcast asks the home
                                    // screen to reload the cards.
                                    cancel();
                                    countDownTimer = null;
                                    timeText.setVisibility( View.GONE);
                                    LocalBroadcastManager.getInstance(LotteryHomeAdapter.this.mContext).sendBroadcast(new Intent("update_home"));
                                }
                                // The full redraw reruns the header bind. After the timer is
                                // cleared at zero, a bean that still has a positive countdown
                                // starts a new timer from the bean's value.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                } else {
                    timeText.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(desc)) {
                        descText.setText("免费刮卡19张，赢取万元现金奖励");
                    } else {
                        descText.setText(desc);
                    }
                }

                // The rules hint is hidden here on every bind, so its click listener only acts if
                // something else makes it visible.
                hintImage.setVisibility( View.GONE);

                hintImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LotteryDialogUtils.showLotteryRules(LotteryHomeAdapter.this.mContext);
                    }
                });
            }
        }
    }

    /**
     * Footer row that shows the bean's description text.
     */
    class BottomViewHolder extends BaseViewHolder {
        private TextView descText;

        public BottomViewHolder(View itemView) {
            super(itemView, 0);
            descText = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setUpView(Object data, int position, RecyclerView.Adapter adapter) {
            bindData((LotteryHomeEntry.DataBean.ScratchCardInfoBean) data, position, adapter);
        }

        public void bindData(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                String desc = bean.getDesc();
                // An empty description leaves the layout's own text in place.
                if (!TextUtils.isEmpty(desc)) {
                    descText.setText(desc);
                }
            }
        }
    }

    /**
     * Opens a card: straight to the scratch screen, or, when the list asks for it, after the
     * double-reward video has been watched.
     */
    private void openCard(final LotteryHomeEntry.DataBean.ScratchCardInfoBean bean) {
        // Without the video flag, the card opens at once with its number, amount and award type.
        if (!scratch_card_is_video) {
            LotteryScratchActivity.startLotteryActivity(mContext, bean.getCard_num(), bean.getAmount(), bean.getAward_type());
            return;
        }
        // Only a close with isRewarded true goes on to the server call. Show, error and complete
        // events do nothing. The slot id, the source tag "lottery_card" and the prompt text are
        // passed to the ad manager.
        AdManager.getInstance().showRewardAd(mContext, new AdManager.RewardAdCallback() {
            @Override
            public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                if (isRewarded) {
                    closeRewardVideo(bean);
                }
            }

            @Override
            public void onRewardShow(String source) {
            }

            @Override
            public void onRewardError(String source) {
            }

            @Override
            public void onRewardComplete(String source) {
            }
        }, AdManager.getRewardSlotId(), "lottery_card", "观看完整视频，刮卡奖励翻倍");
    }

    /**
     * Reports the closed double-reward video to the server. The scratch screen opens only when the
     * reply's code is 1.
     */
    private void closeRewardVideo(final LotteryHomeEntry.DataBean.ScratchCardInfoBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lottery_type", "card_double_video");
        RetrofitHttpManager.post("http://lottery-api.example/lottery/close_video").params(params)
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Logger.debug(TAG, response);
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // A missing code reads as 0 and is treated like any other non-1 code,
                            // which shows the network toast.
                            int code = jsonObject.optInt("code", 0);
                            if (code == 1) {
                                LotteryScratchActivity.startLotteryActivity(LotteryHomeAdapter.this.mContext, bean.getCard_num(), bean.getAmount(), bean.getAward_type());
                            } else {
                                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a reply that is not JSON, are only logged,
                            // and the user sees no message.
                            Logger.debug(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Request or API errors show the same toast as a non-1 code.
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                });
    }

}
