/*
 * Stand-in for the OneSignal 3 push SDK (see OneSignal): how a notification was opened, and the id
 * of the button pressed, if any.
 */
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
