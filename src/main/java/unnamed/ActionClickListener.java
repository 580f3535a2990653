package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
    {
        
        final ActivityPhotoFragment owner;
        
        
        ActionClickListener(ActivityPhotoFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            if (this.owner.pickerListener != null)
                {
                this.owner.pickerListener.onBackPressed();
                }
            }
        }
