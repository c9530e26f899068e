/*
 * Holds one action of a feed record: a type tag, an Android intent action that can be null, a
 * target URL, an icon resource and a text resource. Only the text resource has a setter.
 */
package com.obvanex.spots.data;

public class SpotsFeedAction {
	public SpotsFeedAction(String type,String action,String actionUrl ,int actionIcon,int textResId) {
		androidAction = action;
		this.actionUrl = actionUrl;
		this.actionIcon = actionIcon;
		this.textResId = textResId;
		this.type = type;
	}

	public String getAndroidAction() {
		return androidAction;
	}
	public String getActionUrl() {
		return actionUrl;
	}

	public int getActionIcon() {
		return actionIcon;
	}


	String type;
	String androidAction;
	String actionUrl;
	int actionIcon;

	public String getType() {
		return type;
	}
	private int textResId;


	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}
	public int getTextResId() {
		return textResId;
	}

}
