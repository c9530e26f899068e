package com.obvanex.spots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import unnamed.CategoryViewHolder;

/**
 * Lists CategoryUIData rows. It starts with an empty list, so getCount is 0 before data is set.
 */
public class CategoriesListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<CategoryUIData> categories;

    public CategoriesListAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        this.categories = new ArrayList<CategoryUIData>();
    }

    /**
     * The given list is kept as is, not copied, and must not be null because getCount calls size
     * on it.
     */
    public void setCategoriesData(ArrayList<CategoryUIData> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;

        if(convertView == null) {
            // create new view and view holder
            convertView = inflater.inflate(R.layout.category_row, null);
            holder = new CategoryViewHolder(this);
            holder.initViews(convertView);
        } else {
            // A recycled row is expected to carry a CategoryViewHolder as its tag.
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.bindData(categories.get(position));
        return convertView;
    }
}
