/*
 * Supplies a list or grid widget with one cell per Category, showing the category's background and
 * overlay drawables under its name. The drawables are looked up by name each time a cell is bound.
 * The widget calls getCount and getView, and getView reuses a recycled cell through the holder
 * stored in its tag before binding the category at that position. Each bound cell gets a click
 * listener that carries its own Category and hands it to the owning SelectDeviceCategoryActivity,
 * so the activity decides what a tap does.
 */
package com.quanovo.sdigital.com.valdarix.sem.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.sdigital.valdarix.sem.activities.SelectDeviceCategoryActivity;
import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.valdarix.sem.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Held as the same list object the caller passed in; the adapter only reads it.
     */
    private ArrayList<Category> categories;
    private LayoutInflater inflater = null;
    private SelectDeviceCategoryActivity activity;
    private Resources resources;

    public CategoryAdapter(SelectDeviceCategoryActivity activity, ArrayList<Category> categories, Resources resources) {
        this.activity = activity;
        this.categories = categories;
        this.resources = resources;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a category only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View categoryCellView = view;
        CategoryCellView categoryCellHolder;

        // A null view means the widget has no cell to recycle. Only then is the layout inflated
        // and its child views looked up once into a holder kept in the tag.
        if(view == null) {
            categoryCellView = inflater.inflate(R.layout.cell_category, null);
            categoryCellHolder = new CategoryCellView();
            categoryCellHolder.categoryBackgroundImageView = (ImageView) categoryCellView.findViewById(R.id.cell_category_background_imageView);
            categoryCellHolder.categoryOverlayImageView = (ImageView) categoryCellView.findViewById(R.id.cell_category_overlay_imageView);
            categoryCellHolder.categoryTextView = (TextView) categoryCellView.findViewById(R.id.cell_category_textView);
            categoryCellView.setTag(categoryCellHolder);
        } else {
            categoryCellHolder = (CategoryCellView) categoryCellView.getTag();
        }

        if (categories.size() > 0) {
            Category category = categories.get(index);

            // Each drawable name becomes a full resource name, the package and drawable type plus
            // the name, which getIdentifier resolves at run time; it returns 0 when no such
            // drawable exists.
            String backgroundImage = "com.valdarix.sem:drawable/" + category.getbackgroundImageName();
            String overlayImage = "com.valdarix.sem:drawable/" + category.getoverlayImageName();

            categoryCellHolder.categoryBackgroundImageView.setImageResource(resources.getIdentifier(backgroundImage, null, null));
            categoryCellHolder.categoryOverlayImageView.setImageResource(resources.getIdentifier(overlayImage, null, null));
            categoryCellHolder.categoryTextView.setText(category.getName());

            // A new listener is set on every bind, so a recycled cell reports the category now at
            // its position, not the one it showed before.
            categoryCellView.setOnClickListener(new OnCategoryClickListener(category));
        }

        return categoryCellView;
    }

    private class OnCategoryClickListener implements View.OnClickListener {

        private Category category;

        OnCategoryClickListener(Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View view) {
            activity.onCategoryClicked(category);
        }
    }

    private static class CategoryCellView {

        public ImageView categoryBackgroundImageView;
        public ImageView categoryOverlayImageView;
        public TextView categoryTextView;

    }

}
