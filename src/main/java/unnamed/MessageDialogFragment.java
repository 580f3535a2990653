/*
 * Dialog fragment that shows one message under a fixed title, with a close button. newInstance
 * puts the message in the arguments bundle, and onCreate selects an untitled Holo light dialog
 * style. onCreateView then inflates the layout and fills it from those arguments. The close button
 * uses a DismissClickListener, so closing the dialog also finishes the hosting activity.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvolin.android.islikely.R;

/**
 * android.app.DialogFragment showing a single message; dismissing it also
 * finishes the hosting activity.
 */
public final class MessageDialogFragment extends DialogFragment {
	
	View.OnClickListener clickListener;
	
	/**
	 * Creates DialogFragment instance to display message.
	 * 
	 * @param message String containing message.
	 * @return Newly instantiated DialogFragment.
	 */
	public static MessageDialogFragment newInstance(final String message) {
		// Passing the message through setArguments rather than a field lets it survive when the
		// system recreates the fragment.
		MessageDialogFragment frag = new MessageDialogFragment();

		// Supply message input as an argument.
		Bundle args = new Bundle();
		args.putString("message", message);
		frag.setArguments(args);
		
		return frag;
	}

	public MessageDialogFragment() {
		// One listener per fragment, built in the constructor so it exists before onCreateView
		// attaches it to the button.
		this.clickListener = new DismissClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Select the dialog theme
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_message, container);
		TextView myTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
		myTitle.setText("IsLikely Message");
		
		// A null message leaves the layout's default text in place.
		String message = this.getArguments().getString("message");
		if (message != null){
			TextView myMsg = (TextView) view.findViewById(R.id.txtDialogText);
			myMsg.setText(message);
		}
		
		Button closeButton = (Button) view.findViewById(R.id.btnDismiss);
		closeButton.setOnClickListener(this.clickListener);
		
		return view;
	}
}
