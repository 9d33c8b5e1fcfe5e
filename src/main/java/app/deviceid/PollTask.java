/*
 * TimerTask that calls DUHelper.o0(0) on every scheduled run.
 */
package app.deviceid;

import cn.shuzilm.core.DUHelper;

import java.util.TimerTask;

public class PollTask extends TimerTask {

    @Override
    public void run() {
        DUHelper.o0(0);
    }
}
