// Stand-in for the newbie-guide overlay library that the first commit names under several names (GuideBuilder, GuideHighlight, GuideComponent, ...; callers use this one set), which no registry here serves: a small working replacement.
package app.util;

import android.view.View;

/** What a tap on a highlighted view does. */
public class GuideOptions {
    final View.OnClickListener onClickListener;

    private GuideOptions(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public GuideOptions build() {
            return new GuideOptions(onClickListener);
        }
    }
}
