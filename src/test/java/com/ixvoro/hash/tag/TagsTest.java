/*
 * Covers the tag screens: the tag list per category, search, the copy, app and share actions,
 * favourites, creating, editing and deleting Custom tags, the slide transitions on leaving, and
 * the interstitial counter. Screens are reached as a user would reach them: open() starts home,
 * clicks a category row and follows the intent that was started. checkActions is shared by list
 * rows, the favourites list and the create screen. db() both seeds Custom tags before a screen
 * opens and reads stored state back afterwards.
 */
package com.ixvoro.hash.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.djliker.djlikeking.R;
import com.ixvoro.hash.tag.model.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class TagsTest extends AppTest {

    /** Opens a category from the home list as a person would; Travel is the first row, Custom the last. */
    private static TagListActivity open(String category) {
        MainActivity home = HomeTest.home();
        // Any category other than Travel opens row 4, so only Travel and Custom can be passed
        // here.
        row(home, "Travel".equals(category) ? 0 : 4).performClick();
        return follow(home, TagListActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied, so a check that no copy happened compares
        // against null.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** Checks the clipboard, the toast or the started app of each action button. */
    private static void checkActions(Activity activity, View buttons, String tags) {
        // Copy must put exactly the given text on the clipboard. Facebook is never installed, so
        // that button must show the "not installed" toast. Instagram is installed with a launcher
        // filter just before its button is pressed.
        click(buttons, R.id.ivCopy);
        assertEquals(tags, clip());
        assertEquals("Tag Copied.", ShadowToast.getTextOfLatestToast());

        click(buttons, R.id.ivFacebook);
        assertEquals("App not installed..", ShadowToast.getTextOfLatestToast());
        install("com.instagram.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        click(buttons, R.id.ivInstagram);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Others opens a chooser whose inner intent carries the same tag text.
        click(buttons, R.id.ivOthers);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Tag via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(tags, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads every stored Custom tag straight from the database.
     */
    private static ArrayList<Tag> custom() {
        ArrayList<Tag> tags = new ArrayList<>();
        db().getTagsByCategory("Custom", tags);
        return tags;
    }

    @Test
    public void categoryListsItsTagsAndOnlyCustomRowsCanBeEditedOrDeleted() {
        TagListActivity travel = open("Travel");
        assertEquals("Travel", text(travel, R.id.tvTitle));
        // The bundled Travel tags come in this order. The count of "3" matches the three hashtags
        // in the first row's text.
        assertEquals(Arrays.asList("Wanderlust", "Beach", "City Break"), names(travel));
        View first = row(travel, 0);
        assertEquals("#travel #wanderlust #trip", ((TextView) first.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.tvCount)).getText().toString());
        // Bundled rows hide both edit and delete.
        assertEquals(View.GONE, first.findViewById(R.id.ivEdit).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ivDelete).getVisibility());

        // A tag added behind the screen's back appears only after a refresh, raising the count
        // from 3 to 4.
        db().insertTag("Travel", "Road Trip", "#roadtrip");
        pullToRefresh(travel);
        assertEquals(4, list(travel).getAdapter().getItemCount());

        // Inserted before Custom is opened, so the row is loaded when the screen starts.
        db().insertTag("Custom", "Mine", "#mine");
        View mine = row(open("Custom"), 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ivEdit).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void searchMatchesNameOrHashtagTextAndClosingRestores() throws Exception {
        TagListActivity travel = open("Travel");
        // "TRIP" matches only Wanderlust, through "#trip" in its hashtag text, whatever the case.
        // "city b" then matches City Break by its name, space included.
        search(travel).setQuery("TRIP", false);
        idleUntil(() -> list(travel).getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Wanderlust"), names(travel));
        search(travel).setQuery("city b", false);
        // Waits on the names rather than the count, because the count is 1 both before and after
        // this query.
        idleUntil(() -> names(travel).equals(Collections.singletonList("City Break")));
        assertEquals(Collections.singletonList("City Break"), names(travel));

        search(travel).setQuery("", false);
        search(travel).findViewById(R.id.search_close_btn).performClick();
        idleUntil(() -> list(travel).getAdapter().getItemCount() == 3);
        assertEquals(3, names(travel).size());
    }

    @Test
    public void tagActionsCopyThenOpenTheAppOrShare() {
        TagListActivity travel = open("Travel");
        checkActions(travel, row(travel, 0), "#travel #wanderlust #trip");
    }

    @Test
    public void favouriteToggleStoresTheFlagAndFavouritesDropAnUnfavouritedRow() throws Exception {
        TagListActivity travel = open("Travel");
        // Row 1 is Beach. Toggling it stores the flag, shows "Added" and leaves the toggle checked
        // after the row is rebound.
        click(row(travel, 1), R.id.ivFav);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(((ToggleButton) row(travel, 1).findViewById(R.id.ivFav)).isChecked());

        // A new home screen's favourites list then holds Beach alone.
        MainActivity home = HomeTest.home();
        home.findViewById(R.id.fbFav).performClick();
        FavTagListActivity favourites = follow(home, FavTagListActivity.class);
        assertEquals("Favourite Tags", text(favourites, R.id.tvTitle));
        assertEquals(Collections.singletonList("Beach"), names(favourites));
        checkActions(favourites, row(favourites, 0), "#beach #sea #summer #vacation");
        // A query that matches nothing empties the favourites list. Clearing the query brings
        // Beach back.
        search(favourites).setQuery("nothing like it", false);
        idleUntil(() -> list(favourites).getAdapter().getItemCount() == 0);

        search(favourites).setQuery("", false);
        idleUntil(() -> list(favourites).getAdapter().getItemCount() == 1);
        // Unfavouriting on this screen removes the row at once and shows the empty view.
        click(row(favourites, 0), R.id.ivFav);
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(favourites).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llEmptyView).getVisibility());
    }

    @Test
    public void favouriteAndDeleteWhileSearchingActOnTheClickedTag() throws Exception {
        // After searching "two", Two sits at position 0 of the filtered list even though it is
        // second in the full list. The checks show that the toggle and delete act on Two, leaving
        // only One.
        db().insertTag("Custom", "One", "#one");
        db().insertTag("Custom", "Two", "#two");
        TagListActivity list = open("Custom");
        search(list).setQuery("two", false);
        idleUntil(() -> list(list).getAdapter().getItemCount() == 1);

        // Two clicks turn the flag on and then off again, ending with the "Removed" toast.
        click(row(list, 0), R.id.ivFav);
        assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.ivFav)).isChecked());
        click(row(list, 0), R.id.ivFav);
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());

        click(row(list, 0), R.id.ivDelete);
        search(list).setQuery("", false);
        idleUntil(() -> list(list).getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("One"), names(list));
    }

    @Test
    public void createValidatesCountsHashesAndSavesUnderCustom() {
        MainActivity home = HomeTest.home();
        home.findViewById(R.id.fbAdd).performClick();
        CreateTagActivity create = follow(home, CreateTagActivity.class);
        assertEquals("Create Tag", text(create, R.id.tvTitle));
        EditText name = create.findViewById(R.id.etTagName);
        EditText tags = create.findViewById(R.id.etTags);

        // On an empty field the hash button inserts "#". After "#a " it appends "#", giving "#a #"
        // with the cursor at 4, and the count shows 2 for the two hashes.
        create.findViewById(R.id.ivAddHash).performClick();
        assertEquals("#", tags.getText().toString());
        tags.setText("#a ");
        create.findViewById(R.id.ivAddHash).performClick();
        assertEquals("#a #", tags.getText().toString());
        assertEquals(4, tags.getSelectionStart());
        assertEquals("2", text(create, R.id.tvCount));

        // The name is checked before the tags, so an empty name is reported even when tags are
        // present.
        tags.setText(" #a #b ");
        create.findViewById(R.id.ivAddTag).performClick();
        assertEquals("Please enter tag name", ShadowToast.getTextOfLatestToast());
        name.setText("Mine");
        // Tags made only of whitespace are rejected, and nothing is saved under Custom.
        tags.setText(" ");
        create.findViewById(R.id.ivAddTag).performClick();
        assertEquals("Please enter tags detail", ShadowToast.getTextOfLatestToast());
        assertTrue(custom().isEmpty());

        // A valid save stores the trimmed text "#a #b", shows "Tag Added." and finishes the
        // screen.
        tags.setText(" #a #b ");
        create.findViewById(R.id.ivAddTag).performClick();
        assertEquals("Tag Added.", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        TagListActivity list = open("Custom");
        assertEquals(Collections.singletonList("Mine"), names(list));
        assertEquals("#a #b", custom().get(0).getDetail());
    }

    @Test
    public void editKeepsTheIdAndFavourite() {
        // The record read back after this updateTag call is the baseline. The edit screen's save
        // must keep its id and leave the favourite at 1.
        db().insertTag("Custom", "Mine", "#a");
        db().updateTag(custom().get(0));
        Tag before = custom().get(0);

        TagListActivity list = open("Custom");
        click(row(list, 0), R.id.ivEdit);
        CreateTagActivity edit = follow(list, CreateTagActivity.class);
        assertEquals("Edit Tag", text(edit, R.id.tvTitle));
        assertEquals("Mine", text(edit, R.id.etTagName));
        // In edit mode the save button shows the update icon and the title reads "Edit Tag".
        assertEquals(R.drawable.ic_system_update_alt_black_24dp,
                shadowOf(((ImageButton) edit.findViewById(R.id.ivAddTag)).getDrawable()).getCreatedFromResId());

        ((EditText) edit.findViewById(R.id.etTags)).setText("#a #b");
        // Saving changes only the detail to "#a #b"; the id and the favourite stay as they were.
        edit.findViewById(R.id.ivAddTag).performClick();
        assertEquals("Tag updated", ShadowToast.getTextOfLatestToast());
        Tag after = custom().get(0);
        assertEquals(before.getId(), after.getId());
        assertEquals(1, after.getFavourite());
        assertEquals("#a #b", after.getDetail());
    }

    @Test
    public void deleteRemovesTheRowAndTheRecord() {
        db().insertTag("Custom", "Mine", "#a");
        db().insertTag("Custom", "Other", "#b");
        TagListActivity list = open("Custom");
        View row = row(list, 0);
        // Delete is pressed twice on the same row view, the first time without idling, yet only
        // one record goes: one row and one stored Custom tag remain.
        row.findViewById(R.id.ivDelete).performClick();
        click(row, R.id.ivDelete);
        assertEquals("Tag Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(list).getAdapter().getItemCount());
        assertEquals(Collections.singletonList("Other"), names(list));
        assertEquals(1, custom().size());
    }

    @Test
    public void createScreenCopiesAndSharesTheTrimmedTextOnlyWhenValid() {
        // Launched without an intent, the screen is in create mode. Copy with no name shows a
        // toast and leaves the clipboard empty.
        CreateTagActivity create = launch(CreateTagActivity.class, null);
        View screen = create.findViewById(R.id.coordinatorLayout);
        click(screen, R.id.ivCopy);
        assertEquals("Please enter tag name", ShadowToast.getTextOfLatestToast());
        assertEquals(null, clip());

        ((EditText) create.findViewById(R.id.etTagName)).setText("Mine");
        ((EditText) create.findViewById(R.id.etTags)).setText("  #a #b  ");
        // The tag text is entered with surrounding spaces, so every action must use the trimmed
        // "#a #b".
        checkActions(create, screen, "#a #b");
    }

    @Test
    public void backArrowAndBackKeyLeaveWithTheReverseSlide() {
        TagListActivity travel = open("Travel");
        Toolbar toolbar = travel.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is the navigation arrow. Clicking it finishes the Travel
        // list.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The other two screens are left with the back key. All three must set slide_in_left and
        // slide_out_right as their pending transition.
        for (Activity screen : Arrays.asList(travel, launch(FavTagListActivity.class, null), launch(CreateTagActivity.class, null))) {
            if (screen != travel) {
                screen.onBackPressed();
            }
            ShadowActivity shadow = shadowOf(screen);
            assertTrue(screen.isFinishing());
            assertEquals(R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void everyFourthPauseOfTheTagListShowsAnInterstitial() {
        // Started directly with the category name under the "data" extra, without going through
        // home.
        Intent intent = new Intent().putExtra("data", "Travel");
        ActivityController<TagListActivity> travel = Robolectric.buildActivity(TagListActivity.class, intent).setup();
        // AppTest resets the ad counter for every test. Nothing is logged before each of the first
        // four pauses, and the fourth pause logs the interstitial.
        for (int pause = 1; pause <= 4; pause++) {
            assertFalse(logged("AdHelper", "interstitial"));
            travel.pause().resume();
        }
        assertTrue(logged("AdHelper", "interstitial"));
    }
}
