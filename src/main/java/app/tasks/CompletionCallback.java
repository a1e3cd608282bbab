/*
 * Callback that receives a task once it completes, whether it succeeded or failed.
 */
package app.tasks;

public interface CompletionCallback<ResultT> {

    void onComplete(Task<ResultT> task);

}
