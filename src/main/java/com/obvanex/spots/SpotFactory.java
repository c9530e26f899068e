/*
 * Chooses a SingleSpotManager subclass from the GUID in a spot's config data by exact string
 * match. A GUID that matches none of the three yields null, and a null GUID throws
 * NullPointerException at equals.
 */
package com.obvanex.spots;

import com.obvanex.spots.data.AppsSpotManager;
import com.obvanex.spots.data.FavoritesSpotManager;
import com.obvanex.spots.data.PhoneSpotManager;
import com.obvanex.spots.data.SingleSpotManager;
import com.obvanex.spots.data.SpotConfigData;

public class SpotFactory
{
	public static SingleSpotManager createSpotManager(SpotConfigData configData)
	{
		String guid = configData.getGUID();
		if (guid.equals("9998d2ce-b236-4071-864f-456830940000"))
		{
			return new PhoneSpotManager(configData);
		}
		else if (guid.equals("ef974b5a-432f-472b-89c6-c92a67d60182"))
		{
			return new FavoritesSpotManager(configData);
		}
		else if (guid.equals("185ecf76-f51f-4477-82eb-4c3e0dc65b94"))
		{
			return new AppsSpotManager(configData);
		}
		return null;
	}
}
