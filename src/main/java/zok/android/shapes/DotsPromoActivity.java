/*
 * Fills in the hooks PromoActivity declares for the dots promo: its background drawable, analytics
 * event prefix, preference key for its showable flag, and distinct free and paid package names.
 */
package zok.android.shapes;

public class DotsPromoActivity extends PromoActivity {

    static final String PAID_PACKAGE_NAME = "com.anahoret.android.dots";
    static final String FREE_PACKAGE_NAME = "zok.android.dots";
    static final String PREFERENCE_KEY = "promo_dots_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_dots;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Dots";
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    @Override
    public String getFreeAppPackageName() {
        return FREE_PACKAGE_NAME;
    }

    @Override
    public String getPaidAppPackageName() {
        return PAID_PACKAGE_NAME;
    }
}
