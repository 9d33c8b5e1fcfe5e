package com.priletec.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers of the ads wrapper: manifest meta-data, GDPR region, eCPM text and dp sizes.
 */
public class AppUtils {

    // EU and EEA countries, plus the UK and Switzerland, where GDPR consent applies.
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    public static boolean checkGDPRCountry() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean readValueFromManifestForBool(Context context, String key) {
        Bundle bundle = metaData(context);
        return bundle != null && bundle.getBoolean(key, false);
    }

    /** The value as text (numbers stored by the manifest parser included), or "" when it is missing. */
    public static String readValueFromManifestToString(Context context, String key) {
        Bundle bundle = metaData(context);
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Revenue of one impression to eCPM text (per thousand), two decimals; "0" when it is not a number. */
    public static String getDecimalFormat(String revenue) {
        try {
            return new BigDecimal(revenue).multiply(BigDecimal.valueOf(1000))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
