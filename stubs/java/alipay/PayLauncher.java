// Stand-in for the payment module's Alipay launcher over the Alipay SDK (alipay.PayLauncher). Alipay can't be had
// here: every payment answers failed (4000), with a toast in place of the SDK's cashier page that would show it.
// Only a test may set another answer, through setPayResultForTest.
package alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class PayLauncher {
    private static final int PAY_FAILED = 4000;
    private static Integer sTestPayResult;

    /** Alipay result status: 9000 paid, 6001 cancelled, others failed. */
    public interface PayCallback {
        void onResult(int resultCode);
    }

    /** For tests only: the answer the next payments give (null goes back to failed). */
    public static void setPayResultForTest(Integer resultCode) {
        sTestPayResult = resultCode;
    }

    public static void launchAlipayPay(Activity activity, String userId, String price, String content, PayCallback callback) {
        Log.d("PayLauncher", "pay user=" + userId + " price=" + price + " content=" + content);
        final int result = sTestPayResult != null ? sTestPayResult : PAY_FAILED;
        if (result == PAY_FAILED) Toast.makeText(activity, "Alipay is not available here: payment failed", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
