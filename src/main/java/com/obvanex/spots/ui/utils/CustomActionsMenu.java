/*
 * Base for overlay action menus: it collects MenuAction entries, lets a subclass build the popup
 * view in show(), and fades that view out in close(). Subclasses call super.show() first, then
 * attach mPopupWindow to mParent and wire up clicks. close() relies on show() having set
 * mPopupWindow.
 */
package com.obvanex.spots.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanex.spots.ui.utils.MenuAction.ActionMenuCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import unnamed.CloseMenuAnimationListener;

public abstract class CustomActionsMenu {

	public ActionMenuCallback callback;
	
	public ViewGroup mParent;
	public ViewGroup mPopupWindow;
	Context context;
	ArrayList<MenuAction> actions;
	protected LayoutInflater mLayoutInflater;
	String title;
	
	protected Object mObjectContext;
	
	public CustomActionsMenu(Context context, ViewGroup parent, ActionMenuCallback callback)
	{
		this.context = context;
		this.mParent = parent;
		this.callback = callback;
		actions = new ArrayList<MenuAction>();
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void addItem(int textId, int iconId)
	{
		// The position is the list size before adding, so positions run 0, 1, 2 in the order items
		// are added.
		MenuAction action = new MenuAction(actions.size(), textId, iconId);
		actions.add(action);
	}
	
	public void setTitle(String title)
	{
		this.title =title;
	}
	
	public void show() {
		mPopupWindow = inflatePopupWindow();
	}
	
	public void close()
	{
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> animations = new ArrayList<Animator>();
		animations.add(ObjectAnimator.ofFloat(mPopupWindow, "alpha", 1, 0));
		set.playSequentially(animations);

		// Fades the popup from opaque to transparent over 300 ms, and hands this menu to a
		// CloseMenuAnimationListener for the step after the fade.
		SpotAnimationUtils.startSimpleAnimation(set, 300, new CloseMenuAnimationListener(this));
	}
	
	protected abstract ViewGroup inflatePopupWindow();
}
