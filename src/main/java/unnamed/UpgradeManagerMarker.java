package unnamed;

/**
 * Marker type of the public constructors of SpotsUpgradeManager and UpgradeTask. Callers pass null.
 */
public class UpgradeManagerMarker {
}
