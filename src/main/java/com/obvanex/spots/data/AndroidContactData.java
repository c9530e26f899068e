package com.obvanex.spots.data;

import java.util.HashMap;

/**
 * One device contact and its phones. phones maps each normalized number to the number as stored
 * on the device; primaryNumber is normalized. phoneNumber is set only on look-up results, to the
 * number that was looked up.
 */
public class AndroidContactData {
    long contactId;
    String uniqueId;
    String displayName;
    String photoUrl;
    int timesContacted;
    String primaryNumber;
    HashMap<String, String> phones = new HashMap<String, String>();
    String phoneNumber;

    public AndroidContactData() {
    }

    public AndroidContactData(long contactId, String uniqueId, String displayName, String photoUrl, int timesContacted) {
        this.contactId = contactId;
        this.uniqueId = uniqueId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.timesContacted = timesContacted;
    }

    /**
     * Copies every field of other into this contact. The phones map is shared, not copied.
     */
    public void clone(AndroidContactData other) {
        contactId = other.contactId;
        uniqueId = other.uniqueId;
        displayName = other.displayName;
        photoUrl = other.photoUrl;
        timesContacted = other.timesContacted;
        primaryNumber = other.primaryNumber;
        phones = other.phones;
        phoneNumber = other.phoneNumber;
    }

    /**
     * The first number added is the primary one until a number marked primary comes.
     */
    public void addPhone(String normalizedNumber, String number, boolean primary) {
        phones.put(normalizedNumber, number);
        if (primary || primaryNumber == null) {
            primaryNumber = normalizedNumber;
        }
    }

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getTimesContacted() {
        return timesContacted;
    }

    public String getPrimaryNumber() {
        return primaryNumber;
    }

    public HashMap<String, String> getPhones() {
        return phones;
    }

    public int getNumPhones() {
        return phones.size();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
