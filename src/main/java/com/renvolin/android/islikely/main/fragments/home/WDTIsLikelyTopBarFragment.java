/*
 * Hosts a top bar whose layout holds four panel views and shows one of them at a time.
 * onCreateView inflates the layout and looks up the panels, the title label, the dismiss view and
 * the overlay view. showPanel must only be called after that, because it dereferences the panel
 * fields without checks. It hides the other three panels and animates the chosen one open from its
 * top edge. The Panel constants are the only values showPanel acts on.
 */
package com.renvolin.android.islikely.main.fragments.home;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

public class WDTIsLikelyTopBarFragment extends Fragment {
	TextView titleText;
	View dismissView, overlayView;
	View.OnClickListener clickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Holds the ids that showPanel switches on. The protected constructor limits creating it to
	 * this package and to subclasses.
	 */
	public static final class Panel {
		public static final int PANEL_ONE = 1;
		public static final int PANEL_TWO = 2;
		public static final int PANEL_THREE = 3;
		public static final int PANEL_FOUR = 4;
		
		/**
		 * Kept private so callers cannot change the shared array; getValues hands out a clone
		 * instead.
		 */
		private static final int[] VALUES = {
			PANEL_ONE, PANEL_TWO,
			PANEL_THREE, PANEL_FOUR
		};
		
		/**
		 * Gets a copy of all panel values.
		 * @return the panel values
		 */
		public static int[] getValues() {
			return VALUES.clone();
		}
		
		protected Panel() {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.is_likely_action_bar_holder, container, false);
		
		// The four panel fields are filled only here, so showPanel fails with a null dereference
		// if it runs before the view is created.
		this.panelOne = view.findViewById(R.id.main_action_bar_panel_one_root);
		this.panelTwo = view.findViewById(R.id.main_action_bar_panel_two_root);
		this.panelThree = view.findViewById(R.id.main_action_bar_panel_three_root);
		this.panelFour = view.findViewById(R.id.main_action_bar_panel_four_root);
		
		this.titleText = (TextView)view.findViewById(R.id.lblLocation);
		this.dismissView = view.findViewById(R.id.main_action_bar_dismiss);
		
		this.titleText = (TextView)view.findViewById(R.id.lblLocation);
		this.overlayView = view.findViewById(R.id.fragBottomBar);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Each panel is set GONE or VISIBLE only through showPanel.
	 */
	private View panelOne, panelTwo, panelThree, panelFour;
	
	public final void showPanel(final int panelToShow) {
		View panel;
		
		// The chosen panel is not touched in its case; only the other three are set GONE.
		switch(panelToShow) {
			case Panel.PANEL_ONE:
				panel = this.panelOne;
				this.panelTwo.setVisibility(View.GONE);
				this.panelThree.setVisibility(View.GONE);
				this.panelFour.setVisibility(View.GONE);
			break;			
			
			case Panel.PANEL_TWO:
				panel = this.panelTwo;
				this.panelOne.setVisibility(View.GONE);
				this.panelThree.setVisibility(View.GONE);
				this.panelFour.setVisibility(View.GONE);
			break;			
			
			case Panel.PANEL_THREE:
				panel = this.panelThree;
				this.panelOne.setVisibility(View.GONE);
				this.panelTwo.setVisibility(View.GONE);
				this.panelFour.setVisibility(View.GONE);
			break;			
			
			case Panel.PANEL_FOUR:
				panel = this.panelFour;
				this.panelOne.setVisibility(View.GONE);
				this.panelTwo.setVisibility(View.GONE);
				this.panelThree.setVisibility(View.GONE);
			break;
			
			// A value outside 1 to 4, for example 0, leaves every panel exactly as it was.
			default:
				panel = null;
			break;
		}
		
		if (panel != null) {
			// Unfold the panel from its top edge while fading it in
			panel.setPivotY(0f);
			panel.setScaleY(0f);
			panel.setAlpha(0.5f);
			// The view is made VISIBLE before the animation, or the fade and unfold would run
			// unseen.
			panel.setVisibility(View.VISIBLE);
			// Over 500 ms the alpha rises from 0.5 to 1 and the vertical scale from 0 to 1.
			panel.animate().alpha(1).scaleY(1f).setDuration(500);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		if (!WDTIsLikelyApplication.isLicensed()) {
			getActivity().getWindowManager().getDefaultDisplay().getRotation();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (!WDTIsLikelyApplication.isLicensed()) {
			int orientation = newConfig.orientation;
		}
	}
}
