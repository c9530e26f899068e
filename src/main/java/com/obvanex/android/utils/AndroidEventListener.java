/*
 * Abstract class rather than interface; T is a type marker only, absent from onEvent's signature.
 */
package com.obvanex.android.utils;

/**
 * Receives the events of one class, registered with SpotsDataManager.addAndroidEventListener. T
 * names that class; onEvent gets it as an AndroidEvent, to be cast.
 */
public abstract class AndroidEventListener<T extends AndroidEvent>
{
    public abstract boolean onEvent(AndroidEvent event);
}
