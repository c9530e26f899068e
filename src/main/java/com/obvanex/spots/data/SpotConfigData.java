/*
 * Holds one spot's configuration: identifiers, display text, a version and a list of sub-items.
 * getSpotDBValues turns the scalar fields into one ContentValues row keyed by DBFields column
 * names, and the sub-items are not part of that row.
 */
package com.obvanex.spots.data;

import android.content.ContentValues;

import com.obvanex.spots.db.DBFields;

import java.util.ArrayList;

public class SpotConfigData {
	   /**
	    * Identity given at construction, with no setter, so it stays fixed for the object's life.
	    */
	   String guid;
	   /**
	    * Starts at 0 until setVersion is called.
	    */
	   int version;
       // Single word identifier for this spot
	   String simpleId;
       // The display name of the spot
	   String displayName;
       // Short description of the item
	   String description;
       // List of items with all data for each one
       ArrayList<SpotSubItemData> subItems;

       public SpotConfigData(String guid) {
            version = 0;
            this.guid = guid;
            // Starts empty so numSubItems and getSubItem work before setSubItems is ever called.
            subItems = new ArrayList<SpotSubItemData>();
       }

       public String getGUID() {
    		return guid;
       }

       public int getVersion() {
    		return version;
       }

       public void setVersion (int version) {
           this.version = version;
       }

       public void setSimpleId(String id) {
           simpleId = id;
       }

       public String getSimpleId(){
    	   return simpleId;
       }


       public void setDisplayName(String name) {
           displayName = name;
       }

       public String getDisplayName(){
    	   return displayName;
       }
       public void setDescription(String desc) {
           description = desc;
       }

       public String getDescription(){
    	   return description;
       }

    /**
     * Text fields that were never set are put as null values in the row.
     */
    public ContentValues getSpotDBValues() {
        ContentValues values = new ContentValues();
        values.put(DBFields.FIELD_SPOT_GUID, guid);
        values.put(DBFields.FIELD_SPOT_ID, simpleId);
        values.put(DBFields.FIELD_SPOT_DISPLAY_NAME, displayName);
        values.put(DBFields.FIELD_SPOT_VERSION, version);
        values.put(DBFields.FIELD_SPOT_DESCRIPTION, description);
        return values;
    }


    public int numSubItems() {
            // Throws if setSubItems was given null, while getNumItems returns 0 in that case.
            return subItems.size();
       }


       public void setSubItems(ArrayList<SpotSubItemData> items) {
           // Keeps the given list itself, so later changes made through the caller's reference
           // show here.
           subItems = items;
       }

       public ArrayList<SpotSubItemData> getSubItems() {
           return subItems;
       }

       public SpotSubItemData getSubItem (int index) {
            // An index out of range, which includes any index on an empty list, returns null
            // rather than throwing.
            if (index >= 0 && index < subItems.size()) {
                return subItems.get(index);
            }
            return null;
       }

       public int getNumItems() {
           return (subItems != null) ? subItems.size() : 0;
       }
}
