/*
 * Shows the Facebook login panel. It inflates the layout, sets up the Facebook LoginButton to ask
 * for the publish permission on behalf of this fragment, and wires one shared click listener to a
 * second button and to the whole panel. The static onSignedIn hides the panel through the host
 * activity and records an analytics event when a session is active.
 */
package com.renvolin.android.islikely.main.fragments.home.facebook;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.widget.LoginButton;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;

import java.util.Arrays;

import unnamed.Analytics;
import unnamed.FacebookLoginClickListener;
import unnamed.FacebookManager;

public class WDTFacebookLoginFragment extends Fragment {
    /**
     * Built when the field is initialized, with this fragment passed in, so one instance serves
     * both the action button and the root view.
     */
    private View.OnClickListener clickListener = new FacebookLoginClickListener(this);
    private Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_facebook_login, container, false);

        // Initialize Facebook login button with publish permissions
        LoginButton facebookLoginButton = (LoginButton) view.findViewById(R.id.home_facebook_login_button);
        facebookLoginButton.setPublishPermissions(Arrays.asList("publish_actions"));
        // Ties the login flow to this fragment, so the Facebook SDK returns the login result to it
        // rather than to the activity.
        facebookLoginButton.setFragment(this);

        actionButton = (Button) view.findViewById(R.id.HG_Button_Border_1);
        actionButton.setOnClickListener(clickListener);

        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * The host activity must be IsLikelyMainActivity. The Facebook login panel is hidden on every
     * call, but the event is tracked only when the session is logged in.
     */
    public static void onSignedIn(WDTFacebookLoginFragment facebookFragment) {
        IsLikelyMainActivity mainActivity = (IsLikelyMainActivity)facebookFragment.getActivity();
        mainActivity.hideFacebookFragment();

        if(FacebookManager.getInstance().isLoggedIn()) {
            Analytics.getInstance().trackEvent("Facebook Signed In", null);
        }
    }
}
