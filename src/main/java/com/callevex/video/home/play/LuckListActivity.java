/*
 * onCreate builds the list once, with an adapter over the field dayList, registers on EventBus and
 * loads the rows. loadList replaces dayList's contents in place and notifies the adapter, so the
 * adapter keeps the same list object across reloads. The three subscribers run on the main thread
 * and either reload the list or close the screen. Unregistering in onDestroy ends them.
 */
package com.callevex.video.home.play;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.callevex.video.home.play.adapter.LuckListAdapter;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.util.ApiCallback;
import app.util.Logger;
import app.util.UserInfoManager;

/**
 * The lucky-day reward list. Reloads when a level's countdown ends (PersonRefreshMessageEvent 8)
 * and after a claim (AnswerRefreshMessageEvent 2, which also reloads the balance); closes when a
 * row sends the user to the withdraw tab of the home screen.
 */
public class LuckListActivity extends AppBoxBaseActivity {

    private static final String TAG = "LuckListActivity";

    /**
     * Shared with LuckListAdapter, so it is only cleared and refilled, never reassigned. A new
     * list object would leave the adapter showing the old one.
     */
    private final List<LuckListEntry.DataBean.DayListBean> dayList = new ArrayList<>();
    private LuckListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_list);
        RecyclerView list = findViewById(R.id.luck_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LuckListAdapter(this, dayList);
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        loadList();
    }

    private void loadList() {
        RetrofitHttpManager.post("http://app.example/reward/lucky_day_list").execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    LuckListEntry entry = new Gson().fromJson(content, LuckListEntry.class);
                    // isDestroyed drops a reply that arrives after the activity has closed. A code
                    // other than 1 leaves the current rows as they are.
                    if (entry.getCode() == 1 && !isDestroyed()) {
                        dayList.clear();
                        dayList.addAll(entry.getData().getDay_list());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse failure or missing field in the reply is caught here and only
                    // logged.
                    Logger.info(TAG, e.getMessage());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        if (event.code == 8) {
            loadList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 2) {
            loadList();
            UserInfoManager.getInstance().refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Calling equals on the literal means a null event value simply fails the match.
        if (event.messageCode == 2 && "key_my_page".equals(event.value)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus holds registered subscribers, so unregistering here keeps it from holding a
        // reference to the destroyed activity or delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "p_luck_list";
    }
}
