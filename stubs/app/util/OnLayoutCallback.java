// Stand-in for the newbie-guide overlay library that the first commit names under several names (GuideBuilder, GuideHighlight, GuideComponent, ...; callers use this one set), which no registry here serves: a small working replacement.
package app.util;

import android.view.View;

/** Called right after a page's layout is inflated into the overlay, before it is measured. */
public interface OnLayoutCallback {
    void onLayoutReady(View view, GuideController controller);
}
