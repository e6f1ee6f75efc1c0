// Stand-in for the newbie-guide overlay library that the first commit names under several names (GuideBuilder, GuideHighlight, GuideComponent, ...; callers use this one set), which no registry here serves: a small working replacement.
package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows a guide: a dimmed full-screen overlay on the activity's decor view with holes
 * at the highlighted views. Without alwaysShow, a label is shown once per install.
 */
public class GuideBuilder {
    static final String PREFS = "guide_labels";

    final Activity activity;
    String label = "";
    boolean alwaysShow;
    final List<GuideHighlight> pages = new ArrayList<>();

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideBuilder addPage(GuideHighlight page) {
        pages.add(page);
        return this;
    }

    /** Shows the first page now, unless this label was shown before and alwaysShow is off. */
    public GuideController show() {
        GuideController controller = new GuideController(this);
        if (activity == null || activity.isFinishing() || pages.isEmpty()) {
            return controller;
        }
        if (!alwaysShow) {
            android.content.SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(label, false)) {
                return controller;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        controller.showPage(0);
        return controller;
    }
}
