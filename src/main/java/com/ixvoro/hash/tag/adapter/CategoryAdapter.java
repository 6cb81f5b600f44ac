/*
 * Shows categories in a RecyclerView and narrows them with a search query. Rows always index into
 * filteredCategories, which starts as the caller's list and is replaced by each filter result. A
 * tap on a row goes to the subclass's onCategoryClick with the category shown at that position.
 */
package com.ixvoro.hash.tag.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvoro.hash.tag.BaseActivity;
import com.ixvoro.hash.tag.model.Category;
import com.djliker.djlikeking.R;

import java.util.ArrayList;

public abstract class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    private ArrayList<Category> categories;
    /**
     * Starts as the same list object as categories, so changes the caller makes to that list show
     * up until a filter result replaces this reference.
     */
    private ArrayList<Category> filteredCategories;

    private CategoryFilter filter;

    public CategoryAdapter(BaseActivity activity, ArrayList<Category> categories) {
        this.categories = categories;
        this.filteredCategories = categories;
    }

    /**
     * Subclasses decide what a category tap does.
     */
    public abstract void onCategoryClick(Category category);

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void bindItemViewHolder(CategoryViewHolder holder, int position) {
        Category category = filteredCategories.get(position);
        holder.nameText.setText(category.getName());
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public CategoryViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.tvName);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks up the tapped row in the filtered list, because adapter positions
                    // refer to what is shown.
                    onCategoryClick(filteredCategories.get(getAdapterPosition()));
                }
            });

        }
    }


    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<Category> filters = new ArrayList<>();

                for (Category category : categories) {

                    if (category.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filters.add(category);
                    }
                }

                results.count = filters.size();
                results.values = filters;

            } else {
                results.count = categories.size();
                results.values = categories;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Swaps the shown list and redraws every row; the cast holds because performFiltering
            // always stores an ArrayList of categories.
            filteredCategories = (ArrayList<Category>) filterResults.values;

            notifyDataSetChanged();

        }

    }
}
