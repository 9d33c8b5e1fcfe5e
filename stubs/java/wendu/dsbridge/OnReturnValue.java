// Stand-in for DSBridge-Android's OnReturnValue (wendu.dsbridge, not served): receives what a
// JavaScript handler called from native returned.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
