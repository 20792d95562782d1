/*
 * Fills in the hooks PromoActivity declares for the animals promo: the drawable shown as
 * background, the prefix for its analytics event names, the preference key for its showable flag,
 * and distinct free and paid package names.
 */
package zok.android.shapes;

public class AnimalsPromoActivity extends PromoActivity {

    static final String PAID_PACKAGE_NAME = "com.nightboost.kids.animals";
    static final String FREE_PACKAGE_NAME = "com.nightboost.kids.animals.lite";
    private static final String PREFERENCE_KEY = "promo_animals_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_animals;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Animals";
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
