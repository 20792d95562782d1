/*
 * Keeps one shared SoundPool holding a click sound and twelve numbered "correct" sounds, each
 * loaded by its R.raw field name. Callers then play a sound by name, or play a random "correct"
 * one.
 */
package zok.android.shapes;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager {
  private static final int REPLICAS_COUNT = 12;
  private static final Random RANDOM = new Random();
  private static SoundManager mInstance;

  private SoundPool mSoundPool;
  private HashMap<String, Integer> mSoundPoolMap;

  private Context mContext;

  private SoundManager(Context theContext) {
    mSoundPoolMap = new HashMap<String, Integer>();
    mContext = theContext;
    // Up to 4 sounds can play at once on the music stream.
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

    addSound("click1");
    for (int i = 1; i <= REPLICAS_COUNT; i++) {
      addSound("correct" + i);
    }
  }

  /**
   * Only the Context from the first call is kept and used for loading; contexts passed in later
   * calls are ignored.
   */
  public static SoundManager getInstance(Context theContext) {
    if (mInstance == null) {
      mInstance  = new SoundManager(theContext);
    }
    return mInstance;
  }

  public void addSound(String name, int resource) {
    // If the name is already registered, the first sound id is kept and the resource is not loaded
    // again.
    if (!mSoundPoolMap.containsKey(name)) {
      mSoundPoolMap.put(name, mSoundPool.load(mContext, resource, 1));
    }
  }

  // Looks up the raw resource id by its field name in R.raw.
  private void addSound(String name) {
    try {
      addSound(name, R.raw.class.getField(name).getInt(null));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public void playSound(String name) {
    // An unregistered name makes get return null, and unboxing that null throws a
    // NullPointerException.
    mSoundPool.play(mSoundPoolMap.get(name), 0.99f, 0.99f, 1, 0, 1f);
  }

  public void playReplica() {
    // nextInt(12) yields 0 to 11, so adding 1 gives 1 to 12, which matches the names loaded in the
    // constructor; for example, 4 plays "correct5".
    playSound("correct" + (RANDOM.nextInt(REPLICAS_COUNT) + 1));
  }
}
