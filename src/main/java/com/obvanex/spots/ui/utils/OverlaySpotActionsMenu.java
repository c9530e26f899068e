/*
 * Opens a menu over a full-screen overlay: the given spot view is placed on the overlay, and each
 * action becomes a spotSize square that flies from the start point into one centred row. show()
 * builds the items from action_menu_item and registers each with ImageViewBouncer using a
 * SpotItemClickListener. It adds the spot view last, then runs all moves and the overlay fade
 * together for 300 ms with an overshoot. Taps on the overlay go to a SpotMenuDismissListener given
 * this menu.
 */
package com.obvanex.spots.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.ui.ImageViewBouncer;
import com.obvanex.spots.ui.utils.MenuAction.ActionMenuCallback;
import com.obvanex.spots.util.SpotTextUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import unnamed.SpotItemClickListener;
import unnamed.SpotMenuDismissListener;

public class OverlaySpotActionsMenu extends CustomActionsMenu {

	private View spotView;
	private float startX;
	private float startY;
	int spotSize;
	
	public OverlaySpotActionsMenu(Context context, ViewGroup parent, View spotView, int spotSize,
			float startX, float startY, ActionMenuCallback callback) {
		super(context, parent, callback);
		actions = new ArrayList<MenuAction>();
		this.spotView = spotView;
		this.spotSize = spotSize;
		this.startX = startX;
		this.startY = startY;
	}

	@Override
	public void addItem(int textId, int iconId) {
		MenuAction action = new MenuAction(actions.size(), textId, iconId);
		actions.add(action);
	}
	
	@Override
	public void setTitle(String title)
	{
		this.title =title;
	}
	
	public void show() {
		super.show();
		
		// Added to the parent first so that its layout params exist before they are set to fill
		// the parent.
		mParent.addView(mPopupWindow);
		
		mPopupWindow.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPopupWindow.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

		mPopupWindow.setOnClickListener(new SpotMenuDismissListener(this));
		
		ArrayList<View> menuActions = new ArrayList<View>();
		
		for (MenuAction action : actions)
		{
			ViewGroup menuItem = (ViewGroup)mLayoutInflater.inflate(R.layout.action_menu_item, null);
			
			ImageView icon = (ImageView)menuItem.findViewById(R.id.spot_actionmenu_item_icon);
			icon.setImageResource(action.iconResId);
			
			TextView label = (TextView)menuItem.findViewById(R.id.spot_actionmenu_item_name);
			// The label gets its text split into two lines, but it starts hidden.
			label.setVisibility(View.GONE);
			label.setText(SpotTextUtils.breakIntoTwoLines(context.getString(action.textResId)));
			
			menuItem.setTag(action);
			
			mPopupWindow.addView(menuItem);
			
			ViewGroup.LayoutParams params = menuItem.getLayoutParams();
			params.width = spotSize;
			params.height = spotSize;
			
			ImageViewBouncer.registerView(menuItem, new SpotItemClickListener(this));
			menuActions.add(menuItem);
		}
		
		// Added after the items, so it draws above them under the default child order. It must not
		// already have a parent, or addView throws.
		mPopupWindow.addView(spotView);
		
		ViewGroup.LayoutParams params = spotView.getLayoutParams();
		params.width = spotSize;
		params.height = spotSize;
		
		// This centres the spot horizontally: a display width of 1080 and a spotSize of 200 give
		// 440. The spot ends 200 px from the top.
		int paddingLeft = (SpotsApp.getDisplayWidth() - spotSize) / 2;
		
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> animations = new ArrayList<Animator>();
		
		int paddingBetweenItems = 50;

		animations.add(ObjectAnimator.ofFloat(mPopupWindow, "alpha", 0, 1));
		animations.add(ObjectAnimator.ofFloat(spotView, "translationX", startX,
				paddingLeft));
		animations.add(ObjectAnimator.ofFloat(spotView, "translationY", startY,
				200));

		int total = actions.size();
		// The row width is the items plus the gaps between them. For example, three items of 200
		// with gaps of 50 give 700, so on a 1080-wide display the items start at 190, 440 and 690.
		int allMenuSize = (total * spotSize) + ((total - 1) * paddingBetweenItems);
	
		// Items are laid out in one centered row
		int itemX = (SpotsApp.getDisplayWidth() - allMenuSize) / 2;

		int itemY = (SpotsApp.getDisplayHeight() - spotSize) / 2;
		
		for (View item : menuActions)
		{
			// Each item starts at the spot's start point, so the items spread out from where the
			// spot was.
			animations.add(ObjectAnimator.ofFloat(item, "translationX", startX,
					itemX));
			animations.add(ObjectAnimator.ofFloat(item, "translationY", startY,
					itemY));
			
			itemX += spotSize + paddingBetweenItems;
		}
		// All animators start at once, and the set's duration and interpolator apply to each of
		// them.
		set.playTogether(animations);
		
		set.setInterpolator(new OvershootInterpolator());
		set.setDuration(300);
		set.start();
	}

	protected void onItemClicked(int id) {
		if (callback != null) {
		
		}
	}

	public static void onItemClicked(OverlaySpotActionsMenu menu, int id) {
		menu.onItemClicked(id);
	}

	@Override
	protected ViewGroup inflatePopupWindow() {
		return (ViewGroup)mLayoutInflater.inflate(R.layout.action_spot_menu, null);
	}
	
	

}
