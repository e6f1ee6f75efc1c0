// Stand-in for the newbie-guide overlay library that the first commit names under several names (GuideBuilder, GuideHighlight, GuideComponent, ...; callers use this one set), which no registry here serves: a small working replacement.
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The guide on screen: shows its pages one after another; remove() closes the current one. */
public class GuideController {
    private final GuideBuilder builder;
    private int index = -1;
    private Overlay overlay;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Closes the current page and shows the next one, if any. */
    public void remove() {
        if (overlay == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (index + 1 < builder.pages.size()) {
            showPage(index + 1);
        }
    }

    void showPage(int index) {
        this.index = index;
        GuideHighlight page = builder.pages.get(index);
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        overlay = new Overlay(builder.activity, page);
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.layoutRes != 0) {
            View layout = LayoutInflater.from(builder.activity).inflate(page.layoutRes, overlay, false);
            overlay.addView(layout);
            for (int id : page.dismissIds) {
                View dismiss = layout.findViewById(id);
                if (dismiss != null) {
                    dismiss.setOnClickListener(v -> remove());
                }
            }
            if (page.onLayoutCallback != null) {
                page.onLayoutCallback.onLayoutReady(layout, this);
            }
        }
    }

    /** Dims the screen except at the highlighted views; a tap on one runs its listener. */
    @SuppressLint("ViewConstructor")
    private class Overlay extends FrameLayout {
        private final GuideHighlight page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context, GuideHighlight page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private Rect bounds(View view) {
            int[] at = new int[2];
            int[] own = new int[2];
            view.getLocationOnScreen(at);
            getLocationOnScreen(own);
            return new Rect(at[0] - own[0], at[1] - own[1], at[0] - own[0] + view.getWidth(), at[1] - own[1] + view.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB2000000);
            for (View view : page.views) {
                canvas.drawRect(bounds(view), clear);
            }
            canvas.restoreToCount(layer);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < page.views.size(); i++) {
                    View view = page.views.get(i);
                    GuideOptions options = page.options.get(i);
                    if (bounds(view).contains((int) event.getX(), (int) event.getY())) {
                        if (options != null && options.onClickListener != null) {
                            options.onClickListener.onClick(view);
                        }
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    remove();
                }
            }
            return true;
        }
    }
}
