// Stand-in for the cross-promotion SDK's web-view reporter (report.ContextReporter): there are no ad web views here, init only records that it ran.
package report;

import android.content.Context;

public class ContextReporter {
    private static final ContextReporter INSTANCE = new ContextReporter();
    private boolean init;

    public static ContextReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        init = true;
    }
}
