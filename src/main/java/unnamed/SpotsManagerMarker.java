package unnamed;

/**
 * Marker type of the public constructor of SpotsManager. Callers pass null.
 */
public class SpotsManagerMarker {
}
