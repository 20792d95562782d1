/*
 * Fills in the hooks PromoActivity declares for the letters promo: its background drawable,
 * analytics event prefix, preference key for its showable flag, and distinct free and paid package
 * names.
 */
package zok.android.shapes;

public class LettersPromoActivity extends PromoActivity {

    static final String PAID_PACKAGE_NAME = "com.anahoret.android.letters";
    static final String FREE_PACKAGE_NAME = "zok.android.letters";
    static final String PREFERENCE_KEY = "promo_letters_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_letters;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Letters";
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
