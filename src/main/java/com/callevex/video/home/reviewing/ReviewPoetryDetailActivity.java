package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.callevex.video.home.reviewing.entry.Data2Entry;

import com.liquid.box.BaseApplication;
import app.util.SharedPrefsUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.util.Logger;
import app.util.NumberUtils;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Shows one week's poetry entries one at a time, marks them studied, and writes the whole cached
 * list back to the store when the activity is destroyed.
 */
public class ReviewPoetryDetailActivity extends AppBoxBaseActivity {
    private String typeId = "1";
    private List<Data2Entry> datas;
    private List<Data2Entry.DetailEntry> showDatas;
    private TextView tv_title_top;
    private TextView tv_progress;
    private ImageView img_left;
    private ImageView img_right;
    private TextView tv_title;
    private TextView tv_creator;
    private TextView tv_detail;
    private View lay_btn;
    private int show_num=0;
    private Data2Entry.DetailEntry show_entry;
    private boolean isLike=false;
    private boolean is_all_study=false;
    private ImageButton btn_like;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poetry_detail_activity);
        // Replaces the "1" default and may be null if the extra is missing; getShowData parses it
        // with Integer.parseInt, so it must be a numeric id.
        typeId = getIntent().getStringExtra("type");
        Logger.debug("ReviewTab2Activity", typeId);
        showDatas = new ArrayList<>();
        datas = new ArrayList<>();
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_top = findViewById(R.id.tv_title_top);
        tv_progress = findViewById(R.id.tv_progress);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        tv_title = findViewById(R.id.tv_title);
        tv_creator = findViewById(R.id.tv_creator);
        tv_detail = findViewById(R.id.tv_detail);
        lay_btn = findViewById(R.id.lay_btn);
        findViewById(R.id.lay_not_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(BaseApplication.getHostContext(), "再接再厉哟", Toast.LENGTH_SHORT);
            }
        });
        findViewById(R.id.lay_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show_entry is only set by getShowData, so a tap before any entry has been shown
                // would dereference null.
                show_entry.setIsStudy(1);
                // Advancing past the last entry leaves show_num equal to the size, and getShowData
                // then marks the week all studied and shows the "all done" toast.
                show_num++;
                getShowData();
            }
        });
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_all_study){
                    ToastUtils.show(BaseApplication.getHostContext(), "还没有学习完哦~", Toast.LENGTH_SHORT);
                    return;
                }
                // Browsing back and forth is only allowed once every entry is studied; going back
                // from 0 wraps to the last index.
                show_num--;
                if(show_num<0){show_num=showDatas.size()-1;}
                getShowData();
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_all_study){
                    ToastUtils.show(BaseApplication.getHostContext(), "还没有学习完哦~", Toast.LENGTH_SHORT);
                    return;
                }
                show_num++;
                getShowData();
            }
        });
    }

    private void loadData() {
        try {
            // Any failure below, such as an empty cache or unparsable JSON, lands in the catch,
            // which logs it and closes the screen, as it has nothing to show.
            showDatas.clear();
            String data = SharedPrefsUtils.getString("file_user_data", "key_poetry_cache", "");
            Type type = new TypeToken<ArrayList<Data2Entry>>() {}.getType();
            datas = GsonUtils.getGson().fromJson(data, type);
            for (Data2Entry entry : datas) {
                if (Objects.equals(entry.getId(), typeId)) {
                    // Keeps a reference to the matched week's own detail list, so setIsStudy
                    // changes reach datas and are saved in onPause. If no id matches, showDatas
                    // stays empty.
                    showDatas = entry.getDetails();
                }
            }
            // Start at the first entry that has not been studied yet
            for(Data2Entry.DetailEntry entry:showDatas){
                if (entry.getIsStudy()==0) {
                    break;
                }
                // show_num counts the leading studied entries. With flags 1,1,0,1 it stops at 2,
                // the third entry; with all 1s it equals the size.
                show_num++;
            }
            // An empty list also counts as all studied, because show_num 0 is not below size 0.
            if(show_num>=showDatas.size()){is_all_study=true;}
            getShowData();
        } catch (Exception e) {
            Logger.debug("TAB2", e.getMessage());
            finish();
        }
    }

    private void getShowData() {
        if(is_all_study){
            lay_btn.setVisibility(View.INVISIBLE);
            // Once everything is studied, indexes past the end wrap to 0, so the right arrow
            // cycles through the list.
            if(show_num>=showDatas.size()){show_num=0;}
        }else{
            lay_btn.setVisibility(View.VISIBLE);
        }
        // Reached after the last entry has just been marked (or with an empty week): every entry is
        // now studied, so the study buttons go and the arrows browse on from the last entry.
        if(show_num>=showDatas.size()){
            is_all_study=true;
            lay_btn.setVisibility(View.INVISIBLE);
            show_num=showDatas.size()-1;
            ToastUtils.show(BaseApplication.getHostContext(), "这周内容都学习完了哦~", Toast.LENGTH_SHORT);
            return;
        }
        show_entry=showDatas.get(show_num);
        // Progress is one-based, for example index 2 of 5 shows "3/5".
        tv_progress.setText((show_num+1)+"/"+showDatas.size());
        tv_title_top.setText("第"+NumberUtils.toChinese(Integer.parseInt(typeId))+"周背诗词计划");
        tv_title.setText(show_entry.getTitle());
        tv_creator.setText(show_entry.getCreator()+"."+show_entry.getType());
        tv_detail.setText(show_entry.getDetail());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes back the full list, including other weeks, so progress marks persist; a failed
        // load finishes the screen in onCreate, which skips onPause.
        SharedPrefsUtils.putString("file_user_data", "key_poetry_cache", new Gson().toJson(datas));
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_poetry_detail";
    }
}
