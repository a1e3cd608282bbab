package app.formula;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    /**
     * Returns the size for categorySize 0 to 5. Level 3 uses its own dimension set, while levels 0
     * to 2 share another. Level 1 shifts the index by +1 and level 2 by -1, but never past the
     * ends. Example: level 1 with size 2 reads entry 3; level 1 with size 5 and level 2 with size
     * 0 stay put. Any other index returns 0.
     */
    public static float getFontSize(final Context context, final int categorySize) {
        float fontSize = 0.0f;
        int fontSizeLevel = getFontSizeLevel(context);
        int offset = 0;
        // the numbers passed to getDimension are dimension resource ids
        if (fontSizeLevel == 3) {
            switch (categorySize) {
                case 0:
                    fontSize = context.getResources().getDimension(2131165768);
                    break;
                case 1:
                    fontSize = context.getResources().getDimension(2131165764);
                    break;
                case 2:
                    fontSize = context.getResources().getDimension(2131165766);
                    break;
                case 3:
                    fontSize = context.getResources().getDimension(2131165762);
                    break;
                case 4:
                    fontSize = context.getResources().getDimension(2131165760);
                    break;
                case 5:
                    fontSize = context.getResources().getDimension(2131165758);
                    break;
                default:
                    break;
            }
        } else {
            if (fontSizeLevel == 1 && categorySize < 5) {
                offset = 1;
            } else if (fontSizeLevel == 2 && categorySize > 0) {
                offset = -1;
            }
            switch (categorySize + offset) {
                case 0:
                    fontSize = context.getResources().getDimension(2131165769);
                    break;
                case 1:
                    fontSize = context.getResources().getDimension(2131165765);
                    break;
                case 2:
                    fontSize = context.getResources().getDimension(2131165767);
                    break;
                case 3:
                    fontSize = context.getResources().getDimension(2131165763);
                    break;
                case 4:
                    fontSize = context.getResources().getDimension(2131165761);
                    break;
                case 5:
                    fontSize = context.getResources().getDimension(2131165759);
                    break;
                default:
                    break;
            }
        }
        // Undoes the density scaling that getDimension applies to the resource value.
        return fontSize / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 0 when the level was never set.
     */
    public static int getFontSizeLevel(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("__FONT_SIZE__", 0);
    }

    public static boolean isSimplifiedChinese(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when unset.
        return sharedPreferences.getBoolean("__SIMPLIFIED_CHINESE__", true);
    }

    public static void setFontSizeLevel(final Context context, final int fontSizeLevel) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("__FONT_SIZE__", fontSizeLevel);
        // apply() writes to disk in the background, but getFontSizeLevel sees the new value at
        // once.
        editor.apply();
    }
}
