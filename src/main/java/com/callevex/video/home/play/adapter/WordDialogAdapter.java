/*
 * Each bind picks the button text from three cases in order. It shows done when currentCount has
 * reached allCount, the wait in seconds when blessingProgress reports time left for that position,
 * and the get label otherwise. The click listener is set again on each bind. It looks up the
 * holder's current position and checks the wait again at click time, and only then reports the
 * position and counts to OnItemClickListener. A null blessingProgress means no wait ever applies.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.WordListEntry;
import com.liquid.box.R;

import java.util.List;

import app.util.BlessingProgress;

/**
 * Rows of the blessing word dialog: the word, its count out of the goal and a button to watch an
 * ad for it. A word watched less than RemoteConfig.videoRewardTtl seconds ago shows the wait.
 */
public class WordDialogAdapter extends RecyclerView.Adapter<WordDialogAdapter.WordHolder> {

    private final Context context;
    private final List<WordListEntry> wordList;
    private final BlessingProgress blessingProgress;
    private OnItemClickListener onItemClickListener;

    public WordDialogAdapter(Context context, List<WordListEntry> wordList, BlessingProgress blessingProgress) {
        this.context = context;
        this.wordList = wordList;
        this.blessingProgress = blessingProgress;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_word_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        final WordListEntry entry = wordList.get(position);
        holder.tvWord.setText(entry.getContent());
        holder.tvCount.setText(entry.getCurrentCount() + "/" + entry.getAllCount());
        // remainSeconds is keyed by list position, so the wait follows the row index, not the
        // entry.
        long wait = blessingProgress == null ? 0 : blessingProgress.remainSeconds(position, System.currentTimeMillis());
        // Done is checked first: currentCount 3 with allCount 3 shows done even while a wait is
        // still running.
        if (entry.getCurrentCount() >= entry.getAllCount()) {
            holder.tvBtn.setText(R.string.word_dialog_done);
        } else if (wait > 0) {
            // The text is fixed at bind time, so the seconds shown change only when the row is
            // bound again.
            holder.tvBtn.setText(context.getString(R.string.word_dialog_wait, wait));
        } else {
            holder.tvBtn.setText(R.string.word_dialog_get);
        }
        holder.tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position rather than the one from bind, since rows may
                // have moved. It is NO_POSITION while a layout is pending.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Checks the wait again at click time, so a label from an earlier bind cannot
                // start a watch before the wait is over.
                if (blessingProgress != null && blessingProgress.remainSeconds(pos, System.currentTimeMillis()) > 0) {
                    return;
                }
                // pos is read at click time, but the counts come from the entry captured at bind
                // time.
                onItemClickListener.onItemClick(pos, entry.getCurrentCount(), entry.getAllCount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return wordList == null ? 0 : wordList.size();
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView tvWord;
        final TextView tvCount;
        final TextView tvBtn;

        WordHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_word);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvBtn = itemView.findViewById(R.id.tv_btn);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int currentCount, int allCount);
    }
}
