/*
 * Hides the soft keyboard for the window holding the given view. The view supplies only its
 * context and window token, so any attached view in that window will do.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardUtils {

    static void hide(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
