package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

/**
 * Empty handler; AlertDialog dismisses itself after the click.
 */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public ConfirmDialogListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
