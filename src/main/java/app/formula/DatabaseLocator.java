/*
 * Lazily created singleton that holds the app's databases directory path and turns error codes
 * into localized copy or backup messages. The path is fixed by the context given to the first
 * getInstance call, and later contexts are ignored.
 */
package app.formula;

import android.content.Context;

import app.util.ErrorClassifier;
import fmo.TcmFormulaCh.R;

public class DatabaseLocator {
    public static DatabaseLocator instance;
    public String databasePath = "";

    public DatabaseLocator(Context context) {
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
    }

    public static DatabaseLocator getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseLocator(context);
        }
        return instance;
    }

    public String getErrorMessage(final Context context, final int code) {
        String message = "";
        // ErrorClassifier groups the codes first. Classes 2 and 6 share the copy message and 3 and
        // 5 the backup file message. Any class outside 2 to 6 gives an empty string.
        final int classifiedCode = ErrorClassifier.classify(code);
        switch (classifiedCode) {
            case 2:
            case 6:
                message = context.getString(R.string.text_copy_file_failed);
                break;
            case 3:
            case 5:
                message = context.getString(R.string.text_create_backup_file_failed);
                break;
            case 4:
                message = context.getString(R.string.text_create_backup_folder_failed);
                break;
        }
        return message;
    }
}
