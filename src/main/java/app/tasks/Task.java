/*
 * A one-shot result holder that completes exactly once, with either a result or an exception.
 * Queued listeners are flushed after completion. State fields are read and written under lock,
 * while the queue flush runs outside it. A second completion through setResult or setException
 * throws, whereas TaskCompletionSource reports the same case by returning false.
 */
package app.tasks;

import java.util.concurrent.Executor;

import dispatch.ListenerQueue;

public final class Task<ResultT> {

    public boolean completed;

    public Exception exception;
    public ResultT result;
    public final ListenerQueue listeners;
    public final Object lock = new Object();

    public Task() {
        listeners = new ListenerQueue(1);
    }

    public final void notifyListeners() {
        synchronized (lock) {
            // Nothing is flushed before completion; the setters flush once the task completes.
            if (!completed) return;
        }
        listeners.flush(this);
    }

    public final ResultT getResult() {
        synchronized (lock) {
            if (!completed) {
                throw new IllegalStateException("Task is not yet complete");
            }
            Exception ex = exception;
            if (ex != null) {
                // A failed task rethrows its exception wrapped in an unchecked
                // TaskExecutionException.
                throw new TaskExecutionException(ex);
            }
            return result;
        }
    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            if (completed) throw new IllegalStateException("Task is already complete");
            completed = true;
            this.exception = exception;
        }
        listeners.flush(this);
    }

    public final void setResult(ResultT result) {
        synchronized (lock) {
            if (completed) throw new IllegalStateException("Task is already complete");
            completed = true;
            this.result = result;
        }
        listeners.flush(this);
    }

    public final Task addOnSuccessListener(Executor executor, SuccessListener<? super ResultT> listener) {
        listeners.add(new ListenerDispatcher<>(executor, listener));
        // Adding the listener and then notifying means a listener added after completion is
        // flushed right away.
        notifyListeners();
        return this;
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            boolean b = true;
            // Success means completed with no exception; a null result still counts as success.
            if (completed) {
                if (exception != null) {
                    b = false;
                }
                return b;
            }
            return false;
        }
    }

}
