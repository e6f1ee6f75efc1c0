package app.util;

import android.graphics.PointF;

public class BezierUtils {

    /**
     * The point at fraction t of the quadratic Bézier curve from start through control to end.
     */
    public static PointF evaluate(float t, PointF start, PointF control, PointF end) {
        float u = 1 - t;
        return new PointF(u * u * start.x + 2 * t * u * control.x + t * t * end.x,
                u * u * start.y + 2 * t * u * control.y + t * t * end.y);
    }
}
