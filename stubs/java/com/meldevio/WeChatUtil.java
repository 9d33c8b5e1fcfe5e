// Stand-in for the payment module's WeChat helper over the WeChat OpenSDK (com.meldevio.WeChatUtil). WeChat can't be
// had here: every payment answers failed (-1), with a toast in place of WeChat's page that would show it, and every
// share answers not shared. Only a test may set another payment answer, through setPayResultForTest.
package com.meldevio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import wechat.WeChatPayCallback;

public final class WeChatUtil {
    public static final WeChatUtil INSTANCE = new WeChatUtil();
    private static final int PAY_FAILED = -1;
    private static Integer sTestPayResult;

    public interface ShareCallback {
        void onResult(boolean success);
    }

    private WeChatUtil() {
    }

    /** For tests only: the answer the next payments give (null goes back to failed). */
    public static void setPayResultForTest(Integer resultCode) {
        sTestPayResult = resultCode;
    }

    public boolean isWxAppInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startWeChatPay(Activity activity, String userId, String content, double price,
                                      String notifyUrl, WeChatPayCallback callback) {
        Log.d("WeChatUtil", "pay user=" + userId + " content=" + content + " price=" + price + " notify=" + notifyUrl);
        final int result = sTestPayResult != null ? sTestPayResult : PAY_FAILED;
        if (result == PAY_FAILED) Toast.makeText(activity, "WeChat Pay is not available here: payment failed", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    public static void shareBitmap(Activity activity, int scene, String tag, Bitmap bitmap, int thumbSize,
                                   ShareCallback callback) {
        Log.d("WeChatUtil", "share scene=" + scene + " tag=" + tag + ": WeChat is not available");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
    }
}
