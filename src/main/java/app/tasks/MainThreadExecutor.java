/*
 * Runs each submitted Runnable later on the app's main thread by posting it to a Handler bound to
 * the main Looper.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor() {
    }

    @Override
    public final void execute(Runnable r) {
        handler.post(r);
    }

}
