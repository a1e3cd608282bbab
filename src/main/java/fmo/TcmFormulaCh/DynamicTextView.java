package fmo.TcmFormulaCh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.b0_2;

import common.PreferenceUtils;

/**
 * dynamic text size
 */
public class DynamicTextView extends b0_2 {
	public final Context context;

	public DynamicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCustomTextSize(int textSize) {
		int textSizeScale = PreferenceUtils.getTextSizeMode(context);
		// Mode 3 passes the size without a unit, so the view's default unit applies; every other
		// mode sizes the text in dp.
		if (textSizeScale == 3) {
			setTextSize(PreferenceUtils.getTextSize(context, textSize));
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, PreferenceUtils.getTextSize(context, textSize));
		}
	}
}
