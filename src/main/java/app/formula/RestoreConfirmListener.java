/*
 * Handles confirming a restore. It reads the backup folder URI saved in default shared preferences
 * and restores the database from that URI. When no URI is saved, it shows the data-operation
 * dialog with code 3, the same code that SelectFolderConfirmListener maps to the restore launcher.
 */
package app.formula;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import fmo.TcmFormulaCh.MainActivity;

public class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RestoreConfirmListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.context);
        final String uriString = sharedPreferences.getString("__PREF_BACKUP_URI_KEY__", "");
        // A missing key yields the empty default, so an unset key and an empty saved value both
        // lead to the dialog.
        if (uriString == null || uriString.isEmpty()) {
            MainActivity.showDataOperationDialog(activity, 3);
        } else {
            final Uri uri = Uri.parse(uriString);
            if (uri != null) {
                MainActivity.restoreDatabase(activity, uri);
            }
        }
    }
}
