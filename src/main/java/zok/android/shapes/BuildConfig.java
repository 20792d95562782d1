package zok.android.shapes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
