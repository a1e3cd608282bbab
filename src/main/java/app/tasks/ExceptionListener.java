/*
 * Callback that receives the exception of a task that failed.
 */
package app.tasks;

public interface ExceptionListener {

    void onFailure(Exception exception);

}
