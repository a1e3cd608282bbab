/*
 * Runs submitted tasks in order, one at a time, on a single named daemon thread.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a daemon thread.
 */
public final class BackgroundExecutor implements Executor {

    public final ExecutorService service = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tasks-background");
        // A daemon thread does not keep the JVM alive once it is the only thread left.
        t.setDaemon(true);
        return t;
    });

    @Override
    public final void execute(Runnable r) {
        service.execute(r);
    }

}
