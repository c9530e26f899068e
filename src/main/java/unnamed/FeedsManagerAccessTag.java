package unnamed;

/**
 * Marker type of SpotsFeedsManager's public constructor. FeedsManagerHolder passes null.
 */
public class FeedsManagerAccessTag {
}
