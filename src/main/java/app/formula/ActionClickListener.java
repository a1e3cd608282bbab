package app.formula;

import android.view.View;

import fmo.TcmFormulaCh.MainActivity;

/**
 * Does nothing while activity.appUpdateManager is null.
 */
public class ActionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActionClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.run();
        }
    }
}
