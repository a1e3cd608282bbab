/*
 * Builds the dialog for editing one custom item's text. The caller sets originalText before
 * show(). On OK, the edited text replaces originalText and textChanged becomes true only if the
 * text differs, so after dismissal the caller reads both fields to learn the result.
 */
package app.formula;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import fmo.TcmFormulaCh.R;

public class EditItemDialogBuilder extends AlertDialog.Builder {
    public String originalText;
    public boolean textChanged;

    public EditItemDialogBuilder(final Context context, final String title) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        setView(R.layout.dialog_edit_custom_item);
        setTitle(title);
        // Null listeners here, because show() attaches its own handlers once the dialog is shown
        // and its buttons exist.
        setPositiveButton(context.getString(R.string.button_ok), null);
        setNegativeButton(context.getString(R.string.button_cancel), null);
        textChanged = false;
    }

    @Override
    public AlertDialog show() {
        final AlertDialog dialog = create();
        dialog.show();
        final EditText editText = dialog.findViewById(R.id.et_item);
        editText.setText(originalText);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = editText.getText().toString();
                // originalText must be non-null here. Unchanged text leaves textChanged as it was,
                // so it stays true once set.
                if (!originalText.equals(text)) {
                    originalText = text;
                    textChanged = true;
                }
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
