/*
 * Lists the tags marked as favourite, with search, pull-to-refresh, and copy, share, favourite,
 * edit and delete actions on each row. tagList is one list shared with TagAdapter. DatabaseHelper
 * refills it in place and the adapter is notified, so the list object must not be replaced.
 * onResume reloads it every time the screen comes back, which is how edits made on the create
 * screen appear here. Adapter callbacks lead into the private action methods, each of which writes
 * to the database and then updates or reloads the list.
 */
package com.ixvoro.hash.tag;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoro.hash.tag.Components.EmptyRecyclerView;
import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.Utils.DatabaseHelper;
import com.ixvoro.hash.tag.adapter.TagAdapter;
import com.ixvoro.hash.tag.model.Tag;
import com.djliker.djlikeking.AdHelper;
import com.djliker.djlikeking.R;

import java.util.ArrayList;

public class FavTagListActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Created once in initTagList and handed to TagAdapter in setupRecycler. Every reload fills
     * this same instance.
     */
    private ArrayList<Tag> tagList;
    private EmptyRecyclerView recyclerView;
    private LinearLayout emptyView;
    private TagAdapter tagAdapter;
    private SwipeRefreshLayout refreshLayout;
    private MenuItem searchMenuItem;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_recycler_view);

        // Order matters here. The list must exist before setupRecycler hands it to the adapter,
        // and initViews must find the recycler and refresh layout before they are configured.
        this.initTagList();
        this.initViews();

        //setup toolbar
        this.setupToolbar(this.getString(R.string.text_fav_tags), true);

        //recycler view
        this.setupRecycler();

        final View view = this.getWindow().getDecorView().getRootView();
        AdHelper.setup(this.getApplicationContext(), view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(this);
        // This also runs on first start, right after onCreate, so the initial load happens here
        // and not in onCreate.
        this.refreshTags(true);
    }

    /**
     * position is unused. The tag goes to the create screen for editing, and onResume reloads the
     * list when the user returns.
     */
    private void editTag(int position, Tag tag) {
        this.openCreateTag(tag);
    }

    /**
     * The refresh indicator is turned off as soon as the reload call returns. Passing false skips
     * turning it on, which is used after an action that already managed the indicator.
     */
    private void refreshTags(Boolean showRefreshing) {
        if (showRefreshing) {
            this.refreshLayout.setRefreshing(true);
        }

        DatabaseHelper.getInstance(this.getApplicationContext()).getFavouriteTags(this.tagList);
        this.tagAdapter.notifyDataSetChanged();

        this.refreshLayout.setRefreshing(false);
    }

    /**
     * The row is removed from the list only when the database reports success, and
     * notifyItemRemoved uses the adapter's position so only that row is animated out. On failure
     * nothing changes and no message is shown.
     */
    private void deleteTag(int position, Tag tag) {
        this.refreshLayout.setRefreshing(true);

        boolean deleted = DatabaseHelper.getInstance(this.getApplicationContext()).deleteTag(tag);
        if (deleted) {
            this.tagList.remove(tag);
            AppUtils.showToast(this, "Tag Deleted.");
            this.tagAdapter.notifyItemRemoved(position);
        }

        this.refreshLayout.setRefreshing(false);
    }

    /**
     * The toast is chosen from tag.getFavourite() as read after updateTag returns: 0 gives "Added"
     * and any other value gives "Removed". The full reload afterwards, with no second spinner,
     * rebuilds the list from the database instead of editing it locally.
     */
    private void toggleFavorite(int position, Tag tag) {
        this.refreshLayout.setRefreshing(true);

        boolean updated = DatabaseHelper.getInstance(this.getApplicationContext()).updateTag(tag);
        if (updated) {
            final String message = tag.getFavourite() == 0 ? "Added" : "Removed";
            AppUtils.showToast(this, message);
        }

        this.refreshLayout.setRefreshing(false);

        this.refreshTags(false);
    }

    private void initTagList() {
        this.tagList = new ArrayList<>();
    }

    private void initViews() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        this.recyclerView = (EmptyRecyclerView) this.findViewById(R.id.recyclerView);
        this.emptyView = (LinearLayout) this.findViewById(R.id.llEmptyView);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeContainer);
    }

    private void setupRecycler() {
        // An anonymous TagAdapter subclass routes each row callback back into this activity.
        this.tagAdapter = new TagAdapter(this, this.tagList) {
            @Override
            public void onTagActionClick(View view, Tag tag) {
                // Works like copyOrShare on the create screen, but copies the stored tag detail
                // with no validation. Then ivCopy shows a toast, the social ids call openApp and
                // ivOthers calls shareText.
                if (Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) FavTagListActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tag.getDetail());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) FavTagListActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Tag Copied", tag.getDetail());
                    clipboard.setPrimaryClip(clip);
                }

                switch (view.getId()) {
                    case R.id.ivCopy:
                        AppUtils.showToast(FavTagListActivity.this, "Tag Copied.");
                        break;
                    case R.id.ivInstagram:
                        FavTagListActivity.this.openApp("com.instagram.android");
                        break;
                    case R.id.ivFacebook:
                        FavTagListActivity.this.openApp("com.facebook.katana");
                        break;
                    case R.id.ivTwitter:
                        FavTagListActivity.this.openApp("com.twitter.android");
                        break;
                    case R.id.ivOthers:
                        FavTagListActivity.this.shareText(tag.getDetail());
                        break;
                }
            }

            @Override
            public void onFavouriteClick(int position, Tag tag) {
                FavTagListActivity.this.toggleFavorite(position, tag);
            }

            @Override
            public void onEditClick(int position, Tag tag) {
                FavTagListActivity.this.editTag(position, tag);
            }

            @Override
            public void onDeleteClick(int position, Tag tag) {
                FavTagListActivity.this.deleteTag(position, tag);
            }
        };

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.tagAdapter);
        this.recyclerView.setEmptyView(this.emptyView);

        // Pull-to-refresh reloads with the spinner, refilling the same list in place just as
        // onResume does.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FavTagListActivity.this.refreshTags(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_option, menu);
        // Share, rate and feedback are hidden, so this screen's menu offers only search.
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_rate).setVisible(false);
        menu.findItem(R.id.action_feedback).setVisible(false);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        this.searchMenuItem = menu.findItem(R.id.action_search);
        this.searchView = (SearchView) this.searchMenuItem.getActionView();
        this.searchView.setFocusable(false);
        this.searchView.setQueryHint(this.getString(R.string.text_search_tag));
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        this.searchView.setSubmitButtonEnabled(false);
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search applies an empty filter query, so the full list shows again.
                FavTagListActivity.this.tagAdapter.getFilter().filter("");
                return false;
            }
        });
        this.searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false leaves submission to SearchView's default handling, since filtering already
     * happened as the text changed.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    /**
     * Filters on every keystroke and returns true to mark the change handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        this.tagAdapter.getFilter().filter(query);

        return true;
    }
}
