/*
 * Base screen that the app's activities extend. onCreate stores the activity as context and
 * fetches the DatabaseHelper singleton, and subclasses call setupToolbar after setting their own
 * layout. The open* helpers start the create, list and favourites screens with a
 * slide-in-from-right transition, passing a Tag or a category key under the "data" extra. The
 * remaining methods hand work to other apps through intents: launching an installed package,
 * sharing plain text, opening the store listing and composing a feedback email, each catching the
 * case where no app can take the intent.
 */
package com.ixvoro.hash.tag;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.hash.tag.Utils.AppConfig;
import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.Utils.DatabaseHelper;
import com.ixvoro.hash.tag.model.Tag;
import com.djliker.djlikeking.R;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getName();
    /**
     * Assigned in onCreate, so it stays null until a subclass has called super.onCreate.
     */
    public DatabaseHelper helper;

    /**
     * The same object as this, kept so anonymous listeners and adapters in subclasses can refer to
     * the activity.
     */
    protected BaseActivity context;
    protected ActionBar actionBar;
    protected TextView titleView;
    protected Toolbar toolbar;
    protected CoordinatorLayout coordinatorLayout;


    /**
     * The Tag goes under the "data" key, so the Tag model must be Serializable or Parcelable for
     * this putExtra call to compile.
     */
    protected void openCreateTag(Tag tag) {
        Intent intent = new Intent(BaseActivity.this, CreateTagActivity.class);
        intent.putExtra("data", tag);
        startActivity(intent);
        // Runs after startActivity so it replaces the default transition for this launch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * TagListActivity reads this key back from the "data" extra and uses it as both its category
     * and its toolbar title.
     */
    protected void openTagList(String key) {
        Intent intent = new Intent(BaseActivity.this, TagListActivity.class);
        intent.putExtra("data", key);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Expects the current layout to hold a Toolbar with id toolbar that contains a TextView
     * tvTitle; if either is missing, findViewById returns null and the next call throws.
     */
    public void setupToolbar(String title, Boolean back) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
        titleView.setText(title);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The platform title is hidden because the custom tvTitle view already shows the text.
            actionBar.setDisplayShowTitleEnabled(false);

            // back is a boxed Boolean, so passing null throws when it is unboxed here.
            if (back) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The up arrow behaves exactly like Back, so a subclass that overrides
                // onBackPressed to play a reverse transition gets that transition here too.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }


    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity. That case shows a toast and then throws NameNotFoundException, which the catch
     * below only prints.
     */
    public void openApp(String appId) {
        Intent intent;
        try {
            PackageManager manager = getPackageManager();
            intent = manager.getLaunchIntentForPackage(appId);
            if (intent == null) {
                Log.d(TAG, "intent==null");
                AppUtils.showToast(BaseActivity.this, "App not installed..");
                throw new PackageManager.NameNotFoundException();
            } else {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(BaseActivity.this, "App not installed..");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser lists every app that accepts text/plain; if there are none, the exception is
     * swallowed and nothing appears.
     */
    public void shareText(String data) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
        shareIntent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Tag via..."));
        } catch (ActivityNotFoundException ex) {

        }
    }

    protected void openFavorites() {
        Intent intent = new Intent(BaseActivity.this, FavTagListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseActivity.this;
        helper = DatabaseHelper.getInstance(this);
    }

    public void rateApp() {
        try {
            // The first attempt uses AppConfig.marketUrl followed by the package name. If no app
            // handles that URI, the fallback opens the same package's store web page, which a
            // browser can show.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.marketUrl + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    public void shareApp() {
        // AppConfig.storeUrl is joined directly after the app name, with no separator added here,
        // and the package name is appended last.
        String shareContent = "Download " + getString(R.string.app_name) + AppConfig.storeUrl + getApplicationContext().getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(sendIntent, "Share App via..."));
        } catch (ActivityNotFoundException ex) {}
    }

    public void sendFeedback() {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the subject carries
        // the app name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for  " + getString(R.string.app_name));
        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email app installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
