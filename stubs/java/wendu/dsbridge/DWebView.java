// Stand-in for DSBridge-Android's DWebView (wendu.dsbridge, JitPack only, not served): a WebView
// whose page calls the @JavascriptInterface methods of registered Java objects through
// window._dsbridge.call("namespace.method", argsJson), and whose native side calls the page's
// handlers registered in window._dsf. Only the members the app calls.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    public interface JavascriptCloseWindowListener {
        boolean onClose();
    }

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private JavascriptCloseWindowListener closeWindowListener;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return invokeJava(methodName, argStr);
            }

            @JavascriptInterface
            public void closePage() {
                post(() -> {
                    if (closeWindowListener == null || closeWindowListener.onClose()) {
                        destroy();
                    }
                });
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        closeWindowListener = listener;
    }

    /**
     * Runs the page handler at once, with no queue for a page that has not finished loading. The
     * handler gets evaluateJavascript's JSON-encoded result string, so a string return arrives
     * quoted and undefined arrives as the text null. DSBridge instead holds calls until the page
     * initialises its bridge, and passes on the decoded value.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray data = new JSONArray();
        if (args != null) for (Object arg : args) data.put(arg);
        String script = "(function(){var f=window._dsf&&window._dsf[" + JSONObject.quote(method) + "];"
                + "return f?f.apply(null," + data + "):undefined;})()";
        post(() -> evaluateJavascript(script, value -> {
            if (handler != null) handler.onValue(castValue(value));
        }));
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    @SuppressWarnings("unchecked")
    private static <T> T castValue(String value) {
        return (T) value;
    }

    /** Runs "namespace.method" with the page's argument; the answer is {"code":0,"data":...}. */
    private String invokeJava(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            ret.put("code", -1);
            if (target == null) return ret.toString();
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) continue;
                m.setAccessible(true);
                if (m.getParameterTypes().length == 2 && m.getParameterTypes()[1] == CompletionHandler.class) {
                    m.invoke(target, data, (CompletionHandler<Object>) value -> post(() -> {
                        if (callback == null) return;
                        JSONObject result = new JSONObject();
                        try {
                            result.put("code", 0).put("data", value);
                        } catch (org.json.JSONException ignored) {
                        }
                        evaluateJavascript("try{" + callback + "(" + result + ".data);delete window."
                                + callback + ";}catch(e){}", null);
                    }));
                    ret.put("code", 0);
                } else {
                    // Unlike DSBridge, this also accepts a method with no parameters. DSBridge
                    // looks up only methods that take Object, or Object and CompletionHandler.
                    Object value = m.getParameterTypes().length == 0 ? m.invoke(target) : m.invoke(target, data);
                    ret.put("code", 0).put("data", value);
                }
                break;
            }
        } catch (Exception e) {
            try {
                ret.put("code", -1).put("data", String.valueOf(e));
            } catch (org.json.JSONException ignored) {
            }
        }
        return ret.toString();
    }
}
