package app.formula;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import fmo.TcmFormulaCh.MainActivity;
import fmo.TcmFormulaCh.MyApplication;

/**
 * An available update that allows the flexible flow starts that flow at most once. Any other
 * update info whose update is downloaded shows the update snackbar.
 */
public class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public UpdateInfoListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Both checks are needed. An update that allows only the immediate flow falls through to
        // the download check.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
        {
            // Once autoRefresh is cleared, later info about an available update does nothing here,
            // not even the snackbar.
            if (MyApplication.getInstance().autoRefresh) {
                // Cleared before the flow starts, so a throwing start is not retried on the next
                // update info. Its exception is printed and dropped.
                MyApplication.getInstance().autoRefresh = false;
                try {
                    // Request code 1; the flow's result is delivered to the activity's
                    // onActivityResult.
                    activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            // A finished flexible download waits until it is installed; the snackbar offers the
            // install.
            MainActivity.showUpdateSnackbar(activity);
        }
    }
}
