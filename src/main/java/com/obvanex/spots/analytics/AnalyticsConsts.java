/*
 * Holds the string constants for analytics events: a tracking ID plus category, action and label
 * texts that fit the matching parameters of AnalyticsUtil.trackEvent and trackTime.
 */
package com.obvanex.spots.analytics;

public class AnalyticsConsts {

	public static final String GA_UA = "UA-XXXXXXXX-X";

	public static final String CATEGORY_FTUE_LOGIN = "First Login";

	public static final String CATEGORY_PROTOCOL = "Protocol";
	public static final String CATEGORY_SETTINGS = "Settings";
	public static final String CATEGORY_FAVORITES = "Favorites";
	public static final String CATEGORY_CONTACTS = "Contacts";
	public static final String CATEGORY_APPS = "Apps";
	public static final String CATEGORY_MAIN_FTUE = "Main FTUE";
	public static final String CATEGORY_ITEM_CLICK = "Item click";
	public static final String CATEGORY_LAUNCHER = "New Launcher";
	public static final String CATEGORY_NOTIFICATIONS = "Notifications";
	public static final String CATEGORY_LOGIN_INFO = "Login Info";
	public static final String CATEGORY_HANDLE_FTUE = "Handle FTUE";
	public static final String CATEGORY_LOGIN_AGAIN ="Login Again";
	/**
	 * Category and action are separate fields of an event, so CATEGORY_ERROR and ACTION_ERROR can
	 * share the text "Error" without one being taken for the other.
	 */
	public static final String CATEGORY_ERROR ="Error";
	public static final String CATEGORY_S3 ="S3";
	public static final String CATEGORY_APPLICATION = "Application";
	
	/**
	 * Action texts describe what happened within a category, and trackEvent sends them as its
	 * action argument.
	 */
	public static final String ACTION_FAILED = "Failed";
	public static final String ACTION_SUCCESS = "Success";
	public static final String ACTION_VIEW = "View";
	public static final String ACTION_APPLICATION_INSTALL = "Install";
	public static final String ACTION_APPLICATION_UDPATE = "Update";
	public static final String ACTION_APPLICATION_CONFIGURATION = "Config";
	public static final String ACTION_CLICK = "Click";
	public static final String ACTION_OPEN = "Open";
	public static final String ACTION_CLOSE = "Close";
	public static final String ACTION_LOGIN_GOOGLE = "Google";
	public static final String ACTION_LOGIN_FACEBOOK = "Facebook";
	public static final String ACTION_LOGIN_CANCEL = "Cancel";
	public static final String ACTION_NOTIFICATION_REGISTER = "Register";
	public static final String ACTION_ERROR = "Error";
	public static final String ACTION_RELOGIN = "ReLogin";
	
	/**
	 * Same text as ACTION_CLICK, but as a label it fills a third field of the event.
	 */
	public static final String LABEL_CLICK = "Click";



}
