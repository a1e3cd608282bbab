/*
 * Dialog button handler for cancelling folder selection; its click starts no picker.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class SelectFolderCancelListener implements DialogInterface.OnClickListener {

    public SelectFolderCancelListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
