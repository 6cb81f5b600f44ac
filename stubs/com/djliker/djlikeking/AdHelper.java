/*
 * Stand-in for the app's ad layer: no ad service is reached here. Each call is only logged under
 * the tag "AdHelper", where a run shows that the app set up ads or asked for a banner or an
 * interstitial.
 */
package com.djliker.djlikeking;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdHelper {
    private static final String TAG = "AdHelper";

    public static void setup(Context context, View view) {
        Log.i(TAG, "setup");
    }

    public static void showBanner(Context context, View view) {
        Log.i(TAG, "banner");
    }

    public static void showInterstitial(Context context) {
        Log.i(TAG, "interstitial");
    }
}
