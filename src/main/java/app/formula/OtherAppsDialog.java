/*
 * Builds a dialog in the device's light minimum-width dialog theme that offers the companion herb
 * app's store page. The positive button opens a market link for FormulaLinkSpan's herb package,
 * and cancel only closes the dialog.
 */
package app.formula;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import fmo.TcmFormulaCh.FormulaLinkSpan;
import fmo.TcmFormulaCh.MainActivity;
import fmo.TcmFormulaCh.R;

/**
 * Presents the maker's herb app, the companion that opens the herbs linked in formulas, and
 * opens its store page on request.
 */
public class OtherAppsDialog extends AlertDialog.Builder {

    public final MainActivity activity;

    public OtherAppsDialog(final MainActivity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.activity = activity;
        setTitle(R.string.text_other_app_title);
        setMessage(R.string.text_other_app_message);
        setPositiveButton(activity.getString(R.string.text_other_app_open_store), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The system resolves the market scheme to a store app; the package is the same
                // one FormulaLinkSpan launches for herb links.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + FormulaLinkSpan.HERB_APP_PACKAGE)));
            }
        });
        setNegativeButton(activity.getString(R.string.button_cancel), null);
    }
}
