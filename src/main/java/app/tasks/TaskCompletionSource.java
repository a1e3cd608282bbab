/*
 * Producer side of a Task: completes the task it owns once, and returns false instead of throwing
 * if the task is already complete.
 */
package app.tasks;

public final class TaskCompletionSource<ResultT> {

    public final Task<ResultT> task = new Task<>();

    public TaskCompletionSource() {
    }

    public final boolean setException(Exception exception) {
        Task<ResultT> t = task;
        // Fields are set directly under the task's own lock, and listeners are flushed after the
        // lock is released.
        synchronized (t.lock) {
            if (t.completed) return false;
            t.completed = true;
            t.exception = exception;
        }
        t.listeners.flush(t);
        return true;
    }

    public final boolean setResult(ResultT result) {
        Task<ResultT> t = task;
        synchronized (t.lock) {
            if (t.completed) return false;
            t.completed = true;
            t.result = result;
        }
        t.listeners.flush(t);
        return true;
    }

}
