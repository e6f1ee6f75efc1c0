// Stand-in for the newbie-guide overlay library that the first commit names under several names (GuideBuilder, GuideHighlight, GuideComponent, ...; callers use this one set), which no registry here serves: a small working replacement.
package app.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: the highlighted views, the layout shown over the dim and its callback. */
public class GuideHighlight {
    final List<View> views = new ArrayList<>();
    final List<GuideOptions> options = new ArrayList<>();
    boolean everywhereCancelable = true;
    int layoutRes;
    int[] dismissIds = new int[0];
    OnLayoutCallback onLayoutCallback;

    public static GuideHighlight newInstance() {
        return new GuideHighlight();
    }

    public GuideHighlight addHighlight(View view, GuideOptions option) {
        views.add(view);
        options.add(option);
        return this;
    }

    /** Whether a tap outside the highlights closes the page. */
    public GuideHighlight setCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    /** The layout shown over the dim; a tap on a view of dismissIds closes the page. */
    public GuideHighlight setLayoutRes(int layoutRes, int... dismissIds) {
        this.layoutRes = layoutRes;
        this.dismissIds = dismissIds;
        return this;
    }

    public GuideHighlight setOnLayoutInflatedListener(OnLayoutCallback callback) {
        this.onLayoutCallback = callback;
        return this;
    }
}
