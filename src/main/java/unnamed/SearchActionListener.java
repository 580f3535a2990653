/*
 * Starts a place search when the keyboard's Done or Search action fires in the search field; other
 * actions return false and keep their default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {

    final AddLocationFragment fragment;

    SearchActionListener(AddLocationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean consumed = false;

        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
            AddLocationFragment.startSearch(fragment);
            consumed = true;
        }

        return consumed;
    }
}
