package pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.JvmOverloads;

import com.meldevio.WeChatUtil;
import com.meldevio.paymediation.PayActivity;
import com.meldevio.paymediation.PayType;

import kotlin.jvm.internal.Intrinsics;

import alipay.PayLauncher;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   d1 = {"\0T\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0006\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0002J\u0018\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u0004H\u0002J\u001d\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u0004H\0\u00a2\u0006\u0002\b\u0013J\u0016\u0010\u0014\u001a\u00020\u00122\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018JF\u0010\u0019\u001a\u00020\u00122\b\b\u0002\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u001a\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\u001c2\u0006\u0010\u001d\u001a\u00020\u001e2\u0006\u0010\u001f\u001a\u00020\u00162\b\b\u0002\u0010 \u001a\u00020\u00162\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006!"},
   d2 = {"Lcom/meldevio/paymediation/PayManager;", "", "()V", "PAY_CANCEL", "", "PAY_FAILED", "PAY_SUCCESS", "onPayResult", "Lcom/meldevio/paymediation/OnPayResult;", "checkWeChatInstall", "", "context", "Landroid/content/Context;", "convertResultCode", "payType", "Lcom/meldevio/paymediation/PayType;", "resultCode", "disposePayResult", "", "disposePayResult$paymediation_release", "startLogIn", "type", "", "onLogInResult", "Lcom/meldevio/paymediation/OnLogInListener;", "startPay", "userId", "activity", "Landroid/app/Activity;", "price", "", "content", "url", "paymediation_release"},
   k = 1,
   mv = {1, 5, 1},
   xi = 48
)
public final class PayManager {
   // 支付成功结果码
   public static final int PAY_SUCCESS = 0;
   // 支付失败结果码
   public static final int PAY_FAILED = 1;
   // 支付取消结果码
   public static final int PAY_CANCEL = 2;
   // 支付结果监听对象
   @Nullable
   private static OnPayResult resultListener;
   // 单例对象
   @NotNull
   public static final PayManager INSTANCE = new PayManager();

   private PayManager() {
   }

   // 检查微信是否已安装
   private final boolean checkWeChatInstall(final Context context) {
      return WeChatUtil.INSTANCE.isWxAppInstall(context);
   }

   /**
    * 转换支付结果代码
    *
    * @param payType 支付类型
    * @param resultCode 原始结果代码
    * @return 转换后的结果代码
    */
   private final int convertResultCode(final PayType payType, int resultCode) {
      switch (payType) {
         case ALIPAY:
            switch (resultCode) {
               case 6001:
                  resultCode = 2;
                  break;
               case 9000:
                  resultCode = 0;
                  break;
               default:
                  resultCode = 1;
            }
            break;
         case WECHAT:
            switch (resultCode) {
               case -2:
                  resultCode = 2;
                  break;
               case -1:
                  resultCode = 1;
                  break;
               case 0:
                  resultCode = 0;
                  break;
               default:
                  resultCode = 1;
            }
            break;
         default:
            resultCode = 1;
      }

      return resultCode;
   }

   /**
    * 启动支付
    *
    * @param payType 支付类型（默认值：ALIPAY）
    * @param userId 用户ID
    * @param activity 调用活动
    * @param price 价格
    * @param content 商品内容
    * @param url 服务器地址
    * @param resultListener 支付结果监听器
    */
   @JvmStatic
   @JvmOverloads
   public static final void startPayWithUrl(@NotNull PayType payType, @NotNull String userId,
                                           @NotNull Activity activity, double price,
                                           @NotNull String content, @NotNull String url,
                                           @Nullable OnPayResult resultListener) {
      Intrinsics.checkNotNullParameter(payType, "payType");
      Intrinsics.checkNotNullParameter(userId, "userId");
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(content, "content");
      Intrinsics.checkNotNullParameter(url, "url");
      PayManager manager = INSTANCE;
      PayManager.resultListener = resultListener;
      if (manager.checkWeChatInstall(activity)) {
         Intent intent = new Intent(activity, PayActivity.class);
         intent.putExtra("user_id", userId);
         intent.putExtra("price", price);
         intent.putExtra("content", content);
         intent.putExtra("url", url);
         activity.startActivity(intent);
      } else {
         // 微信未安装时直接发起支付，结果按支付宝结果码处理
         PayLauncher.launchAlipayPay(
            activity,
            userId,
            String.valueOf(price),
            content,
            code -> PayManager.onAlipayResult(code)
         );
      }
   }

   public static void startPayWithDefaults(PayType payType, String userId, Activity activity, double price, String content, String url, OnPayResult resultListener, int mask, Object defaultsMarker) {
      startPayWithUrl((mask & 1) != 0 ? PayType.ALIPAY : payType, userId, activity, price, content, (mask & 32) != 0 ? "http://pay.example/api/payok" : url, resultListener);
   }

   // 支付宝支付结果处理
   private static final void onAlipayResult(int code) {
      INSTANCE.disposePayResult(PayType.ALIPAY, code);
   }

   // 处理支付结果并通知监听器
   public final void disposePayResult(@NotNull PayType payType, int resultCode) {
      Intrinsics.checkNotNullParameter(payType, "payType");
      OnPayResult listener = resultListener;
      if (listener != null) {
         listener.onPayResult(this.convertResultCode(payType, resultCode));
      }
   }

   // 登录入口，目前按类型比较后不执行任何操作
   public final void startLogIn(@NotNull String type, @NotNull OnLogInListener onLogInResult) {
      Intrinsics.checkNotNullParameter(type, "type");
      Intrinsics.checkNotNullParameter(onLogInResult, "onLogInResult");
      if (Intrinsics.areEqual(type, "qq")) {
         return;
      }

      Intrinsics.areEqual(type, "wechat");
   }

   @JvmStatic
   @JvmOverloads
   public static final void startPay(@NotNull PayType payType, @NotNull String userId,
                                    @NotNull Activity activity, double price,
                                    @NotNull String content, @Nullable OnPayResult resultListener) {
      Intrinsics.checkNotNullParameter(payType, "payType");
      Intrinsics.checkNotNullParameter(userId, "userId");
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(content, "content");
      startPayWithDefaults(payType, userId, activity, price, content, null, resultListener, 32, null);
   }

   @JvmStatic
   @JvmOverloads
   public static final void startPayWithDefaultType(@NotNull String userId,
                                                   @NotNull Activity activity, double price,
                                                   @NotNull String content,
                                                   @Nullable OnPayResult resultListener) {
      Intrinsics.checkNotNullParameter(userId, "userId");
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(content, "content");
      startPayWithDefaults(null, userId, activity, price, content, null, resultListener, 33, null);
   }
}
