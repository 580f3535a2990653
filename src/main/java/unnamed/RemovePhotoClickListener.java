/*
 * Handles a tap on a photo slot's remove control. It puts the owning fragment's two views for that
 * slot back to their empty state, blanks the activity's entry in the shared photo mapping, stores
 * the mapping and then tells the fragment's change listener.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.renvolin.android.islikely.R;

final class RemovePhotoClickListener implements View.OnClickListener
    {
        
        /**
         * The fragment whose per-slot view lists, photo mapping and change listener this click
         * edits.
         */
        final ActivityPhotoFragment owner;
        
        
        RemovePhotoClickListener(ActivityPhotoFragment owner)
            {
            this.owner = owner;
            }
        
        
        // Clears the photo of the tapped slot and persists the mapping
        @Override
        public final void onClick(View view)
            {
            // The tapped view must carry a SlotTag. The same tag object is put back on both views
            // below, so clearing hasPhoto here is seen from either view.
            ActivityPhotoFragment.SlotTag tag = (ActivityPhotoFragment.SlotTag) view.getTag();
            Logger.log();
            int slot = tag.slotIndex;
            tag.hasPhoto = false;
            ImageView plusView = this.owner.photoViews.get(slot);
            ImageView closeView = this.owner.closeViews.get(slot);
            plusView.setImageResource(R.drawable.plus);
            plusView.setColorFilter(Color.GREEN);
            closeView.setVisibility(View.GONE);
            plusView.setTag(tag);
            closeView.setTag(tag);
            // An empty string marks no photo, so the key stays in the map. The store write is only
            // queued until apply().
            this.owner.photoMapping.put(tag.activityId, "");
            PrefsStore.putMap(this.owner.photoMapping, "activityPhotoMapping");
            PrefsStore.apply();
            this.owner.changeListener.onPhotosChanged();
            }
        }
