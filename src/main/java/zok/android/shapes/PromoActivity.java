/*
 * Shows a full-screen landscape promotion for another app, with the content supplied by abstract
 * getters in subclasses. "Later" just closes it, "No" saves the not-showable flag and closes, and
 * "Yes" saves the flag, opens the store page for the free package and closes. Showing the screen
 * and each button tap log a FlurryAgent event, and Back is swallowed so the user has to pick a
 * button.
 */
package zok.android.shapes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

public abstract class PromoActivity extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        findViewById(R.id.root).setBackgroundResource(getBackgroundResource());
		findViewById(R.id.later_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'Remind Later' button was tapped");
				PromoActivity.this.finish();
			}
		});
		findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'No, Thanks' button was tapped");
				PromoActivity.this.doNotShowAgain(prefs);
				PromoActivity.this.finish();
			}
		});
		findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'Get Now' button was tapped");
				PromoActivity.this.doNotShowAgain(prefs);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PromoActivity.this.getFreeAppPackageName())));
				finish();
			}
		});
        FlurryAgent.onEvent(getEventPrefix() + " was shown");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so this screen cannot be dismissed with the Back key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	public boolean isShowable(SharedPreferences prefs) {
		// Defaults to true, so the promo stays showable until "No" or "Yes" saves false under this
		// key.
		return prefs.getBoolean(getPreferenceKey(), true);
	}
	
	private void doNotShowAgain(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getPreferenceKey(), false);
		editor.commit();
	}

	protected abstract int getBackgroundResource();
	protected abstract String getEventPrefix();
	public abstract String getFreeAppPackageName();
	public abstract String getPaidAppPackageName();
	protected abstract String getPreferenceKey();

}
