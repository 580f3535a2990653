/*
 * Support screen. It inflates the layout and sends taps on the FAQ, contact, rating and social
 * buttons to one shared SupportClickListener. In licensed builds, the header also becomes a back
 * control that calls the listener field. The click listener is created once in the constructor and
 * reused each time the view is inflated.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

public final class SupportFragment extends Fragment
    {
        
        /**
         * Set by the host and read on every header tap; while null, back taps have no effect.
         */
        public SettingsBackListener listener;
        private View.OnClickListener clickListener;
        private TextView headerView;
        
        
        public SupportFragment()
            {
            super();
            // Created here, so it exists before onCreateView first attaches it.
            this.clickListener = new SupportClickListener(this);
            }
        
        
        @Override
        public final void onCreate(Bundle savedInstanceState)
            {
            super.onCreate(savedInstanceState);
            }
        
        
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
            View view = inflater.inflate(R.layout.view_support, container, false);
            // Each id must exist in the layout; a missing view makes findViewById return null and
            // this call throw.
            view.findViewById(R.id.faq_link).setOnClickListener(this.clickListener);
            view.findViewById(R.id.contact_support_button).setOnClickListener(this.clickListener);
            view.findViewById(R.id.app_rating_button).setOnClickListener(this.clickListener);
            view.findViewById(R.id.twitter_button).setOnClickListener(this.clickListener);
            view.findViewById(R.id.facebook_button).setOnClickListener(this.clickListener);
            view.findViewById(R.id.google_plus_button).setOnClickListener(this.clickListener);
            this.headerView = (TextView) view.findViewById(R.id.support_header);
            // Unlicensed builds keep the header without the arrow or a click handler.
            if (WDTIsLikelyApplication.isLicensed())
                {
                this.headerView.setCompoundDrawablePadding(5);
                this.headerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow_green, 0, 0, 0);
                this.headerView.setOnClickListener(new BackClickListener(this));
                }
            
            return view;
            }
        }
