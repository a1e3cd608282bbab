package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tasks.ExceptionListener;
import app.tasks.ListenerDispatcher;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskExecutionException;

import com.google.android.play.core.install.model.InstallStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** Issue 9: the in-app update, offered by a test to the Play in-app updates stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void reset() {
        Screens.reset();
    }

    @Test
    public void anOfferedUpdateIsDownloadedShownAndInstalled() {
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        String downloaded = activity.getString(R.string.text_update_has_been_downloaded);
        assertNull(viewWithText(activity, downloaded));
        f3.b_2 manager = activity.appUpdateManager;
        first.destroy();
        assertFalse(manager.listeners.contains(activity.installStateListener));

        // The update downloads at start, then shows again at each start until it is installed.
        manager.offerUpdate(2);
        ActivityController<MainActivity> second = start();
        assertNotNull(viewWithText(second.get(), downloaded));
        second.destroy();
        activity = start().get();
        assertSame(manager, activity.appUpdateManager);
        assertNotNull(viewWithText(activity, downloaded));
        viewWithText(activity, activity.getString(R.string.text_install)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstallStatus.INSTALLED, manager.installStatus);
        assertEquals(2, manager.installedVersionCode);
        assertFalse(manager.listeners.contains(activity.installStateListener));
    }

    @Test
    public void aTaskCompletesOnceAndHandsItsResultToSuccessListenersOnly() {
        Executor direct = Runnable::run;
        List<Object> heard = new ArrayList<>();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.task.addOnSuccessListener(direct, heard::add);
        assertTrue(heard.isEmpty());
        assertTrue(source.setResult("a"));
        source.task.addOnSuccessListener(direct, heard::add);
        assertEquals(Arrays.asList("a", "a"), heard);
        assertFalse(source.setResult("b"));
        assertFalse(source.setException(new Exception()));
        assertThrows(IllegalStateException.class, () -> source.task.setResult("c"));
        assertEquals("a", source.task.getResult());
        assertEquals(2, heard.size());

        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        failing.task.addOnSuccessListener(direct, heard::add);
        failing.task.listeners.add(new ListenerDispatcher<>(direct, (ExceptionListener) heard::add));
        Exception failure = new Exception("no update info");
        assertTrue(failing.setException(failure));
        failing.task.addOnSuccessListener(direct, heard::add);
        assertEquals(Arrays.asList("a", "a", failure), heard);
        assertFalse(failing.task.isSuccessful());
        assertSame(failure, assertThrows(TaskExecutionException.class, failing.task::getResult).getCause());
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitFor(() -> controller.get().formulaAdapter != null);
        return controller;
    }

    private static View viewWithText(MainActivity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
