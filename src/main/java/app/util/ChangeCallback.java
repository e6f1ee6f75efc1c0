/*
 * Callback with three hooks: item change, refresh, and a directional switch.
 */
package app.util;

public interface ChangeCallback {
    void onItemChanged(int position, boolean isBottom);


    void onRefresh();

    void onSwitched(boolean isNext, int position);
}
