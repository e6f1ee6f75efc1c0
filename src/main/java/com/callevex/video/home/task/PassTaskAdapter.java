/*
 * Lists tasks with a per-task progress bar and claim button, followed by a footer row that hints
 * how many more red rewards unlock the next task. Each task row compares one counter from the
 * shared user attributes against the matching threshold in the task's term. Tapping the button
 * sends the user to the answer page while the task is unmet, and calls the registered listener
 * once it is met. The user attributes can be swapped through setUserAttr; rows only reflect the
 * new values when they are bound again.
 */
package com.callevex.video.home.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.task.entity.TaskEntity;

import app.util.MessagePoster;

import java.util.List;

/**
 * Task list rows plus a "next level" row: a non-empty list gets one more position, size(), of view
 * type 1.
 */
public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PassTaskAdapter";
    /**
     * May be null from the constructor; onCreateViewHolder fills it from the parent, and
     * handlePassTask later uses it to load the button animation.
     */
    private Context mContext;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, TaskEntity.DataBean.TaskListBean taskListBean);
    }

    private List<TaskEntity.DataBean.TaskListBean> tasksListBeans;
    /**
     * Holds the user's running counters that both row types compare against task thresholds; it
     * must be set before any bind, since both row types read it without a null check.
     */
    private TaskEntity.DataBean.UserAttrBean userAttrBean;

    public PassTaskAdapter(Context mContext, List<TaskEntity.DataBean.TaskListBean> tasksListBeans, TaskEntity.DataBean.UserAttrBean user) {
        this.mContext = mContext;
        this.tasksListBeans = tasksListBeans;
        this.userAttrBean = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Filling the context here ensures later inflation and animation loading have one even
        // when none was passed in.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == 0) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.task_item_type_1, parent, false);
            return new ViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.next_level_layout, parent, false);
            return new NextHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list gives zero items, so this guard only matters if the list reference is read
        // when no rows exist.
        if (this.tasksListBeans == null) {
            return;
        }
        // The footer text names the first task whose red reward threshold the user has not
        // reached, and how many more are needed. For example, with a threshold of 10 and a count
        // of 7, it shows 3. It is blank when no task has such a threshold left.
        if (getItemViewType(position) != 0) {
            ((NextHolder) holder).tvNextDesc.setText("");
            for (int i = 0; i < tasksListBeans.size(); i++) {
                TaskEntity.DataBean.TaskListBean taskListBean = tasksListBeans.get(i);
                TaskEntity.DataBean.TaskListBean.TermBean term = taskListBean.getTerm();
                if (userAttrBean.getRed_reward_count() < term.getRed_reward_count()) {
                    ((NextHolder) holder).tvNextDesc.setText(
                            Html.fromHtml("领取“累计转圈<font color=#F26D2E>"
                                    + (term.getRed_reward_count() - userAttrBean.getRed_reward_count())
                                    + "</font>次”任务后解锁新任务")
                    );
                    // Only the first unmet task in list order is described; later tasks are not
                    // checked.
                    break;
                }
            }
            return;
        }

        handlePassTask(holder, position);
    }

    public void setUserAttr(TaskEntity.DataBean.UserAttrBean userAttr) {
        this.userAttrBean = userAttr;
    }

    /**
     * 处理已通过任务
     */
    private void handlePassTask(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        // Type-0 positions are always below size(), so this index is in range.
        final TaskEntity.DataBean.TaskListBean task = tasksListBeans.get(position);
        vh.tv_task_title.setText(task.getTitle());
        vh.tv_reward_num.setText("x" + task.getVideo_reward().getCash() + "元");

        // The first nonzero threshold wins, in the order blessing, red reward, red video, total
        // count. If the term has none, both values stay 0, the task counts as met and the bar's
        // max is 0.
        TaskEntity.DataBean.TaskListBean.TermBean term = task.getTerm();
        int userAttrCom = 0;
        int userTaskCom = 0;
        if (term.getBlessing_count() != 0) {
            userAttrCom = userAttrBean.getBlessing_count();
            userTaskCom = term.getBlessing_count();
        } else if (term.getRed_reward_count() != 0) {
            userAttrCom = userAttrBean.getRed_reward_count();
            userTaskCom = term.getRed_reward_count();
        } else if (term.getRed_video_count() != 0) {
            userAttrCom = userAttrBean.getRed_video_count();
            userTaskCom = term.getRed_video_count();
        } else if (term.getTotal_ss_count() != 0) {
            userAttrCom = userAttrBean.getTotal_ss_count();
            userTaskCom = term.getTotal_ss_count();
        }

        // For example, a term with a red reward threshold of 5 and a user count of 2 shows "2" and
        // "/5" with the unfinished button.
        if (userAttrCom < userTaskCom) {
            vh.ib_task_btn.setBackgroundResource(R.drawable.task_item_statu);
            // Recycled views may carry the pulse from a finished task, so it is cleared for
            // unfinished ones.
            vh.ib_task_btn.clearAnimation();
        } else {
            vh.ib_task_btn.setBackgroundResource(R.drawable.task_item_statu_finish);
            // Skips starting a new animation when one is already attached, so rebinding a finished
            // row does not restart its pulse.
            if (vh.ib_task_btn.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_task_bt);
                vh.ib_task_btn.startAnimation(animation);
            }
        }

        vh.tv_progress.setText("" + userAttrCom);
        vh.tv_progress_all.setText("/" + userTaskCom);
        vh.task_progress.setMax(userTaskCom);
        // The bar is clamped to the max; a count of 12 against a threshold of 10 fills it at 10.
        vh.task_progress.setProgress(userAttrCom < userTaskCom ? userAttrCom : userTaskCom);
        // Final copies freeze the counts at bind time, so the click decision uses what the row
        // currently shows.
        final int doneCount = userAttrCom;
        final int targetCount = userTaskCom;
        vh.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.ib_task_btn.clearAnimation();
                if (doneCount < targetCount) {
                    // An unmet task posts this message key instead of notifying the listener.
                    MessagePoster.post("key_answer_page");
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(v, task);
                }
            }
        });
        vh.iv_coin_icon.setBackgroundResource(R.drawable.task_red_icon);
    }

    @Override
    public int getItemCount() {
        // The extra position is the footer; an empty or null list shows no rows at all, footer
        // included.
        return tasksListBeans == null || tasksListBeans.isEmpty() ? 0 : tasksListBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with items present, so tasksListBeans is non-null here; position size() is
        // the footer.
        if (position == tasksListBeans.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * Holds the task row views; ib_task_btn is a TextView used as the claim button.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ib_task_btn;
        public TextView tv_progress;
        public TextView tv_progress_all;
        public TextView tv_task_title;
        public TextView tv_reward_num;
        public ImageView iv_coin_icon;
        public ProgressBar task_progress;

        public ViewHolder(View convertView) {
            super(convertView);
            ib_task_btn = convertView.findViewById(R.id.ib_task_btn);
            tv_progress = convertView.findViewById(R.id.tv_progress);
            tv_progress_all = convertView.findViewById(R.id.tv_progress_all);
            tv_task_title = convertView.findViewById(R.id.tv_task_title);
            tv_reward_num = convertView.findViewById(R.id.tv_reward_num);
            iv_coin_icon = convertView.findViewById(R.id.iv_coin_icon);
            task_progress = convertView.findViewById(R.id.task_progress);

        }
    }

    /**
     * Holds the footer's single text view, which onBindViewHolder clears and then may fill with
     * the unlock hint.
     */
    public final class NextHolder extends RecyclerView.ViewHolder {
        public TextView tvNextDesc;

        public NextHolder(View convertView) {
            super(convertView);
            tvNextDesc = convertView.findViewById(R.id.tv_next_desc);
        }
    }


}
