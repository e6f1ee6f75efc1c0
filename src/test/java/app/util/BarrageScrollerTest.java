package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.AppServer;

/**
 * The bullet messages, each held for its travel time once laid out. The containers are outside a
 * window, so the test lays out each shown item by hand and tells its observer, as such a view is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrageScrollerTest {
    private AppServer server;
    private Activity activity;
    private final List<BarrageScroller<BarrageItem>> scrollers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (BarrageScroller<BarrageItem> scroller : scrollers) scroller.release();
        server.stop();
    }

    /** Starts a scroller on a container of the given height; counts the items it takes. */
    private FrameLayout scroll(int height, AtomicInteger taken) {
        FrameLayout container = new FrameLayout(activity);
        container.layout(0, 0, 500, height);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            TextView view = new TextView(activity);
            view.setText("提现");
            views.add(view);
        }
        BarrageScroller<BarrageItem> scroller = new BarrageScroller<>(container);
        scrollers.add(scroller);
        scroller.load(data -> views.get(taken.getAndIncrement()), true);
        return container;
    }

    private static void layOutShownItems(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            if (item.getHeight() == 0) {
                item.measure(0, 0);
                item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                item.getViewTreeObserver().dispatchOnGlobalLayout();
            }
        }
    }

    @Test
    public void anItemInAContainerOfNoHeightIsNotHeldForever() throws Exception {
        AtomicInteger taken = new AtomicInteger();
        FrameLayout container = scroll(0, taken);
        TestServer.runUntil(() -> {
            layOutShownItems(container);
            return taken.get() >= 2;
        });
    }

    @Test
    public void eachScrollerIsWokenByItsOwnItemsLayout() throws Exception {
        // The first scroller's item is never laid out, so it waits on.
        AtomicInteger waiting = new AtomicInteger();
        scroll(1000, waiting);
        TestServer.runUntil(() -> waiting.get() == 1 && scrollers.get(0).getState() == Thread.State.WAITING);

        AtomicInteger taken = new AtomicInteger();
        FrameLayout container = scroll(1000, taken);
        TestServer.runUntil(() -> {
            layOutShownItems(container);
            return taken.get() >= 2;
        });
        assertEquals(1, waiting.get());
    }
}
