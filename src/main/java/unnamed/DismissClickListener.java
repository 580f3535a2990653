/*
 * Click handler for a MessageDialogFragment: dismisses the dialog, then finishes the activity the
 * dialog belongs to, closing the whole screen.
 */
package unnamed;

import android.view.View;

/** Simple click handler to dismiss dialog. */
final class DismissClickListener implements View.OnClickListener {

	final MessageDialogFragment dialog;
	
	DismissClickListener(final MessageDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.dialog.getActivity().finish();
	}
}
