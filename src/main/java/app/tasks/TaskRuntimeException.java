/*
 * Abstract unchecked base class for task errors, built from either a message or a wrapped cause.
 */
package app.tasks;

public abstract class TaskRuntimeException extends RuntimeException {

    public TaskRuntimeException(String str) {
        super(str);
    }

    public TaskRuntimeException(Throwable th) {
        super(th);
    }

}
