// Stand-in for the ReYun MobDNA data collector (com.reyun.mobdna.Models): collects nothing, logs the call.
package com.reyun.mobdna;

import android.util.Log;

public class Models {
    public static void cc() {
        Log.d("MobMain", "collect");
    }
}
