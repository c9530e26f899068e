package unnamed;

import com.obvanex.spots.data.RemoteSpotData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of a list of RemoteSpotData, for SpotsDataUtils.convertJsonStrToRemoteSpotData.
 */
public class RemoteSpotListTypeToken extends TypeToken<List<RemoteSpotData>> {
}
