package unnamed;

/**
 * Marker type of UrlDataTask's public constructor. Callers pass null.
 */
public class UrlDataTaskMarker {
}
