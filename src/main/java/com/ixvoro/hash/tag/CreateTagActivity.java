/*
 * Lets the user create a new tag entry or edit an existing one, made of a name and a block of
 * hashtag text, and then save it under the "Custom" category or copy and share the text. onCreate
 * picks the mode from the intent extra. initViews wires every button to onClick, and then
 * bindTagData fills the fields when editing. onClick routes the save button, hash insertion and
 * all copy or share buttons. Saving and sharing both pass through validateInput first, so neither
 * runs while the name or the tag text is blank.
 */
package com.ixvoro.hash.tag;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.Utils.DatabaseHelper;
import com.ixvoro.hash.tag.model.Tag;
import com.djliker.djlikeking.AdHelper;
import com.djliker.djlikeking.R;

public class CreateTagActivity extends BaseActivity implements View.OnClickListener {

    private final String logTag = this.getClass().getSimpleName();

    private EditText tagNameInput;
    private EditText tagsInput;

    private Tag editingTag;
    /**
     * Shows the live '#' count of the tag text. The TextWatcher attached in initViews refreshes
     * it.
     */
    private TextView tagCount;
    private AppCompatImageButton addHashButton;
    private AppCompatImageButton addTagButton;
    private AppCompatImageButton copyButton;
    private AppCompatImageButton instagramButton;
    private AppCompatImageButton facebookButton;
    private AppCompatImageButton twitterButton;
    private AppCompatImageButton othersButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_create_tag);

        int toolbarTitle = R.string.text_create_tag;
        // A Tag in the "data" extra switches to edit mode. Without one (absent or null) editingTag
        // stays null, and later code uses that null check to choose between insert and update.
        editingTag = this.getIntent().getParcelableExtra("data");
        if (editingTag != null) {
            toolbarTitle = R.string.text_edit_tag;
        }

        this.setupToolbar(this.getString(toolbarTitle), true);

        // initViews must run before bindTagData, because bindTagData writes into the views that
        // initViews looks up. The TextWatcher is attached first, so the preloaded text of an
        // edited tag also updates the count.
        this.initViews();
        this.bindTagData();

        final View view = this.getWindow().getDecorView().getRootView();
        AdHelper.setup(this.getApplicationContext(), view);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the slide animation set right after replaces the
        // default exit transition. onClick calls this after saving, so the screen leaves the same
        // way then too.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Handles the copy button and the four share buttons. Once validation passes, the trimmed tag
     * text goes to the clipboard before the switch runs, so picking a share target also leaves the
     * text ready to paste. Both fields must be non-blank, even though only the tag text is used.
     */
    private void copyOrShare(View view) {
        if (this.validateInput()) {
            final String tags = this.tagsInput.getText().toString().trim();

            // Below API 11 only the older text-only clipboard service exists. From 11 on, a
            // labelled ClipData is set as the primary clip.
            if (Build.VERSION.SDK_INT < 11) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(tags);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Tag Copied", tags);
                clipboard.setPrimaryClip(clip);
            }

            // ivCopy only confirms with a toast. ivInstagram, ivFacebook and ivTwitter call
            // openApp with a package id, and ivOthers hands the text to shareText. Any other id
            // does nothing beyond the copy.
            switch (view.getId()) {
                case R.id.ivCopy:
                    AppUtils.showToast(this, "Tag Copied.");
                    break;
                case R.id.ivInstagram:
                    this.openApp("com.instagram.android");
                    break;
                case R.id.ivFacebook:
                    this.openApp("com.facebook.katana");
                    break;
                case R.id.ivTwitter:
                    this.openApp("com.twitter.android");
                    break;
                case R.id.ivOthers:
                    this.shareText(tags);
                    break;
            }
        }
    }

    private void initViews() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        this.tagNameInput = (EditText) this.findViewById(R.id.etTagName);
        this.tagsInput = (EditText) this.findViewById(R.id.etTags);
        this.tagCount = (TextView) this.findViewById(R.id.tvCount);
        this.addHashButton = (AppCompatImageButton) this.findViewById(R.id.ivAddHash);
        this.addTagButton = (AppCompatImageButton) this.findViewById(R.id.ivAddTag);
        this.copyButton = (AppCompatImageButton) this.findViewById(R.id.ivCopy);
        this.instagramButton = (AppCompatImageButton) this.findViewById(R.id.ivInstagram);
        this.facebookButton = (AppCompatImageButton) this.findViewById(R.id.ivFacebook);
        this.twitterButton = (AppCompatImageButton) this.findViewById(R.id.ivTwitter);
        this.othersButton = (AppCompatImageButton) this.findViewById(R.id.ivOthers);

        this.addHashButton.setOnClickListener(this);
        this.addTagButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.twitterButton.setOnClickListener(this);
        this.othersButton.setOnClickListener(this);

        this.tagsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().equals("\\\\s")) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recounts over the whole trimmed text on each change rather than using the
                // changed range. Pasted text, deletions and the setText calls in bindTagData and
                // insertHashSymbol therefore all give a consistent count.
                tagCount.setText("" + AppUtils.countChar(tagsInput.getText().toString().trim(), '#'));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * In edit mode it fills both fields from the tag and puts the update icon on ivAddTag. In
     * create mode the fields stay empty and the save icon is set.
     */
    private void bindTagData() {
        int btnIcon = R.drawable.ic_save_black_24dp;
        if (this.editingTag != null) {
            this.tagNameInput.setText(this.editingTag.getName());
            this.tagsInput.setText(this.editingTag.getDetail());

            btnIcon = R.drawable.ic_system_update_alt_black_24dp;
        }

        this.addTagButton.setImageDrawable(ContextCompat.getDrawable(this, btnIcon));
    }

    /**
     * Starts a new hashtag. Blank text becomes "#", and anything else is trimmed and gets " #"
     * appended, so "#sun  " becomes "#sun #".
     */
    private void insertHashSymbol() {
        if (TextUtils.isEmpty(this.tagsInput.getText().toString().trim())) {
            this.tagsInput.setText("#");
        } else {
            this.tagsInput.setText(this.tagsInput.getText().toString().trim() + " #");
        }

        //move focus to end
        try {
            // setText leaves the cursor at the start, so this moves it after the new '#'. Any
            // exception here is printed and the new text is kept.
            this.tagsInput.setSelection(this.tagsInput.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both fields hold non-whitespace text. The name is checked first, so
     * when both are blank only the name message appears. A failure shows a toast and returns
     * false.
     */
    private boolean validateInput() {
        String message = null;

        if (TextUtils.isEmpty(this.tagNameInput.getText().toString().trim())) {
            message = "Please enter tag name";
        } else if (TextUtils.isEmpty(this.tagsInput.getText().toString().trim())) {
            message = "Please enter tags detail";
        }

        if (message != null) {
            AppUtils.showToast(this, message);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        String message;
        switch (view.getId()) {
            // On save, an existing tag is updated by its id and keeps its current favourite value;
            // otherwise a new row is inserted. Both paths use the "Custom" category and trimmed
            // values, then close the screen through onBackPressed.
            case R.id.ivAddTag:
                if (this.validateInput()) {
                    if (this.editingTag != null) {
                        DatabaseHelper.getInstance(this.getApplicationContext()).updateTagWithFavourite("Custom",
                                this.editingTag.getId(),
                                this.tagNameInput.getText().toString().trim(),
                                this.tagsInput.getText().toString().trim(),
                                this.editingTag.getFavourite()
                        );
                        message = "Tag updated";
                    } else {
                        DatabaseHelper.getInstance(this.getApplicationContext()).insertTag("Custom",
                                this.tagNameInput.getText().toString().trim(),
                                this.tagsInput.getText().toString().trim()
                        );
                        message = "Tag Added.";
                    }

                    AppUtils.showToast(this, message);
                    this.onBackPressed();

                }
                break;
            case R.id.ivAddHash:
                this.insertHashSymbol();
                break;
            // ivCopy, ivInstagram, ivFacebook, ivTwitter and ivOthers land here. They are the only
            // other views given this listener.
            default:
                this.copyOrShare(view);
                break;
        }

    }
}
