/*
 * Binds each WordListEntry to a cell that shows its content and currentCount/allCount, inflating
 * item_word for each holder. The list is the caller's reference, so the caller changes it and
 * notifies the adapter. An entry with isAnim set plays the scale_coin animation when it is bound.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.WordListEntry;
import com.liquid.box.R;

import java.util.List;

/** The four blessing word cells of the video tab: the word and its count out of the goal. */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordHolder> {
    private final Context context;
    private final List<WordListEntry> wordList;

    public WordAdapter(Context context, List<WordListEntry> wordList) {
        this.context = context;
        this.wordList = wordList;
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        WordListEntry entry = wordList.get(position);
        holder.tvWord.setText(entry.getContent());
        // For example, currentCount 2 and allCount 5 show 2/5. Concatenation makes a String, so
        // setText takes text here rather than a resource id.
        holder.tvCount.setText(entry.getCurrentCount() + "/" + entry.getAllCount());
        // The word that has just flown in pulses.
        if (entry.isAnim()) {
            // Runs on every bind while isAnim is true, including rebinds after a notify.
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_coin));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return wordList == null ? 0 : wordList.size();
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView tvWord;
        final TextView tvCount;

        WordHolder(@NonNull android.view.View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_word);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
