/*
 * Screen listing the tags of one category; the category name arrives in the "data" extra and also
 * becomes the toolbar title. onCreate sets the layout, finds the views and wires a TagAdapter
 * subclass whose click callbacks copy, share, edit, delete or favourite a tag. onResume reloads
 * the list from DatabaseHelper every time the screen comes back. The toolbar search filters
 * through the adapter's Filter, and onPause counts pauses in AppConfig to show an interstitial ad.
 */
package com.ixvoro.hash.tag;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoro.hash.tag.Components.EmptyRecyclerView;
import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.Utils.AppConfig;
import com.ixvoro.hash.tag.Utils.DatabaseHelper;
import com.ixvoro.hash.tag.adapter.TagAdapter;
import com.ixvoro.hash.tag.model.Tag;
import com.djliker.djlikeking.AdHelper;
import com.djliker.djlikeking.R;

import java.util.ArrayList;

public class TagListActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private final String simpleName = getClass().getSimpleName();

    private SearchView searchView;
    private MenuItem searchMenuItem;

    private EmptyRecyclerView recyclerView;
    private LinearLayout emptyView;
    private TagAdapter adapter;
    /**
     * Shared with the adapter. refreshTags passes this same object to getTagsByCategory and then
     * notifies the adapter, so replacing the reference after setupRecyclerView would detach the
     * two.
     */
    private ArrayList<Tag> tags;
    /**
     * Overwritten from the intent in onCreate; the empty default only holds before that.
     */
    private String category = "";
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide used to open this screen; the toolbar's up arrow also
        // arrives here through setupToolbar.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void editTag(int pos, Tag tag) {
        openCreateTag(tag);
    }

    /**
     * Called from onResume and from a swipe. refresh only forces the spinner on; it is always
     * switched off after the query and the full redraw.
     */
    private void refreshTags(Boolean refresh) {
        if (refresh)
            swipeRefresh.setRefreshing(true);
        DatabaseHelper.getInstance(getApplicationContext()).getTagsByCategory(category, tags);
        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The list and the adapter change only if the database reports a successful delete. pos must
     * be the adapter position of tag for notifyItemRemoved to animate the right row.
     */
    private void deleteTag(int pos, Tag tag) {
        swipeRefresh.setRefreshing(true);
        if (DatabaseHelper.getInstance(getApplicationContext()).deleteTag(tag)) {
            tags.remove(tag);
            AppUtils.showToast(TagListActivity.this, "Tag Deleted.");
            adapter.notifyItemRemoved(pos);
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The toast and the in-memory flag change only when updateTag reports success: 0 becomes 1,
     * and any other value becomes 0. The list is redrawn either way.
     */
    private void toggleFavorite(int pos, Tag tag) {
        swipeRefresh.setRefreshing(true);
        String msg;
        if (DatabaseHelper.getInstance(getApplicationContext()).updateTag(tag)) {
            if (tag.getFavourite() == 0) {
                tag.setFavourite(1);
                msg = "Added";
            } else {
                tag.setFavourite(0);
                msg = "Removed";
            }
            AppUtils.showToast(TagListActivity.this, msg);
        }

        adapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);
    }

    private void initTagList() {
        tags = new ArrayList<>();
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) findViewById(R.id.llEmptyView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
    }

    private void setupRecyclerView() {
        // The adapter declares these click callbacks, and this anonymous subclass routes each one
        // to the activity's methods.
        adapter = new TagAdapter(this, tags) {
            @Override
            public void onFavouriteClick(int pos, Tag tag) {
                toggleFavorite(pos, tag);
            }

            @Override
            public void onTagActionClick(View v, Tag tag) {
                int id = v.getId();
                // Below API 11 only the older text-only clipboard service exists.
                if (Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tag.getDetail());
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Tag Copied", tag.getDetail());
                    clipboard.setPrimaryClip(clip);
                }
                // The clipboard is filled before this switch for every button, so the app opened
                // next can receive the text by paste. ivOthers also sends it through the share
                // chooser, and an unknown id only copies it.
                switch (id) {
                    case R.id.ivCopy:
                        AppUtils.showToast(TagListActivity.this, "Tag Copied.");
                        break;
                    case R.id.ivFacebook:
                        // Launches by package name; when the app is not installed, openApp shows a
                        // toast instead.
                        openApp("com.facebook.katana");
                        break;
                    case R.id.ivInstagram:
                        openApp("com.instagram.android");
                        break;
                    case R.id.ivTwitter:
                        openApp("com.twitter.android");
                        break;
                    case R.id.ivOthers:
                        shareText(tag.getDetail());
                        break;
                }
            }

            @Override
            public void onEditClick(int pos, Tag tag) {
                editTag(pos, tag);
            }

            @Override
            public void onDeleteClick(int pos, Tag tag) {
                deleteTag(pos, tag);
            }
        };

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Setting the empty view after the adapter runs the first check. The list starts empty, so
        // the empty view shows until onResume loads the data.
        recyclerView.setEmptyView(emptyView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTags(true);
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke re-filters, and the adapter's Filter decides what counts as a match.
        adapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, because
        // filtering already happens on each change.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_option, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        // This screen hides the share, rate and feedback entries of the shared menu resource.
        item.setVisible(false);

        item = menu.findItem(R.id.action_rate);
        item.setVisible(false);

        item = menu.findItem(R.id.action_feedback);
        item.setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint(getString(R.string.text_search_tag));
        // Uses the searchable configuration registered for this activity; getSearchableInfo
        // returns null if there is none.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the filter, so the whole category list comes back.
                adapter.getFilter().filter("");
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        // Requires the "data" extra, because getExtras() returns null when the intent carries no
        // extras.
        category = getIntent().getExtras().getString("data");

        // Order matters: the list must exist and the views must be found before setupRecyclerView
        // builds the adapter and attaches the refresh listener.
        initTagList();
        initViews();
        setupToolbar(category, true);
        setupRecyclerView();
        View contentView = getWindow().getDecorView().getRootView();
        // The banner is attached to the window's root decor view rather than to a view in this
        // layout.
        AdHelper.showBanner(getApplicationContext(), contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(TagListActivity.this);
        // Reloading on each resume also picks up edits made in CreateTagActivity after the user
        // returns.
        refreshTags(true);
    }

    @Override
    public void onPause() {
        // Every fourth pause shows the full-screen ad and restarts the count
        AppConfig.counter++;
        if (AppConfig.counter > 3) {
            AdHelper.showInterstitial(getApplicationContext());
            AppConfig.counter = 0;
        }
        super.onPause();
    }
}
