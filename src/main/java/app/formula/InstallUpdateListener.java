/*
 * Click handler for an install button that asks the activity's app update manager to finish
 * applying an update that has already been downloaded.
 */
package app.formula;

import android.view.View;

import fmo.TcmFormulaCh.MainActivity;

/**
 * Installs the downloaded update; does nothing while activity.appUpdateManager is null.
 */
public class InstallUpdateListener implements View.OnClickListener {
    public final MainActivity activity;

    public InstallUpdateListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.completeUpdate();
        }
    }
}
