// Stand-in for the mediation SDK's adapter base (the common part of CustomNativeEvent and CustomBannerEvent):
// keeps the adapter's state and reports what the adapter tells it to an optional listener and the log.
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public abstract class CustomAdEvent {
    /** What an adapter reports; set by whoever drives the adapter. */
    public interface Listener {
        void onEvent(String event, Object data);
    }

    protected String mInstancesKey;
    protected volatile boolean isDestroyed;
    protected Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAd(Activity activity, Map<String, String> config) throws Throwable {
        isDestroyed = false;
    }

    /** The instance key comes from config "InstanceKey"; false (with an error) when the activity or key is missing. */
    protected boolean check(Activity activity, Map<String, String> config) {
        if (activity == null || activity.isFinishing()) {
            onInsError(AdapterErrorBuilder.buildLoadError("", getClass().getSimpleName(), "activity is null"));
            return false;
        }
        mInstancesKey = config == null ? null : config.get("InstanceKey");
        if (mInstancesKey == null || mInstancesKey.isEmpty()) {
            onInsError(AdapterErrorBuilder.buildLoadError("", getClass().getSimpleName(), "no InstanceKey"));
            return false;
        }
        return !isDestroyed;
    }

    public abstract int getMediation();

    public abstract void destroy(Activity activity);

    protected void report(String event, Object data) {
        Log.d("CustomAdEvent", getClass().getSimpleName() + " " + event + " " + data);
        if (mListener != null) mListener.onEvent(event, data);
    }

    public void onInsError(AdapterError error) {
        report("error", error);
    }

    public void onInsClicked() {
        report("clicked", null);
    }
}
