/*
 * Checks the load-more listener on a two-span vertical staggered grid. Twenty items 100 px high
 * fill a list 500 px high, the list scrolls to the last item, and the test runs until onLoadMore
 * has been called once. With equal item heights the spans fill in turn, so item 19 ends up in the
 * second span, the case the test is named for.
 */
package app.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.liquid.box.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The load-more trigger on a list laid out in a staggered grid. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    @Test
    public void scrollingToTheEndOfAStaggeredGridLoadsMoreWhenTheLastItemIsInTheSecondSpan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(activity);
                // A fixed height of 100 px makes the twenty items, ten rows of two, taller than
                // the 500 px list, so there is room to scroll.
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(position));
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // An array holds the count because the anonymous listener can only capture effectively
        // final locals.
        int[] loads = {0};
        list.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));

        list.smoothScrollToPosition(19);
        TestServer.runUntil(() -> loads[0] == 1);
    }
}
