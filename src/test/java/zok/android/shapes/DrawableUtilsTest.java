/*
 * Runs the resolution picker under Robolectric, switching device qualifiers before each call.
 */
package zok.android.shapes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

    private static int chooseFor(String qualifiers) {
        // Qualifiers change the display metrics that getDisplayMetrics reports.
        RuntimeEnvironment.setQualifiers(qualifiers);
        return DrawableUtils.getDrawableResourceByResolution(RuntimeEnvironment.getApplication().getResources(), "main");
    }

    @Test
    public void choosesTheLargestThatFitsTheLandscapeDisplayElseTheSmallest() {
        // Portrait 480x900 is compared as 900x480, where main_854x480 fits.
        assertEquals(R.drawable.main_854x480, chooseFor("w480dp-h900dp-port-mdpi"));
        // Nothing fits 400x240, so the smallest variant comes back.
        assertEquals(R.drawable.main_480x320, chooseFor("w400dp-h240dp-land-mdpi"));
    }
}
