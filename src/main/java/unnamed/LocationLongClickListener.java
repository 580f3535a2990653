/*
 * Handles a long press in the location list. It stores the pressed item as the list fragment's
 * pendingItem. Unless the item is the current-location row or the add-new row, it then asks for
 * confirmation, with Remove handled by ConfirmRemoveListener and Cancel by CancelRemoveListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.renvolin.android.islikely.main.fragments.location.WDTIsLikelyLocationListFragment;

import java.util.HashMap;

public final class LocationLongClickListener implements AdapterView.OnItemLongClickListener {

    final WDTIsLikelyLocationListFragment fragment;

    public LocationLongClickListener(WDTIsLikelyLocationListFragment fragment) {
        this.fragment = fragment;
    }


    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the fragment's item list directly, and each item holds its display name
        // under "locationName".
        HashMap<String, Object> item = (HashMap) WDTIsLikelyLocationListFragment.getLocationItems(fragment).get(position);
        fragment.pendingItem = item;
        String locationName = item.get("locationName").toString();
        if(!locationName.equals(WDTIsLikelyLocationListFragment.currentLocationLabel)
                && !locationName.equals(WDTIsLikelyLocationListFragment.getAddNewLabel())) {
            AlertDialog.Builder alertRemove = new AlertDialog.Builder(fragment.getActivity())
                    .setMessage("Location will be removed, Are you sure?")
                    .setTitle("Confirm Remove Location")
                    .setPositiveButton("Remove", new ConfirmRemoveListener(this))
                    .setNegativeButton("Cancel", new CancelRemoveListener(this));
            alertRemove.show();
        }
        // Returning true marks the long press as handled, so it does not also count as a normal
        // item click.
        return true;
    }
}
