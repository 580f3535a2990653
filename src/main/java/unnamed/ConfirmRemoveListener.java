/*
 * Remove button of the remove-location dialog: passes the list fragment to its static
 * deleteLocation. The dialog is only shown after LocationLongClickListener has set pendingItem.
 */
package unnamed;

import android.content.DialogInterface;

import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationListFragment;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final LocationLongClickListener parent;

    ConfirmRemoveListener(LocationLongClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        WDTIsLikelyLocationListFragment.deleteLocation(parent.fragment);
    }
}
