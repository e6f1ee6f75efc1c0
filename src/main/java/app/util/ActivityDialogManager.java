/*
 * Each download call runs one HTTP GET on a new thread and streams the body to savePath in 8 KB
 * chunks. It posts each chunk's running byte total, and then completion, to the listener through a
 * main-thread Handler. Calls share only that Handler, so several downloads can run at once.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file offered by a dialog (DialogFactory.showLeftRightButtonDialog) to a local path,
 * reporting progress on the main thread.
 */
public class ActivityDialogManager {

    private static final ActivityDialogManager INSTANCE = new ActivityDialogManager();
    /**
     * Bound to the main looper, so both listener callbacks run on the UI thread whichever thread
     * posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ActivityDialogManager getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final String savePath, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // getContentLength is -1 when the server sends no length; progress then
                    // reports the bytes so far as the total, e.g. onProgress(16384, 16384).
                    final int total = connection.getContentLength();
                    File file = new File(savePath);
                    // A bare file name has no parent; mkdirs creates any missing folders so
                    // FileOutputStream can open the path.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Copied into a final local because the posted Runnable runs later and
                            // must see this chunk's total, not the loop's later value.
                            final int doneSize = done;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(doneSize, total > 0 ? total : doneSize);
                                }
                            });
                        }
                    }
                    // Posted only after both streams close, so the file is whole on disk when
                    // onComplete runs; an exception skips this post and is only logged.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                } catch (Exception e) {
                    Logger.error("ActivityDialogManager", "download failed: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "dialog-download").start();
    }

    public interface DownloadListener {
        void onProgress(int downloadSize, int totalSize);

        void onComplete();
    }
}
