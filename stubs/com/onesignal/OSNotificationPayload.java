/*
 * Stand-in for the OneSignal 3 push SDK (see OneSignal): what a notification carries.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
