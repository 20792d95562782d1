/*
 * Picks a drawable resource id suited to the display by scanning the fields of R.drawable
 * reflectively for names prefix_WxH, keeping both the largest-area variant that fits the display
 * taken landscape and the smallest-area variant as a fallback.
 */
package zok.android.shapes;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks among drawables named prefix_WxH, such as main_1024x600, found by name in R.drawable.
 */
public class DrawableUtils {

	/**
	 * Returns the largest variant that fits the display in landscape (W the longer side), else the
	 * smallest one.
	 */
	public static int getDrawableResourceByResolution(Resources resources, String prefix) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Landscape order: a 480x900 portrait display is compared as 900x480.
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		int height = Math.min(metrics.widthPixels, metrics.heightPixels);
		Pattern pattern = Pattern.compile(Pattern.quote(prefix) + "_(\\d+)x(\\d+)");
		int best = 0, bestArea = 0, smallest = 0, smallestArea = Integer.MAX_VALUE;
		try {
			for (Field field : R.drawable.class.getFields()) {
				Matcher matcher = pattern.matcher(field.getName());
				if (!matcher.matches())
					continue;
				int w = Integer.parseInt(matcher.group(1));
				int h = Integer.parseInt(matcher.group(2));
				// Equal areas keep whichever field came first.
				if (w <= width && h <= height && w * h > bestArea) {
					best = field.getInt(null);
					bestArea = w * h;
				}
				if (w * h < smallestArea) {
					smallest = field.getInt(null);
					smallestArea = w * h;
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// With no name matching at all, both ids stay 0 and 0 comes back.
		return bestArea > 0 ? best : smallest;
	}
}
