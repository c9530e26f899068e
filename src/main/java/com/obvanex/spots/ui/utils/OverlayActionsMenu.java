/*
 * Shows the actions as a full-screen list overlay. show() inflates action_menu, builds a
 * SpotsActionsAdapter from the current actions and title, adds the overlay to the parent and fades
 * it in over 300 ms. Taps on the overlay go to a MenuDismissClickListener, and taps on rows go to
 * a MenuItemClickListener; both are given this menu. onItemClicked maps a row back to its
 * MenuAction for the callback.
 */
package com.obvanex.spots.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.ui.utils.MenuAction.ActionMenuCallback;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import unnamed.MenuDismissClickListener;
import unnamed.MenuItemClickListener;

public class OverlayActionsMenu extends CustomActionsMenu {

	SpotsActionsAdapter adapter;
	
	public OverlayActionsMenu(Context context, ViewGroup parent,
			ActionMenuCallback callback) {
		super(context, parent, callback);
	}
	
	public void setTitle(String title)
	{
		this.title =title;
	}
	
	public void show() {
		super.show();
		
		// The adapter is built here, after the base show(), so it takes the title as it is now;
		// call setTitle before show().
		createAdapter();
		
		ListView list = (ListView)mPopupWindow.findViewById(R.id.list);
		// Attached before sizing because a view inflated without a root has no layout params until
		// addView supplies them.
		mParent.addView(mPopupWindow);
		
		mPopupWindow.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mPopupWindow.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		mPopupWindow.setOnClickListener(new MenuDismissClickListener(this));
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new MenuItemClickListener(this));
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(mPopupWindow, "alpha", 0, 1);
		anim.setDuration(300);
		anim.start();
	}
	
	public void onItemClicked(int position)
	{
		// The position is a list row. With a title, row 0 maps to null, but isEnabled keeps that
		// row from being clicked. For example, with a title, row 2 gives actions.get(1).
		if (callback != null)
			callback.onActionClicked((MenuAction)adapter.getItem(position));
	}
	
	protected void createAdapter()
	{
		adapter = new SpotsActionsAdapter(context, actions, title);
	}
	
	public void setObjectContext(Object object)
	{
		this.mObjectContext = object;
	}
	
	public Object getObjectContext()
	{
		return mObjectContext;
	}

	@Override
	protected ViewGroup inflatePopupWindow() {
		return (ViewGroup)LayoutInflater.from(context).inflate(R.layout.action_menu, null);
	}

	public class SpotsActionsAdapter extends BaseAdapter {
		private Context context;
		ArrayList<MenuAction> actions;
		String title;
		LayoutInflater inflater;
		
		public SpotsActionsAdapter(Context context, ArrayList actions, String title) {
			super();
			this.context = context;
			this.actions = actions;
			this.title = title;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// The title adds one header row, so three actions give a count of 3 without a title
			// and 4 with one.
			return TextUtils.isEmpty(title) ? actions.size() : actions.size()+1;
		}

		// With a title, position 0 is the title row and holds no action
		@Override
		public Object getItem(int position) {
			return TextUtils.isEmpty(title) ? actions.get(position) : 
				(position == 0 ? null : actions.get(position-1));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return (!TextUtils.isEmpty(title) && position == 0) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			return TextUtils.isEmpty(title) || (position != 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v;
			// Each call inflates a fresh row and ignores convertView. After the title row,
			// position is lowered by one so it indexes actions directly.
			if (!TextUtils.isEmpty(title)) {
				if (position == 0) {
					v = inflater.inflate(R.layout.action_title, null);
					TextView text1= (TextView) v.findViewById(R.id.title);
					text1.setText(this.title);
					return v;
				}
				position--;
			}
			v = inflater.inflate(R.layout.action_list_item,null);
			
			MenuAction action = actions.get(position);
			ImageView image= (ImageView) v.findViewById(R.id.image);
			TextView text= (TextView) v.findViewById(R.id.text);
			
			// An icon id of 0 means no icon, so the image view is removed from the layout.
			if (action.iconResId != 0)
				image.setImageResource(action.iconResId);
			else
				image.setVisibility(View.GONE);
			
			text.setText(context.getText(action.textResId));
			
			v.setTag(action);
			
			return v;
		}
	}
}
