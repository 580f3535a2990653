/*
 * Runs when the map asks for focus. It shows the cursor in the add-location search field and
 * selects the text, so typing replaces it. It then focuses the field and forces the soft keyboard
 * open through the application context's input method service.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valteno.android.common.application.WDTBaseApplication;

final class SearchBoxFocusListener implements LocationMapFragment.FocusCallback {
    final AddLocationFragment owner;

    SearchBoxFocusListener(AddLocationFragment owner) {
        this.owner = owner;
    }

    public void onFocusRequested() {
        owner.searchField.setCursorVisible(true);
        owner.searchField.selectAll();
        owner.searchField.requestFocus();
        Context context =  WDTBaseApplication.getInstance().getApplicationContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
