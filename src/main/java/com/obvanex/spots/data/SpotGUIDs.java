/*
 * String constants naming each kind of spot by an identifier; all but WEATHER use the hex UUID
 * layout.
 */
package com.obvanex.spots.data;

public class SpotGUIDs {
	
	public static final String READITLATER = "1c898538-5a91-4ee3-800d-5a447c7d4765";
    public static final String PHONE = "9998d2ce-b236-4071-864f-456830940000";
    public static final String CALLS = "3858d2ce-b236-4071-864f-456830940106";
    public static final String SMS = "8f3aa049-b0ec-4344-a958-0c703200bce4";
    public static final String CONTACTS = "f46a7851-c2d9-4476-921c-cb5d9cf7bdaf";
	public static final String DUMMY = "f46a7851-c2d9-4476-921c-cb5d9cf7bdee";
    public static final String CALENDAR = "81c57a4a-dd14-4150-8b11-7346a3c67c22";
	public static final String APPS = "185ecf76-f51f-4477-82eb-4c3e0dc65b94";
	public static final String WEATHER = "GUID_WEATHER";
	public static final String SEARCH = "7e0f48f9-9501-41ec-8aee-8cb067451a6a";
    public static final String FAVORITES = "ef974b5a-432f-472b-89c6-c92a67d60182";
}
