/*
 * Covers two standalone pieces: the notification-opened handler that the app registers with
 * OneSignal, and the custom text and edit views. open() builds a minimal OSNotificationOpenResult
 * by hand and hands it straight to OneSignal.notificationOpenedHandler, which the Application must
 * already have set when it started. The view case builds each custom view from one attribute set,
 * then checks the typeface asset it loaded and the four compound drawables.
 */
package com.ixvoro.hash.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.djliker.djlikeking.R;
import com.ixvoro.hash.tag.Components.CustomEditTextMedium;
import com.ixvoro.hash.tag.Components.CustomTextViewHeavy;
import com.ixvoro.hash.tag.Components.CustomTextViewMedium;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;

public class PartsTest extends AppTest {

    /**
     * Fills only the fields the handler reads: the payload's additionalData, the action type and
     * the action ID.
     */
    private static void open(JSONObject data, OSNotificationAction.ActionType type, String button) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = button;
        // Calls the registered handler directly, so no real notification has to arrive.
        OneSignal.notificationOpenedHandler.notificationOpened(result);
    }

    @Test
    public void openedNotificationLogsItsCustomKeyAndPressedButtonAndSkipsWhatIsMissing() throws Exception {
        // An ActionTaken result with customkey and a button ID logs both lines.
        open(new JSONObject().put("customkey", "sale"), OSNotificationAction.ActionType.ActionTaken, "buy");
        assertTrue(logged("OneSignalExample", "customkey set with value: sale"));
        assertTrue(logged("OneSignalExample", "Button pressed with id: buy"));

        // Cleared so the next check sees only logs from the calls that follow.
        ShadowLog.clear();
        // Null data, data without customkey, and an Opened action with no button ID must each log
        // nothing.
        open(null, OSNotificationAction.ActionType.Opened, null);
        open(new JSONObject().put("other", "x"), OSNotificationAction.ActionType.Opened, null);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").isEmpty());
    }

    @Test
    public void customViewsApplyTheirFontAndTheStyleableDrawablesOnTheirSides() {
        Context context = RuntimeEnvironment.getApplication();
        // Only drawableLeft and drawableTop are set, so the right and bottom slots are expected to
        // stay null.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.drawableLeft, "@drawable/ic_save_black_24dp")
                .addAttribute(R.attr.drawableTop, "@mipmap/ic_launcher")
                .build();
        TextView[] views = {new CustomTextViewMedium(context, attrs), new CustomTextViewHeavy(context, attrs),
                new CustomEditTextMedium(context, attrs)};
        // The expected font asset for each view, at the same index as in views. The Heavy view
        // uses Roboto_Medium, the other two Roboto_Regular.
        String[] fonts = {"fonts/Roboto_Regular.ttf", "fonts/Roboto_Medium.ttf", "fonts/Roboto_Regular.ttf"};
        for (int i = 0; i < views.length; i++) {
            // The shadow records the asset path the typeface was created from.
            ShadowLegacyTypeface font = Shadow.extract(views[i].getTypeface());
            assertEquals(fonts[i], font.getFontDescription().getFamilyName());
            Drawable[] sides = views[i].getCompoundDrawables();
            // getCompoundDrawables returns left, top, right and bottom, in that order.
            assertEquals(R.drawable.ic_save_black_24dp, shadowOf(sides[0]).getCreatedFromResId());
            assertEquals(R.mipmap.ic_launcher, shadowOf(sides[1]).getCreatedFromResId());
            assertNull(sides[2]);
            assertNull(sides[3]);
        }
    }
}
