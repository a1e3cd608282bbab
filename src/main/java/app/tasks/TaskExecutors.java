/*
 * Shared executors: one posts work to the main thread, the other is a BackgroundExecutor instance.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor mainExecutor = new MainThreadExecutor();

    public static final Executor backgroundExecutor = new BackgroundExecutor();

}
