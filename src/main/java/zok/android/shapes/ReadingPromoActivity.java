/*
 * Supplies the shared promo screen with the values for a reading-app promotion: its background
 * drawable, the prefix for its event names, its preference key, and the package names of the free
 * and paid editions.
 */
package zok.android.shapes;

public class ReadingPromoActivity extends PromoActivity
{
  static final String FREE_PACKAGE_NAME = "com.intellijoy.android.reading.free";
  static final String PAID_PACKAGE_NAME = "com.intellijoy.android.reading";
  static final String PREFERENCE_KEY = "promo_reading_showable_2";

  @Override
  protected int getBackgroundResource() {
    return R.drawable.promo_reading;
  }

  @Override
  protected String getEventPrefix() {
    return "Promo Reading";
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
