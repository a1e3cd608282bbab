/*
 * Unchecked wrapper that getResult throws, carrying a failed task's exception.
 */
package app.tasks;

public class TaskExecutionException extends TaskRuntimeException {

    public TaskExecutionException(Throwable t) {
        super(t);
    }

}
