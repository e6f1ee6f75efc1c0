/*
 * Lets the user pick one blue number from 0 to 59 in an 8-column grid, either by tapping a ball or
 * by a random pick, and submits it together with the red picks passed in through the arguments.
 * Taps come in through the adapter's choose listener or onClick and update smallItemList, the big
 * TextView and the submit button image. The big TextView's text is what records the chosen blue
 * number. Submitting posts the combined list to the guess endpoint; on success it broadcasts
 * update_home and notifies the host activity, which must implement OnSubmitListener and
 * OnFinishClickListener.
 */
package com.callevex.video.home.joy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.joy.CardMainFragment;
import com.callevex.video.home.joy.adapter.LotteryGuessChooseAdapter;
import com.callevex.video.home.joy.entry.LotteryGuessChooseEnter;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;

import app.util.Logger;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNumberkBlueFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRlvChooseSmall;
    private ImageView mGuessButtomLeft;
    private ImageView mGuessButtomRight;
    private ImageView mImgBack;
    private TextView mTvChooseBig;


    private LotteryGuessChooseAdapter smallAdapter;
    private List<LotteryGuessChooseEnter> smallItemList;
    private View view;
    private OnSubmitListener onSubmitListener;
    private boolean isChoose = false;
    private OnFinishClickListener onFinishClickListener;
    /**
     * Red picks taken from the arguments; getGuessNum reloads them before each submit.
     */
    private List<LotteryGuessChooseEnter> redList;

    /**
     * Implemented by the host activity and bound in onAttach; onSubmit(true) is called after a
     * successful submission.
     */
    public interface OnSubmitListener {
        public void onSubmit(boolean isSuccess);
    }

    public interface OnFinishClickListener {
        public void finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_choose_numberk_blue,
                container, false);
        // getArguments must be non-null with a "redList" entry, otherwise getGuessNum fails later
        // on redList.size().
        redList = (List<LotteryGuessChooseEnter>) getArguments().getSerializable("redList");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mImgBack = view.findViewById(R.id.img_back);
        mGuessButtomLeft = view.findViewById(R.id.guess_buttom_left);
        mGuessButtomRight = view.findViewById(R.id.guess_buttom_right);
        mTvChooseBig = view.findViewById(R.id.tv_choose_big);

        mImgBack.setOnClickListener(this);
        mGuessButtomLeft.setOnClickListener(this);
        mGuessButtomRight.setOnClickListener(this);
        mTvChooseBig.setOnClickListener(this);

        // initChooseSmallRecyclerView must run before refreshData because it creates smallItemList
        // and the adapter that refreshData fills. addListener also needs smallAdapter to exist.
        initChooseSmallRecyclerView(view);
        refreshData();
        addListener();
    }

    private void addListener() {
        smallAdapter.setOnChooseClickListener(new LotteryGuessChooseAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClick(int position, LotteryGuessChooseEnter enter) {
                int num = enter.getChooseNum();
                // A tap only selects when nothing is chosen yet, and only deselects the ball whose
                // number is currently shown. Tapping a different number while one is chosen
                // changes nothing, but the grid and button are still refreshed.
                String chosen = mTvChooseBig.getText().toString();
                if (TextUtils.isEmpty(chosen)) {    // 未选择
                    mTvChooseBig.setText(num+"");
                    mTvChooseBig.setBackgroundResource(R.drawable.guess_blue_big);
                    smallAdapter.setChoose(position, true);
                } else if (String.valueOf(num).equals(chosen)) {  // 点击已选号码的处理
                    mTvChooseBig.setText("");
                    mTvChooseBig.setBackgroundResource(R.drawable.guess_gray_big);
                    smallAdapter.setChoose(position, false);
                }
                smallAdapter.notifyDataSetChanged();
                updateButton();
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        // When the arguments carry isStart=true, the grid and the choice are reset every time the
        // page resumes; otherwise the previous choice stays.
        if(getArguments() != null){
            boolean start =  getArguments().getBoolean("isStart");
            Logger.debug("bobge","blue isStart="+start);
            if(start){
                refreshData();
            }
        }
    }

    /**
     * The submit image shows whether a blue number is chosen, using the normal (inactive) image
     * while the big TextView is empty.
     */
    private void updateButton() {
        if (TextUtils.isEmpty(mTvChooseBig.getText().toString())) {
            mGuessButtomRight.setImageResource(R.drawable.guess_submit_normal);
        } else {
            mGuessButtomRight.setImageResource(R.drawable.guess_submit);
        }
    }

    public void refreshData() {
        // Rebuilds 60 unselected entries in which the entry at index i holds number i; the random
        // pick relies on this to replace the entry at the matching index. The null check covers a
        // call made before the adapter exists, but smallItemList must already be non-null.
        smallItemList.clear();
        for (int i = 0; i < 60; i++) {
            smallItemList.add(new LotteryGuessChooseEnter(i,""+i,false));
        }
        if (smallAdapter != null) {
            smallAdapter.notifyDataSetChanged();
        }
        mTvChooseBig.setText("");
        mTvChooseBig.setBackgroundResource(R.drawable.guess_gray_big);
    }

    private void initChooseSmallRecyclerView(View view) {
        mRlvChooseSmall = view.findViewById(R.id.rlv_choose_small);
        mRlvChooseSmall.setHasFixedSize(true);
        mRlvChooseSmall.setFocusable(false);
        mRlvChooseSmall.setFocusableInTouchMode(false);

        // Eight columns over 60 balls give 8 rows, with the last row holding 4 (60 = 7 × 8 + 4).
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);

        mRlvChooseSmall.addItemDecoration(new GridSpacingItemDecoration(8, getResources().
                getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        mRlvChooseSmall.setLayoutManager(layoutManager);

        smallItemList = new ArrayList<>();
        // 小球
        smallAdapter = new LotteryGuessChooseAdapter(getContext(), smallItemList, false,false);
        mRlvChooseSmall.setAdapter(smallAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:     // 关闭页面
                if (onFinishClickListener != null) {
                    onFinishClickListener.finish();
                }

                break;
            case R.id.guess_buttom_left:      // 机选
                Random random = new Random();
                // nextInt(60) returns 0 to 59, matching the grid indices. Every entry is
                // unselected first so that only the new pick is highlighted; for example,
                // randomNum 17 replaces index 17 with a selected entry for 17 and shows 17.
                int randomNum = random.nextInt(60);
                for (LotteryGuessChooseEnter item : smallItemList) {
                    item.setChoose(false);
                }
                smallItemList.set(randomNum, new LotteryGuessChooseEnter(randomNum,""+randomNum,true));
                mTvChooseBig.setText("" + randomNum);
                mTvChooseBig.setBackgroundResource(R.drawable.guess_blue_big);
                smallAdapter.notifyDataSetChanged();
                updateButton();
                break;
            case R.id.guess_buttom_right:    // 提交猜球号码请求
                // Submission only starts once the host activity has been bound as listener in
                // onAttach.
                if (onSubmitListener != null) {
                    guess_number_submit();
                }
                break;
            case R.id.tv_choose_big:
                // Tapping the big number clears the choice, and refreshData also rebuilds the
                // grid, so every ball becomes unselected.
                mTvChooseBig.setText("");
                mTvChooseBig.setBackgroundResource(R.drawable.guess_gray_big);
                isChoose = false;
                refreshData();
                updateButton();
                break;
        }
    }

    private void guess_number_submit() {
        // getGuessNum returns null when no blue number is chosen, and TextUtils.isEmpty treats
        // null as empty, so the toast asks the user to pick one.
        if (TextUtils.isEmpty(getGuessNum())) {
            ToastUtils.show(BaseApplication.getHostContext(), "请选择一个号码", Toast.LENGTH_LONG);
            return;
        }
        Logger.debug("bobge","CardMainFragment.time="+CardMainFragment.time+""+"lucky_guess_status="+CardMainFragment.lucky_guess_status);
        // When CardMainFragment reports a time under 30 with lucky_guess_status 1, the activity
        // closes without sending anything. For example, time 12 with status 1 ends here, while
        // time 30 or status 0 goes on to submit.
        if (CardMainFragment.time<30&&CardMainFragment.lucky_guess_status==1){
            getActivity().finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // getGuessNum runs again here and yields the same string, since the big TextView has not
        // changed in between.
        params.put("guess_number", getGuessNum());
        RetrofitHttpManager.post("http://api.example/lottery/guess_number_submit")
                .params(params)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleResponse(String response) {
                        Logger.debug("chenpu", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 1 counts as success. Any other code, including a missing
                            // one that optInt reads as 0, shows the server's message field
                            // instead.
                            if (jsonObject.optInt("code") == 1) {
                                //提交成功
                                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(BaseApplication.getHostContext());
                                instance.sendBroadcast(new Intent("update_home"));
                                if (onSubmitListener != null) {
                                    onSubmitListener.onSubmit(true);
                                }
                            } else {
                                //失败提示
                                String msg = jsonObject.optString("message");
                                ToastUtils.show(BaseApplication.getHostContext(), msg, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged, so the user gets
                            // no feedback.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private String getGuessNum() {
        if (TextUtils.isEmpty(mTvChooseBig.getText().toString())) {
            return null;
        } else {
            // The reds of this round: the arguments are replaced each time the host shows this page.
            redList = (List<LotteryGuessChooseEnter>) getArguments().getSerializable("redList");
            // Builds the red picks in order, then adds the blue number prefixed with 99, and
            // returns the list's toString. For red picks 3 and 15 with blue 7 the string is [3,
            // 15, 997], and a blue 0 becomes 990.
            List<String> guessList = new ArrayList();
            for (int i = 0; i < redList.size(); i++) {
                guessList.add(i, redList.get(i).getChoose());
            }
            guessList.add("99" + mTvChooseBig.getText().toString());
            return guessList.toString();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host activity to implement the two interfaces; otherwise
        // attaching throws ClassCastException.
        onSubmitListener = (OnSubmitListener) getActivity();
        onFinishClickListener = (OnFinishClickListener) getActivity();
    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch_blue";
    }
}
