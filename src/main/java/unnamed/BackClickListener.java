/*
 * Forwards a tap on the support screen's back header to the owner's back listener, and ignores the
 * tap while none is set.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener
    {
        
        final SupportFragment owner;
        
        
        BackClickListener(SupportFragment owner)
            {
            this.owner = owner;
            }
        
        
        @Override
        public final void onClick(View view)
            {
            // The listener is read at click time, so one assigned after the view is built still
            // takes effect.
            if (this.owner.listener != null)
                {
                this.owner.listener.onBackPressed();
                }
            }
        }
