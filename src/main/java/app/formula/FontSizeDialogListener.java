/*
 * Saves the font size level that matches the checked radio button in the activity's font size
 * group. It then redraws the category list so its rows are drawn again under the new level.
 */
package app.formula;

import android.content.DialogInterface;

import fmo.TcmFormulaCh.MainActivity;

public class FontSizeDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FontSizeDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final int id = activity.fontSizeGroup.getCheckedRadioButtonId();
        if (id == activity.largeFontButton.getId()) {
            // These are the level codes read by PreferenceUtils.getFontSize: 0 medium, 1 large, 2
            // small and 3 device sizes. When no button is checked, nothing is saved, but the list
            // is still redrawn.
            PreferenceUtils.setFontSizeLevel(activity.context, 1);
        } else if (id == activity.mediumFontButton.getId()) {
            PreferenceUtils.setFontSizeLevel(activity.context, 0);
        } else if (id == activity.smallFontButton.getId()) {
            PreferenceUtils.setFontSizeLevel(activity.context, 2);
        } else if (id == activity.deviceFontButton.getId()) {
            PreferenceUtils.setFontSizeLevel(activity.context, 3);
        }
        activity.categoryList.invalidateViews();
    }
}
