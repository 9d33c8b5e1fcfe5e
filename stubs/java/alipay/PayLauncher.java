// Stand-in for the payment module's Alipay launcher over the Alipay SDK (alipay.PayLauncher). Alipay can't be had
// here: every payment answers cancelled (6001). Only a test may set another answer, through setPayResultForTest.
package alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayLauncher {
    private static final int PAY_CANCELLED = 6001;
    private static Integer sTestPayResult;

    /** Alipay result status: 9000 paid, 6001 cancelled, others failed. */
    public interface PayCallback {
        void onResult(int resultCode);
    }

    /** For tests only: the answer the next payments give (null goes back to cancelled). */
    public static void setPayResultForTest(Integer resultCode) {
        sTestPayResult = resultCode;
    }

    public static void launchAlipayPay(Activity activity, String userId, String price, String content, PayCallback callback) {
        Log.d("PayLauncher", "pay user=" + userId + " price=" + price + " content=" + content);
        final int result = sTestPayResult != null ? sTestPayResult : PAY_CANCELLED;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
