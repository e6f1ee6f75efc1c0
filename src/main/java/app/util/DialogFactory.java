/*
 * Builds the app's full-screen dialogs as static helpers: reward, withdrawal, blessing-word,
 * WeChat login, consent and notice dialogs. Each helper inflates a layout into a TouchRecordDialog
 * or plain Dialog, wires its buttons, and in most cases shows it before returning; the permission
 * and info-protected dialogs are returned unshown. Button handlers call shared collaborators:
 * ReportTracker for analytics, AdManager for ads, WithdrawManager for cash-outs, MessagePoster and
 * EventBus for other screens, and UserInfoManager for coins, counts and flags. Several flows chain
 * into each other, such as morrow dialog, then morrow red dialog, then possibly login, then
 * consent check. Static fields coordinate the morrow dialogs, stop the two round dialogs from
 * stacking, and hold the gold dialog's countdown. Everything touches views, so callers must be on
 * the main thread.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.WithDrawWxActivity;
import com.callevex.video.home.me.withdraw.WithdrawSuccessEntity;
import com.callevex.video.home.play.adapter.WordDialogAdapter;
import com.callevex.video.home.play.entity.BlessingEntity;
import com.callevex.video.home.play.entity.WordListEntry;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class DialogFactory {

    /**
     * Public, mutable tag strings exposed for callers that need to name these dialog kinds. No
     * method in this class reads them.
     */
    public static String taskDialogTag = "taskDialog";
    public static String redPackDialogTag = "redPackDialog";
    public static String guaguaDialogTag = "guaguaDialog";
    public static String successDialogTag = "successDialog";
    public static String failDialogTag = "failDialog";

    /**
     * True while one of the morrow dialogs is on screen. Set by showMorrowDialog,
     * showMorrowWithdrawDialog and showMorrowRedDialog. Cleared by their OK, dismiss or
     * main-layout handlers.
     */
    public static boolean morrowShown = false;
    /**
     * Deferred-notification flag read only when the morrow withdraw dialog is dismissed. If it is
     * set then, it is cleared and the reward-refresh events are posted at that moment rather than
     * earlier.
     */
    public static boolean pendingRewardSend = false;

    /**
     * Last round-reward dialog built by showRoundVideoDialog. While it is showing, a new call
     * returns early, so at most one of these is visible at a time. dismissRoundDialogs also closes
     * it.
     */
    public static Dialog roundVideoDialog;
    /**
     * Same single-instance guard as roundVideoDialog, but for the blessing-word variant built by
     * showRoundVideoWordDialog.
     */
    public static Dialog roundVideoWordDialog;

    private static Context appContext;
    /**
     * Countdown of the most recent gold video dialog. Because it is a single static slot, starting
     * a new gold dialog replaces the reference, and cancelCountDown then stops only that newest
     * timer.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Delegates with a null description. TextUtils.isEmpty(null) is true, so the layout's own
     * default text is kept. The dialog is returned unshown, and the caller must call show().
     */
    public static Dialog showPermissionDialog(final Context context) {
        return showPermissionNeverAskDialog(context, null);
    }

    /**
     * Entry point of the morrow flow. It marks the user's morrow reward as pending, shows a
     * blocking full-screen dialog, and on OK hands over to showMorrowRedDialog.
     */
    public static void showMorrowDialog(final Context context) {
        // Sets both flags before anything is drawn. Code elsewhere that checks morrowShown or
        // morrowPending therefore already sees the dialog as active, even while the layout is
        // still being built.
        UserInfoManager.morrowPending = true;
        morrowShown = true;
        // Event code 1211 is posted again when the red dialog opens, so listeners receive it once
        // per morrow dialog shown.
        EventBus.getDefault().post(new MessageEvent(1211));
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_morrow_dialog);

        //通知播放声音
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        ReportTracker.reportEvent("u_show_morrow_dialog",null);

        // Widening the window's attributes to MATCH_PARENT lets the layout, not the dialog theme,
        // decide the visible area. The same pattern is repeated in most dialogs below.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // Neither the back key nor an outside tap closes it. The OK button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Dismisses first and clears morrowShown, then opens the red dialog, which sets
        // morrowShown back to true. The flag is therefore briefly false between the two dialogs.
        dialog.findViewById(R.id.img_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                morrowShown = false;
                ReportTracker.reportEvent("u_click_morrow_dialog",null);
                showMorrowRedDialog(context);
            }
        });

        dialog.show();
    }

    /**
     * Shows the amount the morrow withdrawal paid out. Both buttons only dismiss, so any follow-up
     * work sits in the dismiss listener and runs whichever button is used.
     */
    public static void showMorrowWithdrawDialog(final Context context, double cashNum) {
        morrowShown = true;
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_morrow_cash);
        ReportTracker.reportEvent("u_show_morrow_withdraw_dialog",null);
        SoundPlayer.getInstance().play(context, R.raw.morrow_with_draw_success);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tv_amount)).setText(cashNum + "");
        dialog.findViewById(R.id.img_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportTracker.reportEvent("u_click_morrow_withdraw_dialog",null);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportTracker.reportEvent("u_click_morrow_withdraw_dialog",null);
                dialog.dismiss();
            }
        });

        // Runs for every dismissal path. It clears morrowShown, and if a reward notification was
        // deferred via pendingRewardSend, it clears that flag before posting events 10 and 1311.
        // Clearing first means a second dismissal cannot post them twice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                morrowShown = false;
                if(pendingRewardSend){
                    pendingRewardSend = false;
                    EventBus.getDefault().post(new MessageEvent(10));
                    EventBus.getDefault().post(new MessageEvent(1311));
                }
            }
        });

        dialog.show();
    }

    /**
     * Second step of the morrow flow, reached only from showMorrowDialog's OK button. Tapping
     * anywhere on the main layout either asks the user to log in or withdraws the fixed morrow
     * amount.
     */
    private static void showMorrowRedDialog(final Context context) {
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_morrow_red);
        morrowShown = true;
        ReportTracker.reportEvent("u_show_morrow_red_dialog",null);

        EventBus.getDefault().post(new MessageEvent(1211));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView imgOk = dialog.findViewById(R.id.img_ok);

        // Pulses the OK image between 90% and 110% of its size around its centre. Each half-cycle
        // lasts 800 ms and then reverses, forever, until the dialog's views go away.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        imgOk.startAnimation(scaleAnimation);

        dialog.findViewById(R.id.lay_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // morrowShown is cleared on every tap. In the not-logged-in branch the red dialog
                // stays open while the login dialog appears on top of it.
                morrowShown = false;
                // An empty or null token means there is no session. The login dialog is opened
                // with source "morrow", and this dialog is kept so the user can tap again after
                // logging in.
                if(TextUtils.isEmpty(UserInfoManager.getInstance().getToken())){
                    showWxLoginDialogWithSource(context, true,"morrow");
                }else{
                    ReportTracker.reportEvent("u_click_morrow_red_dialog",null);
                    // Withdraws 0.35 with the type code "888" and the source "morrow". The dialog
                    // closes right after the request is started, not after it finishes.
                    WithdrawManager.withdraw(context,.35,"888","morrow",0,false);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows the result of a completed withdrawal. The amount inside the title and the next level
     * inside the content are highlighted in larger red text. Posting event 1311 tells other
     * screens to refresh as soon as the dialog is built.
     */
    public static Dialog showWithdrawSuccessDialog(Context context, WithdrawSuccessEntity entity) {
        // Only the analytics report is guarded by this null check. It sends the cash amount as the
        // "money" parameter.
        if(entity != null){
            String cashNum = entity.getCash_num()+"";
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("money",cashNum);
            ReportTracker.reportEvent("u_show_withdraw_success_dialog",paramMap);
        }

        TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        EventBus.getDefault().post(new MessageEvent(1311));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // Anchors the full-size window to the top of the screen.
        window.setGravity(Gravity.TOP);

        dialog.findViewById(R.id.tv_reward_cash_unit).setVisibility(View.GONE);

        final TextView rewardText = dialog.findViewById(R.id.right);
        final TextView desc_1 = dialog.findViewById(R.id.content);
        final TextView desc_2 = dialog.findViewById(R.id.content_2);

        String content = entity.getTitle();
        ArrayList<SpannableTextBuilder.ColoredText> coloredTextList = new ArrayList<>();
        // SpannableTextBuilder styles the occurrence of the amount inside the title. For example,
        // a cash_num of 1.5 makes "1.5" in the title render at 20sp, bold and red.
        coloredTextList.add(new SpannableTextBuilder.ColoredText(entity.getCash_num()+"", DisplayUtils.spToPx(context, 20), Color.parseColor("#F15331"), true));

        desc_1.setText(SpannableTextBuilder.build(context, content, coloredTextList));

        content = entity.getContent();
        // The next level is highlighted only when its text appears in the content. For example,
        // next_level 3 with content "reach level 3 next" highlights "3"; otherwise the content is
        // shown plain.
        if(content.contains(entity.getNext_level()+"")){
            ArrayList<SpannableTextBuilder.ColoredText> levelTextList = new ArrayList<>();
            levelTextList.add(new SpannableTextBuilder.ColoredText(entity.getNext_level()+"", DisplayUtils.spToPx(context, 20), Color.parseColor("#F15331"), true));
            desc_2.setText(SpannableTextBuilder.build(context, content, levelTextList));
        }else{
            desc_2.setText(content);
        }

        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The right-hand text asks another screen to switch to the answer page through
        // MessagePoster, then closes the dialog.
        rewardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessagePoster.post("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Builds the dialog shown after a permission was permanently refused. OK opens the app's
     * system settings page and Close just dismisses. A non-empty description replaces the layout's
     * default text. The dialog is returned unshown.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context, String description) {
        final TouchRecordDialog permissionNeverAskDialog = new TouchRecordDialog(context, R.style.BaseDialog);
        permissionNeverAskDialog.setContentView(R.layout.dialog_permission_never_ask);
        permissionNeverAskDialog.setCancelable(false);
        TextView textView = permissionNeverAskDialog.findViewById(R.id.tv_permisstion_content);

        TextView btn_close = permissionNeverAskDialog.findViewById(R.id.btn_close);
        TextView btn_ok = permissionNeverAskDialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(description)) {
            textView.setText(description);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionSettings.openAppSettings(context);
                permissionNeverAskDialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionNeverAskDialog.dismiss();
            }
        });
        return permissionNeverAskDialog;
    }

    /**
     * Shows a blocking notice. With a positive delay it closes itself after that many seconds.
     * Otherwise the only exit is a close icon that finishes the activity and ends the process.
     */
    public static void showNoticeDialog(final Context context, String notice, long delay) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCancelable(false);
        // Consuming every key event, back included, keeps the dialog open regardless of what the
        // user presses.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        final ImageView dialog_exist = dialog.findViewById(R.id.dialog_exist);
        TextView tv_notice = dialog.findViewById(R.id.tv_notice);

        //显示提示信息
        tv_notice.setText(notice);
        // delay is in seconds and is converted to milliseconds for postDelayed. For example, delay
        // 3 closes the dialog after 3000 ms. The close icon is hidden because the timer is the
        // only way out.
        if(delay > 0){
            dialog_exist.setVisibility(View.GONE);
            //delay秒后关闭dialog
            dialog_exist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dismiss runs only when the context is an Activity that is not yet
                        // destroyed. For any other context type the dialog is left open. Any
                        // exception from dismissing is swallowed.
                        if(context!=null&&context instanceof Activity) {
                            if (!((Activity) context).isDestroyed()) {
                                dialog.dismiss();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, delay*1000);
        }else{
            // With delay at zero or below, the close icon is the exit. It finishes the hosting
            // activity if possible and then calls System.exit(0), which stops the whole process,
            // not just the screen.
            dialog_exist.setVisibility(View.VISIBLE);
            dialog_exist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(context!=null&&context instanceof Activity) {
                            if (!((Activity) context).isDestroyed()) {
                                ((Activity)context).finish();
                            }
                        }

                        System.exit(0);
                    } catch (Exception e) {

                    }
                }
            });
        }

        dialog.show();

    }

    /**
     * Builds the information-protection consent dialog and returns it unshown. OK only dismisses.
     * Cancel does not dismiss and leaves the outcome to cancelListener.
     */
    public static Dialog showInfoProtectedDialog(final Context context, final CancelListener cancelListener) {

        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportTracker.reportEvent("b_click_enter", ActionParams.buildParams(null, null, null, null, null));
                dialog.dismiss();
            }
        });
        // This handler reports the click and invokes the listener. It does not close the dialog,
        // so the listener decides what happens next.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportTracker.reportEvent("b_click_cancel", ActionParams.buildParams(null, null, null, null, null));
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });

        final TextView textView = dialog.findViewById(R.id.dialog_description9);

        // The description is assembled from five string resources in a fixed order: intro,
        // agreement link, joiner, privacy link and closing text. Only the two link pieces carry a
        // ClickableSpan.
        SpannableString text_1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc9));
        SpannableString text_2 = new SpannableString(context.getResources().getString(R.string.and_1));
        SpannableString text_3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        SpannableString text_4 = new SpannableString(context.getResources().getString(R.string.info_protected_desc10));

        // The span covers the whole agreement string. Tapping it stores the agreement URL in
        // RemoteConfig, reports u_watch_rule, and opens it in X5WebViewActivity with a black
        // title.
        text_3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RemoteConfig.pendingUserAgreementUrl = AppConfig.getUserAgreementUrl();

                Map<String, String> map = new HashMap<>();
                map.put("rule_type", "privacy");
                ReportTracker.reportEvent("u_watch_rule", map);

                Logger.debug("rule_link","close openPop "+ AppConfig.getUserAgreementUrl());
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });


            }

            // Overrides the link look to red and bold on top of the default span styling.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F15331"));
                ds.setFakeBoldText(true);
            }
        }, 0, text_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString text_5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        // Same behaviour as the agreement link, but for the privacy URL. This one stores the URL
        // in RemoteConfig.pendingHelpUrl.
        text_5.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RemoteConfig.pendingHelpUrl = AppConfig.getUserPrivacyUrl();

                Map<String, String> map = new HashMap<>();
                map.put("rule_type", "agreement");
                ReportTracker.reportEvent("u_watch_rule", map);

                Logger.debug("rule_link","close openPop "+ AppConfig.getUserPrivacyUrl());
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F15331"));
                ds.setFakeBoldText(true);
            }
        }, 0, text_5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(text_1);
        textView.append(text_3);
        textView.append(text_2);
        textView.append(text_5);
        textView.append(text_4);
        //必须加上这两行代码,否则点击链接不生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Consuming the long press stops text selection from starting on the link text, so only
        // single taps reach the spans.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }

    /**
     * Offers a file download. The left button dismisses and calls confirmListener. The right
     * button starts downloading downloadUrl into savePath and shows progress in place. When the
     * download finishes, the dialog closes, and when rewardType is 1 RemoteConfig.bonusCount is
     * set to 1.
     */
    public static Dialog showLeftRightButtonDialog(final Context context, final String downloadUrl, final String savePath, final int rewardType, String title, String content, String leftBtnName, String rightBtnName, int icon, DialogInterface.OnDismissListener onDismissListener, final ConfirmListener confirmListener) {
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView content_text = dialog.findViewById(R.id.content_text);
        TextView btn_left = dialog.findViewById(R.id.btn_left);
        final TextView btn_right = dialog.findViewById(R.id.btn_right);
        final RelativeLayout rl_progress = dialog.findViewById(R.id.rl_progress);
        final ProgressBar progress = dialog.findViewById(R.id.progress);
        final TextView tv_progress = dialog.findViewById(R.id.tv_progress);
        if(TextUtils.isEmpty(title)){
            content_text.setVisibility(View.GONE);
        }else{
            content_text.setVisibility(View.VISIBLE);
            content_text.setText(title);
        }
        btn_left.setText(leftBtnName);
        btn_right.setText(rightBtnName);

        TextView desc = dialog.findViewById(R.id.desc);
        if(TextUtils.isEmpty(content)){
            desc.setVisibility(View.GONE);
        }else{
            desc.setVisibility(View.VISIBLE);
            desc.setText(content);
        }

        ImageView iconImg = dialog.findViewById(R.id.icon);
        // Both -1 and 0 mean "no icon", so the image view is hidden. Any other value is used as a
        // drawable resource id.
        if(icon == -1 || icon == 0){
            iconImg.setVisibility(View.GONE);
        }else{
            iconImg.setVisibility(View.VISIBLE);
            iconImg.setImageResource(icon);
        }

        // A null listener leaves any default dismiss handling untouched.
        if(onDismissListener != null){
            dialog.setOnDismissListener(onDismissListener);
        }

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
            }
        });
        // A second tap on the right button starts another download, because nothing here disables
        // the button or checks for a running transfer.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_progress.setVisibility(View.VISIBLE);
                btn_right.setText(context.getResources().getString(R.string.downloading));
                ActivityDialogManager.getInstance().download(downloadUrl, savePath, new ActivityDialogManager.DownloadListener() {
                    @Override
                    public void onProgress(int downloadSize, int totalSize) {
                        progress.setMax(totalSize);
                        progress.setProgress(downloadSize);
                        // The percentage is rounded from the byte ratio. For example, 512 of 2048
                        // gives 0.25 × 100 = 25%, and 1023 of 2048 gives 49.95 which rounds to
                        // 50%.
                        tv_progress.setText(Math.round(((float)downloadSize/totalSize)*100)+"%");
                    }

                    @Override
                    public void onComplete() {
                        btn_right.setText(context.getResources().getString(R.string.finish));
                        // Only reward type 1 grants the bonus. Other types just change the button
                        // text and close the dialog.
                        if(rewardType == 1){
                            RemoteConfig.bonusCount = 1;
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                });
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Convenience overload that tags the login request with the default source "login_weChat".
     */
    public static Dialog showWxLoginDialog(final Context context, boolean cancelAble) {
        return showWxLoginDialogWithSource(context,cancelAble,"login_weChat");
    }

    /**
     * Shows the WeChat login dialog. A terms checkbox starts unticked. Tapping login with it
     * unticked opens showLoginCheckDialog instead. With it ticked, a WeChat auth request is sent
     * tagged with source. cancelAble controls both the back key and outside taps.
     */
    public static Dialog showWxLoginDialogWithSource(final Context context, boolean cancelAble,final String source) {
        ReportTracker.reportEvent("login_dialog_show",null);
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.setCancelable(cancelAble);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);


        // When RemoteConfig.reviewing is 1, the WeChat tips view is hidden.
        if(RemoteConfig.reviewing == 1){
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });


        // A one-element array lets the click listeners flip the checkbox state, which a captured
        // local boolean would not allow.
        final boolean[] isChecked = {false};
        final ImageView checkBox = dialog.findViewById(R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);
        isChecked[0] = false;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChecked[0] = !isChecked[0];
                if(isChecked[0]){
                    checkBox.setImageResource(R.drawable.login_check_select);
                }else{
                    checkBox.setImageResource(R.drawable.login_check_normal);
                }
            }
        });


        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the branch, so both the consent-check path and the auth
                // path start with the login dialog gone.
                dialog.dismiss();

                if (!isChecked[0]){
                    showLoginCheckDialog(context);
                }else{
                    ReportTracker.reportEvent("login_dialog_wx_click",null);
                    Logger.debug("WXTest", "dialog show");
                    // The source is stored in ProviderConfig.extraData before the request is sent,
                    // so the value is already in place when the auth response arrives.
                    ProviderConfig.extraData = source;
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for the user's profile. The state is "state" followed
                    // by the current epoch milliseconds, so every request carries a different
                    // value.
                    req.scope = "snsapi_userinfo";
                    req.state = "state" + System.currentTimeMillis();
                    // sendReq returns false when the request could not be handed to WeChat. In
                    // that case a short toast is shown.
                    boolean isSent = new WeChatShareHelper(context).getApi().sendReq(req);
                    if(!isSent){
                        Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView tv_user_rules = dialog.findViewById(R.id.tv_user_rules);
        setUserRulesText(context,tv_user_rules);

        // A dialog built just above is never showing yet, so the first test is always true and the
        // dialog is always shown.
        if(!dialog.isShowing() || !UserInfoManager.getInstance().isLoggedIn()){
            dialog.show();
        }


        return dialog;
    }


    /**
     * Opened when login was tapped without ticking the terms box. Cancel returns to a cancelable
     * login dialog. OK sends the auth request directly, always tagged "login_weChat" whatever the
     * original source was.
     */
    private static void showLoginCheckDialog(Context context) {
        ReportTracker.reportEvent("login_dialog_check_show",null);
        final TouchRecordDialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        TextView textView = dialog.findViewById(R.id.tv_title);

        SpannableString text_2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString text_3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));

        text_3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("rule_link","close openPop");

                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F15331"));
                ds.setUnderlineText(false);
            }
        }, 0, text_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString text_5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        text_5.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("rule_link","close openPop");

                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, text_5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(text_3);
        textView.append(text_2);
        textView.append(text_5);
        //必须加上这两行代码,否则点击链接不生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Reopens the login dialog with cancelAble true, even if the first one was shown as
        // non-cancelable.
        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showWxLoginDialog(context,true);
            }
        });

        // Repeats the auth request of the login dialog. The user reached this button by confirming
        // the terms, so no checkbox is checked here.
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ReportTracker.reportEvent("login_dialog_wx_click",null);
                Logger.debug("WXTest", "dialog show");
                ProviderConfig.extraData = "login_weChat";
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                boolean isSent = new WeChatShareHelper(context).getApi().sendReq(req);
                if(!isSent){
                    Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show();
    }


    /**
     * Fills the login dialog's rule text: intro, agreement link, joiner, privacy link. The link
     * colours and missing underlines match those of the consent-check dialog.
     */
    private static void setUserRulesText(final Context context,TextView textView) {
        SpannableString text_1 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString text_2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString text_3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));

        text_3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("rule_link","close openPop");

                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F15331"));
                ds.setUnderlineText(false);
            }
        }, 0, text_3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString text_5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        text_5.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("rule_link","close openPop");

                X5WebViewActivity.startWebViewActivity(context, AppConfig.getUserPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black",true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#fffa6400"));
                ds.setUnderlineText(false);
            }
        }, 0, text_5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(text_1);
        textView.append(text_3);
        textView.append(text_2);
        textView.append(text_5);
        //必须加上这两行代码,否则点击链接不生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    /**
     * Shows a centred custom toast whose text is parsed as HTML. It is shown only while a current
     * activity exists and is neither destroyed nor finishing.
     */
    public static void showCenterToast(String content) {
        try {
            // The layout is inflated from the current activity, while the Toast itself is built on
            // the host application context.
            if (ActivityHolder.getInstance().getCurrentActivity() != null && !ActivityHolder.getInstance().getCurrentActivity().isDestroyed() && !ActivityHolder.getInstance().getCurrentActivity().isFinishing()) {

                Toast toast = new Toast(BaseApplication.getHostContext());
                View view = LayoutInflater.from(ActivityHolder.getInstance().getCurrentActivity()).inflate(R.layout.center_toast, null);
                TextView tvDesc = view.findViewById(R.id.tv_desc);
                tvDesc.setText(Html.fromHtml(content));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示金币弹框
     */
    public static void showGoldVideoDialog(final Context context, long videoDuration,final DismissListener dismissListener){
        // Shows the gold-for-video offer. Watching a rewarded ad posts a reward claim, and on
        // success the granted coins are added locally and dismissListener fires. The sound and the
        // show report happen before the dialog is built.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        ReportTracker.reportEvent("u_show_gold_video_dialog",null);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        // RemoteConfig.hylIterationFlag picks the layout here and, further down, whether the
        // dialog shows a random gold figure or a countdown that closes it automatically.
        if("".equals(RemoteConfig.hylIterationFlag)){
            dialog.setContentView(R.layout.dialog_new_home_gold_video);
        }else{
            dialog.setContentView(R.layout.dialog_home_gold_video);
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        TextView tv_time = dialog.findViewById(R.id.tv_time);
        TextView tv_count = dialog.findViewById(R.id.tv_count);
        // The remaining count is read once, when the dialog is built. Claims that succeed later
        // lower the stored count but do not update this text.
        tv_count.setText(Html.fromHtml("仅剩<font color=#F15331>"+UserInfoManager.getInstance().getRemainCount()+""));

        if("".equals(RemoteConfig.hylIterationFlag)){
            TextView tv_gold = dialog.findViewById(R.id.tv_gold);
            // nextInt(20000) gives 0 to 19999, and taking it modulo 10001 folds that into 0 to
            // 10000. The figure shown is therefore 10000 to 20000. For example, a draw of 15000
            // gives 15000 % 10001 = 4999, so "+14999" is shown.
            int gold = 10000+new Random().nextInt(20000)%(10001);
            tv_gold.setText("+"+gold);

        }else{

            // Ticks once a second for videoDuration milliseconds. Each tick shows the whole
            // seconds left, via TimeFormatter, and the end closes the dialog.
            countDownTimer = new CountDownTimer(videoDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_time.setText(TimeFormatter.formatColon(millisUntilFinished/1000)+"");
                }

                @Override
                public void onFinish() {
                    cancelCountDown();
                    dialog.dismiss();
                }
            };

            countDownTimer.start();

        }

        // However the dialog closes, its countdown stops with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Any way the dialog closes stops the shared timer. Otherwise it would keep ticking
            // into detached views.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelCountDown();
            }
        });


        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer dialog is closed before the ad is requested, so the ad result arrives
                // with no dialog on screen.
                dialog.dismiss();
                ReportTracker.reportEvent("b_click_video_reward",null);

                AdManager.getInstance().showFullScreenAd(context, new AdManager.RewardAdCallback() {
                    @Override
                    public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                        // A skipped or unrewarded ad only shows a toast. Nothing is claimed and
                        // dismissListener is not called.
                        if(!isRewarded){
                            ToastUtils.show(BaseApplication.getHostContext(), "", Toast.LENGTH_LONG);
                        }else{
                            // The claim payload carries the ad metadata, the device id, and a
                            // per-day activity counter. incrementAdCount advances that counter
                            // while the map is being filled, so it moves on every rewarded view
                            // even if the request later fails.
                            Map<String, Object> map = new HashMap<>();
                            map.put("is_video", true);
                            map.put("type", "main_ss");
                            map.put("cpm", cpm);
                            map.put("ad_id", adId);
                            map.put("ad_source", adSource);
                            map.put("ad_close", adClose);
                            map.put("is_app", isApp);
                            map.put("bd_did", SafeSdkUtils.getDeviceId());

                            map.put("activity_id", "ad_shum");
                            map.put("activity_date", SafeSdkUtils.getTodayDate());
                            map.put("activity_num", SafeSdkUtils.incrementAdCount(SafeSdkUtils.getTodayDate()));

                            String reportData = "";
                            // With encryption on, the JSON is AES-encrypted through AesUtils
                            // before sending. Otherwise the plain JSON is sent. In both cases the
                            // result goes in the business_data form field.
                            if(RemoteConfig.encryptEnabled){
                                Gson gson = new Gson();
                                String str = gson.toJson(map);
                                reportData = AesUtils.encrypt(str);
                            }else{
                                Gson gson = new Gson();
                                reportData = gson.toJson(map);
                            }

                            PostRequest postRequest = RetrofitHttpManager.post("https://reward.example/game/public_reward").params("business_data", reportData);

                            postRequest.execute(new ApiCallback<String>() {

                                @Override
                                public void onSuccess(String model) {
                                    super.onSuccess(model);

                                    Logger.debug("round", "getReward=" + model);

                                    try {
                                        JSONObject nativeObject = new JSONObject(model);
                                        // Only code 1 counts as success. The coins come from
                                        // data.gold_coin. A missing data object throws, and the
                                        // catch below swallows it silently, so nothing is granted
                                        // locally.
                                        if (nativeObject.optInt("code") == 1) {
                                            long goldCoins = nativeObject.optJSONObject("data").optLong("gold_coin");
                                            RemoteConfig.lastUpdateTime = System.currentTimeMillis();
                                            UserInfoManager userInfoManager = UserInfoManager.getInstance();
                                            // On success, one from the remaining count and the
                                            // server-granted coins added to the local balance,
                                            // then a LottieRedMessageEvent of type 1 tells other
                                            // screens to animate the reward.
                                            userInfoManager.setRemainCount(userInfoManager.getRemainCount()-1);
                                            userInfoManager.addGoldCoins(goldCoins);

                                            EventBus.getDefault().post(new LottieRedMessageEvent(1,0.0,goldCoins));

                                            // dismissListener fires only after a successful claim,
                                            // not when the offer dialog closes.
                                            if(dismissListener!=null){
                                                dismissListener.onDismiss();
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onError(ApiException e) {

                                }
                            });

                        }
                    }

                    @Override
                    public void onRewardShow(String source) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("dialogType", "gold");
                        ReportTracker.reportEvent("b_show_video", paramMap);
                    }

                    @Override
                    public void onRewardError(String source) {

                    }

                    @Override
                    public void onRewardComplete(String source) {

                    }
                },AdManager.getRewardSlotId(),null,"看视频得元宝<font color = '#FFDA50'><br>立即提现</font>");
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Safe to call whether or not a countdown was ever started. It stops only the most recently
     * created timer.
     */
    private static void cancelCountDown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    /**
     * 显示提取金币弹框
     */
    public static void showGoldWithdrawDialog(final Context context){
        // Shows the gold balance and its cash value. The withdraw button first requires login. It
        // then either sends the user to the "my" page or withdraws the balance, provided it
        // reaches 3000 coins.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        ReportTracker.reportEvent("u_show_gold_with_dialog",null);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_gold_with);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        TextView tv_cash = dialog.findViewById(R.id.tv_cash);
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        // 10000 coins equal one unit of cash, rounded down to two decimals. For example, 12345
        // coins give 1.2345, which is shown as 1.23.
        tv_gold.setText(userInfoManager.getGoldCoins()+"="+new BigDecimal(userInfoManager.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN)+"");
        tv_cash.setText(new BigDecimal(userInfoManager.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN)+"");

        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        if(!RemoteConfig.extractQbtxsyFlag.equals("")&&!RemoteConfig.extractQbtxsyFlag.equals("")){
            tv_btn.setText("");
        }else{
            tv_btn.setText("");
        }
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!UserInfoManager.getInstance().isLoggedIn()){
                    DialogFactory.showWxLoginDialog(context,true);
                }else{
                    if(!RemoteConfig.extractQbtxsyFlag.equals("")&&!RemoteConfig.extractQbtxsyFlag.equals("")){

                        MessagePoster.post("key_my_page");
                    }else{

                        // 3000 coins is 0.30 in cash. Below that, a tip sound plays and the error
                        // dialog opens with code -2004, which gets the default background.
                        if(UserInfoManager.getInstance().getGoldCoins()<3000){
                            SoundPlayer.getInstance().play(context, R.raw.with_draw_tip);
                            showWithdrawErrorDialog(context,-2004,"");
                        }else{
                            // The balance is passed as a float after rounding down. For example,
                            // 4567 coins withdraw 0.45 with type code "999" and source
                            // "gold_coin".
                            WithdrawManager.withdraw(context, new BigDecimal(UserInfoManager.getInstance().getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).floatValue(),"999", "gold_coin", 0,false);
                        }
                    }
                }
                // This dismissal sits after the branches, so the dialog also closes when the login
                // dialog was opened instead.
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Automatic-withdrawal variant of the gold dialog. It uses the same coin-to-cash conversion
     * but with a 0.3 threshold, and it treats guest accounts as logged out.
     */
    public static void showAutoGoldWithdrawDialog(final Context context){
        SoundPlayer.getInstance().play(context, R.raw.dialog_auto_with);
        ReportTracker.reportEvent("u_show_gold_with_dialog",null);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_auto_gold_with);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        TextView tv_cash = dialog.findViewById(R.id.tv_cash);

        UserInfoManager userInfoManager = UserInfoManager.getInstance();

        tv_gold.setText(userInfoManager.getGoldCoins()+"="+new BigDecimal(userInfoManager.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN)+"");
        tv_cash.setText(new BigDecimal(userInfoManager.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN)+"");

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(Html.fromHtml("余额<font color=#FD4A4A>达到0.3元</font>时，系统<font color=#FD4A4A>自动提现</font><br>至您的微信"));

        dialog.findViewById(R.id.tv_with).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For logged-out or guest users the login dialog opens on top, and this dialog
                // stays open underneath.
                if(!UserInfoManager.getInstance().isLoggedIn()||UserInfoManager.getInstance().isGuest()){
                    showWxLoginDialog(context,true);
                }else{
                    dialog.dismiss();
                    // The cash value is recomputed at click time, so coins earned while the dialog
                    // was open are included.
                    BigDecimal bigDecimal = new BigDecimal(userInfoManager.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN);
                    // The comparison is on the rounded-down float. For example, 2999 coins become
                    // 0.29, which fails, and 3000 coins become 0.30, which passes.
                    if(bigDecimal.floatValue()<0.3){
                        SoundPlayer.getInstance().play(context, R.raw.with_draw_tip);
                        showWithdrawErrorDialog(context,-2004,"");
                    }else{
                        WithdrawManager.withdraw(context, bigDecimal.floatValue(),"999", "gold_coin", 0,false);
                    }

                }

            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers a round or task reward. The main button plays a full-screen ad. The small cash text
     * plays a reward ad only when isFullVideo is true, and otherwise skips straight to onSkip. The
     * ad outcome goes back through rewardListener.
     */
    public static void showRoundVideoDialog(final Context context,String rewardTag,boolean isFullVideo,double rewardNum,long goldCoins,double onlyCashNum,boolean isNewUser,final RewardListener rewardListener){
        // The sound plays before the single-instance check, so a call that returns early still
        // plays it.
        SoundPlayer.getInstance().play(context, R.raw.open_round);

        // If the previous round dialog is still on screen, the call is dropped and the earlier
        // dialog's listener stays in charge.
        if(roundVideoDialog !=null && roundVideoDialog.isShowing()){
            return;
        }
        // A new dialog replaces the static reference even when the old one was built but never
        // shown, or was already dismissed.
        roundVideoDialog = new TouchRecordDialog(context, R.style.BaseDialog);
        roundVideoDialog.setContentView(R.layout.dialog_home_round_video);
        WindowManager.LayoutParams wl = roundVideoDialog.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        roundVideoDialog.setCanceledOnTouchOutside(false);
        roundVideoDialog.setCancelable(false);
        // Dims the screen behind the dialog to 80%.
        roundVideoDialog.getWindow().setDimAmount(0.8f);

        ImageView ivBg = roundVideoDialog.findViewById(R.id.iv_bg);
        // Only the exact tag "round" selects the round title and event. Every other tag is treated
        // as a task reward.
        if(rewardTag.equals("round")){
            ReportTracker.reportEvent("u_show_round_reward_dialog",null);
            ivBg.setBackgroundResource(R.drawable.dialog_round_title_bg);
        }else{
            ReportTracker.reportEvent("u_show_task_reward_dialog",null);
            ivBg.setBackgroundResource(R.drawable.dialog_task_title_bg);
        }

        TextView tv_end_desc = roundVideoDialog.findViewById(R.id.tv_end_desc);
        if(rewardTag.equals("round") && isNewUser){
            tv_end_desc.setText(Html.fromHtml(""));
        }else{
            tv_end_desc.setText(Html.fromHtml("<font color=#E84A5E>元宝</font>可无门槛<font color=#E84A5E>提现</font>哦~"));
        }

        TextView tv_cash = roundVideoDialog.findViewById(R.id.tv_cash);
        TextView tv_gold = roundVideoDialog.findViewById(R.id.tv_gold);
        TextView tv_only_cash = roundVideoDialog.findViewById(R.id.tv_only_cash);
        RelativeLayout btn = roundVideoDialog.findViewById(R.id.btn_video);

        // Amounts above 1 use a smaller font so that longer numbers fit. For example, a rewardNum
        // of 1.5 gives size 25, while 0.8 with an onlyCashNum of 0.5 gives size 30.
        if(rewardNum>1||onlyCashNum>1){
            tv_cash.setTextSize(25);//set title font size
            tv_gold.setTextSize(25);
        }else{
            tv_cash.setTextSize(30);//set title font size
            tv_gold.setTextSize(30);
        }
        // Cash amounts are shown as whole reward units by multiplying by 10000 and truncating
        // toward zero. For example, 0.5 shows "+5000".
        tv_cash.setText("+"+(new Double(rewardNum*10000).intValue()));
        tv_gold.setText("+"+goldCoins);
        tv_only_cash.setText((new Double(onlyCashNum*10000).intValue())+"");

        // The dialog is dismissed right after the ad request is made, not when the ad ends. The
        // label shown over the ad depends on whether this is a new user's round.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String label = "观看完整视频<br>获得大额<font color='#E84A5E'>奖励</font>";
                if(rewardTag.equals("round")){
                    if(isNewUser){
                        label = "看完视频<br><font color='#FFDA50'>立即提现</font>";
                    }
                    ReportTracker.reportEvent("b_click_round_reward_all",null);
                }else{
                    ReportTracker.reportEvent("b_click_task_reward_all",null);
                }

                AdManager.getInstance().showFullScreenAd(context, new AdManager.RewardAdCallback() {
                    @Override
                    public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                        // A skipped ad shows a toast and calls onSkip. A rewarded ad reports
                        // completion and forwards the ad metadata through onReward.
                        if(!isRewarded){
                            ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取大额奖励失败", Toast.LENGTH_LONG);

                            if(rewardListener!=null){
                                rewardListener.onSkip();
                            }

                        }else{
                            ReportTracker.reportEvent("b_dialog_ad_complete",null);

                            if(rewardListener!=null){
                                rewardListener.onReward(cpm, adId, adSource, adClose, isApp);
                            }

                        }
                    }

                    @Override
                    public void onRewardShow(String source) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("dialogType", "gold");
                        ReportTracker.reportEvent("b_show_video", paramMap);
                    }

                    @Override
                    public void onRewardError(String source) {

                    }

                    @Override
                    public void onRewardComplete(String source) {

                    }
                },AdManager.getRewardSlotId(),null,label);
                roundVideoDialog.dismiss();
            }
        });

        // Cash-only choice. With isFullVideo it still shows an ad, using the full-screen slot;
        // without it, onSkip is called immediately and no ad plays.
        tv_only_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rewardTag.equals("round")){
                    ReportTracker.reportEvent("b_click_round_only_cash",null);
                }else{
                    ReportTracker.reportEvent("b_click_task_only_cash",null);
                }
                if(isFullVideo){
                    AdManager.getInstance().showRewardAd(context, new AdManager.RewardAdCallback() {
                        @Override
                        public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                            if(!isRewarded){
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取大额奖励失败", Toast.LENGTH_LONG);

                                if(rewardListener!=null){
                                    rewardListener.onSkip();
                                }

                            }else{
                                if(rewardListener!=null){
                                    rewardListener.onReward(cpm, adId, adSource, adClose, isApp);
                                }

                            }
                        }

                        @Override
                        public void onRewardShow(String source) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("dialogType", "gold");
                            ReportTracker.reportEvent("b_show_video", paramMap);
                        }

                        @Override
                        public void onRewardError(String source) {

                        }

                        @Override
                        public void onRewardComplete(String source) {

                        }
                    },AdManager.getFullScreenSlotId(),null,"观看完整视频<br>获得大额<font color=#E84A5E>奖励</font>");
                }else{
                    if(rewardListener!=null){
                        rewardListener.onSkip();
                    }
                }
                roundVideoDialog.dismiss();
            }
        });
        roundVideoDialog.show();
    }

    /**
     * Blessing-word variant of the round reward dialog, showing the words just earned. A pending
     * blessing flag lets either button grant the reward without an ad. The dialog is only shown
     * while the home tab is selected.
     */
    public static void showRoundVideoWordDialog(final Context context, final List<BlessingEntity> blessingList, final boolean isFullVideo, long goldCoins, double onlyCashNum, final RewardListener rewardListener){
        ReportTracker.reportEvent("u_show_round_reward_dialog",null);

        SoundPlayer.getInstance().play(context, R.raw.open_round);

        // Same single-instance guard as showRoundVideoDialog. The report and sound above still run
        // when the call returns early.
        if(roundVideoWordDialog != null && roundVideoWordDialog.isShowing()){
            return;
        }
        roundVideoWordDialog = new TouchRecordDialog(context, R.style.BaseDialog);
        roundVideoWordDialog.setContentView(R.layout.dialog_home_round_video_word);
        WindowManager.LayoutParams wl = roundVideoWordDialog.getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        roundVideoWordDialog.setCanceledOnTouchOutside(false);
        roundVideoWordDialog.setCancelable(false);
        roundVideoWordDialog.getWindow().setDimAmount(0.8f);

        RelativeLayout btn = roundVideoWordDialog.findViewById(R.id.btn_video);
        TextView tv_gold = roundVideoWordDialog.findViewById(R.id.tv_gold);
        TextView tv_only_cash = roundVideoWordDialog.findViewById(R.id.tv_only_cash);

        tv_gold.setText("+"+goldCoins);
        tv_only_cash.setText((new Double(onlyCashNum*10000).intValue())+"");

        TextView tv_end_desc = roundVideoWordDialog.findViewById(R.id.tv_end_desc);
        tv_end_desc.setText(Html.fromHtml("<font color=#E84A5E>元宝</font>可无门槛<font color=#E84A5E>提现</font>哦~"));

        // The word area is filled only when entries exist. RemoteConfig.blessingFlag chooses
        // between showing the first entry's word as text and showing an image with the summed
        // count.
        if(blessingList != null && blessingList.size()>0){
            final TextView tv_word = roundVideoWordDialog.findViewById(R.id.tv_word);
            final TextView tv_word_count = roundVideoWordDialog.findViewById(R.id.tv_word_count);
            final ImageView iv_word = roundVideoWordDialog.findViewById(R.id.iv_word_2);
            if(RemoteConfig.blessingFlag.equals("")){//字串
                tv_word.setVisibility(View.VISIBLE);
                iv_word.setVisibility(View.GONE);
                String[] words = RemoteConfig.blessingContent.split("");
                // Entry ids are 1-based, so id 1 picks the first word of the split content. Only
                // the first entry's word and count are shown.
                tv_word.setText(words[blessingList.get(0).getId() - 1]);
                tv_word_count.setText("  +"+blessingList.get(0).getCount()+"  ");
            }else if(RemoteConfig.blessingFlag.equals("")){//图
                tv_word.setVisibility(View.GONE);
                iv_word.setVisibility(View.VISIBLE);
                // The image branch totals every entry's count. For example, entries with counts 2
                // and 3 show "  +5  ".
                int totalCount = 0;
                for(int i=0; i<blessingList.size(); i++){
                    totalCount += blessingList.get(i).getCount();
                }
                tv_word_count.setText("  +"+totalCount+"  ");
            }
        }

        final UserInfoManager userInfoManager = UserInfoManager.getInstance();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReportTracker.reportEvent("b_click_round_reward_all",null);
                roundVideoWordDialog.dismiss();

                // When a blessing reward is pending, the flag is cleared and onReward is called
                // with empty ad fields, so no ad is shown. rewardListener is not null-checked on
                // this path.
                if(userInfoManager.isBlessingPending()){
                    userInfoManager.setBlessingPending(false);
                    rewardListener.onReward("","","",false,false);
                    return;
                }

                AdManager.getInstance().showFullScreenAd(context, new AdManager.RewardAdCallback() {
                    @Override
                    public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                        // A skipped ad only shows a toast here. Unlike the plain round dialog,
                        // onSkip is not called.
                        if(!isRewarded){
                            ToastUtils.show(BaseApplication.getHostContext(), "", Toast.LENGTH_LONG);

                        }else{
                            ReportTracker.reportEvent("b_dialog_ad_complete",null);

                            if(rewardListener!=null){
                                rewardListener.onReward(cpm, adId, adSource, adClose, isApp);
                            }
                        }
                    }

                    @Override
                    public void onRewardShow(String source) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("dialogType", "gold");
                        ReportTracker.reportEvent("b_show_video", paramMap);
                    }

                    @Override
                    public void onRewardError(String source) {

                    }

                    @Override
                    public void onRewardComplete(String source) {

                    }
                },AdManager.getRewardSlotId(),null,"观看完整视频<br>获得大额<font color=#E84A5E>奖励</font>");
            }
        });

        // Dismisses first and uses the same pending-blessing shortcut as the main button.
        // Otherwise it behaves like the round dialog's cash-only choice.
        tv_only_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                roundVideoWordDialog.dismiss();
                if(userInfoManager.isBlessingPending()){
                    userInfoManager.setBlessingPending(false);
                    rewardListener.onReward("","","",false,false);
                    return;
                }
                if(isFullVideo){
                    AdManager.getInstance().showRewardAd(context, new AdManager.RewardAdCallback() {
                        @Override
                        public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                            if(!isRewarded){
                                ToastUtils.show(BaseApplication.getHostContext(), "", Toast.LENGTH_LONG);

                            }else{
                                if(rewardListener!=null){
                                    rewardListener.onReward(cpm, adId, adSource, adClose, isApp);
                                }
                            }
                        }

                        @Override
                        public void onRewardShow(String source) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("dialogType", "gold");
                            ReportTracker.reportEvent("b_show_video", paramMap);
                        }

                        @Override
                        public void onRewardError(String source) {

                        }

                        @Override
                        public void onRewardComplete(String source) {

                        }
                    },AdManager.getFullScreenSlotId(),null,"观看完整视频<br>获得大额<font color=#E84A5E>奖励</font>");
                }else{
                    if(rewardListener!=null){
                        rewardListener.onSkip();
                    }
                }
            }
        });

        //仅在首页可见时显示
        if(HomeActivity.currIndex == 0){
            // When another tab is selected, the dialog is built and stored but never shown. A
            // later call then sees it as not showing and builds a fresh one.
            roundVideoWordDialog.show();
        }

    }

    /**
     * Closes whichever round dialogs are currently visible. Exceptions from dismissing, for
     * example against a gone window, are swallowed.
     */
    public static void dismissRoundDialogs(){
        try {
            if(roundVideoWordDialog != null && roundVideoWordDialog.isShowing()){
                roundVideoWordDialog.dismiss();
            }
            if(roundVideoDialog != null && roundVideoDialog.isShowing()){
                roundVideoDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the clock-in rules text from a string resource. The close button is the only exit.
     */
    public static void showClockInRuleDialog(final Context context){
        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_rule);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_rule = dialog.findViewById(R.id.tv_rule);
        tv_rule.setText(context.getResources().getString(R.string.clock_in_rule));
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Celebrates a clock-in reward. The title combines the day count and the reward amount is
     * printed as given. The main button routes to the answer page.
     */
    public static void showClockInRewardDialog(final Context context, int days, double reward){
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_reward);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        tv_title.setText(Html.fromHtml("恭喜获得<font color=#F15331>"+days+""));
        tv_reward.setText("+"+reward+"");

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagePoster.post("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 提现成功弹框
     */
    public static Dialog showWithdrawRewardDialog(final Context context, double money, String type){
        // Confirms a successful withdrawal of money. type "cash" selects the red-packet icon and
        // check-in wording, and any other type uses the gold icon.
        ReportTracker.reportEvent("u_show_with_success_dialog",null);
        SoundPlayer.getInstance().play(context, R.raw.with_draw_success);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_success);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        ImageView red_icon = dialog.findViewById(R.id.red_icon);
        tv_reward.setText(money+"");
        if(type.equals("cash")){
            red_icon.setBackgroundResource(R.drawable.task_red_icon);

            tv_desc.setText("完成更多打卡,继续提现哦~");
        }else{
            red_icon.setBackgroundResource(R.drawable.task_gold_icon);

            tv_desc.setText("看广告得元宝，无门槛提现哦~");
        }

        TextView tv_cash_ing = dialog.findViewById(R.id.tv_cash_ing);
        // The "processing" note is visible only for one specific distribution channel name and is
        // hidden for all others.
        if(GlobalConfig.getInstance().getChannel().equals("vivo")){
            tv_cash_ing.setVisibility(View.VISIBLE);
        }else{
            tv_cash_ing.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportTracker.reportEvent("b_click_continue_money",null);
                MessagePoster.post("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * 自动提现成功弹框
     */
    public static Dialog showAutoWithdrawSuccessDialog(final Context context, double money, boolean isJumpLogin){
        // isJumpLogin chooses both the analytics event and what the button does. Login mode sends
        // the user to the WeChat login dialog. Otherwise a temporary message banner is shown that
        // links to the WeChat withdrawal screen.
        if(isJumpLogin){
            ReportTracker.reportEvent("u_show_auto_login_dialog",null);
        }else{
            ReportTracker.reportEvent("u_show_auto_with_dialog",null);
        }
        SoundPlayer.getInstance().play(context, R.raw.auto_with_draw_success);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_auto_withdraw_success);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        RelativeLayout rl_lay = dialog.findViewById(R.id.rl_lay);
        // The entry animation is attached with setAnimation, so it runs when the layout is first
        // drawn.
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.auto_with_dialog_show);
        rl_lay.setAnimation(circle_anim);

        TextView tv_cash = dialog.findViewById(R.id.tv_cash);
        // Always two decimals. For example, 0.3 shows "0.30".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_cash.setText(decimalFormat.format(money)+"");

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(Html.fromHtml("余额达到<font color=#FD4A4A>0.3元</font>时<br>系统<font color=#FD4A4A>自动提现</font>至您的微信"));

        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isJumpLogin){
                    DialogFactory.showWxLoginDialog(context,true);
                }
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RelativeLayout tvMessage = dialog.findViewById(R.id.rl_wx_message);

        if(isJumpLogin){
            tvMessage.setVisibility(View.GONE);
            tv_btn.setText("");
        }else{
            tv_btn.setText("");
            tvMessage.setVisibility(View.VISIBLE);
            Animation animationShow = AnimationUtils.loadAnimation(context, R.anim.tiny_red_pack_window_show);
            tvMessage.setAnimation(animationShow);
            // The banner slides in, stays for 3000 ms, then plays the hide animation. It is set to
            // GONE only once that animation has finished.
            tvMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvMessage.clearAnimation();
                    Animation animationHide = AnimationUtils.loadAnimation(context, R.anim.tiny_red_pack_window_hide);
                    tvMessage.startAnimation(animationHide);
                    animationHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tvMessage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                }
            }, 3000);

            // Tapping the banner opens WithDrawWxActivity with the amount passed as the "cash"
            // extra.
            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportTracker.reportEvent("u_click_with_notice",null);
                    Intent intent = new Intent(context, WithDrawWxActivity.class);
                    intent.putExtra("cash",money);
                    context.startActivity(intent);
                }
            });
        }

        dialog.show();
        return dialog;
    }

    /**
     * 新用户弹框
     */
    public static Dialog showGuideNewUserDialog(final Context context) {
        // Welcome dialog for new users. RemoteConfig.blessingFlag picks between a cash-reward
        // layout and a word layout. Only the cash layout posts a reward animation event when its
        // button is tapped.
        SoundPlayer.getInstance().play(context, R.raw.guide_dialog);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // setContentView must come before findViewById, so the layout is chosen first and its
        // reward text filled right after.
        if(RemoteConfig.blessingFlag.equals("")){
            dialog.setContentView(R.layout.guide_new_user_dialog2);

            TextView tv_reward = dialog.findViewById(R.id.tv_reward);
            tv_reward.setText(UserInfoManager.getInstance().getRewardCash()+"");
            ReportTracker.reportEvent("u_show_new_guide_dialog",null);
        }else{

            dialog.setContentView(R.layout.guide_new_user_dialog);
            ReportTracker.reportEvent("u_show_new_guide_word_dialog",null);
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        dialog.findViewById(R.id.iv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(RemoteConfig.blessingFlag.equals("")){
                    EventBus.getDefault().post(new LottieRedMessageEvent(1,UserInfoManager.getInstance().getRewardCash(),UserInfoManager.getInstance().getCashValue()));
                }

                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Shows a blocking dialog with no buttons wired and no way to cancel, so it stays up until
     * something outside this method dismisses it.
     */
    public static void showRunningVirtualDialog(final Context context){
        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.running_virtual_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the blessing-word progress list. Tapping an unfinished word plays an ad, claims a word
     * from the server, updates the list and the stored counts, and reports completion. Once every
     * word is full, a pulsing guide appears and the reward area calls onBlessingReward.
     */
    public static Dialog showBlessingWordDialog(final Context context, final List<WordListEntry> wordList, final BlessingProgress blessingProgress, final BlessingListener blessingListener){
        ReportTracker.reportEvent("u_show_blessing_dialog",null);
        SoundPlayer.getInstance().play(context, R.raw.open_round);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_blessing_word);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Digit drawables indexed 0 to 9, used to draw the next level number as images.
        int[] numberGroup = new int[]{
                R.drawable.blessing_zero,
                R.drawable.blessing_one,
                R.drawable.blessing_two,
                R.drawable.blessing_three,
                R.drawable.blessing_four,
                R.drawable.blessing_five,
                R.drawable.blessing_six,
                R.drawable.blessing_seven,
                R.drawable.blessing_eight,
                R.drawable.blessing_nine};

        int currentLevel = UserInfoManager.getInstance().getBlessingLevel();
        // Shows the level being worked toward, one above the current level.
        int tipLevel = currentLevel+1;

        ImageView iv_guide = dialog.findViewById(R.id.iv_guide);

        final TextView tv_cash = dialog.findViewById(R.id.tv_cash);
        tv_cash.setText(""+RemoteConfig.blessingCash);

        final ImageView ivOne = dialog.findViewById(R.id.iv_one);
        final ImageView ivTwo = dialog.findViewById(R.id.iv_two);

        // One digit image is used below 10, and two up to 99. For example, 27 becomes the images
        // for 2 and 7. From 100 on, neither image is set.
        if(tipLevel< 10){
            ivOne.setBackgroundResource(numberGroup[tipLevel]);
        }else if(tipLevel<100){
            int oneDig = tipLevel/10;
            int twoDig = tipLevel%10;

            ivOne.setBackgroundResource(numberGroup[oneDig]);
            ivTwo.setBackgroundResource(numberGroup[twoDig]);
        }


        final UserInfoManager userInfoManager = UserInfoManager.getInstance();

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_word);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final WordDialogAdapter adapter = new WordDialogAdapter(context, wordList,blessingProgress);
        // Receives the row position together with its current and required counts. A full row does
        // nothing.
        adapter.setOnItemClickListener(new WordDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, int currentCount, int allCount) {
                ReportTracker.reportEvent("u_click_get_word",null);

                if(currentCount < allCount){
                    // The ad label names the word and promises +5. Depending on
                    // RemoteConfig.blessingFlag it promises +1 instead.
                    String label = "观看完整视频<br>“<font color=#E84A5E>"+wordList.get(position).getContent()+"</font>“字<font color=#E84A5E>+5</font>";
                    if(RemoteConfig.blessingFlag.equals("")){
                        label = "观看完整视频<br>“<font color=#E84A5E>"+wordList.get(position).getContent()+"</font>“字<font color=#E84A5E>+1</font>";
                    }

                    AdManager.getInstance().showFullScreenAd(context, new AdManager.RewardAdCallback() {
                        @Override
                        public void onRewardClose(String source, boolean isRewarded, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                            if (!isRewarded) {
                                ToastUtils.show(BaseApplication.getHostContext(), "", Toast.LENGTH_LONG);
                            } else {

                                // Positions 0 to 3 each record the reward time in their own
                                // blessingProgress slot. Other positions record nothing but still
                                // send the claim.
                                if(position == 0){
                                    blessingProgress.recordOne(System.currentTimeMillis());
                                }else if(position == 1){
                                    blessingProgress.recordTwo(System.currentTimeMillis());
                                }else if(position == 2){
                                    blessingProgress.recordThree(System.currentTimeMillis());
                                }else if(position == 3){
                                    blessingProgress.recordFour(System.currentTimeMillis());
                                }

                                Map<String, Object> map = new HashMap<>();
                                map.put("blessing_key", (position+1)+"");
                                map.put("type", "blessing");
                                map.put("cpm", cpm);
                                map.put("ad_id", adId);
                                map.put("ad_source", adSource);
                                map.put("ad_close", adClose);
                                map.put("is_app", isApp);
                                map.put("bd_did", SafeSdkUtils.getDeviceId());

                                map.put("activity_id", "ad_shum");
                                map.put("activity_date", SafeSdkUtils.getTodayDate());
                                // Same claim payload as the gold video reward, with type
                                // "blessing" and a 1-based blessing_key naming the row.
                                map.put("activity_num", SafeSdkUtils.incrementAdCount(SafeSdkUtils.getTodayDate()));
                                String reportData = "";
                                if(RemoteConfig.encryptEnabled){
                                    Gson gson = new Gson();
                                    String str = gson.toJson(map);
                                    reportData = AesUtils.encrypt(str);
                                }else{
                                    Gson gson = new Gson();
                                    reportData = gson.toJson(map);
                                }
                                PostRequest postRequest = RetrofitHttpManager.post("https://reward.example/game/public_reward").params("business_data", reportData);
                                postRequest.execute(new ApiCallback<String>() {

                                    @Override
                                    public void onSuccess(String model) {
                                        super.onSuccess(model);
                                        Logger.debug("getWordReward","getWordReward="+model);
                                        try {
                                            org.json.JSONObject nativeObject = new org.json.JSONObject(model);

                                            if (nativeObject.optInt("code") == 1) {
                                                org.json.JSONArray list = nativeObject.optJSONObject("data").optJSONArray("blessing");
                                                String jsonStr = list.toString();

                                                // The first returned entry decides which word grows.
                                                // Its 1-based id indexes the list, so id 2 updates
                                                // the second row by the granted count.
                                                List<BlessingEntity> blessingList = com.alibaba.fastjson.JSONObject.parseArray(jsonStr,BlessingEntity.class);
                                                WordListEntry wordEntity = wordList.get(blessingList.get(0).getId()-1);
                                                wordEntity.setCurrentCount(wordEntity.getCurrentCount()+blessingList.get(0).getCount());

                                                wordList.set(blessingList.get(0).getId()-1,wordEntity);

                                                // The whole list is redrawn, so the adapter picks up
                                                // the new count for the updated row.
                                                adapter.notifyDataSetChanged();

                                                //保存字数
                                                if(blessingList != null && blessingList.size()>0){
                                                    if(blessingList.get(0).getId() == 1){
                                                        userInfoManager.addWordCount1(blessingList.get(0).getCount());
                                                    }else if(blessingList.get(0).getId() == 2){
                                                        userInfoManager.addWordCount2(blessingList.get(0).getCount());
                                                    }else if(blessingList.get(0).getId() == 3){
                                                        userInfoManager.addWordCount3(blessingList.get(0).getCount());
                                                    }else if(blessingList.get(0).getId() == 4){
                                                        userInfoManager.addWordCount4(blessingList.get(0).getCount());
                                                    }
                                                }


                                                //判断字是否全部点亮了
                                                if(allWordsCompleted(wordList)){

                                                    // Pulses the guide between 100% and 115% scale on
                                                    // both axes every 500 ms, forever, and brings it to
                                                    // the front so the list does not cover it.
                                                    iv_guide.setVisibility(View.VISIBLE);
                                                    AnimatorSet animatorSet = new AnimatorSet();
                                                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_guide, "scaleX", new float[]{1.0f, 1.15f,1.0f});
                                                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_guide, "scaleY", new float[]{1.0f, 1.15f,1.0f});
                                                    scaleX.setRepeatCount(ValueAnimator.INFINITE);
                                                    scaleY.setRepeatCount(ValueAnimator.INFINITE);
                                                    animatorSet.setDuration(500);
                                                    animatorSet.setInterpolator(new DecelerateInterpolator());

                                                    animatorSet.play(scaleX).with(scaleY);
                                                    iv_guide.bringToFront();
                                                    animatorSet.start();
                                                }

                                                // Called after every successful claim, whether or
                                                // not all words are now complete.
                                                if(blessingListener!=null){
                                                    blessingListener.onBlessingComplete();
                                                }
                                            }

                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(ApiException e) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onRewardShow(String source) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("dialogType", "gold");
                            ReportTracker.reportEvent("b_show_video", paramMap);
                        }

                        @Override
                        public void onRewardError(String source) {
                        }

                        @Override
                        public void onRewardComplete(String source) {
                        }
                    }, AdManager.getRewardSlotId(), null,label);
                }
            }
        });
        recyclerView.setAdapter(adapter);


        // Uses the same completion check as after a claim, so opening the dialog with every word
        // already full starts the pulse at once. Otherwise the guide is hidden.
        if(allWordsCompleted(wordList)){

            iv_guide.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_guide, "scaleX", new float[]{1.0f, 1.15f,1.0f});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_guide, "scaleY", new float[]{1.0f, 1.15f,1.0f});
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());

            animatorSet.play(scaleX).with(scaleY);
            iv_guide.bringToFront();
            animatorSet.start();
        }else{
            iv_guide.clearAnimation();
            iv_guide.setVisibility(View.GONE);
        }


        RelativeLayout rl_reward = dialog.findViewById(R.id.rl_reward);
        // The dialog always closes, but onBlessingReward fires only when every word is complete.
        // Tapping early just closes it.
        rl_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReportTracker.reportEvent("u_click_blessing_get_cash",null);
                if(blessingListener!=null){
                    if(allWordsCompleted(wordList)){
                        blessingListener.onBlessingReward();
                    }
                }
            }
        });

        TextView tv_close = dialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * An empty or null list counts as not complete. Otherwise the first row below its required
     * count stops the scan. For example, rows at 3/5 and 5/5 give false, and rows at 5/5 and 2/2
     * give true.
     */
    private static boolean allWordsCompleted(List<WordListEntry> wordList){
        boolean allFinished = true;
        if(wordList == null || wordList.size() == 0){
            allFinished = false;
        }else{
            for (int i=0; i<wordList.size(); i++){
                WordListEntry wordEntity = wordList.get(i);
                if(wordEntity.getCurrentCount()<wordEntity.getAllCount()){
                    allFinished = false;
                    break;
                }
            }
        }

        return allFinished;
    }

    /**
     * Callbacks from the blessing-word dialog: one after each successful word claim, and one when
     * the completed reward area is tapped.
     */
    public interface BlessingListener{
        public void onBlessingComplete();
        public void onBlessingReward();
    }

    /**
     * Announces a blessing level reward. It shows the stored level, the given title and the cash
     * amount. Its button posts a type-1 reward animation event carrying cash and zero coins.
     */
    public static Dialog showReceiveBlessingDialog(final Context context,String title,double cash){
        SoundPlayer.getInstance().play(context, R.raw.open_round);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_receive_blessing);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        TextView tv_level = dialog.findViewById(R.id.tv_blessing_lv);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_cash = dialog.findViewById(R.id.tv_reward);

        tv_level.setText(userInfoManager.getBlessingLevel()+"");
        tv_title.setText(""+title);
        tv_cash.setText(Html.fromHtml("获得<font color=#E8485E>"+cash+"元</font>"));

        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("level",""+userInfoManager.getBlessingLevel());
        ReportTracker.reportEvent("u_show_level_belssing_dialog",paramMap);

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LottieRedMessageEvent(1,cash,0L));

                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Announces words gained on levelling up. The counts are saved to UserInfoManager as soon as
     * the dialog is built, before the user taps anything. The button then posts a type-2 animation
     * event with the list and the total.
     */
    public static Dialog showUpLevelBlessingDialog(final Context context,final List<BlessingEntity> blessingList){
        ReportTracker.reportEvent("b_show_up_blessing_dialog",null);
        SoundPlayer.getInstance().play(context, R.raw.open_round);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_up_level_blessing);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        int totalCount = 0;
        // Ids 1 to 4 go to their own stored counters, but every entry's count goes into the total.
        // For example, entries with id 1 × 2 and id 3 × 5 store both and show "+7".
        if(blessingList!=null && blessingList.size()>0){
            for(int i=0; i<blessingList.size(); i++){
                if(blessingList.get(i).getId() == 1){
                    userInfoManager.addWordCount1(blessingList.get(i).getCount());
                }else if(blessingList.get(i).getId() == 2){
                    userInfoManager.addWordCount2(blessingList.get(i).getCount());
                }else if(blessingList.get(i).getId() == 3){
                    userInfoManager.addWordCount3(blessingList.get(i).getCount());
                }else if(blessingList.get(i).getId() == 4){
                    userInfoManager.addWordCount4(blessingList.get(i).getCount());
                }
                totalCount += blessingList.get(i).getCount();
            }
        }

        // Final copy so the click listener can capture the total.
        final int count = totalCount;

        TextView tv_word_count = dialog.findViewById(R.id.tv_word_count);
        tv_word_count.setText("+"+totalCount);

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LottieRedMessageEvent(2,0L,blessingList,count));
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Tells the user that a level-one blessing unlocked a withdrawal. Its button sends the user to
     * the "my" page.
     */
    public static Dialog showGuideWithdrawDialog(final Context context){
        ReportTracker.reportEvent("u_show_guide_withdraw_dialog",null);
        SoundPlayer.getInstance().play(context, R.raw.open_round);

        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_guide);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(Html.fromHtml("恭喜完成<font color=#E84A5E>1级祝福</font><br>获得<font color=#E84A5E>提现</font>机会"));
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportTracker.reportEvent("u_click_guide_withdraw",null);
                MessagePoster.post("key_my_page");
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    //---------提现说明--------
    public static Dialog showWithdrawDescDialog(final Context context,boolean isOff,String highText,String bottomText,String progress){

        // Explains withdrawal progress. highText fills the title and header lines, bottomText
        // fills the optional footer, isOff switches the background, and progress drives both the
        // bar and the percent label.
        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_desc);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);

        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        TextView tv_title = dialog.findViewById(R.id.tv_tip_title);
        TextView tv_head = dialog.findViewById(R.id.tv_tip_head);
        TextView tv_end = dialog.findViewById(R.id.tv_tip_end);
        ProgressBar cashProgress = dialog.findViewById(R.id.cash_progress);
        TextView tv_progress = dialog.findViewById(R.id.tv_progress);


        String[] textGroup = highText.split("");
        if(textGroup.length>0){
            tv_title.setText(Html.fromHtml(("" + textGroup[0])));
        }
        if(textGroup.length>1){
            tv_head.setText(Html.fromHtml(("" + textGroup[1])));
        }

        if("".equals(bottomText)){
            tv_end.setVisibility(View.GONE);
        }else{
            tv_end.setVisibility(View.VISIBLE);
            tv_end.setText(bottomText);
        }
        if(isOff){
            iv_bg.setBackgroundResource(R.drawable.with_tip_title_bg2);
            tv_btn.setText("");
        }else{
            iv_bg.setBackgroundResource(R.drawable.with_tip_title_bg);
            tv_btn.setText("");
        }

        cashProgress.setMax(100);
        // progress must be numeric text, or BigDecimal throws. The bar gets the truncated whole
        // part while the label shows the text as given. For example, "37.8" sets the bar to 37 and
        // shows "37.8%".
        cashProgress.setProgress(new BigDecimal(progress).intValue());
        tv_progress.setText(progress+"%");

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagePoster.post("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    //---------提现错误--------
    public static Dialog showWithdrawErrorDialog(final Context context,int code,String highText){

        // Shows a withdrawal failure. highText is rendered as HTML in the title and code picks the
        // background image. The main button routes to the answer page.
        final Dialog dialog = new TouchRecordDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_error);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_tip_title);

        tv_title.setText(Html.fromHtml(highText.replace("","")));
        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        // Only -2000 and -2003 have their own backgrounds. Any other code, including the -2004
        // used for low balances, falls back to the default tip background.
        if(code == -2000){
            iv_bg.setBackgroundResource(R.drawable.dialog_with_error_title_bg);
        }else if(code == -2003){
            iv_bg.setBackgroundResource(R.drawable.dialog_overtack_title_bg);
        }else{
            iv_bg.setBackgroundResource(R.drawable.with_tip_title_bg);
        }


        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessagePoster.post("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Outcome of a reward-ad choice in the round dialogs. onReward carries the ad's metadata, or
     * empty values when a pending blessing skips the ad. onSkip means no ad reward was earned or
     * no ad was offered.
     */
    public interface RewardListener {
        public void onReward(String cpm, String adId, String adSource, boolean adClose,boolean isApp);
        public void onSkip();
    }

    /**
     * Fired by the gold video dialog only after a reward claim succeeds, not when the dialog
     * closes.
     */
    public interface DismissListener{
        public void onDismiss();
    }

    /**
     * Fired by the left button of the download dialog, after the dialog has been dismissed.
     */
    public interface ConfirmListener{
        public void onConfirm();
    }

    /**
     * Fired by the info-protected dialog's cancel button, which leaves the dialog open.
     */
    public interface CancelListener{
        public void onCancel();
    }
}
