/*
 * Click handler for a back control in the photo fragment that forwards the click to the fragment's
 * picker listener.
 */
package unnamed;

import android.view.View;

final class PhotoBackClickListener implements View.OnClickListener
    {
        
        final ActivityPhotoFragment owner;
        
        
        PhotoBackClickListener(ActivityPhotoFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            // The listener is read at click time and may be null; in that case the click does
            // nothing.
            if (this.owner.pickerListener != null)
                {
                this.owner.pickerListener.onBackPressed();
                }
            }
        }
