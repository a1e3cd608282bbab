/*
 * Callback that receives a task's result once it succeeds.
 */
package app.tasks;

public interface SuccessListener<ResultT> {

    void onSuccess(ResultT result);

}
