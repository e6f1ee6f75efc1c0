/*
 * onCreate wires the submit button and requests the questions. From the reply it builds a
 * QuestionListAdapter over the server list plus a second list of new QuestionnaireEntity objects
 * that copy only the id, text and is_many flag. Every item click asks the adapter whether the
 * questions are all answered and sets submit's enabled state from that. submitAnswers puts
 * getQuestionList under an answers key, encrypts it with AesUtils when RemoteConfig.encryptEnabled
 * is on, and posts it as business_data. The reply's message is shown as a toast, and code 1 closes
 * the screen.
 */
package com.callevex.video.home.play;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.callevex.video.home.play.adapter.QuestionListAdapter;
import com.callevex.video.home.play.entity.QuestionnaireEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ApiCallback;
import app.util.Logger;
import app.util.RemoteConfig;
import app.util.ToastUtils;

/** The questionnaire: one row per question; submit is enabled once every question has an answer. */
public class QuestionListActivity extends AppBoxBaseActivity {

    private static final String TAG = "QuestionListActivity";

    private RecyclerView list;
    private View submit;
    private QuestionListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        list = findViewById(R.id.question_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> submitAnswers());
        RetrofitHttpManager.post("http://app.example/behaviors/questionnaire").execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JsonObject reply = JsonParser.parseString(content).getAsJsonObject();
                    // The body is parsed as a JSON tree first so code can be checked before
                    // data.questions is mapped. A missing key throws and ends in the catch below.
                    if (reply.get("code").getAsInt() != 1 || isDestroyed()) return;
                    // The TypeToken keeps the List element type, which a plain class literal would
                    // lose to erasure.
                    List<QuestionnaireEntity> questions = new Gson().fromJson(reply.getAsJsonObject("data").get("questions"),
                            new TypeToken<List<QuestionnaireEntity>>() {}.getType());
                    List<QuestionnaireEntity> selectList = new ArrayList<>();
                    for (QuestionnaireEntity question : questions) {
                        // These objects are separate from the server's, built from only the id,
                        // question and is_many of each.
                        selectList.add(new QuestionnaireEntity(question.getId(), question.getQuestion(), question.getIs_many()));
                    }
                    adapter = new QuestionListAdapter(QuestionListActivity.this, questions, selectList);
                    // The click callback checks the whole list through isSelect, not just the
                    // clicked row.
                    adapter.setOnQuestionItemClickListener(position -> submit.setEnabled(adapter.isSelect()));
                    list.setAdapter(adapter);
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage());
                }
            }
        });
    }

    private void submitAnswers() {
        JsonObject answers = new JsonObject();
        answers.add("answers", new Gson().toJsonTree(adapter.getQuestionList()));
        // The flag is read at submit time, so the same answers go out either encrypted or as plain
        // JSON under the same param.
        String business_data = RemoteConfig.encryptEnabled ? AesUtils.encrypt(answers.toString()) : answers.toString();
        RetrofitHttpManager.post("http://app.example/behaviors/questionnaire_submit")
                .params("business_data", business_data)
                .execute(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        JsonObject reply = JsonParser.parseString(content).getAsJsonObject();
                        ToastUtils.show(QuestionListActivity.this, reply.get("message").getAsString(), Toast.LENGTH_SHORT);
                        // Any other code keeps the screen open with the answers in place, and its
                        // message has already been shown.
                        if (reply.get("code").getAsInt() == 1) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public String getPageId() {
        return "p_questionnaire";
    }
}
