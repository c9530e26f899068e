/*
 * Builds the contacts spot's sub items from call records: each call's phone number is looked up as
 * a contact, and up to four distinct contacts, in call order, become items with a call action.
 * refreshMagic appends calls and starts lookups for numbers not yet known. Numbers for which the
 * async lookup returns false are held in pendingPhoneNumbers until onContactAvailable removes
 * them. Once none are pending, notifyCallback rebuilds the items from every call seen so far and
 * marks the magic initialized. init must run first, since it creates the collections and the
 * contact listener.
 */
package com.obvanex.spots.data;

import android.content.Intent;
import android.text.TextUtils;

import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.util.SpotActionUtils;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.ContactsSpotMagicEventListener;

public class ContactsSpotMagic extends SpotMagic {
	/**
	 * Every call accepted by refreshMagic, kept across refreshes; item order follows this list.
	 */
	ArrayList<AndroidCallData> calls;
	HashMap<String, AndroidContactData> contactsByPhone; // we need to keep track of this so we can return the first contact data for phone number
	/**
	 * Numbers with a lookup outstanding; while non-empty, refreshMagic drops new calls.
	 */
	HashSet<String> pendingPhoneNumbers;

	private AndroidEventListener<AndroidReadContactEvent> contactListener;

	private String buildCallAction(AndroidContactData contact, String phoneNumber) {
		return SpotActionUtils.buildAction(Intent.ACTION_CALL, "tel: " + phoneNumber);
	}

	boolean refreshRequested = false;
	/**
	 * onContactAvailable rebuilds items only while this is false.
	 */
	private boolean refreshing = false;

	public ContactsSpotMagic() {
		super(SpotGUIDs.CONTACTS);
	}

	@Override
	public void init() {
		calls = new ArrayList<AndroidCallData>();
		contactsByPhone = new HashMap<String, AndroidContactData>();
		pendingPhoneNumbers = new HashSet<String>();
		contactListener = new ContactsSpotMagicEventListener(this);
	}

	@Override
	public int getDefaultPhotoResId() {
		return 0;
	}

	public void refreshMagic(ArrayList<AndroidCallData> newCalls) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "refreshMagic start " + System.currentTimeMillis());

		// The whole batch is dropped, not queued, while any lookup is outstanding.
		if ( pendingPhoneNumbers.size() > 0 )
			return;

		refreshing = true;
		for( AndroidCallData call : newCalls ) {
			calls.add(call);
			String phoneNumber = call.getPhoneNumber();

			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "Call found " + phoneNumber);
			// A number already resolved or already pending gets no second lookup, so many calls to
			// one number cost one request.
			if ( contactsByPhone.containsKey(phoneNumber) || pendingPhoneNumbers.contains(phoneNumber) ) {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "contact already found for phone number");
			} else {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "contact not found for phone number - requesting");
				// Only a false return parks the number as pending; otherwise nothing is recorded
				// for it here.
				if ( !SpotsDataManager.getContactDataByPhoneNumberAsync(phoneNumber) )
					pendingPhoneNumbers.add(phoneNumber);
			}
			refreshing = false;

			if ( pendingPhoneNumbers.size() == 0 ) {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "No pending contact requests found. Performing magic");
				notifyCallback();
			}
		}
	}

	public void addCall(AndroidCallData call) {
	}

	/**
	 * A result with contact id 0 only clears the pending entry, and nothing is stored. The last
	 * pending result rebuilds either way.
	 */
	public void onContactAvailable(AndroidContactData data) {
		String phoneNumber = data.getPhoneNumber();

		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "onContactFound " + phoneNumber);
		pendingPhoneNumbers.remove(phoneNumber);
		// The first contact stored for a number is kept; later results for the same number do not
		// replace it.
		if ( data.getContactId() != 0 ) {
			if ( !contactsByPhone.containsKey(phoneNumber) )
				contactsByPhone.put(phoneNumber, data);
		} else {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "Could not find data for number");
		}

		// (if I'm not getting ContactData through the refreshMagic() method) ...
		if ( !refreshing && pendingPhoneNumbers.size() == 0 ) {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "onContactFound no pending requests remain");
			notifyCallback();
		}
	}

	private void notifyCallback() {
		clearSubItems();
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "performMagic start");
		// Contact ids already shown, so a contact reached through several calls appears once; e.g.
		// calls to A, B, A with both resolved give two items, A then B.
		HashSet<Long> ids = new HashSet<Long>();
		for( AndroidCallData call : calls ) {
			String phoneNumber = call.getPhoneNumber();

			if ( !contactsByPhone.containsKey(phoneNumber) )
				continue;

			AndroidContactData contact = contactsByPhone.get(phoneNumber);
			if ( contact == null || ids.contains(contact.getContactId()) )
				continue;

			ids.add(contact.getContactId());
			SpotSubItemData item = new SpotSubItemData();
			item.setText(contact.getDisplayName());
			item.setPhotoUrl(contact.getPhotoUrl());
			item.addAction(new ActionData(buildCallAction(contact, phoneNumber), 0));
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "Added sub item " + contact.getDisplayName() + ", " + phoneNumber);

			if ( !TextUtils.isEmpty(contact.getPhotoUrl()) ) {
			}

			addSubItem(item);
			// show at most four contacts
			if ( numSubItems() == 4 )
				break;
		}

		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_CONTACTS_SPOTS, "ContactsSpotMagic", "refreshMagic end " + System.currentTimeMillis());

		// Reached even when no call matched a contact, leaving zero sub items.
		initialized();
	}
}
