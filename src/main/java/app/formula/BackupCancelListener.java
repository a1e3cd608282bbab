/*
 * Dialog button handler for cancelling a backup; its click takes no action of its own.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class BackupCancelListener implements DialogInterface.OnClickListener {

    public BackupCancelListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
