/*
 * Resolves the launcher from the package manager's launch intent, builds that activity through its
 * full setup, reports window focus and drains the main looper; MainActivityTest reuses launch for
 * each of its tests. The start method wraps it with the optional saved index before and the
 * screenshot and task report after.
 */
package zok.android.shapes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric as Android does: the launcher activity that the manifest names, on
 * a 1280x800 landscape display, given window focus. Saves a screenshot to target/screenshot.png and
 * prints the log and which task it shows. A launcher, not a test: run it with
 * mvn test -Dtest=Start [-DtaskIndex=N], where N is saved as the last task index first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Log lines, FlurryAgent's among them, go to standard output as they are written.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        String taskIndex = System.getProperty("taskIndex");
        // Without the property the saved index is left as it is; a non-numeric one throws
        // NumberFormatException.
        if (taskIndex != null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("taskIndex", Integer.parseInt(taskIndex)).commit();
        Activity activity = launch(context).get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap is the decor view's size, so the whole window is captured.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws FileNotFoundException when
        // target does not exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView outline = activity.findViewById(R.id.outline);
        String hint = context.getResources().getResourceEntryName(shadowOf(outline.getDrawable()).getCreatedFromResId());
        // The entry name loses its suffix, so cow_layout prints as cow.
        System.out.println("Shapes shows task '" + hint.replaceFirst("_(layout|outline)$", "") + "'; screenshot: " + file.getAbsolutePath());
    }

    /** Starts the manifest's launcher activity and gives its window focus. */
    static ActivityController<? extends Activity> launch(Context context) throws ClassNotFoundException {
        // getLaunchIntentForPackage gives null when the manifest names no launcher, and the next
        // line then throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true);
        // Runs tasks posted during setup and the focus change before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
