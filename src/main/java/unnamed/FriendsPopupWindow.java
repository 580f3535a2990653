/*
 * A PopupWindow subclass that sets itself up to close on an outside tap; the caller supplies the
 * content, size and placement.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Window showing a day's or an hour's friends below the tapped avatar row. A tap outside closes
 * it.
 */
public class FriendsPopupWindow extends PopupWindow {

    public FriendsPopupWindow(View contentView, int width, int height) {
        // Width and height go straight to PopupWindow, so they may be pixel sizes or its layout
        // constants.
        super(contentView, width, height);
        // A popup without a background never hears outside taps, and nothing else closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
