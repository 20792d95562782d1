/*
 * Configures PromoActivity for one promoted app: its background, analytics event prefix,
 * preference key and package names. The free package name is the one the store link uses.
 */
package zok.android.shapes;

public class MathPromoActivity extends PromoActivity {

	private static final String PREFERENCE_KEY = "promo_math_showable";
	static final String PAID_PACKAGE_NAME = "com.anahoret.android.numbers";
	static final String FREE_PACKAGE_NAME = "zok.android.numbers";

	protected int getBackgroundResource() {
		return R.drawable.promo_math;
	}

	protected String getEventPrefix() {
		return "Promo Math";
	}

	public String getPreferenceKey() {
		return PREFERENCE_KEY;
	}

	public String getFreeAppPackageName() {
		return FREE_PACKAGE_NAME;
	}

	public String getPaidAppPackageName() {
		return PAID_PACKAGE_NAME;
	}

}
