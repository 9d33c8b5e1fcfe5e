// Stand-in for the Shumeng (Shuzilm) device-id SDK's result callback, under the name the code uses (app.deviceid.ResultHandler).
package app.deviceid;

public interface ResultHandler {
    void handler(String id);
}
