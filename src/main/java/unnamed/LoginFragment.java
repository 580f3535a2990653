/*
 * Login screen. It sets the Facebook login button to request the publish_actions permission, with
 * this fragment hosting the login flow. Only in licensed builds does it give the back label an
 * arrow icon and a LoginBackClickListener. The owner sets listener to receive back presses.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import java.util.Arrays;

public final class LoginFragment extends Fragment {
    public SettingsBackListener listener;
    private TextView backLabel;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.facebook_login, viewGroup, false);
        LoginButton loginButton = (LoginButton) root.findViewById(R.id.fb_login_button);
        loginButton.setPublishPermissions(Arrays.asList(new String[] {"publish_actions"}));
        // The button starts login from this fragment, so the login result comes back to this
        // fragment rather than the activity.
        loginButton.setFragment(this);
        backLabel = (TextView)root.findViewById(R.id.login_back);
        if(WDTIsLikelyApplication.isLicensed()) {
            backLabel.setCompoundDrawablePadding(5);
            backLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow_green, 0, 0, 0);
            backLabel.setOnClickListener(new LoginBackClickListener(this));
        }
        return root;
    }
}
