/*
 * Loads sub-items asynchronously and hands them to one callback. Subclasses fill the list in init
 * through addSubItem and call initialized when done. getSubItems notifies at once when ready, or
 * records a pending request that initialized answers. A forced refresh drops the list and reruns
 * init.
 */
package com.obvanex.spots.data;

import java.util.ArrayList;

public abstract class SpotMagic {
    public interface SpotMagicCallback {
        public void subItemsReady(ArrayList<SpotSubItemData> subItems);
    }

    private ArrayList<SpotSubItemData> subItems;
    public SpotMagicCallback mCallback;
    private String guid;
    private boolean ready = false;
    private boolean pendingRequest = false;

    public SpotMagic(String guid) {
        this.guid = guid;
        subItems = new ArrayList<SpotSubItemData>();
    }

    public abstract void init();
    protected void initialized() {
        ready = true;
        if (pendingRequest) {
            notifyCallback();
        }
    }

    public boolean isInitialized() {
        return ready;
    }


    public String getGUID() {
        return guid;
    }

    /**
     * Returns false only when not ready and not refreshing, and the callback then fires from
     * initialized. Each call replaces the stored callback, so only the latest caller is notified.
     */
    public boolean getSubItems(SpotMagicCallback callback, boolean forceRefresh) {
        mCallback = callback;
        pendingRequest = false;
        if (forceRefresh) {
            // A new list is made rather than clearing the old one, so a list already given to a
            // callback is left unchanged.
            subItems = new ArrayList<SpotSubItemData>();
            ready = false;
            pendingRequest = true;
            init();
        } else if (!ready) {
            pendingRequest = true;
            return false;
        } else {
            notifyCallback();
        }
        return true;
    }

    private void notifyCallback() {
        if (mCallback != null) {
            mCallback.subItemsReady(subItems);
        }
    }

    protected void addSubItem(SpotSubItemData mdata) {
        subItems.add(mdata);
    }

     protected int numSubItems() {
        return subItems.size();
    }


    protected void clearSubItems() {
        subItems.clear();
    }


    abstract public  int getDefaultPhotoResId();
}
