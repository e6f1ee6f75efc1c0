/*
 * Lists the user's withdrawal records. onCreate binds the list and the empty-state view, then
 * calls loadData. loadData posts to the record endpoint and, on success, stores the parsed records
 * and hands them to initRecordList, which builds a RecordAdapter. The empty-state layout
 * no_cashing_record is set on every path: it is shown with no network, on any error or bad code
 * and for an empty list, and it ends hidden only when records exist.
 */
package com.callevex.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.callevex.video.home.me.entity.RecordEntity;

import com.gyf.immersionbar.ImmersionBar;
import app.util.Logger;
import app.util.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CashingRecordActivity extends AppBoxBaseActivity {

    private static final String TAG = "CashingRecordActivity";

    private RecyclerView reviewing_cashing_list;
    private RecordAdapter recordAdapter;
    /**
     * Filled from the response on each successful load and passed by reference to the adapter; it
     * is null until then.
     */
    private List<RecordEntity> recordEntityList;
    private LinearLayout no_cashing_record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashing_record);
        reviewing_cashing_list = findViewById(R.id.reviewing_cashing_list);
        no_cashing_record = findViewById(R.id.no_cashing_record);
        findViewById(R.id.btn_cashing_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();

    }

    private void loadData() {
        // With no network the empty view appears, no request is made, and nothing retries later.
        if(!NetworkUtils.isNetworkAvailable(CashingRecordActivity.this)){
            no_cashing_record.setVisibility(View.VISIBLE);
            return;
        }
        RetrofitHttpManager.post("http://api.example/behaviors/extract_cash_record")
                .execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String responseBody = (String)o;
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts as success. Any other code, including a missing one that
                    // optInt reads as 0, shows the empty view.
                    if(code == 1){
                        no_cashing_record.setVisibility(View.GONE);
                        JSONObject data = jsonObject.optJSONObject("data");
                        Type listType = new TypeToken<ArrayList<RecordEntity>>(){}.getType();
                        // Gson turns the records array into an ArrayList<RecordEntity> through the
                        // TypeToken. A missing data object or records array throws here, and the
                        // catch below shows the empty view.
                        recordEntityList = new Gson().fromJson(data.optJSONArray("records").toString(), listType);

                        initRecordList();
                    }else{
                        no_cashing_record.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    no_cashing_record.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                no_cashing_record.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initRecordList() {
        // A null list is replaced by an empty one so the adapter and the size check below can rely
        // on it.
        if(recordEntityList == null){
            recordEntityList = new ArrayList<>();
        }
        recordAdapter = new RecordAdapter(CashingRecordActivity.this, recordEntityList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(CashingRecordActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewing_cashing_list.setLayoutManager(layoutManager);
        reviewing_cashing_list.setAdapter(recordAdapter);
        // For example, an empty records array gives a list of size 0, so the empty view that
        // onSuccess hid is shown again.
        if(recordEntityList.size() > 0){
            no_cashing_record.setVisibility(View.GONE);
        }else{
            no_cashing_record.setVisibility(View.VISIBLE);
        }
        Logger.debug(TAG, "recordEntityList size = " + recordEntityList.size());
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }
}
