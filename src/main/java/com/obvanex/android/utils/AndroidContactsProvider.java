/*
 * Keeps an in-memory cache of contacts with phones and serves it as a list or by number.
 * readContacts builds two maps, contact id to contact and normalized number to contact, and
 * replaces both fields together; getAllContacts and getContactByNumber fill the cache on first use
 * on the calling thread. A ContentObserver on the contacts authority posts ContactsChangedTask,
 * which rereads and diffs against the old map; getContactByNumberAsync posts ContactLookupTask.
 * Both tasks run on SpotsBackgroundThread and check getContext() first, so work still queued at
 * destroy does nothing.
 */
package com.obvanex.android.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidContactData;
import com.obvanex.spots.util.SpotsDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The device contacts that have a phone, read once when first asked for and then kept. When the
 * contacts change they are read again, and SpotsDataManager.dispatchAndroidEvent gets an
 * AndroidReadContactEvent of type 1 for each new contact and one of type 2 with the contacts that
 * changed. Numbers are matched in their normalized form.
 */
public class AndroidContactsProvider extends AndroidDataProvider
{
    public interface GetAllContactsListener
    {
        void onAllContactsReady(ArrayList<AndroidContactData> contacts);
    }

    /**
     * Order matters: readContacts reads by index, 0 contact id, 1 lookup key, 2 display name, 3
     * photo thumbnail URI, 4 times contacted, 5 number, 6 is primary.
     */
    private static final String[] PHONES_PROJECTION = new String[] {Phone.CONTACT_ID, Phone.LOOKUP_KEY,
            Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.TIMES_CONTACTED, Phone.NUMBER, Phone.IS_PRIMARY};

    // contact id -> contact, in the order read; null until first read
    private LinkedHashMap<Long, AndroidContactData> contacts;
    // normalized number -> contact
    private HashMap<String, AndroidContactData> contactsByPhone;
    private ContentObserver contactsObserver;

    @Override
    public void init(Context context)
    {
        super.init(context);

        contactsObserver = new ContactsObserver(this);
        // true also delivers changes to descendant URIs, so any change under the contacts
        // authority triggers a reread.
        context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, contactsObserver);
    }

    @Override
    public void destroy()
    {
        getContext().getContentResolver().unregisterContentObserver(contactsObserver);
        super.destroy();
    }

    /**
     * Answers on the caller's thread, before returning, with a new list the listener may keep and
     * change.
     */
    public void getAllContacts(GetAllContactsListener listener)
    {
        if (contacts == null)
        {
            readContacts();
        }
        // The copy keeps the read order of the LinkedHashMap.
        listener.onAllContactsReady(new ArrayList<AndroidContactData>(contacts.values()));
    }

    /**
     * A copy of the contact with the number, its phoneNumber set to phoneNumber; null when no
     * contact has the number.
     */
    public AndroidContactData getContactByNumber(String phoneNumber)
    {
        if (contacts == null)
        {
            readContacts();
        }

        AndroidContactData contact = contactsByPhone.get(SpotsDataUtils.normalizePhoneNumber(phoneNumber));
        if (contact == null)
        {
            return null;
        }
        // Copied so that setting phoneNumber leaves the cached contact, shared by later look-ups,
        // unchanged.
        AndroidContactData result = new AndroidContactData();
        result.clone(contact);
        result.setPhoneNumber(phoneNumber);
        return result;
    }

    /**
     * The answer comes later, on the background thread, as an AndroidReadContactEvent of type 1:
     * the contact with its phoneNumber set to phoneNumber, or, when no contact has the number, a
     * contact with id 0 and only that phoneNumber. Returns true: the look-up was started.
     */
    public boolean getContactByNumberAsync(String phoneNumber)
    {
        // Not deduplicated: two calls for the same number post two tasks and send two events.
        SpotsBackgroundThread.post(new ContactLookupTask(this, phoneNumber));
        return true;
    }

    private void lookUpContact(String phoneNumber)
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        // On the background thread this fills the cache there if no caller has read it yet.
        AndroidContactData contact = getContactByNumber(phoneNumber);
        if (contact == null)
        {
            contact = new AndroidContactData();
            contact.setPhoneNumber(phoneNumber);
        }
        dispatchContactEvent(1, contact);
    }

    private void readContacts()
    {
        LinkedHashMap<Long, AndroidContactData> readContacts = new LinkedHashMap<Long, AndroidContactData>();
        HashMap<String, AndroidContactData> readContactsByPhone = new HashMap<String, AndroidContactData>();

        // One row per phone; contacts without a phone have none.
        Cursor c = getContext().getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                long contactId = c.getLong(0);
                AndroidContactData contact = readContacts.get(contactId);
                if (contact == null)
                {
                    // Name, photo and contact count come from a contact's first row; later rows
                    // only add phones.
                    contact = new AndroidContactData(contactId, c.getString(1), c.getString(2), c.getString(3), c.getInt(4));
                    readContacts.put(contactId, contact);
                }

                String number = c.getString(5);
                if (!TextUtils.isEmpty(number))
                {
                    String normalizedNumber = SpotsDataUtils.normalizePhoneNumber(number);
                    // Stores both the normalized and the raw number; IS_PRIMARY counts as true
                    // when nonzero.
                    contact.addPhone(normalizedNumber, number, c.getInt(6) != 0);
                    // A number two contacts share finds the first one read.
                    if (!readContactsByPhone.containsKey(normalizedNumber))
                    {
                        readContactsByPhone.put(normalizedNumber, contact);
                    }
                }
            }
            c.close();
        }

        // Both fields are assigned only after the cursor is done, so readers see the old maps
        // until the new ones are complete.
        contacts = readContacts;
        contactsByPhone = readContactsByPhone;
    }

    /**
     * Runs on the background thread. Until the contacts were first read there is nothing to
     * compare, so nothing is sent.
     */
    private void onContactsChanged()
    {
        if (getContext() == null || contacts == null)
        {
            return;
        }

        // Kept to diff against, since readContacts replaces the field.
        LinkedHashMap<Long, AndroidContactData> oldContacts = contacts;
        readContacts();

        ArrayList<AndroidContactData> updated = new ArrayList<AndroidContactData>();
        // Example: old ids {1, 2}, new ids {1 with a new name, 3}: 3 gets its own type 1 event, 1
        // goes into the single type 2 event, and 2, now gone, sends nothing.
        for (AndroidContactData contact : contacts.values())
        {
            AndroidContactData oldContact = oldContacts.get(contact.getContactId());
            if (oldContact == null)
            {
                dispatchContactEvent(1, contact);
            }
            else if (!isSameContact(oldContact, contact))
            {
                updated.add(contact);
            }
        }

        if (!updated.isEmpty())
        {
            SpotsDataManager.dispatchAndroidEvent(new AndroidReadContactEvent(2, updated));
        }
    }

    private static void dispatchContactEvent(int eventType, AndroidContactData contact)
    {
        ArrayList<AndroidContactData> eventContacts = new ArrayList<AndroidContactData>();
        eventContacts.add(contact);
        SpotsDataManager.dispatchAndroidEvent(new AndroidReadContactEvent(eventType, eventContacts));
    }

    /**
     * Contact id and lookup key are not compared; phones are compared by the equals of the
     * collections getPhones returns.
     */
    private static boolean isSameContact(AndroidContactData a, AndroidContactData b)
    {
        return TextUtils.equals(a.getDisplayName(), b.getDisplayName()) && TextUtils.equals(a.getPhotoUrl(), b.getPhotoUrl())
                && TextUtils.equals(a.getPrimaryNumber(), b.getPrimaryNumber()) && a.getTimesContacted() == b.getTimesContacted()
                && a.getPhones().equals(b.getPhones());
    }

    /**
     * onChange may come on any thread; the contacts are read in a task posted to the background
     * thread.
     */
    private static class ContactsObserver extends ContentObserver
    {
        final AndroidContactsProvider provider;

        ContactsObserver(AndroidContactsProvider provider)
        {
            // A null Handler means onChange is called directly rather than posted to a looper.
            super(null);
            this.provider = provider;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            SpotsBackgroundThread.post(new ContactsChangedTask(provider));
        }
    }

    private static class ContactsChangedTask implements Runnable
    {
        final AndroidContactsProvider provider;

        ContactsChangedTask(AndroidContactsProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void run()
        {
            provider.onContactsChanged();
        }
    }

    private static class ContactLookupTask implements Runnable
    {
        final AndroidContactsProvider provider;
        final String phoneNumber;

        ContactLookupTask(AndroidContactsProvider provider, String phoneNumber)
        {
            this.provider = provider;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void run()
        {
            provider.lookUpContact(phoneNumber);
        }
    }
}
