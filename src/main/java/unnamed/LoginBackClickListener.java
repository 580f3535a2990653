/*
 * Back-label tap on the login screen: calls the owner's listener's onBackPressed, and does nothing
 * while no listener is set.
 */
package unnamed;

import android.view.View;

final class LoginBackClickListener implements View.OnClickListener {
    final LoginFragment owner;

    LoginBackClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onBackPressed();
        }
    }
}
