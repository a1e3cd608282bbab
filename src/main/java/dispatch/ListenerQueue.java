package dispatch;

import app.tasks.ListenerDispatcher;
import app.tasks.Task;

import java.util.ArrayDeque;

/**
 * The listeners of a task waiting for it to complete. Each flush hands every queued listener the
 * task once and empties the queue.
 */
public final class ListenerQueue {

    public final Object lock = new Object();
    public final ArrayDeque<ListenerDispatcher<?>> queue;

    public ListenerQueue(int capacity) {
        queue = new ArrayDeque<>(capacity);
    }

    public final void add(ListenerDispatcher<?> dispatcher) {
        synchronized (lock) {
            queue.add(dispatcher);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void flush(Task task) {
        while (true) {
            ListenerDispatcher dispatcher;
            // Only the poll is locked, so add works while listeners run.
            synchronized (lock) {
                dispatcher = queue.poll();
            }
            // A dispatcher added during a flush is run by this same flush.
            if (dispatcher == null) return;
            // Runs outside the lock, so a slow listener never blocks add.
            dispatcher.onComplete(task);
        }
    }

}
