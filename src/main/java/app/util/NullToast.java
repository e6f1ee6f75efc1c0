/*
 * Does nothing on any call; each setter returns this, so chained calls on a toast with no context
 * still work and show draws nothing.
 */
package app.util;

import android.view.View;

/**
 * The toast for a null context: shows nothing.
 */
class NullToast implements ToastApi {

    @Override
    public void show() {
    }

    @Override
    public ToastApi setDuration(int durationInMillis) {
        return this;
    }

    @Override
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        return this;
    }

    @Override
    public ToastApi setView(View view) {
        return this;
    }

    @Override
    public ToastApi setText(int id, String text) {
        return this;
    }
}
