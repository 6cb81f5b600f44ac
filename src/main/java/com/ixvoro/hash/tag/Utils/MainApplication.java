/*
 * Sets up the whole process before any activity runs. It turns on vector drawables from resources,
 * installs MultiDex, creates the database helper singleton and starts push notifications. The
 * order matters: MultiDex must be installed in attachBaseContext, before onCreate touches classes
 * that may live in secondary dex files. Building the helper here uses the application context, so
 * the asset copy happens at startup and the singleton never holds an activity.
 */
package com.ixvoro.hash.tag.Utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MainApplication extends Application {

    static {
        // A static initializer runs when the class loads, before any activity inflates vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init database
        DatabaseHelper.getInstance(getApplicationContext());

        //init onesignal
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * Only logs what it gets: the customkey value from the additional data, if there is one, and
     * the button id when a button was pressed.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            OSNotificationAction.ActionType action = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }
            if (action == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }
        }
    }
}
