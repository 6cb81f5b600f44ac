/*
 * Start screen that shows the category list with search, pull-to-refresh and two floating buttons,
 * one for creating a tag and one for favourites. categories is filled in place by DatabaseHelper
 * and shared with CategoryAdapter. It loads once in onCreate and again on pull-to-refresh, but not
 * on resume. Tapping a category opens its tag list by name. Back is intercepted: the first press
 * shows a rating dialog and the next press finishes, and the flag is reset whenever the screen
 * resumes.
 */
package com.ixvoro.hash.tag;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoro.hash.tag.Components.EmptyRecyclerView;
import com.ixvoro.hash.tag.Utils.AppConfig;
import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.Utils.DatabaseHelper;
import com.ixvoro.hash.tag.adapter.CategoryAdapter;
import com.ixvoro.hash.tag.model.Category;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.djliker.djlikeking.AdHelper;
import com.djliker.djlikeking.R;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    private final String logTag = this.getClass().getSimpleName();
    private ArrayList<Category> categories;
    private EmptyRecyclerView recyclerView;
    private LinearLayout emptyView;
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout refreshLayout;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * Exit guard for handleExit. False means the next back press shows the rating dialog, and true
     * means it finishes the activity. onResume resets it to false.
     */
    private Boolean feedbackShown = false;
    private FloatingActionButton addButton;
    private FloatingActionButton favButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_mainnew);

        this.initCategories();
        this.initViews();

        //setup toolbar
        this.setupToolbar(this.getString(R.string.app_name), false);

        //recycler view
        this.setupRecycler();
        // Must follow setupRecycler, because refreshCategories notifies categoryAdapter, which is
        // created there.
        this.refreshCategories(true);

        final View view = this.getWindow().getDecorView().getRootView();
        AdHelper.setup(this.getApplicationContext(), view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(this);
        // Because of this reset, returning from another screen and pressing back shows the rating
        // dialog again before exit.
        this.feedbackShown = false;
    }

    /**
     * Has DatabaseHelper refill the shared categories list, notifies the adapter of the whole set,
     * then clears the indicator. Passing false for showRefreshing skips turning the indicator on.
     */
    private void refreshCategories(Boolean showRefreshing) {
        if (showRefreshing) {
            this.refreshLayout.setRefreshing(true);
        }

        DatabaseHelper.getInstance(this.getApplicationContext()).getAllCategories(this.categories);
        this.categoryAdapter.notifyDataSetChanged();

        this.refreshLayout.setRefreshing(false);
    }

    private void initCategories() {
        this.categories = new ArrayList<>();
    }

    private void initViews() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        this.recyclerView = (EmptyRecyclerView) this.findViewById(R.id.recyclerView);
        this.emptyView = (LinearLayout) this.findViewById(R.id.llEmptyView);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeContainer);
        this.addButton = (FloatingActionButton) this.findViewById(R.id.fbAdd);
        this.favButton = (FloatingActionButton) this.findViewById(R.id.fbFav);

        this.addButton.setOnClickListener(this);
        this.favButton.setOnClickListener(this);
    }

    private void setupRecycler() {
        this.categoryAdapter = new CategoryAdapter(this, this.categories) {

            @Override
            public void onCategoryClick(Category category) {
                MainActivity.this.openTagList(category.getName());
            }
        };

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.categoryAdapter);
        this.recyclerView.setEmptyView(this.emptyView);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter told before the reload, so the old rows
                // vanish first. refreshCategories then refills the same list object.
                MainActivity.this.categories.clear();
                MainActivity.this.categoryAdapter.notifyDataSetChanged();
                MainActivity.this.refreshCategories(true);
            }
        });

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides each visible button, and scrolling up (dy < 0)
                // shows each hidden one. A dy of 0 changes nothing, and each button is checked on
                // its own.
                if (dy > 0 && MainActivity.this.addButton.getVisibility() == View.VISIBLE) {
                    MainActivity.this.addButton.hide();
                } else if (dy < 0 && MainActivity.this.addButton.getVisibility() != View.VISIBLE) {
                    MainActivity.this.addButton.show();
                }

                if (dy > 0 && MainActivity.this.favButton.getVisibility() == View.VISIBLE) {
                    MainActivity.this.favButton.hide();
                } else if (dy < 0 && MainActivity.this.favButton.getVisibility() != View.VISIBLE) {
                    MainActivity.this.favButton.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_option, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        this.searchMenuItem = menu.findItem(R.id.action_search);
        this.searchView = (SearchView) this.searchMenuItem.getActionView();
        this.searchView.setFocusable(false);
        this.searchView.setQueryHint(this.getString(R.string.text_search_category));
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        this.searchView.setSubmitButtonEnabled(false);
        // Closing search applies an empty filter query, so all categories show again.
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                MainActivity.this.categoryAdapter.getFilter().filter("");
                return false;
            }
        });
        this.searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share, rate and feedback each call the method of that name. Every item, handled or not,
        // still goes to super, and its result is what gets returned.
        switch (id) {
            case (R.id.action_share):
                this.shareApp();
                break;
            case (R.id.action_rate):
                this.rateApp();
                break;
            case (R.id.action_feedback):
                this.sendFeedback();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters categories on each change of the query and returns true to mark it handled.
        this.categoryAdapter.getFilter().filter(query);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. super is never called here, so the activity
        // finishes only through handleExit.
        this.handleExit();
    }

    private void handleExit() {
        // A second press finishes the activity. The first press builds and shows the rating
        // dialog, then sets the flag.
        if (this.feedbackShown) {
            this.finish();
        } else {
            // The store URL passed in is AppConfig.storeUrl, trimmed of the line break and space
            // that lead it in the share text, with this app's package name appended.
            RatingDialog.Builder ratingDialogBuilder = new RatingDialog.Builder(this)
                    .threshold(3.0F)
                    .icon(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
                    .ratingBarColor(R.color.colorPrimary)
                    .titleTextColor(R.color.dark_purple)
                    .ratingBarBackgroundColor(R.color.color_edit_text_hint_gray)
                    .positiveButtonTextColor(R.color.colorPrimary)
                    .negativeButtonTextColor(R.color.color_edit_text_hint_gray)
                    .playstoreUrl(AppConfig.storeUrl.trim() + this.getApplicationContext().getPackageName())
                    .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                        // Feedback typed into the dialog is only written to the log under logTag.
                        @Override
                        public void onFormSubmitted(String feedbackMessage) {
                            Log.i(MainActivity.this.logTag, "Feedback:" + feedbackMessage);
                        }
                    });
            ratingDialogBuilder.build().show();

            //define exit flag
            this.feedbackShown = true;
        }
    }

    @Override
    public void onClick(View view) {
        // fbAdd opens the create screen with a null tag, meaning nothing to edit, and fbFav opens
        // the favourites screen.
        switch (view.getId()) {
            case R.id.fbAdd:
                this.openCreateTag(null);
                break;
            case R.id.fbFav:
                this.openFavorites();
                break;
        }

    }
}
