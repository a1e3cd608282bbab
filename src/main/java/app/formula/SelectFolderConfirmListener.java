/*
 * Launches the activity's folder picker intent through the launcher that matches requestCode: 2
 * uses the backup launcher and 3 the restore launcher. These are the codes the backup and restore
 * confirm listeners pass to showDataOperationDialog. Any other code does nothing.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class SelectFolderConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int requestCode;

    public SelectFolderConfirmListener(final MainActivity activity, final int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        if (requestCode == 2) {
            activity.backupLauncher.launch(activity.createFolderPickerIntent(), null);
        } else if (requestCode == 3) {
            activity.restoreLauncher.launch(activity.createFolderPickerIntent(), null);
        }
    }
}
