// Stand-in for the cross-promotion SDK's web-view reporter (report.EventReporter): there are no ad web views here, init only records that it ran.
package report;

public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    private boolean init;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
        init = true;
    }
}
