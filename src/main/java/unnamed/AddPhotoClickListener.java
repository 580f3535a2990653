/*
 * Handles a tap on a row's photo box. It stores the row's slot in the owner's pendingSlot, then
 * opens a chooser for any image content, and the choice comes back through the owner's
 * onActivityResult.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

final class AddPhotoClickListener implements View.OnClickListener {
    final ActivityPhotoFragment owner;

    AddPhotoClickListener(ActivityPhotoFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {

        ActivityPhotoFragment.SlotTag stag = (ActivityPhotoFragment.SlotTag)view.getTag();

        Logger.log();
        owner.pendingSlot = stag.slotIndex;
        Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoIntent.setType("image/*");
        Intent chooseIntent = Intent.createChooser(photoIntent, "Choose a Picture");
        owner.startActivityForResult(chooseIntent, owner.requestCode);
    }
}
