package app.update;

/**
 * The app's update info: status 1 no update, 2 update available; code is the install status
 * (11 downloaded, 4 installed). flexibleTask starts a flexible update, null when none is allowed.
 */
public final class TaskResult {

    public final int status;
    public final int code;
    public final Runnable flexibleTask;

    public TaskResult(int status, int code, Runnable flexibleTask) {
        this.status = status;
        this.code = code;
        this.flexibleTask = flexibleTask;
    }

    /** The task that starts an update of the given type, null when that type is not allowed. */
    public Runnable getTask(TaskType type) {
        return type.type == 0 ? flexibleTask : null;
    }

}
