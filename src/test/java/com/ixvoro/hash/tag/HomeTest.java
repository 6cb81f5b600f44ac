/*
 * Drives the home screen, MainActivity, on the database bundled with the app: its category list,
 * the empty view and pull-to-refresh, search, the share, rate and feedback menu items, the rating
 * dialog on back, and the floating buttons. Some cases change the tag.db file through a separate
 * SQLiteDatabase handle, so the screen only sees those changes after a refresh. Starts, dialogs
 * and toasts are read back from Robolectric shadows instead of being shown.
 */
package com.ixvoro.hash.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.djliker.djlikeking.R;
import com.ixvoro.hash.tag.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    /**
     * The category order expected from the bundled copy, with Custom last. TagsTest.open depends
     * on Travel being row 0 and Custom row 4.
     */
    private static final List<String> BUNDLED = Arrays.asList("Travel", "Food", "Fitness", "Nature", "Custom");

    static MainActivity home() {
        return launch(MainActivity.class, null);
    }

    /**
     * Opens the app's tag.db directly with read/write access and bypasses DatabaseHelper. The
     * caller owns the handle and must close it, as the try-with-resources blocks here do.
     */
    private static SQLiteDatabase file() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("tag.db").getPath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Changes the app's database file behind its back. */
    private static void execute(String... statements) {
        // Each statement runs on its own through execSQL. The handle is closed even if a statement
        // throws.
        try (SQLiteDatabase file = file()) {
            for (String statement : statements) {
                file.execSQL(statement);
            }
        }
    }

    @Test
    public void startListsBundledCategoriesAndCustom() {
        // Passing a null intent starts MainActivity the way the launcher does.
        assertEquals(BUNDLED, names(home()));
    }

    @Test
    public void firstStartUpgradesTheCopyOnceAndLaterStartsLeaveIt() {
        // Closes and clears the shared helper partway through, so db() builds a second helper over
        // the file that the first start already set up, as a new process would. The checks then
        // find five categories and an is_favourite of 0 on the first tag row.
        resetProcessState();
        ArrayList<Category> categories = new ArrayList<>();
        db().getAllCategories(categories);
        assertEquals(5, categories.size());
        // Reads the file itself rather than going through the helper, so the check sees what is
        // stored on disk.
        try (SQLiteDatabase file = file(); Cursor c = file.rawQuery("SELECT is_favourite FROM tbl_hashtag_name", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void emptyViewShowsOnlyWithoutCategoriesAndRefreshReloads() {
        MainActivity home = home();
        View empty = home.findViewById(R.id.llEmptyView);
        assertEquals(View.GONE, empty.getVisibility());

        // With every category deleted, a refresh must show the empty view and hide the list.
        execute("DELETE FROM tbl_hashtag_category");
        pullToRefresh(home);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list(home).getVisibility());

        // After the refresh the only row is Pets, which shows the list is reloaded from the file
        // and the earlier rows are not kept.
        execute("INSERT INTO tbl_hashtag_category (category) VALUES ('Pets')");
        pullToRefresh(home);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("Pets"), names(home));
    }

    @Test
    public void searchFiltersCategoriesAndClosingRestoresThem() throws Exception {
        MainActivity home = home();
        SearchView search = search(home);
        // The upper-case "FI" still matches Fitness, so the filter ignores case. Filtering
        // publishes from another thread, which is why this waits with idleUntil.
        search.setQuery("FI", false);
        idleUntil(() -> list(home).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Fitness"), names(home));

        // The query is cleared before the close button is pressed, and the full list of five must
        // come back.
        search.setQuery("", false);
        search.findViewById(R.id.search_close_btn).performClick();
        idleUntil(() -> list(home).getAdapter().getItemCount() == 5);
        assertEquals(BUNDLED, names(home));
    }

    @Test
    public void menuSharesRatesAndAsksForFeedback() {
        MainActivity home = home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Share opens a chooser whose inner intent carries the store link as EXTRA_TEXT.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("Share App via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Download Hashtags\n https://play.google.com/store/apps/details?id=com.djliker.djlikeking",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // From here a start that nothing handles fails. No store app: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only a browser for https is installed, so the market link cannot resolve and the rate
        // action must fall back to the web address.
        install("browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "https");
        toolbar.getMenu().performIdentifierAction(R.id.action_rate, 0);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.djliker.djlikeking"),
                shadowOf(home).getNextStartedActivity().getData());

        toolbar.getMenu().performIdentifierAction(R.id.action_feedback, 0);
        // With no app handling mailto, feedback starts nothing and shows a toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("There are no email app installed.", ShadowToast.getTextOfLatestToast());

        // Once a mailto handler exists, feedback starts a SENDTO intent with the subject set.
        install("mail", Intent.ACTION_SENDTO, Intent.CATEGORY_DEFAULT, "mailto");
        toolbar.getMenu().performIdentifierAction(R.id.action_feedback, 0);
        Intent email = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Feedback for  Hashtags", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheStoreAppWhenOneIsThere() {
        MainActivity home = home();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rate, 0);
        assertEquals(Uri.parse("market://details?id=com.djliker.djlikeking"),
                shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void firstBackShowsTheRatingDialogAndAGoodRatingOpensTheStore() {
        MainActivity home = home();
        // The first back press shows the rating dialog and does not finish the screen.
        home.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A rating of 4 opens the store's web page. The second back press then finishes the
        // screen.
        dialog.getRatingBarView().setRating(4);
        idle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.djliker.djlikeking"),
                shadowOf(home).getNextStartedActivity().getData());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLowRatingAsksForFeedbackThatIsLogged() {
        MainActivity home = home();
        home.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // A rating of 2 starts nothing. The text submitted in the feedback form is logged under
        // the MainActivity tag.
        dialog.getRatingBarView().setRating(2);
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More tags");
        dialog.getFormSumbitTextView().performClick();
        assertTrue(logged("MainActivity", "Feedback:More tags"));
    }

    @Test
    public void comingBackShowsTheDialogAgainBeforeLeaving() {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().dismiss();
        // Reset so that getLatestDialog can only return a dialog shown after this point.
        ShadowDialog.reset();
        // A pause and resume cycle makes the next back press show the dialog again instead of
        // leaving.
        screen.pause().resume();

        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floatingButtonsOpenScreensAndHideWhileScrollingDown() {
        // Thirty extra categories make the list long enough to scroll.
        String[] more = new String[30];
        for (int i = 0; i < more.length; i++) {
            more[i] = "INSERT INTO tbl_hashtag_category (category) VALUES ('More " + i + "')";
        }
        execute(more);
        MainActivity home = home();
        View add = home.findViewById(R.id.fbAdd);
        View fav = home.findViewById(R.id.fbFav);

        // Scrolling down 300 px hides both buttons; they only need to be not VISIBLE, since a hide
        // can end in GONE or INVISIBLE. Scrolling back up 100 px shows them again.
        list(home).scrollBy(0, 300);
        idle();
        assertNotEquals(View.VISIBLE, add.getVisibility());
        assertNotEquals(View.VISIBLE, fav.getVisibility());
        list(home).scrollBy(0, -100);
        idle();
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.VISIBLE, fav.getVisibility());

        // The favourites button starts FavTagListActivity and the add button starts
        // CreateTagActivity.
        fav.performClick();
        assertEquals(FavTagListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        add.performClick();
        assertEquals(CreateTagActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
