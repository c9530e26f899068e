package unnamed;

/**
 * Marker type of the Gson exclusion strategies' public constructors (ContactFieldExclusionStrategy,
 * SpotEventExclusionStrategy). Callers pass null.
 */
public class ExclusionStrategyConstructorMarker {
}
