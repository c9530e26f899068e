/*
 * Gson exclusion strategy that never skips a class and decides each field by its declaring class
 * and name alone.
 */
package unnamed;

import com.obvanex.spots.data.RemoteSpotData;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson strategy for posting spot events: a RemoteSpotData is sent as its id and sequences only, so
 * its snapshot fields are dropped.
 */
public class SpotEventExclusionStrategy implements ExclusionStrategy {

	/**
	 * The no-argument constructor is private, so outside code must use the marker overload, which
	 * delegates to it.
	 */
	private SpotEventExclusionStrategy() {}

	public SpotEventExclusionStrategy(ExclusionStrategyConstructorMarker marker) {
		this();
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// Only RemoteSpotData's own fields; SpotSequence also has a field named sequence.
		return (f.getDeclaringClass().equals(RemoteSpotData.class) && (f.getName().equals("snapshot") || f.getName().equals("sequence")));
	}

}
