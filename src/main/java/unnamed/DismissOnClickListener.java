package unnamed;

import android.content.DialogInterface;

/**
 * An <code>OnClickListener</code> for dialog buttons that simply dismisses 
 * the dialog on click.
 *
 */
public final class DismissOnClickListener
implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(
			DialogInterface dialog, int which) {
		// Every button closes the dialog, whatever its which value.
		dialog.dismiss();
	}

}
