/*
 * Reads and writes display preferences in the default shared preferences: a font size level under
 * one key and a simplified-Chinese flag under another. getFontSize combines the stored level with
 * a textSize index from 0 to 5 to choose a dimension resource, then divides that dimension by the
 * display density.
 */
package app.formula;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fmo.TcmFormulaCh.R;

public class PreferenceUtils {
    /**
     * Returns the size for textSize 0 to 5. Level 3 uses its own dimension set, while levels 0
     * to 2 share another. Level 1 shifts the index by +1 and level 2 by -1, but never past the
     * ends. Example: level 1 with size 2 reads entry 3; level 1 with size 5 and level 2 with size
     * 0 stay put. Any other index returns 0.
     */
    public static float getFontSize(final Context context, final int textSize) {
        float fontSize = 0.0f;
        int fontSizeLevel = getFontSizeLevel(context);
        int offset = 0;
        // Level 3 reads the dimensions without the _dp suffix and applies no shift.
        if (fontSizeLevel == 3) {
            switch (textSize) {
                case 0:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_tiny);
                    break;
                case 1:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_small);
                    break;
                case 2:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_small_plus);
                    break;
                case 3:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_medium);
                    break;
                case 4:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_large);
                    break;
                case 5:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_huge);
                    break;
                default:
                    break;
            }
        } else {
            // The bound checks keep the shifted index within 0 to 5. A textSize outside that range
            // falls through to default and yields 0.
            if (fontSizeLevel == 1 && textSize < 5) {
                offset = 1;
            } else if (fontSizeLevel == 2 && textSize > 0) {
                offset = -1;
            }
            switch (textSize + offset) {
                case 0:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_tiny_dp);
                    break;
                case 1:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_small_dp);
                    break;
                case 2:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_small_plus_dp);
                    break;
                case 3:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_medium_dp);
                    break;
                case 4:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_large_dp);
                    break;
                case 5:
                    fontSize = context.getResources().getDimension(R.dimen.text_size_huge_dp);
                    break;
                default:
                    break;
            }
        }
        // getDimension returns pixels, and dividing by density scales the value back. For example,
        // 48 px at density 3 gives 16.
        return fontSize / context.getResources().getDisplayMetrics().density;
    }

    public static int getFontSizeLevel(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset level reads as 0, which uses the _dp set with no shift.
        return sharedPreferences.getInt("__FONT_SIZE__", 0);
    }

    public static boolean isSimplifiedChinese(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the flag has never been saved.
        return sharedPreferences.getBoolean("__SIMPLIFIED_CHINESE__", true);
    }

    public static void setFontSizeLevel(final Context context, final int fontSizeLevel) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("__FONT_SIZE__", fontSizeLevel);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // getFontSizeLevel sees the new level immediately.
        editor.apply();
    }
}
