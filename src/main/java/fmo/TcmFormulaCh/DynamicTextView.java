/*
 * Applies a preference-adjusted font size to a text view, choosing the unit from the stored font
 * size level.
 */
package fmo.TcmFormulaCh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.formula.PreferenceUtils;

/**
 * dynamic text size
 */
public class DynamicTextView extends AppCompatTextView {
	public final Context context;

	public DynamicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCustomTextSize(int textSize) {
		int fontSizeLevel = PreferenceUtils.getFontSizeLevel(context);
		// Level 3 uses setTextSize(float), whose unit is scaled pixels and follows the system font
		// scale; any other level uses dip, which does not.
		if (fontSizeLevel == 3) {
			setTextSize(PreferenceUtils.getFontSize(context, textSize));
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, PreferenceUtils.getFontSize(context, textSize));
		}
	}
}
