/*
 * Callback pair for a remote spot data request: one method for the returned data, one for an error
 * code.
 */
package com.obvanex.spots.data;

import java.util.List;

public abstract interface OnSpotRemoteDataAvailableCallback {
    public abstract void onRemoteDataAvailable(List<RemoteSpotData> remoteData);

    public abstract void onRemoteDataRequestError(int errorCode);
}
