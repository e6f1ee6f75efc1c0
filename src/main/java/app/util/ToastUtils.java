package app.util;

import android.content.Context;
import android.widget.Toast;

import com.liquid.box.R;

public class ToastUtils {

    /**
     * Shows a short text through {@link ToastFactory}; Toast.LENGTH_LONG shows for 3.5 s, any
     * other duration for 2 s.
     */
    public static void show(Context context, String text, int duration) {
        ToastFactory.create(context)
                .setText(R.id.toast_text, text)
                .setDuration(duration == Toast.LENGTH_LONG ? 3500 : 2000)
                .show();
    }
}
