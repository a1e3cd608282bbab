/*
 * Starts the app once with Robolectric's native graphics, so the decor view is really drawn, then
 * prints the category titles and saves a PNG of the screen.
 */
package fmo.TcmFormulaCh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app in Robolectric as Android would (MyApplication, then
 * MainActivity), prints the categories on screen and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Before
    public void reset() {
        Screens.reset();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.startMain();
        System.out.println("Categories on screen: " + Screens.categoriesOnScreen(activity));
        View screen = activity.getWindow().getDecorView();
        // 720×1280 px is 360×640 dp at xhdpi's density of 2, matching the qualifiers in @Config,
        // so the capture is exactly one screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if no target folder exists
        // there, the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
