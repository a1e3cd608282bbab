// Stand-in for Play in-app updates' AppUpdateManager. The Play Store is absent here, so no update
// is available until a test's own call offers one (offerUpdate); then a flexible update of it can
// be downloaded (handle) and installed (run), and the registered listeners hear each state.
package f3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskExecutors;
import app.update.TaskResult;
import app.update.TaskType;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class b_2 {

    public final Context context;
    public final Set<j3.a_2> listeners = new CopyOnWriteArraySet<>();

    public int installedVersionCode;
    public int offeredVersionCode;
    public int installStatus = InstallStatus.UNKNOWN;

    @SuppressWarnings("deprecation")
    public b_2(i_2 module) {
        context = module.context;
        try {
            installedVersionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installedVersionCode = 0;
        }
    }

    /** Offers an update to the given version code; it is available when newer than the app. */
    public synchronized void offerUpdate(int versionCode) {
        offeredVersionCode = versionCode;
    }

    /** Registers a listener for install states. */
    public void b(j3.a_2 listener) {
        listeners.add(listener);
    }

    /** Unregisters a listener. */
    public void c(j3.a_2 listener) {
        listeners.remove(listener);
    }

    /** The current update info, as a completed task. */
    public synchronized Task<TaskResult> a() {
        boolean available = offeredVersionCode > installedVersionCode;
        // A flexible update may start while one is available and not yet downloaded.
        Runnable flexible = available && installStatus != InstallStatus.DOWNLOADED ? this::download : null;
        TaskCompletionSource<TaskResult> source = new TaskCompletionSource<>();
        source.setResult(new TaskResult(available
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE,
                installStatus, flexible));
        return source.task;
    }

    /** Starts the update of the given type that info allows; false when it allows none. */
    public boolean handle(TaskResult info, int type, Activity activity, int requestCode) {
        Runnable task = info.getTask(TaskType.of(type));
        if (task == null) return false;
        task.run();
        return true;
    }

    synchronized void download() {
        if (offeredVersionCode <= installedVersionCode || installStatus == InstallStatus.DOWNLOADED) return;
        installStatus = InstallStatus.DOWNLOADED;
        notifyListeners(InstallStatus.DOWNLOADED);
    }

    /** Installs a downloaded update. */
    public synchronized void run() {
        if (installStatus != InstallStatus.DOWNLOADED) return;
        installedVersionCode = offeredVersionCode;
        installStatus = InstallStatus.INSTALLED;
        notifyListeners(InstallStatus.INSTALLED);
    }

    private void notifyListeners(int status) {
        final InstallState state = new State(status, context.getPackageName());
        TaskExecutors.mainExecutor.execute(() -> {
            for (j3.a_2 listener : listeners) {
                // Skips a listener that an earlier one removed.
                if (listeners.contains(listener)) listener.a(state);
            }
        });
    }

    static final class State extends InstallState {

        final int status;
        final String packageName;

        State(int status, String packageName) {
            this.status = status;
            this.packageName = packageName;
        }

        @Override
        public int installErrorCode() {
            return 0;
        }

        @Override
        public int installStatus() {
            return status;
        }

        @Override
        public long bytesDownloaded() {
            return 0;
        }

        @Override
        public long totalBytesToDownload() {
            return 0;
        }

        @Override
        public String packageName() {
            return packageName;
        }

    }

}
