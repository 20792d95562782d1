/*
 * Stand-in for ACRA's crash reporting, a service that is not rebuilt here. It sends nothing: an
 * uncaught exception is logged under the form id and handed on to the handler that was there before.
 */
package org.acra;

import android.app.Application;
import android.util.Log;

public abstract class CrashReportingApplication extends Application {

    public abstract String getFormId();

    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("ACRA", "crash report for form " + getFormId(), error);
                if (previous != null)
                    previous.uncaughtException(thread, error);
            }
        });
    }
}
