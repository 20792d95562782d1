/*
 * Drives the whole game under Robolectric with native graphics: each test saves a starting task
 * index, launches through Start.launch, sends MotionEvents straight to the draw view, and reads
 * the outcome by rendering that view, counting SoundPool playbacks and advancing the main looper
 * clock. Start slots form a grid of ten, two columns 120 px apart and five rows 100 px apart from
 * (10, 10), and the helpers grab pieces 20 px inside a corner. The helpers read the fields that
 * start sets, so start comes first in every test.
 */
package zok.android.shapes;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game as the manifest starts it, on a 1280x800 display unless a test says otherwise. Tasks
 * (in assets/tasks.json order): 0 clock (4 pieces), 3 cow (10), 19 c, the last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

    /**
     * Set by start; mController lets a test tear the activity down.
     */
    private SharedPreferences mPreferences;
    private ActivityController<? extends Activity> mController;
    private Activity mActivity;
    private View mDrawView;

    @Before
    public void setUp() {
        // The app reads its settings and saved task index from these default preferences;
        // Robolectric resets them before each test, so unset keys take their defaults.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start(int taskIndex) throws Exception {
        // commit writes synchronously, so the index is stored before the launched activity reads
        // it.
        mPreferences.edit().putInt("taskIndex", taskIndex).commit();
        mController = Start.launch(RuntimeEnvironment.getApplication());
        mActivity = mController.get();
        mDrawView = mActivity.findViewById(R.id.draw_view);
    }

    @Test
    public void startShowsTheSavedTaskWithItsPiecesAndBothButtons() throws Exception {
        start(3);
        // With hints on by default the outline shows the _layout drawable, unlike the _outline one
        // in the test with hints off.
        assertEquals(R.drawable.cow_layout, resourceOf((ImageView) mActivity.findViewById(R.id.outline)));
        // The cow's ten pieces fill all ten start slots.
        assertEquals(10, occupiedSlots());
        assertTrue(mActivity.findViewById(R.id.prev_button).isShown());
        assertTrue(mActivity.findViewById(R.id.next_button).isShown());
    }

    @Test
    public void solvingShowsThePictureThenPlaysAndNamesIt() throws Exception {
        start(0);
        int clicks = plays(R.raw.click1);
        // The first touch starts the task and hides both buttons.
        touch(ACTION_DOWN, 500, 700);
        assertFalse(mActivity.findViewById(R.id.prev_button).isShown());
        assertFalse(mActivity.findViewById(R.id.next_button).isShown());

        // Easy positioning (the default) fixes a piece dropped 10 px short of its place.
        assertEquals(4, solve(0, 1f, 10));
        assertEquals(clicks + 4, plays(R.raw.click1));
        assertTrue(shadowOf(vibrator()).isVibrating());
        ImageView image = mActivity.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.clock, resourceOf(image));
        assertEquals(View.GONE, mActivity.findViewById(R.id.outline).getVisibility());
        // Completion also starts an animation on the draw view.
        assertNotNull(mDrawView.getAnimation());

        // replicaPlays sums correct1 to correct12, so any of them counts.
        int replicas = replicaPlays();
        idle(500);
        assertEquals(replicas + 1, replicaPlays());
        assertTrue(mActivity.findViewById(R.id.next_button).isShown());
        TextView title = mActivity.findViewById(R.id.title);
        assertFalse(title.isShown());
        int names = plays(R.raw.clock);
        // By 2700 ms after the last fix (500 + 2200) the title text and the clock name sound have
        // come.
        idle(2200);
        assertTrue(title.isShown());
        assertEquals("Clock", title.getText().toString());
        assertNotNull(title.getTypeface());
        assertEquals(names + 1, plays(R.raw.clock));
    }

    @Test
    public void settingsTurnOffHintSoundsTitleAndVibration() throws Exception {
        // Turns off the hint, the appearing sound, the title, its voice and both vibrations before
        // the launch reads them.
        mPreferences.edit().putBoolean("hint_enabled", false).putBoolean("sound_on_appearing_enabled", false)
                .putBoolean("title_enabled", false).putBoolean("voice_for_title_enabled", false)
                .putBoolean("vibration_on_drag_start_enabled", false).putBoolean("vibration_on_match_enabled", false).commit();
        start(0);
        assertEquals(R.drawable.clock_outline, resourceOf((ImageView) mActivity.findViewById(R.id.outline)));
        int replicas = replicaPlays();
        int names = plays(R.raw.clock);
        // shortBy 0 drops each piece right on its place, so easy positioning plays no part.
        solve(0, 1f, 0);
        assertFalse(shadowOf(vibrator()).isVibrating());
        // 2700 ms covers the replica at 500 ms and the title at 2700 ms seen with the defaults.
        idle(2700);
        assertEquals(replicas, replicaPlays());
        assertEquals(names, plays(R.raw.clock));
        assertFalse(mActivity.findViewById(R.id.title).isShown());
    }

    @Test
    public void noTitleAfterMovingOnToAnotherTask() throws Exception {
        start(0);
        solve(0, 1f, 0);
        idle(500);
        // Next after the replica but before the title; the test expects no title and no clock name
        // sound for the finished task.
        mActivity.findViewById(R.id.next_button).performClick();
        int names = plays(R.raw.clock);
        idle(2200);
        assertFalse(mActivity.findViewById(R.id.title).isShown());
        assertEquals(names, plays(R.raw.clock));
    }

    @Test
    public void nextBackAndMenuMoveBetweenTasksAndTheIndexIsKept() throws Exception {
        start(0);
        ImageView outline = mActivity.findViewById(R.id.outline);
        // Prev from the first task wraps to the last, c with six pieces.
        mActivity.findViewById(R.id.prev_button).performClick();
        assertEquals(R.drawable.c_layout, resourceOf(outline));
        assertEquals(6, occupiedSlots());
        mActivity.findViewById(R.id.next_button).performClick();
        assertEquals(R.drawable.clock_layout, resourceOf(outline));
        assertEquals(4, occupiedSlots());
        // From clock, index 0, next goes to apple at index 1.
        mActivity.findViewById(R.id.next_button).performClick();
        assertEquals(R.drawable.apple_layout, resourceOf(outline));

        View next = mActivity.findViewById(R.id.next_button);
        // Menu toggles the buttons: the first press hides, the second shows.
        pressMenu();
        assertFalse(next.isShown());
        pressMenu();
        assertTrue(next.isShown());

        // Tearing the activity down leaves the index of the task shown, 1 for apple, in
        // preferences.
        mController.pause().stop().destroy();
        assertEquals(1, mPreferences.getInt("taskIndex", -1));
        start(mPreferences.getInt("taskIndex", -1));
        assertEquals(R.drawable.apple_layout, resourceOf((ImageView) mActivity.findViewById(R.id.outline)));
    }

    @Test
    public void nextOnTheLastTaskOffersMorePuzzles() throws Exception {
        start(19);
        // Next on task 19 both moves on to task 0 and shows the promo dialog.
        mActivity.findViewById(R.id.next_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.promo_message), shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.clock_layout, resourceOf((ImageView) mActivity.findViewById(R.id.outline)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs anything the click queued on the main looper before the started activity is
        // read.
        idle(0);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.anahoret.android.shapes", intent.getDataString());

        mActivity.findViewById(R.id.prev_button).performClick();
        mActivity.findViewById(R.id.next_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses, starting nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    public void smallerScreensScaleTheTaskAreaAndItStillSolves() throws Exception {
        mPreferences.edit().putBoolean("easy_positioning_enabled", false).commit();
        start(3);
        // The background is the main variant sized for this 1024x600 display.
        assertEquals(R.drawable.main_1024x600, shadowOf(mActivity.findViewById(R.id.main_bg).getBackground()).getCreatedFromResId());
        View container = mActivity.findViewById(R.id.task_container);
        assertEquals(1000, container.getWidth());
        assertEquals(600, container.getHeight());
        // 12 is (1024 - 1000) / 2, the container centred across the width.
        assertEquals(12, container.getLeft());
        // Without easy positioning a drop 10 px short stays loose; one on the place is fixed.
        assertEquals(0, solve(3, 0.8f, 10));
        assertEquals(R.drawable.cow, resourceOf((ImageView) mActivity.findViewById(R.id.image)));
    }

    @Test
    public void everyScreenConsumesTheSearchKey() throws Exception {
        start(0);
        Activity promo = Robolectric.buildActivity(DotsPromoActivity.class).setup().get();
        for (Activity screen : new Activity[] {mActivity, promo})
            assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
    }

    @Test
    public void theTopmostPieceWithin15PxIsGrabbedAndDrawnOnTop() throws Exception {
        start(3);
        // (60, 50) lies in slot 0 and (60, 150) in slot 1, both holding cow pieces.
        int moved = colourAt(60, 50);
        drop(60, 50, 60, 150);
        // The dragged piece now covers slot 1's piece at (60, 150), so it is drawn above it.
        assertEquals(moved, colourAt(60, 150));
        drop(60, 150, 60, 50);
        assertEquals(moved, colourAt(60, 50));
        // Grabbing at (60, 150) took the upper piece back, leaving slot 1's piece under it with
        // its own colour.
        assertTrue(colourAt(60, 150) != 0 && colourAt(60, 150) != moved);

        // The piece in the slot at (130, 10) ends at x = 229: 244 is within 15 px of it, 246 is not.
        drop(244, 50, 244, 650);
        // The grab at 244 took the slot-5 piece away, so (180, 50) is empty.
        assertEquals(0, colourAt(180, 50));
        drop(246, 150, 246, 650);
        assertTrue(colourAt(180, 150) != 0);
    }

    @Test
    public void twoFingersDragTwoPiecesAndLiftingOneReleasesOnlyIt() throws Exception {
        start(3);
        touch(ACTION_DOWN, 60, 50);
        // Pointer index 1 goes in the action's bits 8 and up, as ACTION_POINTER_INDEX_SHIFT is 8;
        // pointer 1 lands on slot 1's piece.
        touches(android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 60, 50, 60, 150);
        touches(ACTION_MOVE, 460, 50, 460, 150);
        touches(android.view.MotionEvent.ACTION_POINTER_UP | (1 << 8), 460, 50, 460, 150);
        // Only pointer 0 is left; it carries its piece on to x = 760.
        touch(ACTION_MOVE, 760, 50);
        touch(ACTION_UP, 760, 50);
        assertEquals(0, colourAt(60, 50));
        assertEquals(0, colourAt(60, 150));
        assertTrue(colourAt(760, 50) != 0);
        assertTrue(colourAt(460, 150) != 0);
        assertEquals(0, colourAt(460, 50));
    }

    /**
     * Takes each start slot's piece to each open destination of the task in turn, dropping it
     * shortBy px left of the place and then on it, until it is fixed. Returns how many pieces the
     * short drop fixed.
     */
    private int solve(int taskIndex, float ratio, int shortBy) {
        // Destinations become touch points scaled by ratio plus the same 20 px grab offset as the
        // slots, so a drag from a slot point to one moves the piece by the difference.
        List<Point> open = new ArrayList<Point>();
        for (PieceData piece : new TaskFactory(mActivity).createTasks().get(taskIndex).getPieces())
            open.add(new Point((int) (piece.getDestination().x * ratio) + 20, (int) (piece.getDestination().y * ratio) + 20));
        int fixedShort = 0;
        // All ten slots are tried whatever the task's piece count.
        for (int slot = 0; slot < 10; slot++) {
            int x = (int) ((slot / 5 * 120 + 10) * ratio) + 20;
            int y = (int) ((slot % 5 * 100 + 10) * ratio) + 20;
            for (Point place : open) {
                boolean fixed = drop(x, y, place.x - shortBy, place.y);
                // The second, exact drop runs only when the short one fixed nothing; a fix counts
                // as short only when the first drop made it.
                if (fixed || drop(place.x - shortBy, place.y, place.x, place.y)) {
                    // The loop ends right after the removal, so the iterator never steps over the
                    // changed list.
                    open.remove(place);
                    fixedShort += fixed ? 1 : 0;
                    break;
                }
                // A piece not fixed here is picked up from this place for the next one.
                x = place.x;
                y = place.y;
            }
        }
        assertTrue(open.isEmpty());
        return fixedShort;
    }

    /** Drags from one point to another; true when click1 played, that is a piece was fixed. */
    private boolean drop(int fromX, int fromY, int toX, int toY) {
        int clicks = plays(R.raw.click1);
        touch(ACTION_DOWN, fromX, fromY);
        touch(ACTION_MOVE, toX, toY);
        touch(ACTION_UP, toX, toY);
        return plays(R.raw.click1) > clicks;
    }

    private void touch(int action, float x, float y) {
        // Each event is a fresh MotionEvent at (x, y) with both times 0, delivered through
        // dispatchTouchEvent.
        mDrawView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void touches(int action, float x0, float y0, float x1, float y1) {
        android.view.MotionEvent.PointerProperties[] properties = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new android.view.MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = i == 0 ? y0 : y1;
        }
        mDrawView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The colour the draw view paints at a point; 0 where no piece is. */
    private int colourAt(int x, int y) {
        // A fresh bitmap starts transparent, so only what the draw view itself paints counts, not
        // the background or outline views.
        Bitmap bitmap = Bitmap.createBitmap(mDrawView.getWidth(), mDrawView.getHeight(), Bitmap.Config.ARGB_8888);
        mDrawView.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int occupiedSlots() {
        int result = 0;
        for (int slot = 0; slot < 10; slot++)
            result += colourAt(slot / 5 * 120 + 60, slot % 5 * 100 + 50) != 0 ? 1 : 0;
        return result;
    }

    private void pressMenu() {
        View decor = mActivity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    private int plays(int rawResource) {
        // The private mSoundPool of the SoundManager is read by reflection; Robolectric's shadow
        // records every playback by resource id.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(mActivity), "mSoundPool");
        return shadowOf(pool).getResourcePlaybacks(rawResource).size();
    }

    private int replicaPlays() throws Exception {
        int result = 0;
        for (int i = 1; i <= 12; i++)
            result += plays(R.raw.class.getField("correct" + i).getInt(null));
        return result;
    }

    private Vibrator vibrator() {
        return (Vibrator) mActivity.getSystemService(Activity.VIBRATOR_SERVICE);
    }

    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running tasks due within that span; idle(0)
        // runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
