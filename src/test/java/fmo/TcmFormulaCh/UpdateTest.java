/*
 * Runs MainActivity through several starts while Play's FakeAppUpdateManager plays the update
 * service. It checks that a flexible update is offered, downloaded, announced on screen and
 * installed. The shadow factory hands out the static manager; reset gives each test a fresh fake,
 * and forget nulls the field so later tests get the factory's own result. The downloaded message
 * is found by searching the decor view's text, wherever the activity shows it.
 */
package fmo.TcmFormulaCh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** The in-app update, offered by a test through Play in-app updates' own fake manager. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The manager a test offers updates with; null leaves the app Play's own. */
    static FakeAppUpdateManager manager;

    /**
     * Hands MainActivity the test's fake manager where the Play Store would hand its own. It is set
     * for all tests in robolectric.properties, so that they share one sandbox.
     */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class ShadowAppUpdateManagerFactory {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            // The @Direct reflector call runs the unshadowed static method; calling
            // AppUpdateManagerFactory.create here would re-enter this shadow without end.
            return manager != null ? manager : reflector(Factory.class).create(context);
        }
    }

    @ForType(AppUpdateManagerFactory.class)
    interface Factory {
        @Static @Direct
        AppUpdateManager create(Context context);
    }

    @Before
    public void reset() {
        Screens.reset();
        // A new fake offers no update until a test calls setUpdateAvailable.
        manager = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void forget() {
        // Cleared so later tests in the same sandbox fall through to the factory's own manager.
        manager = null;
    }

    @Test
    public void anOfferedUpdateIsDownloadedShownAndInstalled() {
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        String downloaded = activity.getString(R.string.text_update_has_been_downloaded);
        assertNull(viewWithText(activity, downloaded));
        // With no update offered, the first start shows neither the banner text nor the
        // confirmation dialog.
        assertFalse(manager.isConfirmationDialogVisible());
        first.destroy();

        // The flexible update starts at the next start, then shows at each start until it is installed.
        manager.setUpdateAvailable(2);
        ActivityController<MainActivity> second = start();
        assertTrue(manager.isConfirmationDialogVisible());
        manager.userAcceptsUpdate();
        manager.downloadStarts();
        manager.downloadCompletes();
        // The fake advances only when told; idling runs the main-thread work those steps queued
        // before the banner is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewWithText(second.get(), downloaded));
        second.destroy();
        // A third start, with the download already done, must show the banner again.
        activity = start().get();
        assertNotNull(viewWithText(activity, downloaded));
        viewWithText(activity, activity.getString(R.string.text_install)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isInstallSplashScreenVisible());
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the category adapter as startMain does, so each start has finished its
        // background load; the controller is returned so a test can destroy it.
        Screens.waitFor(() -> controller.get().formulaAdapter != null);
        return controller;
    }

    private static View viewWithText(MainActivity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    private static View viewWithText(View view, String text) {
        // Depth-first search; contentEquals compares the text as a CharSequence, so non-String
        // text still matches. Returns the first match or null.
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
