/*
 * Delivers a finished task to one listener, casting the listener to the type that the dispatcher's
 * mode names.
 */
package dispatch;

import app.tasks.CompletionCallback;
import app.tasks.ExceptionListener;
import app.tasks.ListenerDispatcher;
import app.tasks.SuccessListener;
import app.tasks.Task;

/**
 * Calls the dispatcher's listener for a completed task, by the dispatcher's mode.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ListenerRunnable implements Runnable {

    public final ListenerDispatcher dispatcher;
    public final Task task;

    public ListenerRunnable(ListenerDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // Mode 0 passes the whole task, 1 passes only its exception, and any other value passes
        // its result; a listener whose type does not match its mode fails with a
        // ClassCastException.
        switch (dispatcher.mode) {
            case 0:
                ((CompletionCallback) dispatcher.listener).onComplete(task);
                return;
            case 1:
                ((ExceptionListener) dispatcher.listener).onFailure(task.exception);
                return;
            default:
                ((SuccessListener) dispatcher.listener).onSuccess(task.getResult());
        }
    }

}
