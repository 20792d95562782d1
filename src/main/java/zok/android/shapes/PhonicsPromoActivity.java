/*
 * Configures PromoActivity for one promoted app: its background, analytics event prefix,
 * preference key and package names. The free package name is the one the store link uses.
 */
package zok.android.shapes;

public class PhonicsPromoActivity extends PromoActivity {

	static final String PREFERENCE_KEY = "promo_phonics_showable";
	static final String PAID_PACKAGE_NAME = "com.intellijoy.android.phonics";
	static final String FREE_PACKAGE_NAME = "zok.android.phonics";

	protected int getBackgroundResource() {
		return R.drawable.promo_phonics;
	}

	protected String getEventPrefix() {
		return "Promo Phonics";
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
