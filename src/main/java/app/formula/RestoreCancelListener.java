/*
 * Dialog button handler for cancelling a restore; its click takes no action of its own.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class RestoreCancelListener implements DialogInterface.OnClickListener {

    public RestoreCancelListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
