/*
 * Launches promo screens as real activities from their intents and checks three outcomes: Remind
 * Later closes without writing, No Thanks and Get Now close and save false under the screen's own
 * key, and Get Now also opens the store listing. Analytics events are checked by reading the
 * FlurryAgent log tag, where the analytics calls in these runs are written.
 */
package zok.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Promo screens as the manifest starts them, through AnimalsPromoActivity and then what
 * ReadingPromoActivity changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    /**
     * Robolectric resets these preferences before each test, so a test sees only the keys it
     * writes.
     */
    private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private PromoActivity start(Class<? extends PromoActivity> screen) throws Exception {
        // getActivityInfo throws NameNotFoundException for an activity the manifest lacks, so a
        // screen missing from it fails here.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void remindLaterOnlyClosesAndBackIsIgnored() throws Exception {
        PromoActivity promo = start(AnimalsPromoActivity.class);
        assertTrue(promo.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(R.drawable.promo_animals, shadowOf(promo.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        assertTrue(events().contains("event: Promo Animals was shown"));

        // Both halves of a Back press leave the screen open.
        promo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        promo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(promo.isFinishing());
        assertTrue(promo.isShowable(mPreferences));

        promo.findViewById(R.id.later_button).performClick();
        assertTrue(promo.isFinishing());
        // Remind Later closes without touching preferences, so the screen stays showable.
        assertTrue(promo.isShowable(mPreferences));
        assertTrue(mPreferences.getAll().isEmpty());
        assertTrue(events().contains("event: Promo Animals 'Remind Later' button was tapped"));
    }

    @Test
    public void noThanksStopsTheScreenFromShowingAgain() throws Exception {
        PromoActivity promo = start(AnimalsPromoActivity.class);
        promo.findViewById(R.id.no_button).performClick();
        assertTrue(promo.isFinishing());
        assertFalse(mPreferences.getBoolean("promo_animals_showable", true));
        assertFalse(promo.isShowable(mPreferences));
        // No Thanks starts no activity.
        assertEquals(null, shadowOf(promo).getNextStartedActivity());
        assertTrue(events().contains("event: Promo Animals 'No, Thanks' button was tapped"));
    }

    @Test
    public void getNowOpensTheFreeAppInTheStoreUnderEachScreensOwnKey() throws Exception {
        // Each row: class name part, preference key written false, and the package the store link
        // names.
        String[][] screens = {{"Animals", "promo_animals_showable", "com.nightboost.kids.animals.lite"},
                {"Reading", "promo_reading_showable_2", "com.intellijoy.android.reading.free"}};
        for (String[] screen : screens) {
            // The class is found by name, so each row needs a matching XPromoActivity.
            PromoActivity promo = start(Class.forName("zok.android.shapes." + screen[0] + "PromoActivity").asSubclass(PromoActivity.class));
            promo.findViewById(R.id.yes_button).performClick();
            assertTrue(promo.isFinishing());
            assertFalse(mPreferences.getBoolean(screen[1], true));
            Intent intent = shadowOf(promo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=" + screen[2], intent.getDataString());
            assertTrue(events().contains("event: Promo " + screen[0] + " 'Get Now' button was tapped"));
        }
        // One key per screen and nothing more.
        assertEquals(2, mPreferences.getAll().size());
        // Constructed directly, without a lifecycle; getPaidAppPackageName is expected to return
        // the class constant.
        assertEquals(AnimalsPromoActivity.PAID_PACKAGE_NAME, new AnimalsPromoActivity().getPaidAppPackageName());
        assertEquals(DotsPromoActivity.PAID_PACKAGE_NAME, new DotsPromoActivity().getPaidAppPackageName());
    }

    private static List<String> events() {
        // Messages are in the order logged.
        List<String> result = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            result.add(item.msg);
        return result;
    }
}
