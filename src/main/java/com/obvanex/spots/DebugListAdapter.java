package com.obvanex.spots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SpotSequenceViewHolder;

/**
 * Shows each SpotSequence as a plain TextView. The list starts empty and is filled only from
 * outside this class.
 */
public class DebugListAdapter extends BaseAdapter {

    ArrayList<SpotSequence> spotSequences;
    private Context context;

    public DebugListAdapter(Context context) {
        super();
        this.context = context;
        this.spotSequences = new ArrayList<SpotSequence>();
    }
    @Override
    public int getCount() {
        return spotSequences.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < spotSequences.size() ? spotSequences.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast holds because this adapter only ever creates TextViews for its rows.
        TextView textView = (TextView) convertView;
        SpotSequenceViewHolder holder;
        if(textView == null) {
            // create new view and view holder
            textView = new TextView(context);
            holder = new SpotSequenceViewHolder(this, null);
            holder.bindView(textView);
        } else {
            // A recycled view is expected to carry its SpotSequenceViewHolder as its tag.
            holder = (SpotSequenceViewHolder) textView.getTag();
        }

        holder.showSequence(spotSequences.get(position));
        return textView;
    }

}
