/*
 * Runs the shape-puzzle screen. It builds a list of tasks and shows one at a time by resetting the
 * DrawView with that task's pieces over an outline image. The DrawView calls back here:
 * onTaskStarted hides the prev/next buttons, and onTaskCompleted cross-fades to the finished
 * picture and then, after delays, plays sounds and shows the title. The current task index lives
 * in mTaskIndex; it is saved to shared preferences on pause and restored on the first window
 * focus. Preferences switch vibration, hints, title, voice and snap tolerance, and the snap
 * tolerance and field size are written into Piece's static fields.
 */
package zok.android.shapes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.List;

public class MainActivity extends BaseActivity implements TaskListener {

	/**
	 * Reference layout size in pixels. On a screen smaller than this, setupDimensions scales the
	 * task container down and keeps this aspect ratio.
	 */
	private static final int ORIGINAL_WIDTH = 1250;
	private static final int ORIGINAL_HEIGHT = 750;

	private List<Task> mTasks;
	/**
	 * Kept within 0..size-1 by the wrapping in increaseIndex/decreaseIndex and by the range check
	 * on restore.
	 */
	private int mTaskIndex;

	private View mPrevButton;
	private View mNextButton;

	/**
	 * Set after the first focus gain, so the index is restored and the views are sized only once
	 * per activity instance.
	 */
	private boolean mInitialized;

	private SharedPreferences mPreferences;

	private Handler mHandler;
	private ImageView mImage;
	private DrawView mDrawView;
	private ImageView mOutline;
	private TextView mTitle;
	private SoundManager mSoundManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Chooses the background drawable for the screen's resolution, from the base name "main".
		findViewById(R.id.main_bg).setBackgroundResource(DrawableUtils.getDrawableResourceByResolution(getResources(), "main"));
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mHandler = new Handler();
		mPrevButton = findViewById(R.id.prev_button);
		mNextButton = findViewById(R.id.next_button);
		registerNavigationButtonListeners();

		mImage = (ImageView) findViewById(R.id.image);
		mOutline = (ImageView) findViewById(R.id.outline);
		mDrawView = (DrawView) findViewById(R.id.draw_view);
		// Makes this activity the receiver of the draw view's onTaskStarted and onTaskCompleted
		// callbacks.
		mDrawView.setTaskListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		String fontName = getString(R.string.font_name);
		if (fontName != null && fontName.trim().length() > 0)
			mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "GEOMETRI.ttf"));
		mTasks = new TaskFactory(this).createTasks();
		// For the "ru" language the last three tasks are removed from the list.
		if (getString(R.string.language).equals("ru"))
			mTasks.subList(mTasks.size() - 3, mTasks.size()).clear();
		
		mSoundManager = SoundManager.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are read again on every resume, so settings changed elsewhere take effect
		// when the user returns.
		mDrawView.setVibrationOnDragStartEnabled(mPreferences.getBoolean("vibration_on_drag_start_enabled", true));
		mDrawView.setVibrationOnMatchEnabled(mPreferences.getBoolean("vibration_on_match_enabled", true));
		// Sets Piece.mDestEpsilon before any piece can be dragged.
		setupPositioning();
		showNavigationButtons();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// setupDimensions runs before showTask, so Piece's field bounds are already set when
		// pieces start moving.
		if (!mInitialized) {
			mTaskIndex = mPreferences.getInt("taskIndex", 0);
			// A stored index past the end, for example after the list was shortened for "ru",
			// falls back to the first task.
			if (mTaskIndex >= mTasks.size())
				mTaskIndex = 0;
			setupDimensions();
			showTask();
			mInitialized = true;
		}
	}

	protected void onPause() {
		super.onPause();
		// The index is saved on every pause, so the next launch resumes at the same task.
		storeTaskIndex();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each menu press toggles the prev/next buttons. There is no menu to show, and false keeps
		// the menu unprepared, so the next press calls this again.
		toggleNavigation();
		return false;
	}

	public void onTaskCompleted() {
		mImage.setImageResource(mTasks.get(mTaskIndex).getImageResource());
		mImage.setVisibility(View.VISIBLE);
		mOutline.setVisibility(View.GONE);
		// Both animations wait 500 ms and then run for 2000 ms, fading the draw view out while the
		// image fades in. Fill-after keeps the final alpha once they end.
		mDrawView.startAnimation(createAnimation(1, 0));
		mImage.setVisibility(View.VISIBLE);
		mImage.startAnimation(createAnimation(0, 1));
		// Sound and buttons come 500 ms after completion. nameImage then waits a further 2200 ms,
		// so the title appears about 2.7 s after completion, just after the 2.5 s cross-fade ends.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mPreferences.getBoolean("sound_on_appearing_enabled", true))
					mSoundManager.playReplica();
				nameImage(mTaskIndex);
				showNavigationButtons();
			}
		}, 500);
	}

	public void onTaskStarted() {
		hideNavigationButtons();
	}

	private void showTask() {
		if (!mTasks.isEmpty()) {
			Task task = mTasks.get(mTaskIndex);
			// Clears the fill-after animations from the previous completion, so the image and the
			// draw view are no longer held at their faded alpha.
			mImage.clearAnimation();
			mImage.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			mDrawView.reset(task.getPieces());
			mDrawView.clearAnimation();
			mDrawView.requestFocus();
			releaseResources();
			// With hints on, the task's layout image is shown; otherwise only its outline is
			// shown.
			if (mPreferences.getBoolean("hint_enabled", true))
				mOutline.setImageResource(task.getLayoutResource());
			else
				mOutline.setImageResource(task.getOutlineResource());
			mOutline.setVisibility(View.VISIBLE);
			// Registers the task's sound under its name, so nameImage can later play it by that
			// name.
			mSoundManager.addSound(task.getName(), task.getSoundResource());
		}
	}

	private void hideNavigationButtons() {
		mPrevButton.setVisibility(View.GONE);
		mNextButton.setVisibility(View.GONE);
	}

	private void showNavigationButtons() {
		mPrevButton.setVisibility(View.VISIBLE);
		mNextButton.setVisibility(View.VISIBLE);
	}

	private void toggleNavigation() {
		if (mPrevButton.getVisibility() == View.VISIBLE)
			hideNavigationButtons();
		else
			showNavigationButtons();
	}

	private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
		AlphaAnimation result = new AlphaAnimation(fromAlpha, toAlpha);
		result.setFillAfter(true);
		result.setDuration(2000);
		result.setStartOffset(500);
		return result;
	}

	private void registerNavigationButtonListeners() {
		mPrevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPreviousTask();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextTask();
			}
		});
	}

	private void showNextTask() {
		if (!mTasks.isEmpty()) {
			// The check runs before the increment, so the prompt fires only in "en" and only when
			// moving from the last task back to the first.
			if (shouldShowPromo())
				showMorePuzzlesProposal();
			increaseIndex();
			showTask();
		}
	}
	
	private boolean shouldShowPromo() {
		return getString(R.string.language).equals("en") && mTaskIndex == mTasks.size() - 1;
	}
	
	private void showPreviousTask() {
		if (!mTasks.isEmpty()) {
			decreaseIndex();
			showTask();
		}

	}

	private void increaseIndex() {
		// Wraps around the list: with 10 tasks, index 9 becomes 0.
		mTaskIndex = (mTaskIndex + 1) % mTasks.size();
	}

	private void decreaseIndex() {
		// Size is added before the modulo because Java's % keeps the sign: with 10 tasks, (0 - 1 +
		// 10) % 10 = 9 rather than -1.
		mTaskIndex = (mTaskIndex - 1 + mTasks.size()) % mTasks.size();
	}

	private void storeTaskIndex() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("taskIndex", mTaskIndex);
		// commit writes synchronously, so the index is saved before onPause returns.
		editor.commit();
	}

	/**
	 * Drops references to the previous image and outline background before the next task's images
	 * are set, then requests a garbage collection.
	 */
	private void releaseResources() {
		mImage.setImageDrawable(null);
		mOutline.setBackgroundDrawable(null);
		System.gc();
	}

	private void nameImage(final int taskIndex) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Shows the title only if the user is still on the same task after the 2200 ms
				// delay; the captured index is compared with the current one.
				if (taskIndex == mTaskIndex) {
					Task task = mTasks.get(taskIndex);
					if (mPreferences.getBoolean("title_enabled", true)) {
						mTitle.setVisibility(View.VISIBLE);
						mTitle.setText(getString(task.getTitleResource()));
					}
					if (mPreferences.getBoolean("voice_for_title_enabled", true))
						mSoundManager.playSound(task.getName());
				}
			}
		}, 2200);
	}

	private void setupPositioning() {
		boolean easyPositioningEnabled = mPreferences.getBoolean("easy_positioning_enabled", true);
		// Easy positioning doubles the snap tolerance, from 7 to 14 pixels.
		Piece.mDestEpsilon = (easyPositioningEnabled ? 2 : 1) * Piece.DEFAULT_DEST_EPSILON;
	}

	private void showMorePuzzlesProposal() {
        // Records an analytics event through FlurryAgent.
        FlurryAgent.onEvent("More puzzles proposal was shown");
		new AlertDialog.Builder(this).setTitle("Want More Puzzles?").setMessage(R.string.promo_message)
				.setPositiveButton(R.string.promo_yes_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        FlurryAgent.onEvent("More puzzles proposal was accepted");
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.anahoret.android.shapes")));
					}
				}).setNegativeButton(R.string.promo_no_button, null).show();
	}

	/**
	 * Piece's field bounds always take the full display size. Only a smaller screen scales the
	 * container, by the smaller of the two ratios: at 854x480, 854/1250 ≈ 0.683 and 480/750 =
	 * 0.64, so the ratio is 0.64 and the container is 800x480, centered.
	 */
	private void setupDimensions() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		Piece.FIELD_HEIGHT = height;
		Piece.FIELD_WIDTH = width;
		if (width < ORIGINAL_WIDTH || height < ORIGINAL_HEIGHT) {
			float ratio = Math.min((float) width / ORIGINAL_WIDTH, (float) height / ORIGINAL_HEIGHT);
			width = (int) (ORIGINAL_WIDTH * ratio);
			height = (int) (ORIGINAL_HEIGHT * ratio);
			findViewById(R.id.task_container).setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
			mDrawView.setScalingRatio(ratio);
		}
	}

}
