/*
 * Builds a feed's view as either a grid or a list, each with an adapter for the feed's provider
 * and a slide-and-fade entrance animation for its items. Neither method returns anything. The
 * view, widget and adapter go into a fragment data object passed to feedData.setFragmentData, so
 * callers read them back through getFragmentData after the call.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsSimpleGridAdapter;

public class SpotsFragmentFactory {

    public static void getGridFragmentForFeed(Context context, LayoutInflater inflater, SpotsFeedUIData feedData) {
        GridSpotsFragmentData data = new GridSpotsFragmentData();
        // Inflated with no parent, so the view is not attached anywhere yet and its root layout
        // parameters are not applied.
        View v = inflater.inflate(R.layout.items_grid, null);
        GridView grid = (GridView) v.findViewById(R.id.itemsGrid);
        grid.setNumColumns(feedData.getNumColumns());
        // The grid adapter receives the grid itself as well as the provider name.
        SpotsSimpleGridAdapter adapter = new SpotsSimpleGridAdapter(feedData.getProviderName(), context, inflater, grid);

        grid.setAdapter(adapter);
        grid.setLayoutAnimation(createLayoutAnimation(300));

        data.grid = grid;
        data.gridAdapter = adapter;
        data.parentView = v;

        feedData.setFragmentData(data);
    }

    public static void getListFragmentForFeed(Context context, LayoutInflater inflater, SpotsFeedUIData feedData) {
        ListSpotsFragmentData data = new ListSpotsFragmentData();
        View v = inflater.inflate(R.layout.items_list, null);
        AmazingListView list = (AmazingListView) v.findViewById(R.id.itemsList);

        // No click listener is passed, so this adapter's itemClickListener stays null.
        SpotsAmazingSortedListAdapterEx listAdapter = new SpotsAmazingSortedListAdapterEx(feedData.getProviderName(), context, null);

        list.setAdapter(listAdapter);
        list.setLayoutAnimation(createLayoutAnimation(500));

        data.list = list;
        data.listAdapter = listAdapter;
        data.parentView = v;

        feedData.setFragmentData(data);
    }

    // Items fade in while sliding in from the left.
    private static LayoutAnimationController createLayoutAnimation(int duration) {

        // true makes the fade and the slide share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // The fade takes half the slide's time: with the list's 500 ms, items are fully opaque
        // after 250 ms while still sliding.
        animation.setDuration(duration / 2);
        set.addAnimation(animation);

        // Starts one full item width to the left and ends in place, with no vertical movement.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);

        // The 0.2 delay staggers each item's start, so items appear one after another.
        return new LayoutAnimationController(set, 0.2f);
    }
}
