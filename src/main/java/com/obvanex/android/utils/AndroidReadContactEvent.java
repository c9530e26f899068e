/*
 * Carries AndroidContactsProvider results to event listeners; both fields are public and mutable,
 * and contacts is the list the provider built for this event.
 */
package com.obvanex.android.utils;

import com.obvanex.spots.data.AndroidContactData;

import java.util.ArrayList;

/**
 * mEventType 1: contacts holds one contact, just added or found by a look-up (contact id 0 when
 * the number matched no contact). mEventType 2: contacts holds the contacts that changed.
 */
public class AndroidReadContactEvent extends AndroidEvent
{
    public int mEventType;
    public ArrayList<AndroidContactData> contacts;

    public AndroidReadContactEvent(int eventType, ArrayList<AndroidContactData> contacts)
    {
        this.mEventType = eventType;
        this.contacts = contacts;
    }
}
