package app.formula;

import app.tasks.SuccessListener;
import app.update.TaskResult;
import app.update.TaskType;
import fmo.TcmFormulaCh.MainActivity;
import fmo.TcmFormulaCh.MyApplication;

/**
 * Status 2 with a task of type 0 runs handle at most once. Any other result with code 11 shows the
 * update snackbar.
 */
public class ActivityResultHandler implements SuccessListener {
    public final MainActivity activity;

    public ActivityResultHandler(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        final TaskResult taskResult = (TaskResult)o;
        if (taskResult.status == 2 && taskResult.getTask(TaskType.of(0)) != null)
        {
            if (MyApplication.getInstance().autoRefresh) {
                // Cleared before handle runs, so a throwing handle is not retried on the next
                // result. Its exception is printed and dropped.
                MyApplication.getInstance().autoRefresh = false;
                try {
                    activity.appUpdateManager.handle(taskResult, 0, activity, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (taskResult.code == 11) {
            MainActivity.showUpdateSnackbar(activity);
        }
    }
}
