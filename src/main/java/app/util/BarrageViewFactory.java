/*
 * Turns one barrage data item into the View that displays it.
 */
package app.util;

import android.view.View;

public interface BarrageViewFactory<T> {
    View createView(T data);
}
