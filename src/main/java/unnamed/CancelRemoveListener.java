/*
 * Cancel button of the remove-location dialog: clears the list fragment's pendingItem and closes
 * the dialog, leaving the list as it was.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelRemoveListener implements DialogInterface.OnClickListener {
    final LocationLongClickListener parent;

    CancelRemoveListener(LocationLongClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.pendingItem = null;
        dialog.dismiss();
    }
}
