/*
 * Draws a grey mask, with an optional watermark stretched over it, into an offscreen bitmap that
 * onSizeChanged creates and onDraw paints. Each touch event draws a round CLEAR-mode line from the
 * last point to the current one, which makes that part of the mask transparent, and markErased
 * records which of the 20×20 cell centres the stroke covered. After each event the share of marked
 * cells goes to onProgress. Once it reaches maxPercent, completed is set, onCompleted runs and
 * later touches are refused. Neither onSizeChanged nor setWatermark clears the erased cells or the
 * completed flag.
 */
package com.callevex.video.home.joy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch cover: a mask with a watermark that the finger erases with a round stroke. The erased
 * share is counted on a grid of cells, and onCompleted is called once when it reaches maxPercent.
 */
public class ScratchView extends View {
    /**
     * 20×20 gives 400 cells, so each marked cell is a quarter of a percent.
     */
    private static final int GRID = 20;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable watermark;
    /**
     * Stroke width in pixels. Half of it is also the radius that markErased uses to decide which
     * cells count as erased.
     */
    private float eraserSize = 60;
    private int maxPercent = 70;
    private final boolean[] erased = new boolean[GRID * GRID];
    private int erasedCount;
    private boolean completed;
    private float lastX, lastY;
    private EraseStatusListener eraseStatusListener;

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR turns the pixels it draws transparent. This works because strokes go into
        // maskBitmap's own canvas, not the window canvas.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(eraserSize);
    }

    public void setEraserSize(float eraserSize) {
        this.eraserSize = eraserSize;
        erasePaint.setStrokeWidth(eraserSize);
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    /**
     * Before layout there is no maskCanvas, so drawMask returns early and the watermark is drawn
     * later by onSizeChanged.
     */
    public void setWatermark(int resId) {
        watermark = getResources().getDrawable(resId, null);
        drawMask();
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.eraseStatusListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero or negative width or height, so such layouts are
        // skipped.
        if (w <= 0 || h <= 0) return;
        // Frees the old bitmap before a new one of the new size is made.
        release();
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        drawMask();
    }

    private void drawMask() {
        if (maskCanvas == null) return;
        // An opaque grey base goes down first so the watermark draws over a full cover.
        maskCanvas.drawColor(Color.GRAY);
        if (watermark != null) {
            watermark.setBounds(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            watermark.draw(maskCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false does not consume the event, both before layout and after completion.
        if (maskCanvas == null || completed) return false;
        float x = event.getX(), y = event.getY();
        // On DOWN the start point jumps to the touch point, so a new gesture does not draw a line
        // from where the last one ended.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        maskCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        markErased(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        invalidate();
        // Integer division: 281 marked cells give 281 × 100 / 400 = 70, which completes at the
        // default maxPercent of 70. 280 cells give 70 as well, and 279 give 69.
        int percent = erasedCount * 100 / erased.length;
        if (eraseStatusListener != null) {
            eraseStatusListener.onProgress(percent);
        }
        // Once completed is set, the early return at the top of onTouchEvent keeps onCompleted
        // from firing a second time.
        if (percent >= maxPercent) {
            completed = true;
            if (eraseStatusListener != null) {
                eraseStatusListener.onCompleted(this);
            }
        }
        return true;
    }

    /**
     * Marks every grid cell whose centre the eraser covers along the stroke from (x0,y0) to (x1,y1).
     */
    private void markErased(float x0, float y0, float x1, float y1) {
        // Cells follow the current view size, so each cell is a twentieth of the width and a
        // twentieth of the height.
        float cellW = (float) getWidth() / GRID, cellH = (float) getHeight() / GRID;
        float radius = eraserSize / 2;
        // Sample points are spaced about radius/2 apart, with at least 1 px between them. With
        // eraserSize 60 the radius is 30, and a 100 px move gives (int)(100 / 15) + 1 = 7 steps,
        // or 8 points. A DOWN event has zero length, which gives 1 step and 2 points at the same
        // spot.
        int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / Math.max(1, radius / 2)) + 1;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    int i = row * GRID + col;
                    // Each sample point tests all 400 cell centres. Cells already marked are
                    // skipped, so erasedCount counts each cell once.
                    if (!erased[i] && Math.hypot((col + 0.5f) * cellW - px, (row + 0.5f) * cellH - py) <= radius) {
                        erased[i] = true;
                        erasedCount++;
                    }
                }
            }
        }
    }

    /**
     * Also called by onSizeChanged. After release, touches are ignored and nothing is drawn until
     * the next size change makes a new bitmap.
     */
    public void release() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskCanvas = null;
        }
    }
}
