/*
 * Wraps one listener together with an executor and, when a task completes, decides whether to run
 * it. Completion callbacks always run, exception listeners only on failure, and success listeners
 * only on success. The constructor overload used sets the mode. The listener is handed to the
 * executor inside a ListenerRunnable, so it does not run on the completing thread.
 */
package app.tasks;

import dispatch.ListenerRunnable;

import java.util.concurrent.Executor;

public final class ListenerDispatcher<ResultT> implements CompletionCallback<ResultT> {

    // 0: any completion, 1: failure only, 2: success only
    public final int mode;

    public final Executor executor;

    /**
     * Stored as Object and cast back according to the mode in onComplete.
     */
    public final Object listener;
    /**
     * Guards the null check on the listener.
     */
    public final Object lock = new Object();

    public ListenerDispatcher(Executor executor, CompletionCallback<ResultT> listener) {
        this.mode = 0;
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerDispatcher(Executor executor, SuccessListener<? super ResultT> listener) {
        this.mode = 2;
        this.executor = executor;
        this.listener = listener;
    }

    public ListenerDispatcher(Executor executor, ExceptionListener listener) {
        this.mode = 1;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task<ResultT> task) {
        // Any mode other than 0 or 1 is treated as success-only.
        switch (mode) {
            case 0:
                synchronized (lock) {
                    // With a null listener, nothing is dispatched.
                    if (((CompletionCallback) listener) == null) return;
                }
                executor.execute(new ListenerRunnable(this, task));
                return;
            case 1:
                if (!task.isSuccessful()) {
                    synchronized (lock) {
                        if (((ExceptionListener) listener) == null) return;
                    }
                    executor.execute(new ListenerRunnable(this, task));
                }
                return;
            default:
                if (task.isSuccessful()) {
                    synchronized (lock) {
                        if (((SuccessListener) listener) == null) return;
                    }
                    executor.execute(new ListenerRunnable(this, task));
                }
                return;
        }
    }

}
