package app.update;

/**
 * An update type: 0 flexible, 1 immediate.
 */
public final class TaskType {

    public final int type;

    private TaskType(int type) {
        this.type = type;
    }

    public static TaskType of(int type) {
        return new TaskType(type);
    }

}
