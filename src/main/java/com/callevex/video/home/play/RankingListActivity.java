/*
 * A single request fills both parts. Up to the first three ranks become lines of one TextView
 * through the ranking_top_row string, with position, nick name and win count. The rest go to
 * RankingListAdapter as a subList view of the same list. Nothing reloads the data after onCreate.
 */
package com.callevex.video.home.play;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.callevex.video.home.play.adapter.RankingListAdapter;
import com.callevex.video.home.play.entity.RankingEntity;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import java.util.List;

import app.util.ApiCallback;
import app.util.Logger;

/** The ranking: the first three above the list, the list numbered from 4 on (as RankingListAdapter numbers it). */
public class RankingListActivity extends AppBoxBaseActivity {

    private static final String TAG = "RankingListActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        RecyclerView list = findViewById(R.id.ranking_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A local that the anonymous callback captures, so it needs no field.
        TextView topThree = findViewById(R.id.tv_top_three);
        RetrofitHttpManager.post("http://app.example/behaviors/ranking").execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    RankingEntity entity = new Gson().fromJson(content, RankingEntity.class);
                    // isDestroyed keeps a late reply from touching the views of a closed activity.
                    if (entity.getCode() != 1 || isDestroyed()) return;
                    List<RankingEntity.DataBean.RankListBean> ranks = entity.getData().getRank_list();
                    StringBuilder top = new StringBuilder();
                    // min handles short lists. With two ranks only two lines are built, and the
                    // adapter gets the empty subList(2, 2).
                    for (int i = 0; i < Math.min(3, ranks.size()); i++) {
                        // The newline goes only before the second and third rows, so the text has
                        // no trailing line break.
                        top.append(i == 0 ? "" : "\n").append(getString(R.string.ranking_top_row, i + 1,
                                ranks.get(i).getNick_name(), ranks.get(i).getWin_game_count()));
                    }
                    topThree.setText(top);
                    // subList is a view backed by ranks, not a copy, and starts right after the
                    // ranks shown above.
                    list.setAdapter(new RankingListAdapter(RankingListActivity.this, ranks.subList(Math.min(3, ranks.size()), ranks.size())));
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "p_ranking";
    }
}
