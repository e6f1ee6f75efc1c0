/*
 * Renders a questionnaire as one row per question: a radio group when is_many is 0, and a column
 * of check boxes otherwise. Answers live in selectList, which matches the question list by
 * position and whose entries' answer_list hold the chosen option texts. Each bind rebuilds the
 * option views and restores their checked state from selectList, and user taps write back into it.
 * Each change calls OnQuestionItemClickListener with the row position, while isSelect and
 * getQuestionList let the caller check completeness and read the answers.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.QuestionnaireEntity;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 判断是单选还是多选，决定显示单选布局还是多选布局
 */
public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context mContext;

    private static final String TAG = "QuestionListAdapter";
    /**
     * Questions to show; each one's answer_list holds all of its option texts.
     */
    private List<QuestionnaireEntity> questionListBeanList = new ArrayList<>();
    /**
     * Chosen answers per question, matched by index with the question list; it needs at least as
     * many entries as there are questions.
     */
    private List<QuestionnaireEntity> selectList = new ArrayList<>();
    /**
     * Must be set before the user touches an option, because both choice handlers call it
     * directly.
     */
    private OnQuestionItemClickListener onQuestionItemClickListener;

    public QuestionListAdapter(Context mContext, List<QuestionnaireEntity> questionList,
                               List<QuestionnaireEntity> selectList){
        this.mContext = mContext;
        this.questionListBeanList = questionList;
        this.selectList = selectList;
    }

    public void setOnQuestionItemClickListener(OnQuestionItemClickListener listener){
        onQuestionItemClickListener=listener;
    }

    /**
     * 判断是否每题都至少选中了一个答案
     */
    public boolean isSelect(){
        // An empty selectList yields true. For example, answer lists of sizes 1, 0 and 2 yield
        // false as soon as the second entry is reached.
        boolean result=true;
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getAnswer_list().size()==0){
                result=false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live selection list itself, so later taps keep changing what the caller holds.
     */
    public List<QuestionnaireEntity> getQuestionList() {
        return selectList;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.info(TAG, "QuestionListAdapter onCreateViewHolder ");

        // The type comes from getItemViewType: 1 for single choice, 2 for multiple choice.
        if(viewType == 1) {  //单选
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            return new QuestionHolder(view);
        }else {  //多选
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            return new QuestionHolder2(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.info(TAG, "QuestionListAdapter onBindViewHolder ");
        // A null question list binds nothing; getItemCount already reports zero rows in that case.
        if (questionListBeanList == null) return;

        if (getItemViewType(position) == 1) {
            bindSingleChoice(holder,questionListBeanList.get(position),position);
        }else  {
            bindMultipleChoice(holder,questionListBeanList.get(position),position);
        }
    }

    /**
     * 单选
     */
    private void bindSingleChoice(@NonNull RecyclerView.ViewHolder holder, QuestionnaireEntity questionListBean, int position) {
        QuestionHolder holder1 = (QuestionHolder) holder;
        // The group listener is removed before clearCheck, so clearing the old buttons neither
        // overwrites the saved answer nor notifies the listener.
        holder1.check_group.setOnCheckedChangeListener(null);
        holder1.check_group.clearCheck();
        holder1.check_group.removeAllViews();

        for (int i = 0; i < questionListBean.getAnswer_list().size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.questio_item_radiobutton, null);
            // Button ids are the option indexes 0 to n-1, which keeps them unique within the group
            // for RadioGroup's single selection.
            radioButton.setId(i);
            radioButton.setText(questionListBean.getAnswer_list().get(i));
            LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 0, 0);
            radioButton.setLayoutParams(lp);
            // This per-button listener only restyles the button; recording the answer is left to
            // the group listener.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //监听
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.setBackgroundResource(R.drawable.question_selector_long);
                    }else{
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);
                    }
                }
            });
            // The saved answer is restored before the button joins the group and before the group
            // listener exists, so restoring records nothing and triggers no callback.
            radioButton.setChecked(selectList.get(position).getAnswer_list().contains(questionListBean.getAnswer_list().get(i)));

            holder1.check_group.addView(radioButton);
        }

        // With several questions, an id of 3 and question text "Q" read "3.Q". A lone question
        // shows its bare text.
        if (questionListBeanList.size() == 1) {  //只有一答题时
            holder1.tv_question_title.setText(questionListBean.getQuestion());
        } else {
            holder1.tv_question_title.setText(questionListBean.getId() + "." + questionListBean.getQuestion());
        }

        holder1.tv_question_title.setGravity(Gravity.CENTER);
        holder1.check_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans every button and replaces the saved answers with the checked one's text,
                // so a single-choice row holds at most one answer.
                int count = holder1.check_group.getChildCount();
                for (int i = 0; i < count; i++) {
                    RadioButton rb = (RadioButton) holder1.check_group.getChildAt(i);
                    if (rb.isChecked()) {
                        selectList.get(position).getAnswer_list().clear();
                        selectList.get(position).getAnswer_list().add(rb.getText().toString());//记录用户的选择结果
                    }
                }
                onQuestionItemClickListener.onQuestionItemClick(position);
            }
        });
    }

    /**
     * 多选
     */
    private void bindMultipleChoice(@NonNull RecyclerView.ViewHolder holder, QuestionnaireEntity questionListBean, int position) {

        QuestionHolder2 holder1 = (QuestionHolder2) holder;
        // Old boxes are discarded on every bind and rebuilt from the current option list.
        holder1.check_box.removeAllViews();
        for (int i = 0; i < questionListBean.getAnswer_list().size(); i++) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(i);
            checkBox.setText(questionListBean.getAnswer_list().get(i));
            LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 0, 0);
            checkBox.setLayoutParams(lp);
            holder1.check_box.addView(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        // Checking appends the box's text. The removal during restore keeps this
                        // from adding the same answer twice.
                        selectList.get(position).getAnswer_list().add(checkBox.getText().toString());
                    }else{
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);
                        // Unchecking removes every copy of the text from the saved answers, not
                        // just the first.
                        Iterator<String> iterator = selectList.get(position).getAnswer_list().iterator();
                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            if(str.equals(checkBox.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                    onQuestionItemClickListener.onQuestionItemClick(position);
                }
            });
            // A choice made before this bind is checked again (the listener adds it back).
            if (selectList.get(position).getAnswer_list().remove(checkBox.getText().toString())) {
                checkBox.setChecked(true);
            }
        }

        // The title follows the same rule as single choice: a bare question when it is the only
        // one, otherwise "id.question".
        if(questionListBeanList.size() == 1) {  //只有一个题时
            holder1.tv_question_title.setText(questionListBean.getQuestion());
        }else{
            holder1.tv_question_title.setText(questionListBean.getId() + "." + questionListBean.getQuestion());
        }

        holder1.tv_question_title.setGravity(Gravity.CENTER);
    }

    @Override
    public int getItemViewType(int position) {
        // is_many of 0 selects single choice (type 1); any other value selects multiple choice
        // (type 2).
        if (questionListBeanList.get(position).getIs_many() == 0) {
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return questionListBeanList ==null?0: questionListBeanList.size();
    }

    public final class QuestionHolder extends RecyclerView.ViewHolder {
        /**
         * Filled at bind time with one radio button per option.
         */
        public RadioGroup check_group;
        private final TextView tv_question_title;

        public QuestionHolder(View itemView) {
            super(itemView);
            check_group = itemView.findViewById(R.id.check_group);
            tv_question_title = itemView.findViewById(R.id.tv_question_title);
        }
    }

    public final class QuestionHolder2 extends RecyclerView.ViewHolder {
        /**
         * Filled at bind time with one check box per option.
         */
        public LinearLayout check_box;
        private final TextView tv_question_title;

        public QuestionHolder2(View itemView) {
            super(itemView);
            check_box = itemView.findViewById(R.id.check_box);
            tv_question_title = itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * 记录本次答题
     */
    public interface OnQuestionItemClickListener{
        /**
         * Called after each change to a row's saved answers, with that row's adapter position.
         */
        void onQuestionItemClick(int position);
    }
}
