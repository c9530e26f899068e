/*
 * Represents an add, delete or update event for one object, with a key-to-value data map stored in
 * SpotEventData. The data can be filled one key at a time or replaced by parsing encrypted JSON.
 * Gson serializes the map for output, equality and hashing.
 */
package com.obvanex.spots;

import com.obvanex.spots.util.SpotsDataUtils;
import com.google.gson.Gson;

import java.util.Set;

public class SpotEvent
{
	public static final String		EVENT_TYPE_ADD		= "add";
	public static final String		EVENT_TYPE_DELETE	= "delete";
	public static final String		EVENT_TYPE_UPDATE	= "update";

	private String					type;
	private String					object_id;
	SpotEventData					object_data;

	public SpotEvent(String type, String obj_id)
	{
		super();
		this.type = type;
		object_id = obj_id;
		object_data = new SpotEventData();
	}

	public SpotEvent(String type)
	{
		super();
		this.type = type;
		// This constructor leaves object_id null.
		object_data = new SpotEventData();
	}

	public String getType()
	{
		return type;
	}

	public void setObjectId(String id)
	{
		object_id = id;
	}

	public String getObjectId()
	{
		return object_id;
	}

	public void addData(String key, Object data)
	{
		// A put on an existing key replaces its value.
		object_data.info.put(key, data);
	}

	public Set<String> getDataKeys()
	{
		// The returned set is the map's live key view.
		return object_data.info.keySet();
	}

	public Object getDataByKey(String key)
	{
		return object_data.info.get(key);
	}

	public String getDataJSon()
	{
		return new Gson().toJson(object_data.info);
	}

	/**
	 * @param encryptedData
	 *            is Json encrypted data
	 */
	public void loadDataFromJson(String objectId, Object encryptedData)
	{
		this.object_id = objectId;
		// Replaces the whole map, not merging into it; a null encryptedData throws at toString().
		object_data.info = SpotsDataUtils.getObjectDataFromEncryptedData(encryptedData.toString());
	}

	@Override
	public boolean equals(Object anObject)
	{
		// events are equal when their data serializes to the same json
		if (anObject instanceof SpotEvent)
		{
			SpotEvent other = (SpotEvent)anObject;
			String thisDataStr = this.getDataJSon();
			String inputDataStr = other.getDataJSon();
			if (thisDataStr.equals(inputDataStr))
			{ return true; }
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// equal events serialize to the same json
		return getDataJSon().hashCode();
	}
}
