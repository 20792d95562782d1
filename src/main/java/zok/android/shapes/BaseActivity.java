/*
 * Base for the app's screens: it locks them to landscape, opens a Flurry analytics session in
 * onStart and closes it in onStop, logs one event named after the running subclass, and swallows
 * the search key.
 */
package zok.android.shapes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

public class BaseActivity extends Activity {

    static final String APP_ID = "YOUR_FLURRY_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the orientation is already set as the activity is
        // created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.onStartSession(this, APP_ID);
        FlurryAgent.onEvent(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Ends the session opened in onStart before the framework's own stop handling runs.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH) ? true : super.onKeyDown(keyCode, event);
    }
}
