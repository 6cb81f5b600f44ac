package com.ixvoro.hash.tag.Utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.onesignal.ab;
import com.onesignal.ac;
import com.onesignal.aj;

import org.json.JSONObject;

/**
 * Edit and delete are passed the adapter position and the tag from the filtered list. Favourite is
 * passed the same.
 */
public class MainApplication extends Application {

    static {
        android.support.v7.app.e.a(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.e.a_2.a(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // Created with the application context, so the shared helper never keeps an activity
        // alive. On first launch this copies the bundled database.
        super.onCreate();

        // init database
        DatabaseHelper.getInstance(getApplicationContext());

        //init onesignal
        aj.b(this)
                .a(new NotificationHandler())
                .a(true)
                .a();
    }

    private class NotificationHandler implements aj.i {

        @Override
        public void a(ac result) {

            // Both values are only logged. A null data object or a missing "customkey" is skipped.
            ab.a_2 action = result.b.a;
            JSONObject data = result.a.d.f;
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }
            if (action == ab.a_2.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
            }
        }
    }
}
