package com.obvanex.android.utils;

/**
 * Base of every event handed on through SpotsDataManager.dispatchAndroidEvent. Listeners are
 * looked up by the event's exact class.
 */
public abstract class AndroidEvent
{
}
