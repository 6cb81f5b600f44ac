/*
 * Shows hashtag sets in a RecyclerView, each row with a name, its hashtags, a count of them and a
 * group of action buttons. Rows index into filteredTags, which starts as the caller's list and is
 * replaced by TagFilter results. Taps are passed to four abstract callbacks, so the subclass
 * decides what happens, including whether to change the database. Edit and delete appear only on
 * tags in the "Custom" category.
 */
package com.ixvoro.hash.tag.adapter;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvoro.hash.tag.BaseActivity;
import com.ixvoro.hash.tag.Utils.AppUtils;
import com.ixvoro.hash.tag.model.Tag;
import com.djliker.djlikeking.R;

import java.util.ArrayList;

public abstract class TagAdapter extends RecyclerView.Adapter implements Filterable {

    private ArrayList<Tag> tags;
    /**
     * Starts as the same list object as tags; after an empty query it points back to that object
     * again.
     */
    private ArrayList<Tag> filteredTags;

    private TagFilter filter;

    public TagAdapter(BaseActivity activity, ArrayList<Tag> tags) {
        this.tags = tags;
        this.filteredTags = tags;
    }

    /**
     * Receives the copy, share and "others" taps, with the clicked view, so the subclass can tell
     * which button it was.
     */
    public abstract void onTagActionClick(View view, Tag tag);

    /**
     * The position given here and to the next two callbacks is in the filtered list, not the full
     * one.
     */
    public abstract void onEditClick(int position, Tag tag);

    public abstract void onDeleteClick(int position, Tag tag);

    public abstract void onFavouriteClick(int position, Tag tag);

    @Override
    public int getItemCount() {
        return filteredTags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public TagViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    public void bindItemViewHolder(TagViewHolder holder, int position) {
        Tag tag = filteredTags.get(position);

        // Only tags in the "Custom" category, the one upgradeDatabase inserts, get edit and
        // delete. Both branches set visibility, because a recycled holder may still show a
        // different tag's state.
        if (tag.getCategory().equals("Custom")) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        // Set on every bind for the same reason as above: a recycled toggle would otherwise keep
        // the previous tag's checked state.
        holder.favButton.setChecked(tag.getFavourite() != 0);

        holder.nameView.setText(tag.getName());
        holder.detailView.setText(tag.getDetail());
        // The shown count is the number of '#' characters: "#sun #sea " trims to "#sun #sea" and
        // shows 2.
        holder.countView.setText("" + AppUtils.countChar(tag.getDetail().trim(), '#'));
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new TagFilter();
        }
        return filter;
    }

    /**
     * One listener serves all eight buttons in the row, and onClick sends each tap to a callback
     * by view id.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView countView;
        private TextView detailView;
        private ToggleButton favButton;

        private AppCompatImageButton copyButton;
        private AppCompatImageButton instagramButton;
        private AppCompatImageButton facebookButton;
        private AppCompatImageButton twitterButton;
        private AppCompatImageButton othersButton;
        private AppCompatImageButton editButton;
        private AppCompatImageButton deleteButton;

        public TagViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.tvName);
            countView = (TextView) v.findViewById(R.id.tvCount);
            detailView = (TextView) v.findViewById(R.id.tvDetail);

            copyButton = (AppCompatImageButton) v.findViewById(R.id.ivCopy);
            instagramButton = (AppCompatImageButton) v.findViewById(R.id.ivInstagram);
            facebookButton = (AppCompatImageButton) v.findViewById(R.id.ivFacebook);
            twitterButton = (AppCompatImageButton) v.findViewById(R.id.ivTwitter);
            othersButton = (AppCompatImageButton) v.findViewById(R.id.ivOthers);
            editButton = (AppCompatImageButton) v.findViewById(R.id.ivEdit);
            deleteButton = (AppCompatImageButton) v.findViewById(R.id.ivDelete);
            favButton = (ToggleButton) v.findViewById(R.id.ivFav);

            copyButton.setOnClickListener(this);
            instagramButton.setOnClickListener(this);
            facebookButton.setOnClickListener(this);
            twitterButton.setOnClickListener(this);
            othersButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            favButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or rebound has no adapter position, so its taps are
            // ignored until the next layout.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // Edit, delete and favourite go to their own callbacks with the row position; every
            // other button falls through to the default case.
            switch (v.getId()) {
                case R.id.ivEdit:
                    onEditClick(getAdapterPosition(), filteredTags.get(getAdapterPosition()));
                    break;
                case R.id.ivDelete:
                    onDeleteClick(getAdapterPosition(), filteredTags.get(getAdapterPosition()));
                    break;
                case R.id.ivFav:
                    onFavouriteClick(getAdapterPosition(), filteredTags.get(getAdapterPosition()));
                    break;
                default:
                    onTagActionClick(v, filteredTags.get(getAdapterPosition()));

            }

        }
    }


    private class TagFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<Tag> filters = new ArrayList<>();

                // Each tag is kept if the query appears in its name or in its hashtag text,
                // ignoring case; the query "Beach" keeps a tag named "Summer" whose detail holds
                // "#beach".
                for (Tag tag : tags) {

                    if (tag.getName().toLowerCase().contains(charSequence.toString().toLowerCase()) || tag.getDetail().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filters.add(tag);
                    }
                }

                results.count = filters.size();
                results.values = filters;

            } else {
                // An empty or null query restores the full list object itself, so getItemCount
                // again counts every tag.
                results.count = tags.size();
                results.values = tags;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The cast holds because performFiltering always stores an ArrayList of tags;
            // notifyDataSetChanged then rebinds every row.
            filteredTags = (ArrayList<Tag>) filterResults.values;

            notifyDataSetChanged();

        }

    }
}
