package app.util;

public class ErrorClassifier {
    /**
     * Shifts a backup/restore result code (1 done, 2 no backup file, 3 copy failed, 4 backup file
     * not available, 7 not deleted) down by one to the numbering DatabaseLocator.getErrorMessage
     * uses.
     */
    public static int classify(int code) {
        // For example 3, copy failed, becomes 2.
        return code - 1;
    }
}
