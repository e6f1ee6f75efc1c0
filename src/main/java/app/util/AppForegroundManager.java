package app.util;

import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in front, and the video pages' start and stop of play time, handed to the
 * red-packet views so that their rounds fill only while a video plays. The app going to the
 * background stops the listeners and posts MessageEvent 8; coming back posts MessageEvent 7, on
 * which the visible page starts the time again.
 */
public class AppForegroundManager {

    public interface ForegroundListener {
        void onAppResume();

        void onAppPause();

        void onAppStop();
    }

    private static final AppForegroundManager INSTANCE = new AppForegroundManager();

    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground = true;
    private int playCount;

    public static AppForegroundManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ForegroundListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return foreground;
    }

    public void resume() {
        if (foreground) {
            for (ForegroundListener listener : listeners) {
                listener.onAppResume();
            }
        }
    }

    public void pause() {
        for (ForegroundListener listener : listeners) {
            listener.onAppPause();
        }
    }

    public void startTiming() {
        resume();
    }

    public void stopTiming() {
        pause();
    }

    /**
     * Counts finished videos.
     */
    public void addPlayCount(int count) {
        playCount += count;
    }

    void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (!foreground) {
            for (ForegroundListener listener : listeners) {
                listener.onAppStop();
            }
        }
        EventBus.getDefault().post(new MessageEvent(foreground ? 7 : 8));
    }
}
