// Stand-in for DSBridge-Android's CompletionHandler (wendu.dsbridge, JitPack only, not served):
// how an asynchronous JavaScript-called method hands back its result.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
