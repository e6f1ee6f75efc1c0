/*
 * Fetches a batch of scroll messages by HTTP POST, turns each entry into a BarrageItem, and queues
 * them for display. The thread takes one item at a time and builds an AnimatedAdView for it on the
 * container. It waits on lock until the view's first layout sets delayOffset, sleeps whatever is
 * left of that delay, then dismisses the view. When the queue runs empty it calls load again to
 * refill it. load must run first, because it sets the callback the loop uses. pause and
 * resumeScroll flip a flag the loop polls, and release ends the loop.
 */
package app.util;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.callevex.video.home.play.entity.NewScrollEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class BarrageScroller<T> extends Thread {
    /**
     * This scroller's own monitor, so a layout notify wakes only its own wait; laidOut, set under
     * it, keeps a notify that comes before the wait.
     */
    private final Object lock = new Object();
    private boolean laidOut = false;
    /**
     * volatile because release() writes it from another thread while run() polls it on each pass.
     */
    private volatile boolean stopped = false;
    /**
     * Written by pause() and resumeScroll() from other threads and read by the loop, hence
     * volatile.
     */
    private volatile boolean paused = false;
    /**
     * Held weakly so the scroller does not keep the view group alive; once it is collected, run()
     * takes nothing and just loops.
     */
    private WeakReference<ViewGroup> container;
    private BarrageViewFactory<T> callback;
    /**
     * Items still to be shown; take() blocks the scroller thread while it is empty.
     */
    private BlockingQueue<T> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * The last loaded batch, cleared and refilled on each successful load.
     */
    private List<T> messages = new ArrayList<>();
    /**
     * Set to the ideal delay by the layout callback, then reduced by the time run() spent waiting,
     * and reset to 0 after each item.
     */
    private long delayOffset = 0;

    public BarrageScroller(ViewGroup container) {
        this.container = new WeakReference<>(container);
    }

    /**
     * Stores the view factory and posts the request; the response handler does all the work. With
     * autoScroll the thread is started from that handler, and a stored barrage setting of false
     * (default true) pauses it at once. Request errors and parse exceptions leave both lists
     * unchanged.
     */
    public void load(BarrageViewFactory<T> callback, boolean autoScroll){
        this.callback = callback;
        RetrofitHttpManager.post("http://api.example/game/new_scroll_msg").execute(new ApiCallback(){

            @Override
            public void onSuccess(Object response) {
                onResponse((String) response);
            }

            @Override
            public void onError(ApiException exception) {

            }
            public void onResponse(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Any code other than 1 is ignored, so the queue stays as it was.
                    if (code == 1) {
                        Gson gson = GsonUtils.getGson();
                        NewScrollEntity newScrollEntity = gson.fromJson(response, NewScrollEntity.class);
                        if (newScrollEntity != null) {
                            List items = new ArrayList<>();
                            List<NewScrollEntity.DataBean> dataBeanList = newScrollEntity.getData();
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                BarrageItem barrageItem = new BarrageItem();
                                barrageItem.setTitle(dataBeanList.get(i).getTitle());
                                barrageItem.setMsg(dataBeanList.get(i).getMsg());
                                items.add(barrageItem);
                            }
                            messages.clear();
                            messages.addAll(items);
                            // Appended rather than replaced, so items still queued show before the
                            // new batch.
                            pendingQueue.addAll(items);
                            if(autoScroll) {
                                start();
                            }
                            if(!SharedPrefsUtils.getBoolean("file_user_data","key_barrage_status",true)){
                                pause();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void run() {
        // release() ends this loop; an interrupt without stopped set is logged and the loop
        // carries on.
        while (true) {
            if (stopped) {
                break;
            }
            // While paused this checks again every 100 ms until resumeScroll() clears the flag.
            if (paused) {
                SystemClock.sleep(100);
                continue;
            }
            try {
                // An empty queue triggers a refill with autoScroll false, so the thread is not
                // started again; take() below blocks until the response adds items.
                if (pendingQueue.isEmpty()) {
                    load(callback, false);
                    Thread.sleep(0);
                }
                ViewGroup group = container.get();
                if (group != null) {
                    T data = pendingQueue.take();
                    // The view gets the weak container reference itself; its 5000 ms duration
                    // matches the 5000 used in computeDelay.
                    final AnimatedAdView adView = new AnimatedAdView<>(container, data, callback);
                    adView.setDuration(5000);
                    adView.setViewAddedListener(new AnimatedAdView.ViewAddedListener() {
                        @Override
                        public void onViewAdded(final View view) {
                            // The delay needs the view's measured height, which exists only after
                            // layout, so the listener waits for the first global layout and
                            // removes itself so it fires once per view.
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    long idealDelay = computeDelay(group, view);
                                    // calculate delay offset
                                    delayOffset = idealDelay;
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    synchronized (lock) {
                                        laidOut = true;
                                        lock.notify();
                                    }
                                }
                            });
                        }
                    });
                    adView.show();
                    long waitStart = System.currentTimeMillis();
                    // Blocks until the layout callback sets laidOut; the while guards against
                    // spurious wakeups, and clearing laidOut readies the flag for the next item.
                    synchronized (lock) {
                        while (!laidOut) {
                            lock.wait();
                        }
                        laidOut = false;
                    }
                    long waitEnd = System.currentTimeMillis();
                    long waitDuration = waitEnd - waitStart;
                    // restore delay offset
                    delayOffset -= waitDuration;
                    // Example: an ideal delay of 500 ms with 120 ms spent waiting leaves 380 ms of
                    // sleep; a wait longer than the delay makes it negative, and it is clamped to
                    // 0.
                    long sleepDuration = delayOffset < 0 ? 0 : delayOffset;
                    Thread.sleep(sleepDuration);
                    delayOffset = 0;
                    // Dismissing only after the sleep spaces items by the time each one needs to
                    // travel its own height.
                    adView.dismiss();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (stopped) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    private long computeDelay(ViewGroup container, View itemView) {
        // Gives the time to cover the item's height at the rate of crossing the container's height
        // in 5000 ms. Example: a 1000 px container gives 0.2 px/ms, so a 100 px item gives
        // ceil(500) = 500 ms.
        float height = container.getHeight() * 1.0f;
        double pxPerMs = height / 5000.0f;
        double delayMs = itemView.getHeight() / pxPerMs;
        double ceil = Math.ceil(delayMs);
        // A zero-height container gives an infinite or NaN quotient; the infinite one is clamped
        // to zero like the values that are not positive (NaN casts to zero).
        if (ceil <= 0 || Double.isInfinite(ceil)) {
            ceil = 0;
        }
        return (long) ceil;
    }

    public void resumeScroll() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * stopped is set before interrupt(), so an InterruptedException from take, wait or sleep
     * reaches a catch that sees it and breaks. SystemClock.sleep does not throw on interrupt, so a
     * paused loop leaves at its next stopped check. Both lists are then emptied and dropped.
     */
    public void release() {
        stopped = true;
        interrupt();
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
    }
}
