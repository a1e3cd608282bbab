/*
 * Dialog button handler for cancelling the font size choice; its click changes no preference.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class FontSizeCancelListener implements DialogInterface.OnClickListener {

    public FontSizeCancelListener(final MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
