/*
 * Called after a newly picked activity photo has been loaded and shown in its row.
 */
package unnamed;

public interface PhotoChangeListener {
    void onPhotosChanged();
}
