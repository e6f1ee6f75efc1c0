package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image URL into an ImageView on a background thread. The placeholder shows while it
 * loads and stays when the load fails.
 */
public class ImageLoader {

    public static void load(ImageView view, String url, int placeholder) {
        view.setImageResource(placeholder);
        PriorityThreadFactory.createThread("image_loader", () -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Logger.error("ImageLoader", url + " " + e);
            }
            if (bitmap != null) {
                Bitmap image = bitmap;
                view.post(() -> view.setImageBitmap(image));
            }
        }).start();
    }

    /**
     * As {@link #load}, with the corners rounded by radius dp.
     */
    public static void loadImage(ImageView view, String url, int radius, int placeholder) {
        float radiusPx = DisplayUtils.dp2px(view.getContext(), radius);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        view.setClipToOutline(true);
        load(view, url, placeholder);
    }
}
