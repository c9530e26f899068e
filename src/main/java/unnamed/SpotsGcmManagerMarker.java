package unnamed;

/**
 * Marker type of the public constructor of SpotsGcmManager. Callers pass null.
 */
public class SpotsGcmManagerMarker {
}
