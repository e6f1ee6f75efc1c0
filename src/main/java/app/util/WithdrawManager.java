/*
 * Sends a payout request and picks the dialog for its outcome. withdraw packs its arguments into
 * one JSON object, encrypts it when the remote config asks, and posts it. On a code-1 reply it
 * reloads the user info and posts a PersonRefreshMessageEvent. It then shows one dialog, checked
 * in this order: morrow, automatic, withdraw page, any other.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.callevex.video.home.me.withdraw.WithdrawSuccessEntity;
import com.google.gson.Gson;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to pay out an amount (yuan) and shows the result: the next-day dialog for
 * "morrow", the auto-withdraw dialog when automatic, the level dialog (title, content, next level)
 * for the withdraw page (source 1), otherwise the reward dialog; a refusal shows the error dialog
 * with the server's code and message.
 */
public class WithdrawManager {

    public static void withdraw(final Context context, final double amount, String id, final String type, final int source, final boolean isAuto) {
        Map<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        map.put("id", id);
        map.put("type", type);
        map.put("source", source);
        map.put("is_auto", isAuto);
        // Gson writes the map as one JSON object; its key order follows the HashMap.
        String businessData = new Gson().toJson(map);
        if (RemoteConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(businessData);
        }

        RetrofitHttpManager.post("https://api.app.example/behaviors/extract_cash").params("business_data", businessData).execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String model) {
                super.onSuccess(model);
                Logger.debug("withdraw", "extract_cash=" + model);
                // No dialog is shown on a finishing activity; a context that is not an Activity
                // never stops here.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(model);
                    if (result.optInt("code") != 1) {
                        DialogFactory.showWithdrawErrorDialog(context, result.optInt("code"), result.optString("message"));
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    // The paid cash falls back to the requested amount: with amount 0.3 and a data
                    // object lacking cash_num, 0.3 is shown.
                    double cash = data == null ? amount : data.optDouble("cash_num", amount);
                    UserInfoManager.getInstance().refreshUserInfo();
                    EventBus.getDefault().post(new PersonRefreshMessageEvent(0));

                    // A morrow payout gets its dialog even when isAuto is true, and source 1
                    // without data falls through to the reward dialog.
                    if ("morrow".equals(type)) {
                        DialogFactory.showMorrowWithdrawDialog(context, cash);
                    } else if (isAuto) {
                        DialogFactory.showAutoWithdrawSuccessDialog(context, cash, false);
                    } else if (source == 1 && data != null) {
                        DialogFactory.showWithdrawSuccessDialog(context, new Gson().fromJson(data.toString(), WithdrawSuccessEntity.class));
                    } else {
                        DialogFactory.showWithdrawRewardDialog(context, cash, type);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged; the user sees no dialog.
                    Logger.debug("withdraw", "bad reply " + e);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network and API failures show a 2 s toast with the exception's message.
                ToastUtils.show(context, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }
}
