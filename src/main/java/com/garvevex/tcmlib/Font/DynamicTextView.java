/*
 * A text view whose size is chosen from six sp levels held as integer resources. Each call to
 * setCustomTextSize reads a font-size preference, shifts the requested level by it, keeps the
 * level within 0 to 5, and applies the matching size.
 */
package com.garvevex.tcmlib.Font;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;

import fmo.TcmFormulaCh.R;

import g3.PreferenceHelper;

public class DynamicTextView extends androidx.appcompat.widget.AppCompatTextView {

    public final Context context;

    public DynamicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Expects a level from 0 to 5. For example, a request of 3 with a preference of 1 becomes 4,
     * which is the large size.
     */
    public void setCustomTextSize(int newTextSize) {
        SharedPreferences settings = PreferenceHelper.getPreferences(context);
        int currentFontSize = settings.getInt("__FONT_SIZE__", 0);
        int customTextSize;

        // The stored font size preference shifts the requested level up or down by one
        if (currentFontSize == 1) {
            // A level of 5 is left as is, so the raise never goes past the mapped range.
            newTextSize = newTextSize < 5 ? ++newTextSize : newTextSize;
        } else if (currentFontSize == 2) {
            // A level of 0 is left as is, so the lowered value is never negative.
            newTextSize = newTextSize > 0 ? --newTextSize : newTextSize;
        }

        switch (newTextSize) {
            case 0:
                customTextSize = context.getResources().getInteger(R.integer.text_size_tiny_sp);
                break;
            case 1:
                customTextSize = context.getResources().getInteger(R.integer.text_size_small_sp);
                break;
            case 2:
                customTextSize = context.getResources().getInteger(R.integer.text_size_small_plus_sp);
                break;
            case 3:
                customTextSize = context.getResources().getInteger(R.integer.text_size_medium_sp);
                break;
            case 4:
                customTextSize = context.getResources().getInteger(R.integer.text_size_large_sp);
                break;
            case 5:
                customTextSize = context.getResources().getInteger(R.integer.text_size_huge_sp);
                break;
            // Any level outside 0 to 5 lands here and is given a size of 0.
            default:
                customTextSize = 0;
        }

        // The resource values are applied as sp, so they also follow the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
    }

}
