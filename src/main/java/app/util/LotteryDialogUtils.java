/*
 * Shows rule dialogs for the lottery screens. showLotteryRules and showGuessRules post a request
 * and parse the JSON reply with Gson. When the code field is 1 and data is present, they pass it
 * to showRuleDialog or showGuessRuleDialog. Those fill their text views only from non-empty fields
 * and list rows in a vertical RecyclerView whose first row is an inserted header. Network errors
 * show a long toast and parse failures are only logged.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.callevex.video.home.joy.adapter.LotteryGuessRulesAdapter;
import com.callevex.video.home.joy.adapter.LotteryRuleAdapter;
import com.callevex.video.home.joy.entry.LotteryGuessRulesEntry;
import com.callevex.video.home.joy.entry.LotteryRuleEntry;

import java.util.List;

public class LotteryDialogUtils {
    private static String TAG = "LotteryDialogUtils";
    /**
     * 显示抽奖规则 弹窗
     */
    public static void showLotteryRules(final Context context) {
        // The request is asynchronous; the dialog appears only for a reply with code 1 and
        // non-null data, and otherwise nothing is shown.
        RetrofitHttpManager.post("http://api.example/lottery/get_ggk_rules").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The reply is cast to String and handed to onResponse, which does the parsing.
                onResponse((String)response);
            }

            @Override
            public void onError(ApiException exception) {
                // The toast uses the application context rather than the passed one.
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void onResponse(String response) {
                Logger.debug(TAG, response);
                try {
                    Gson gson = new Gson();
                    LotteryRuleEntry entry = gson.fromJson(response, LotteryRuleEntry.class);
                    // Gson returns null for an empty body, hence the null check. A code other than
                    // 1 is dropped silently here, whereas showGuessRules toasts the server
                    // message.
                    if (entry != null && entry.getCode() == 1) {
                        LotteryRuleEntry.DataBean dataBean = entry.getData();
                        if (dataBean != null) {
                            showRuleDialog(context, dataBean);
                        }
                    }

                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
            }
        });

    }

    /**
     * 显示规则弹窗
     */
    public static void showRuleDialog(final Context context, LotteryRuleEntry.DataBean dataBean) {
        // The context must be an Activity, because it is cast to check isFinishing; nothing is
        // shown over a finishing screen.
        if(context==null || ((Activity)context).isFinishing()){
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_rule_dialog);
        // Neither back nor an outside touch closes the dialog, so the button below is the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        //标题
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        // A null or empty field keeps whatever text the layout already has; the same holds for the
        // two fields below.
        if (!TextUtils.isEmpty(dataBean.getTitle())) {
            tvTitle.setText(dataBean.getTitle());
        }
        //描述
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(dataBean.getTop_desc())) {
            tvDesc.setText(dataBean.getTop_desc());
        }
        //底部
        TextView tvBottom = dialog.findViewById(R.id.tv_bottom);
        if (!TextUtils.isEmpty(dataBean.getBottom_desc())) {
            tvBottom.setText(dataBean.getBottom_desc());
        }

        RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        List<LotteryRuleEntry.DataBean.ItemsBean> itemList = dataBean.getItems();
        // The header row (desc, time, status 1) is inserted at index 0 of the server's list
        // itself. Example: 3 rows reach the adapter as 4, and showing the same dataBean twice adds
        // a second header. A null list reaches the adapter as null.
        if (itemList != null) {
            LotteryRuleEntry.DataBean.ItemsBean headItems = new LotteryRuleEntry.DataBean.ItemsBean();
            headItems.setDesc(" 派发卡数 ");
            headItems.setTime("时间段");
            headItems.setStatus(1);
            itemList.add(0, headItems);
        }
        LotteryRuleAdapter lotteryRuleAdapter = new LotteryRuleAdapter(context, itemList);
        recyclerView.setAdapter(lotteryRuleAdapter);
        View tvButton = dialog.findViewById(R.id.tv_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a local "scroll_to_top" broadcast before closing, for receivers registered
                // with LocalBroadcastManager under that action.
                Intent intent = new Intent("scroll_to_top");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Shows a fixed rule layout with no server data. It has the same Activity precondition and
     * non-cancelable setup as showRuleDialog, and only its button closes it.
     */
    public static void showScratchRuleDialog(final Context context){
        if(context==null || ((Activity)context).isFinishing()){
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_scratch_rule_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvButton = dialog.findViewById(R.id.tv_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /*
     * 显示竞猜规则
     * */
    public static void showGuessRules(Context context) {
        // Returns without sending a request when ClickThrottle reports a fast click.
        if(ClickThrottle.isFastClick()){
            return;
        }
        RetrofitHttpManager.post("http://api.example/lottery/lucky_guess_rules").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                onResponse((String)response);
            }

            @Override
            public void onError(ApiException exception) {
                // Logs the error message, then shows the same long network toast as
                // showLotteryRules.
                Log.d("jdoe","onError: "+exception.getMessage());
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void onResponse(String response) {
                Logger.debug("jdoe",response);
                // As in showLotteryRules, malformed JSON or an empty body (a null parse result)
                // is only logged.
                try {
                    Gson gson = new Gson();
                    LotteryGuessRulesEntry lotteryGuessRulesEntry = gson.fromJson(response, LotteryGuessRulesEntry.class);
                    // Code 1 with data opens the dialog; any other code shows the server's message
                    // as a short toast.
                    if (lotteryGuessRulesEntry.getCode() == 1) {
                        //1 成功
                        if (lotteryGuessRulesEntry.getData() != null) {
                            showGuessRuleDialog(context, lotteryGuessRulesEntry.getData());
                        }

                    } else {
                        ToastUtils.show(BaseApplication.getHostContext(), lotteryGuessRulesEntry.getMessage(), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
            }
        });
    }
    /**
     * Same Activity precondition as showRuleDialog, but the cancelable flags are left at the
     * Dialog defaults, so back and outside touches can close it too.
     */
    public static void showGuessRuleDialog(final Context context, LotteryGuessRulesEntry.DataBean dataBean) {
        if(context==null || ((Activity)context).isFinishing()){
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_guess_rules_dialog);
        //引导
        TextView tvGuide = dialog.findViewById(R.id.tv_guide);
        //引导描述
        TextView tvGuideDesc = dialog.findViewById(R.id.tv_guide_desc);
        //说明
        TextView tvInstructions = dialog.findViewById(R.id.tv_instructions);
        //说明下列的列表
        RecyclerView recyclerView = dialog.findViewById(R.id.lucky_guess_rules);
        //描述
        TextView tvDesc = dialog.findViewById(R.id.desc);
        //布局 规则
        RelativeLayout layoutRules = dialog.findViewById(R.id.layout_rules);
        // A tap anywhere on the rules layout closes the dialog.
        layoutRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each text view is set only from a non-empty field and otherwise keeps its layout text.
        if(!TextUtils.isEmpty(dataBean.getGuide())){
            tvGuide.setText(dataBean.getGuide());
        }
        if(!TextUtils.isEmpty(dataBean.getGuide_desc())){
            tvGuideDesc.setText(dataBean.getGuide_desc());
        }
        if(!TextUtils.isEmpty(dataBean.getInstructions())){
            tvInstructions.setText(dataBean.getInstructions());
        }
        if(!TextUtils.isEmpty(dataBean.getDesc())){
            tvDesc.setText(dataBean.getDesc());
        }

        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> luckyGuessRulesBeanList = dataBean.getLucky_guess_rules();
        // A header entry whose only set field is type "title" is inserted at index 0 of the
        // server's list in place. A null list goes to the adapter unchanged.
        if(luckyGuessRulesBeanList != null){
            LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean headItems = new LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean();
            headItems.setType("title");
            luckyGuessRulesBeanList.add(0,headItems);
        }
        LotteryGuessRulesAdapter guessRulesAdapter = new LotteryGuessRulesAdapter(context,luckyGuessRulesBeanList);
        recyclerView.setAdapter(guessRulesAdapter);
        dialog.show();
    }
}
