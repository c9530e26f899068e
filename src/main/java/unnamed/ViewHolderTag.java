package unnamed;

/**
 * Marker type of SpotSequenceViewHolder's public constructor. DebugListAdapter passes null.
 */
public class ViewHolderTag {
}
