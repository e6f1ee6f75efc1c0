package app.util;

import android.view.View;

/**
 * A toast that {@link ToastFactory} makes: set its view, text, place and time, then show it.
 */
public interface ToastApi {

    void show();

    ToastApi setDuration(int durationInMillis);

    ToastApi setGravity(int gravity, int xOffset, int yOffset);

    ToastApi setView(View view);

    ToastApi setText(int id, String text);
}
