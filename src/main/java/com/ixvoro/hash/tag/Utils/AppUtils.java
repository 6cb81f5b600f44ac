/*
 * Small static helpers: counting a character in a string, showing a short toast, and hiding the
 * soft keyboard.
 */
package com.ixvoro.hash.tag.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class AppUtils {
    /**
     * Counts recursively, one call per character, by peeling off the first one each time; for
     * "#a#b" and '#' this gives 1 + 0 + 1 + 0 = 2, and an empty string gives 0.
     */
    public static int countChar(String str, char c) {
        return (str.length() == 0) ? 0
                : (((str.charAt(0) == c) ? 1 : 0) + countChar(str.substring(1), c));
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(android.support.v7.app.AppCompatActivity activity) {

        View view = activity.getCurrentFocus();

        // Does nothing when no view in the activity has focus, because the window token comes from
        // the focused view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }

    }

}
