package app.util;

/**
 * Callbacks for item selection, refresh and switching.
 */
public interface ChangeCallback {
    void onItemChanged(int selItem, boolean formLeft);


    void onRefresh();

    void onSwitched(boolean canRead, int theme);
}
