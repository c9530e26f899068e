package unnamed;

/**
 * Marker type of HttpRequestTask's public constructor. Callers pass null.
 */
public class HttpTaskConstructorMarker {
}
