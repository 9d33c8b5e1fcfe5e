/*
 * Shows a bottom payment sheet over a bare activity and finishes the activity whenever the sheet
 * is dismissed. onCreate reads the order from intent extras and wires the sheet's buttons, and the
 * sheet appears once the window gains focus. A click starts an Alipay or WeChat payment, one at a
 * time via isPurchasePending. Each result goes to PayManager and may dismiss the sheet, which
 * schedules finish on the main-thread handler.
 */
package com.meldevio.paymediation;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meldevio.WeChatUtil;

import wechat.WeChatPayCallback;

import alipay.PayLauncher;

import pay.core.PayManager;

public final class PayActivity extends Activity implements View.OnClickListener {
   private PopupWindow payWindow;
   private String userId = "";
   private double price = 100.0;
   private String content = "";
   private String notifyUrl = "";
   /**
    * Set by the first click and cleared only in the payment callbacks, so taps during a payment
    * are ignored. The close path leaves it set because dismissal finishes the activity.
    */
   private boolean isPurchasePending;
   private Handler mHander;

   public PayActivity() {
      this.mHander = new Handler(Looper.getMainLooper());
   }

   // A real display taller than the usable display means a navigation bar takes the difference.
   private final boolean checkHasNavigationBar(Activity activity) {
      Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      defaultDisplay.getRealMetrics(realDisplayMetrics);
      int realHeight = realDisplayMetrics.heightPixels;
      DisplayMetrics displayMetrics = new DisplayMetrics();
      defaultDisplay.getMetrics(displayMetrics);
      int displayHeight = displayMetrics.heightPixels;
      // For example, a real height of 2400 px and a usable height of 2274 px differ by 126, so
      // this returns true; equal heights give false.
      return realHeight - displayHeight > 0;
   }

   private final int getNavigationBarHeight(Activity activity) {
      Resources resources = activity.getResources();
      int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      // Returns 0 when the framework dimension is missing or no bar is detected, otherwise the
      // system bar height in pixels.
      return resourceId > 0 && this.checkHasNavigationBar(activity) ? resources.getDimensionPixelSize(resourceId) : 0;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_pay);
      View popV = LayoutInflater.from(this).inflate(R.layout.pay_pay_way, null);
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the sheet spans the screen
      // and sizes to its content.
      this.payWindow = new PopupWindow(popV, -1, -2);
      PopupWindow window = this.payWindow;
      if (window != null) {
         window.setAnimationStyle(R.style.pay_anim_popupWindow);
      }

      window = this.payWindow;
      if (window != null) {
         window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
               // Every dismissal ends here: the activity finishes 250 ms after the sheet closes,
               // with a fade-out in place of the default transition.
               PayActivity.this.mHander.postDelayed(new Runnable() {
                  @Override
                  public final void run() {
                     PayActivity.this.finish();
                     PayActivity.this.overridePendingTransition(0, R.anim.pay_alpha_out);
                  }
               }, 250L);
            }
         });
      }

      String extra = this.getIntent().getStringExtra("user_id");
      if (extra == null) {
         extra = "";
      }

      this.userId = extra;
      this.price = this.getIntent().getDoubleExtra("price", 100.0);
      extra = this.getIntent().getStringExtra("content");
      if (extra == null) {
         extra = "";
      }

      this.content = extra;
      extra = this.getIntent().getStringExtra("url");
      if (extra == null) {
         extra = "";
      }

      this.notifyUrl = extra;
      popV.findViewById(R.id.pay_wechat).setOnClickListener(this);
      popV.findViewById(R.id.pay_ali).setOnClickListener(this);
      popV.findViewById(R.id.pay_close).setOnClickListener(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Once this is null, late payment callbacks and key events skip their dismiss calls.
      this.payWindow = null;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      PopupWindow window = this.payWindow;
      if (window != null) {
         // While the sheet shows, any key press dismisses it and is consumed, which through the
         // dismiss listener also finishes the activity.
         PopupWindow popupWindow = window.isShowing() ? window : null;
         if (popupWindow != null) {
            popupWindow.dismiss();
            return true;
         }
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // The sheet is shown here rather than in onCreate because showAtLocation needs the anchor
      // attached to a window. The isShowing check keeps repeated focus gains from showing it
      // twice.
      if (hasFocus && !this.isDestroyed() && !this.isFinishing()) {
         PopupWindow popupWindow = this.payWindow;
         if (popupWindow != null && !popupWindow.isShowing()) {
            try {
               // 80 is Gravity.BOTTOM. A failure to show is swallowed and leaves the activity
               // without a sheet.
               popupWindow.showAtLocation((RelativeLayout) this.findViewById(R.id.pay_rl), 80, 0, 0);
               return;
            } catch (Exception e) {
               return;
            }
         }
      }

   }

   public void onPayClosed() {
   }

   @Override
   public void onClick(View v) {
      if (!this.isPurchasePending) {
         this.isPurchasePending = true;
         // A null view boxes to a null id, which matches no branch below.
         Integer viewId = v != null ? v.getId() : null;
         int targetId = R.id.pay_ali;
         if (viewId != null && viewId == targetId) {
            // The price goes as text, e.g. 100.0 becomes "100.0", and notifyUrl is not passed on
            // this path.
            PayLauncher.launchAlipayPay(this, this.userId, String.valueOf(this.price), this.content, resultCode -> {
               // With 6001 the sheet stays open and the flag is cleared, so another method can be
               // chosen. Any other code dismisses the sheet and so finishes the activity.
               if (resultCode != 6001) {
                  PopupWindow popupWindow = PayActivity.this.payWindow;
                  if (popupWindow != null) {
                     popupWindow.dismiss();
                  }
               }

               PayManager.INSTANCE.disposePayResult(PayType.ALIPAY, resultCode);
               PayActivity.this.isPurchasePending = false;
            });
         } else {
            targetId = R.id.pay_wechat;
            if (viewId != null && viewId == targetId) {
               ((ProgressBar) this.findViewById(R.id.pay_pb)).setVisibility(View.VISIBLE);
               WeChatUtil.startWeChatPay(this, this.userId, this.content, this.price, this.notifyUrl, new WeChatPayCallback() {
                  @Override
                  public void onResult(int resultCode) {
                     ((ProgressBar) PayActivity.this.findViewById(R.id.pay_pb)).setVisibility(View.GONE);
                     // Same rule as the Alipay branch, with -2 as the code that keeps the sheet
                     // open.
                     if (resultCode != -2) {
                        PopupWindow popupWindow = PayActivity.this.payWindow;
                        if (popupWindow != null) {
                           popupWindow.dismiss();
                        }
                     }

                     PayManager.INSTANCE.disposePayResult(PayType.WECHAT, resultCode);
                     PayActivity.this.isPurchasePending = false;
                  }
               });
            } else {
               targetId = R.id.pay_close;
               if (viewId != null && viewId == targetId) {
                  ((ProgressBar) this.findViewById(R.id.pay_pb)).setVisibility(View.GONE);
                  PopupWindow popupWindow = this.payWindow;
                  if (popupWindow != null) {
                     popupWindow.dismiss();
                  }
               }
            }
         }

      }
   }
}
