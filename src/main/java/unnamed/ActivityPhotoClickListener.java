package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.renvolin.android.islikely.R;

final class ActivityPhotoClickListener implements View.OnClickListener
    {
        
        final ActivityPhotoFragment owner;
        
        
        ActivityPhotoClickListener(ActivityPhotoFragment owner)
            {
            this.owner = owner;
            }
        
        
        // Clears the photo of the tapped slot and persists the mapping
        @Override
        public final void onClick(View view)
            {
            ActivityPhotoFragment.SlotTag tag = (ActivityPhotoFragment.SlotTag) view.getTag();
            new StringBuilder("clicked: ").append(tag.activityId);
            Logger.log();
            int slot = tag.slotIndex;
            tag.hasPhoto = false;
            ImageView plusView = (ImageView) this.owner.photoViews.get(slot);
            ImageView closeView = (ImageView) this.owner.closeViews.get(slot);
            plusView.setImageResource(R.drawable.plus);
            plusView.setColorFilter(0xff00ff00);
            closeView.setVisibility(View.GONE);
            plusView.setTag(tag);
            closeView.setTag(tag);
            this.owner.photoMapping.put(tag.activityId, "");
            PrefsStore.putMap(this.owner.photoMapping, "activityPhotoMapping");
            PrefsStore.apply();
            this.owner.changeListener.onPhotosChanged();
            }
        }
