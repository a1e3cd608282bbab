// Stand-in for Play in-app updates' module: holds the context the update manager works for.
package f3;

import android.content.Context;

public final class i_2 {

    public final Context context;

    public i_2(Context context) {
        this.context = context;
    }

}
