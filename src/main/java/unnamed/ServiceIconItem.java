/*
 * Holds one icon's drawable resource id and label for ServiceIconAdapter, which builds each item
 * with a reference to itself.
 */
package unnamed;

class ServiceIconItem {

    final ServiceIconAdapter adapter;

    public int iconResId;
    public String label;

    public ServiceIconItem(ServiceIconAdapter adapter, int iconResId, String label) {
        this.adapter = adapter;
        this.iconResId = iconResId;
        this.label = label;
    }

}
