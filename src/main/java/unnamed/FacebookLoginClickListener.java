/*
 * Turns a click into a call to WDTFacebookLoginFragment.onSignedIn for the fragment given at
 * construction. The clicked view itself is never read.
 */
package unnamed;

import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookLoginFragment;

public final class FacebookLoginClickListener
    implements android.view.View.OnClickListener
{

    /**
     * This is the fragment passed to onSignedIn on every click.
     */
    final WDTFacebookLoginFragment fragment;

    public FacebookLoginClickListener(WDTFacebookLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        WDTFacebookLoginFragment.onSignedIn(fragment);
    }
}
