package unnamed;

/**
 * Marker type of the public constructor of SpotsNotificationsManager. Callers pass null.
 */
public class SpotsNotificationsManagerMarker {
}
