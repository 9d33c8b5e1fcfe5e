package purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.config2.AppPreferences;
import app.login.spf.ServerSPF;
import pay.core.OnPayResult;
import pay.core.PayManager;

/**
 * The store's goods and the purchase of one of them. A purchase goes to PayManager, which answers
 * onPayResult with 0 (paid), 1 (failed) or 2 (cancelled).
 */
public class PurchaseHelper {

    /** The goods saved as JSON by the remote config; empty when none are saved. */
    public static Collection<PurchaseBean> getPurchaseList(Context context) {
        String json = AppPreferences.getPurchaseJson(context);
        List<PurchaseBean> list = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<List<PurchaseBean>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static void startPurchase(Activity activity, PurchaseBean purchaseBean, OnPayResult onPayResult) {
        String uid = ServerSPF.getUid();
        PayManager.startPayWithDefaultType(uid == null ? "" : uid, activity, purchaseBean.getPurchaseRealPrice(),
                String.valueOf(purchaseBean.getPurchaseContent()), onPayResult);
    }
}
