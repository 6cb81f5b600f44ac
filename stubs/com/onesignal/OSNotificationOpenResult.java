/*
 * Stand-in for the OneSignal 3 push SDK (see OneSignal): an opened notification and the action
 * taken on it.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
