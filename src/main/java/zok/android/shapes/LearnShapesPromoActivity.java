/*
 * Fills in the hooks PromoActivity declares for the learn-shapes promo: its background drawable,
 * analytics event prefix and showable-flag preference key, with the free and paid package names
 * set to the same package.
 */
package zok.android.shapes;

public class LearnShapesPromoActivity extends PromoActivity {

    static final String PAID_PACKAGE_NAME = "com.intellijoy.android.shapes";
    static final String FREE_PACKAGE_NAME = "com.intellijoy.android.shapes";
    static final String PREFERENCE_KEY = "promo_learn_shapes_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_learn_shapes;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Learn Shapes";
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
