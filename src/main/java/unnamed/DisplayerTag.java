package unnamed;

/**
 * Marker type of PassThroughBitmapDisplayer's public constructor. SpotsSimpleAdapter passes null.
 */
public class DisplayerTag {
}
