/*
 * Application subclass that only supplies a fixed form id to ACRA's crash-reporting base class.
 */
package zok.android.shapes;

import org.acra.CrashReportingApplication;

public class ShapesApp extends CrashReportingApplication {

    @Override
    public String getFormId() {
        return "YOUR_FORM_ID";
    }

}
