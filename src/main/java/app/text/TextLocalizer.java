package app.text;

import android.content.Context;

import app.formula.PreferenceUtils;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * The data is stored in simplified Chinese; in traditional mode texts are converted on display.
 */
public class TextLocalizer {
    public static String localize(Context context, String s) {
        // Null passes through unchanged, and so does every text while simplified Chinese is
        // chosen.
        if (s == null || PreferenceUtils.isSimplifiedChinese(context)) {
            return s;
        }
        return ZhConverterUtil.toTraditional(s);
    }
}
