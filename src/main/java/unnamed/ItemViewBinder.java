/*
 * A single-method interface, so a lambda or anonymous class can implement it.
 */
package unnamed;

import android.view.View;

/**
 * Adjusts a list row's view each time the list shows it.
 */
public interface ItemViewBinder {

    void bindItemView(View view);
}
