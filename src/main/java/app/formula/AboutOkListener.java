/*
 * Dialog button handler whose click takes no action of its own, leaving the dialog to close by
 * itself.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class AboutOkListener implements DialogInterface.OnClickListener {

    public AboutOkListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
