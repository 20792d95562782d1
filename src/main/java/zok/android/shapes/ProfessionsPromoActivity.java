/*
 * Configures PromoActivity for one promoted app: its background, analytics event prefix,
 * preference key and package names. Here both package getters return the same name.
 */
package zok.android.shapes;

public class ProfessionsPromoActivity extends PromoActivity {

	private static final String PREFERENCE_KEY = "promo_professions_showable";
	static final String PAID_PACKAGE_NAME = "com.intellijoy.professions";
	static final String FREE_PACKAGE_NAME = "com.intellijoy.professions";

	protected int getBackgroundResource() {
		return R.drawable.promo_professions;
	}

	protected String getEventPrefix() {
		return "Promo Professions";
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
