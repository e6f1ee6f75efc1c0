/*
 * Wraps a task so that the thread running it first lowers itself to background priority.
 */
package app.util;

import android.os.Process;

public class PriorityThreadFactory {

    /**
     * A named background-priority thread, not yet started.
     */
    public static Thread createThread(String name, Runnable runnable) {
        return new Thread(() -> {
            // Set inside the new thread because this call changes the priority of the thread that
            // runs it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, name);
    }
}
