/*
 * Parses the asset into a JsonObject each time the view is created. The encyclopedia array feeds
 * the first list directly, while the poetry array is only a seed for the preference string.
 * onResume then rebuilds the poetry weeks from that string and refreshes the second adapter, so
 * marks saved there since the last visit show up. onCreateView must run before onResume, because
 * onResume uses tab2Adapter and relies on the seeded string.
 */
package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.callevex.video.home.reviewing.adapter.Tab1Adapter;
import com.callevex.video.home.reviewing.adapter.Tab2Adapter;
import com.callevex.video.home.reviewing.entry.Data1Entry;
import com.callevex.video.home.reviewing.entry.Data2Entry;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util.SharedPrefsUtils;

/**
 * The reading tab of review mode: the encyclopedia questions and the weekly poetry plans from
 * assets/review_data.json. The poetry weeks are copied into the preference cache on first use;
 * the detail screen keeps the study marks there.
 */
public class ReviewFragment extends BaseFragment {

    /**
     * Shared by reference with tab2Adapter, so it is refilled in place. Assigning a new list would
     * not reach the adapter.
     */
    private final List<Data2Entry> weeks = new ArrayList<>();
    private Tab2Adapter tab2Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        JsonObject data;
        // try-with-resources closes the asset stream even when parsing throws.
        try (Reader reader = new InputStreamReader(getResources().getAssets().open("review_data.json"), StandardCharsets.UTF_8)) {
            data = GsonUtils.getGson().fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            // A missing or malformed asset is fatal, since the tab cannot be built without it.
            throw new IllegalStateException("assets/review_data.json", e);
        }
        // Seeds the cache only while it is empty. After that the stored copy, with its marks,
        // wins, so later changes to the asset's poetry array do not reach a user who already has a
        // cache.
        if (SharedPrefsUtils.getString("file_user_data", "key_poetry_cache", "").isEmpty()) {
            SharedPrefsUtils.putString("file_user_data", "key_poetry_cache", data.get("poetry").toString());
        }
        // Encyclopedia rows come straight from the asset on each view creation and are never
        // cached.
        List<Data1Entry> questions = GsonUtils.getGson().fromJson(data.get("encyclopedia"), new TypeToken<List<Data1Entry>>() {}.getType());
        RecyclerView list1 = view.findViewById(R.id.recycler_encyclopedia);
        list1.setLayoutManager(new LinearLayoutManager(getContext()));
        list1.setAdapter(new Tab1Adapter(getContext(), questions));
        RecyclerView list2 = view.findViewById(R.id.recycler_poetry);
        list2.setLayoutManager(new LinearLayoutManager(getContext()));
        tab2Adapter = new Tab2Adapter(getContext(), weeks);
        list2.setAdapter(tab2Adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        weeks.clear();
        // Relies on onCreateView having seeded the string. Gson returns null for an empty string,
        // and addAll(null) would throw.
        weeks.addAll(GsonUtils.getGson().<List<Data2Entry>>fromJson(SharedPrefsUtils.getString("file_user_data", "key_poetry_cache", ""),
                new TypeToken<List<Data2Entry>>() {}.getType()));
        // A full refresh, since the whole list content was replaced.
        tab2Adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageId() {
        return "p_reading";
    }
}
