package fmo.TcmFormulaCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void reset() {
        Screens.reset();
    }

    @Test
    public void startShowsTheBuiltInCategories() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = Screens.startMain();
        assertEquals(Arrays.asList("解表剂", "和解剂", "清热剂", "补益剂", "温里剂", "经方"), Screens.categoriesOnScreen(activity));
    }
}
